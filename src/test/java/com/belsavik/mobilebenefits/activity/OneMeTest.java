/*
 * Tests for the 1Me screen and the screens it opens: documents, login information and debit cards.
 * oneMe signs a user in, opens 1Me from the Home menu and waits for its docs button. documents and
 * loginInfoForm continue that chain one more screen and wait for their lists. Checks on the
 * server's user data show what a submitted form really changed. The debit card test reopens the
 * cards list to see the change on a fresh load.
 */
package com.belsavik.mobilebenefits.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.belsavik.config.SessionStore;
import com.belsavik.mobilebenefits.AppTestSupport;
import com.belsavik.mobilebenefits.dialog.ErrorMessageDialog;
import com.belsavik.mobilebenefits.dialog.YesNoDialog;
import com.belsavik.mobilebenefits.gbc.R;
import com.belsavik.resource.ListItem;
import com.belsavik.resource.ListItemContent;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J23 1Me, J24 documents, J25 login info, J26 debit cards. */
@RunWith(RobolectricTestRunner.class)
public class OneMeTest extends AppTestSupport {

    /**
     * Waits for the docs button to be shown before returning, so callers get a loaded 1Me screen.
     */
    OneMeActivity oneMe(String user) {
        HomeActivity home = new HomeTest().signIn(user);
        MenuTest.select(home, R.id.action_1me);
        OneMeActivity oneMe = next(home, OneMeActivity.class);
        waitUntil("1Me", () -> isShown(oneMe, R.id.button_docs));
        return oneMe;
    }

