/*
 * Robolectric tests that sign a stub user in and then drive the home screen: which buttons show
 * for the user's data, the options menu and its enabled state, the two-pane account detail,
 * account transactions with paging, the expenses and payees lists, and the request-payment
 * workflow choice. Several tests change the user's element in the server's document before signing
 * in, so the app loads that data. signIn, opened and payees are chained helpers: each waits for
 * the next screen to start and load before the test reads it. HsaTest and OneMeTest reuse signIn
 * through a new HomeTest.
 */
package com.belsavik.mobilebenefits.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.belsavik.mobilebenefits.AppTestSupport;
import com.belsavik.mobilebenefits.dialog.WorkflowPickerDialog;
import com.belsavik.mobilebenefits.dialog.YesNoDialog;
import com.belsavik.mobilebenefits.fragment.AccountDetailsFragment;
import com.belsavik.mobilebenefits.gbc.R;
import com.belsavik.resource.ListItem;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J11 home, J12 navigation menu, J13 account details, J14 expenses lists, J15 request payment. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTestSupport {

    /**
     * Sends the user name plus "-pw" as the password, so a stub user named "alice" must have the
     * password "alice-pw". Returns the home screen that SignInTest.awaitHome gets from the login
     * screen.
     */
    HomeActivity signIn(String user) {
        Login login = startLogin();
        enterCredentials(login, user, user + "-pw");
        return SignInTest.awaitHome(login);
    }

    /**
     * Peeks at the started intent rather than taking it, so the intent stays queued for next,
     * which opens it as an activity of the given type.
     */
    static <T extends Activity> T opened(Activity from, Class<T> type) {
        waitUntil(type.getSimpleName() + " started", () -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from, type);
    }

    @Test
    public void homeShowsTheAccountsButtonsAndUnreadCount() {
        // A Claim with a Receipt child is added to alice's data before sign-in, so it is part of
        // what Home loads. The menu title below expects a count of 1.
        org.w3c.dom.Element withReceipt = (org.w3c.dom.Element) server.user("alice").appendChild(
                server.user("alice").getOwnerDocument().createElement("Claim"));
        withReceipt.appendChild(withReceipt.getOwnerDocument().createElement("Receipt"));
        HomeActivity home = signIn("alice");
        assertTrue(isShown(home, R.id.expenses_button));
        assertTrue(isShown(home, R.id.hsa_transaction_button));
        assertTrue(isShown(home, R.id.request_payment_button));
        assertTrue(isShown(home, R.id.quickview_button));
        // The message-center item carries the count in its title, in parentheses after the label.
        MenuItem messages = menu(home).findItem(R.id.action_message_center);
        assertTrue(messages.isVisible());
        assertEquals("Message Center (1)", messages.getTitle().toString());
        // Only the presence of item 501 is checked here; menuActsOnTheScreenInFront selects it.
        assertNotNull(menu(home).findItem(501));
    }

    @Test
    public void buttonsWithoutTheirDataAreHidden() {
        // With bob's data, the expenses, HSA and quick view buttons are hidden, while request
        // payment stays shown.
        HomeActivity home = signIn("bob");
        assertFalse(isShown(home, R.id.expenses_button));
        assertFalse(isShown(home, R.id.hsa_transaction_button));
        assertFalse(isShown(home, R.id.quickview_button));
        assertTrue(isShown(home, R.id.request_payment_button));
    }

    /**
     * The large-land qualifier selects the two-pane layout. There, tapping the first account loads
     * AccountDetailsFragment into home_detail_container instead of starting another activity.
     */
    @Test
    @Config(qualifiers = "large-land")
    public void twoPaneHomeShowsTheAccountInTheDetailPane() {
        HomeActivity home = signIn("alice");
        assertTrue(isShown(home, R.id.home_detail_container));
        ((ListView) home.findViewById(R.id.accountsList)).performItemClick(null, 0, 0);
        // The wait needs both the fragment in the pane and its account name view shown, because a
        // fragment can be attached before its view is.
        waitUntil("the account in the detail pane", () ->
                home.getSupportFragmentManager().findFragmentById(R.id.home_detail_container) instanceof AccountDetailsFragment
                        && isShown(home, R.id.textView_AccountName));
    }

    @Test
    public void menuOpensSettingsContactUsOneMeAndMessageCenter() {
        HomeActivity home = signIn("alice");
        // select asserts that the item is enabled. getNextStartedActivity takes each intent off
        // the queue, so each assertion sees only the screen just started.
        MenuTest.select(home, R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        MenuTest.select(home, R.id.action_contact_us);
        assertEquals(ContactUsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        MenuTest.select(home, R.id.action_1me);
        Intent oneMe = shadowOf(home).getNextStartedActivity();
        assertEquals(OneMeActivity.class.getName(), oneMe.getComponent().getClassName());
        // While OneMe is out for a result, the message-center item is disabled. After
        // RESULT_CANCELED is delivered back to home, the wait needs the item enabled again before
        // it is selected.
        assertFalse(menu(home).findItem(R.id.action_message_center).isEnabled());
        shadowOf(home).receiveResult(oneMe, Activity.RESULT_CANCELED, null);
        waitUntil("Home shown again", () -> menu(home).findItem(R.id.action_message_center).isEnabled());
        MenuTest.select(home, R.id.action_message_center);
        Intent messages = shadowOf(home).getNextStartedActivity();
        assertEquals(MessageCenterActivity.class.getName(), messages.getComponent().getClassName());
        // The message-center intent carries the messages address on the test server as its data.
        assertEquals(server.base() + "/consumer/messages", messages.getDataString());
    }

    @Test
    public void menuActsOnTheScreenInFront() {
        // Each menu choice starts its screen from the activity it was chosen on: contact us from
        // home, settings from contact us, and 1Me from settings.
        HomeActivity home = signIn("alice");
        MenuTest.select(home, R.id.action_contact_us);
        ContactUsActivity contactUs = next(home, ContactUsActivity.class);
        MenuTest.select(contactUs, R.id.action_settings);
        SettingsActivity settings = next(contactUs, SettingsActivity.class);
        MenuTest.select(settings, R.id.action_1me);
        assertEquals(OneMeActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // Finishing the two screens above puts Home in front again. Item 501, chosen there, must
        // show the Yes/No dialog under the "Dialog" tag on Home.
        settings.finish();
        contactUs.finish();
        MenuTest.select(home, 501);
        waitUntil("the Yes/No dialog on Home", () -> home.getSupportFragmentManager().findFragmentByTag("Dialog") instanceof YesNoDialog);
    }

    @Test
    public void menuIsEnabledOnceALoadedScreenShows() {
        // select fails on a disabled item, so logging out from the message center passes only once
        // the claims list view exists.
        HomeActivity home = signIn("alice");
        MenuTest.select(home, R.id.action_message_center);
        MessageCenterActivity messages = next(home, MessageCenterActivity.class);
        waitUntil("the claims", () -> messages.findViewById(R.id.claims_list) != null);
        MenuTest.select(messages, R.id.action_logout);
        // The Login start is read from the application's shadow rather than from the
        // message-center activity's shadow.
        assertEquals(Login.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void accountDetailsShowBalancesActivityAndTheNextPage() {
        // On the one-pane layout, tapping account row 0 starts AccountDetailsActivity, and opened
        // waits for that start.
        HomeActivity home = signIn("alice");
        ((ListView) home.findViewById(R.id.accountsList)).performItemClick(null, 0, 0);
        AccountDetailsActivity details = opened(home, AccountDetailsActivity.class);
        waitUntil("the balances", () -> isShown(details, R.id.textView_AvailableBalance_Value));
        // The balance is shown in dollars with a thousands separator and two decimals.
        assertEquals("$1,250.00", ((TextView) details.findViewById(R.id.textView_AvailableBalance_Value)).getText().toString());
        assertEquals("03/31/2027", ((TextView) details.findViewById(R.id.textView_FinalFilingDate_Value)).getText().toString());
        ListView activity = (ListView) details.findViewById(R.id.transactionsList);
        // The first page holds 4 rows, and row index 3 is the next-page row. Clicking it makes the
        // list 5 rows, with the newly loaded row at index 4 named "Vision exam".
        waitUntil("the first page", () -> MenuTest.rows(activity).size() == 4);
        ListItem nextPage = MenuTest.rows(activity).get(3);
        nextPage.executeOnClickBehavior();
        waitUntil("the next page", () -> MenuTest.rows(activity).size() == 5
                && "Vision exam".equals(MenuTest.rows(activity).get(4).Lines.get(0).Name));
    }

    @Test
    public void expensesListHasItsActionButton() {
        // The expenses button opens a ResourceDetailActivity whose list shows the expenses. Its
        // action button, labelled "New expense", starts ExpenseOptionsActivity.
        HomeActivity home = signIn("alice");
        home.findViewById(R.id.expenses_button).performClick();
        ResourceDetailActivity dashboard = opened(home, ResourceDetailActivity.class);
        waitUntil("the expenses", () -> isShown(dashboard, R.id.details_list)
                && !MenuTest.rows((ListView) dashboard.findViewById(R.id.details_list)).isEmpty());
        assertEquals("Dental cleaning", MenuTest.rows((ListView) dashboard.findViewById(R.id.details_list)).get(0).Lines.get(0).Name);
        Button action = (Button) dashboard.findViewById(R.id.action_button);
        assertEquals("New expense", action.getText().toString());
        action.performClick();
        assertEquals(ExpenseOptionsActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());

        // A new ExpenseTest is made only to use its expenseDetails helper from the dashboard. The
        // pay-from-account row on that screen then opens the payees list, which payees checks.
        ActivityScreen expense = new ExpenseTest().expenseDetails(dashboard);
        FormTest.row(expense, "DashboardExpensePayFromAccountGoToPayees").executeOnClickBehavior();
        assertEquals("Smile Dental", payees(expense).get(0).Lines.get(0).Name);
    }

    /** The payees screen the app opens from the given one, with its rows. */
    static ArrayList<ListItem> payees(Activity from) {
        // Waits for the start, then for a shown and non-empty list. It checks the action button
        // label before returning a fresh list of the rows.
        ResourceDetailActivity payees = opened(from, ResourceDetailActivity.class);
        waitUntil("the payees", () -> isShown(payees, R.id.details_list)
                && !MenuTest.rows((ListView) payees.findViewById(R.id.details_list)).isEmpty());
        assertEquals("New payee", ((Button) payees.findViewById(R.id.action_button)).getText().toString());
        return MenuTest.rows((ListView) payees.findViewById(R.id.details_list));
    }

    @Test
    public void oneWorkflowOpensTheClaimForm() {
        // For alice, request payment starts the claim screen at once, with the RequestPayment
        // workflow address as its data and no picker.
        HomeActivity home = signIn("alice");
        home.findViewById(R.id.request_payment_button).performClick();
        Intent claim = shadowOf(home).getNextStartedActivity();
        assertEquals(server.base() + "/consumer/workflows/RequestPayment", claim.getDataString());
    }

    @Test
    public void severalWorkflowsOpenThePickerFirst() {
        // For bob, the button shows a WorkflowPickerDialog with 2 entries, and choosing position 1
        // starts the RequestPaymentWithPayee workflow.
        HomeActivity home = signIn("bob");
        home.findViewById(R.id.request_payment_button).performClick();
        waitUntil("the picker", () -> home.getSupportFragmentManager().findFragmentByTag("Dialog") instanceof WorkflowPickerDialog);
        android.app.AlertDialog picker = (android.app.AlertDialog) ((WorkflowPickerDialog) home.getSupportFragmentManager()
                .findFragmentByTag("Dialog")).getDialog();
        assertEquals(2, picker.getListView().getAdapter().getCount());
        picker.getListView().performItemClick(null, 1, 1);
        // peekNextStartedActivity leaves the intent queued, so payees(home) can still open it as
        // the payees screen.
        waitUntil("the payee workflow", () -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(server.base() + "/consumer/workflows/RequestPaymentWithPayee", shadowOf(home).peekNextStartedActivity().getDataString());
        assertEquals("Kids Care Center", payees(home).get(0).Lines.get(0).Name);
    }
}