    @Test
    public void oneMeShowsTheNameLastLoginAndItsButtons() {
        // For alice, 1Me shows the name, the last login line, and both the debit card and login
        // info buttons. Each button then starts its own activity, and the test takes each intent
        // off the queue in turn.
        OneMeActivity oneMe = oneMe("alice");
        assertEquals("Alice Example", ((TextView) oneMe.findViewById(R.id.login_name)).getText().toString());
        assertEquals("Last login 12/01/2026 from Mobile", ((TextView) oneMe.findViewById(R.id.last_login)).getText().toString());
        assertTrue(isShown(oneMe, R.id.button_debit_card));
        assertTrue(isShown(oneMe, R.id.button_login_info));
        oneMe.findViewById(R.id.button_docs).performClick();
        assertEquals(DocumentsActivity.class.getName(), shadowOf(oneMe).getNextStartedActivity().getComponent().getClassName());
        oneMe.findViewById(R.id.button_debit_card).performClick();
        assertEquals(DebitCardsActivity.class.getName(), shadowOf(oneMe).getNextStartedActivity().getComponent().getClassName());
        oneMe.findViewById(R.id.button_login_info).performClick();
        assertEquals(LoginInfoActivity.class.getName(), shadowOf(oneMe).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void debitCardButtonIsHiddenWithoutItsUri() {
        // For bob, the debit card button is hidden.
        assertFalse(isShown(oneMe("bob"), R.id.button_debit_card));
    }

    /**
     * Opens the documents screen from 1Me and waits until its list holds at least one ListItem.
     */
    DocumentsActivity documents(String user) {
        OneMeActivity oneMe = oneMe(user);
        oneMe.findViewById(R.id.button_docs).performClick();
        DocumentsActivity documents = next(oneMe, DocumentsActivity.class);
        waitUntil("the documents", () -> documents.findViewById(R.id.list) != null
                && !MenuTest.rows((ListView) documents.findViewById(R.id.list)).isEmpty());
        return documents;
    }

    @Test
    public void documentsListTheAgreementAndPrivacyPolicyAndOpenThem() {
        DocumentsActivity documents = documents("alice");
        ArrayList<ListItem> rows = MenuTest.rows((ListView) documents.findViewById(R.id.list));
        // Row 0 is the mobile agreement and row 1 is the privacy policy. Clicking row 1 starts an
        // activity whose data is the privacy policy document address on the test server.
        assertEquals(ListItemContent.ViewMobileAgreement, rows.get(0).getContent());
        assertEquals(ListItemContent.ViewPrivacyPolicy, rows.get(1).getContent());
        rows.get(1).executeOnClickBehavior();
        assertEquals(server.base() + "/consumer/documents/ViewPrivacyPolicy", shadowOf(documents).getNextStartedActivity().getDataString());
    }

    @Test
    public void noDocumentsShowsItsRow() {
        // For bob, the list holds one row, with content NoDocumentsFound.
        ArrayList<ListItem> rows = MenuTest.rows((ListView) documents("bob").findViewById(R.id.list));
        assertEquals(1, rows.size());
        assertEquals(ListItemContent.NoDocumentsFound, rows.get(0).getContent());
    }

    /**
     * Goes from 1Me through LoginInfoActivity's change button to the ActivityScreen form, and
     * waits for the form's rows.
     */
    ActivityScreen loginInfoForm() {
        OneMeActivity oneMe = oneMe("alice");
        oneMe.findViewById(R.id.button_login_info).performClick();
        LoginInfoActivity loginInfo = next(oneMe, LoginInfoActivity.class);
        waitUntil("the button", () -> isShown(loginInfo, R.id.change_user_pass_button));
        loginInfo.findViewById(R.id.change_user_pass_button).performClick();
        ActivityScreen form = next(loginInfo, ActivityScreen.class);
        waitUntil("the form", () -> FormTest.list(form) != null && !MenuTest.rows(FormTest.list(form)).isEmpty());
        return form;
    }

    @Test
    public void refusedLoginInfoShowsTheScreensFailureMessage() {
        // A new password of "abc" is refused. The form shows an ErrorMessageDialog with the
        // screen's failure text, and the stored password stays "alice-pw".
        ActivityScreen form = loginInfoForm();
        FormTest.type(form, "LoginInformationOptionsPasswordCurrent", "alice-pw");
        FormTest.type(form, "LoginInformationOptionsPasswordNew", "abc");
        FormTest.submit(form);
        waitUntil("the error", () -> form.getSupportFragmentManager().findFragmentByTag("Dialog") instanceof ErrorMessageDialog);
        assertEquals("Login information could not be submitted.", shadowOf((android.app.AlertDialog)
                ((ErrorMessageDialog) form.getSupportFragmentManager().findFragmentByTag("Dialog")).getDialog()).getMessage().toString());
        assertEquals("alice-pw", server.user("alice").getAttribute("password"));
    }

    @Test
    public void loginInfoFormIsPosted() {
        // A ticket is saved before the flow, so a false hasTicket after the post shows that a
        // successful change clears it. The change also sends the user back to Login and stores the
        // new password on the server.
        SessionStore.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).saveTicket("old-ticket");
        ActivityScreen form = loginInfoForm();
        FormTest.type(form, "LoginInformationOptionsPasswordCurrent", "alice-pw");
        FormTest.type(form, "LoginInformationOptionsPasswordNew", "alice-new");
        FormTest.submit(form);
        waitUntil("back to Login", () -> shadowOf(form).peekNextStartedActivity() != null);
        assertEquals(Login.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        assertEquals("alice-new", server.user("alice").getAttribute("password"));
        assertFalse(SessionStore.getInstance(form).hasTicket());
    }

    @Test
    public void debitCardIsReportedLostOrStolen() {
        OneMeActivity oneMe = oneMe("alice");
        oneMe.findViewById(R.id.button_debit_card).performClick();
        DebitCardsActivity cards = next(oneMe, DebitCardsActivity.class);
        // The wait needs the cards list shown with exactly 1 card before it is tapped.
        waitUntil("the cards", () -> isShown(cards, R.id.cardsList)
                && ((ListView) cards.findViewById(R.id.cardsList)).getAdapter().getCount() == 1);
        ListView list = (ListView) cards.findViewById(R.id.cardsList);
        // The click passes a row view built from the adapter for position 0, with id 0.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        DebitCardDetailsActivity details = next(cards, DebitCardDetailsActivity.class);
        waitUntil("the card", () -> isShown(details, R.id.lost_stolen_button));
        assertEquals("Active", ((TextView) details.findViewById(R.id.textView_Status_Value)).getText().toString());
        details.findViewById(R.id.lost_stolen_button).performClick();
        DebitCardLostStolenActivity report = next(details, DebitCardLostStolenActivity.class);
        waitUntil("the details", () -> isShown(report, R.id.submit_button));
        assertEquals("$5.00", ((TextView) report.findViewById(R.id.textView_Issuance_Fee_Value)).getText().toString());
        // The expected shipping address joins its lines with newlines and has two spaces after the
        // comma on the city line.
        assertEquals("12 Main St\nApt 4\nSpringfield,  IL 62701",
                ((TextView) report.findViewById(R.id.textView_Shipping_Address_Value)).getText().toString());
        // Submit asks for confirmation with a Yes/No dialog. Yes posts the report, shows the toast
        // and sets the card's status on the server to "Lost/Stolen".
        report.findViewById(R.id.submit_button).performClick();
        waitUntil("the confirmation", () -> report.getSupportFragmentManager().findFragmentByTag("Dialog") instanceof YesNoDialog);
        ((YesNoDialog) report.getSupportFragmentManager().findFragmentByTag("Dialog")).getDialog().findViewById(R.id.yes_button).performClick();
        waitUntil("the report posted", () -> "The card was reported lost or stolen.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Lost/Stolen", server.user("alice").getElementsByTagName("DebitCard").item(0).getAttributes().getNamedItem("status").getNodeValue());

        // A new DebitCardsActivity is started by hand so the list loads again, and its single row
        // must now show "Lost/Stolen".
        DebitCardsActivity again = start(DebitCardsActivity.class, new android.content.Intent(oneMe, DebitCardsActivity.class));
        waitUntil("the cards again", () -> isShown(again, R.id.cardsList)
                && ((ListView) again.findViewById(R.id.cardsList)).getAdapter().getCount() == 1);
        ListView newList = (ListView) again.findViewById(R.id.cardsList);
        assertEquals("Lost/Stolen", ((TextView) newList.getAdapter().getView(0, null, newList).findViewById(R.id.textView_status_value)).getText().toString());
    }
}
