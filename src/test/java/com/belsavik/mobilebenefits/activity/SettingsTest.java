/*
 * Covers settings, contact us and row message dialogs after sign-in. One test signs in with the
 * passcode credential type to show that the change-passcode button appears and that accepting its
 * dialog clears the stored ticket and starts Login. A plain password sign-in hides that button.
 * The contact-us test clicks rows by position and reads the intents Robolectric records, and the
 * last test opens an expense's note row through the ExpenseTest helpers and reads the dialog's
 * title and message.
 */
package com.belsavik.mobilebenefits.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.belsavik.config.SessionStore;
import com.belsavik.mobilebenefits.AppTestSupport;
import com.belsavik.mobilebenefits.dialog.ForgotPasscodeDialog;
import com.belsavik.mobilebenefits.dialog.LoginErrorDialog;
import com.belsavik.mobilebenefits.gbc.R;
import com.belsavik.resource.ListItem;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J30 settings, J31 contact us after sign-in, J32 row actions. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestSupport {

    @Test
    public void settingsShowTheVersionAndChangePasscodeReturnsToSetup() {
        // Setting CredentialType on the server before Login starts makes sign-in ask for a
        // passcode after the password.
        server.settings.put("CredentialType", "TicketPin");
        Login login = startLogin();
        enterCredentials(login, "alice", "alice-pw");
        waitUntil("the passcode keypad", () -> isShown(login, R.id.PasscodeText1));
        // Eight digits create the passcode 1234 and then confirm it, the same two entries the
        // passcode test in SignInTest makes one call at a time.
        SignInTest.typePasscode(login, "12341234");
        HomeActivity home = SignInTest.awaitHome(login);
        MenuTest.select(home, R.id.action_settings);
        SettingsActivity settings = next(home, SettingsActivity.class);
        waitUntil("the settings", () -> isShown(settings, R.id.settings_list));
        // findViewById returns the first LineValueText in the settings, which carries the version
        // string.
        assertEquals("1.0", ((TextView) settings.findViewById(R.id.LineValueText)).getText().toString());
        assertTrue(isShown(settings, R.id.change_passcode_button));

        settings.findViewById(R.id.change_passcode_button).performClick();
        waitUntil("the passcode dialog", () -> settings.getSupportFragmentManager().findFragmentByTag("Dialog") instanceof ForgotPasscodeDialog);
        ((AlertDialog) ((ForgotPasscodeDialog) settings.getSupportFragmentManager().findFragmentByTag("Dialog")).getDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The ticket is cleared asynchronously, so waiting on SessionStore before reading the
        // started activity keeps the assertion from racing the dialog's handling.
        waitUntil("the ticket cleared", () -> !SessionStore.getInstance(settings).hasTicket());
        assertEquals(Login.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void passwordUsersHaveNoChangePasscode() {
        HomeActivity home = new HomeTest().signIn("alice");
        MenuTest.select(home, R.id.action_settings);
        SettingsActivity settings = next(home, SettingsActivity.class);
        waitUntil("the settings", () -> isShown(settings, R.id.settings_list));
        assertFalse(isShown(settings, R.id.change_passcode_button));
    }

    @Test
    public void contactUsRowsCallAndSendEmail() {
        HomeActivity home = new HomeTest().signIn("alice");
        MenuTest.select(home, R.id.action_contact_us);
        ContactUsActivity contactUs = next(home, ContactUsActivity.class);
        ArrayList<ListItem> rows = MenuTest.awaitRows(contactUs, R.id.list);
        // Rows are addressed by position. Row 0 starts a VIEW intent with a tel URI, and row 2
        // starts a wrapper whose EXTRA_INTENT holds the SEND intent; row 1 is not exercised.
        rows.get(0).executeOnClickBehavior();
        Intent call = shadowOf(contactUs).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, call.getAction());
        assertEquals("tel:800-555-0100", call.getDataString());
        rows.get(2).executeOnClickBehavior();
        // getNextStartedActivity consumes each intent, so this second call returns the email
        // wrapper rather than the call intent again.
        Intent email = shadowOf(contactUs).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertArrayEquals(new String[] {"help@benefits.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void rowMessageIsShownInItsDialog() {
        ExpenseTest expenses = new ExpenseTest();
        ActivityScreen details = expenses.expenseDetails(expenses.expenses(new HomeTest().signIn("alice")));
        // The ExpenseNote row's message opens in a LoginErrorDialog, the same dialog class used
        // for the storage message in ReceiptTest.
        FormTest.row(details, "ExpenseNote").executeOnClickBehavior();
        waitUntil("the message", () -> details.getSupportFragmentManager().findFragmentByTag("Dialog") instanceof LoginErrorDialog);
        AlertDialog message = (AlertDialog) ((LoginErrorDialog) details.getSupportFragmentManager().findFragmentByTag("Dialog")).getDialog();
        assertEquals("Note", shadowOf(message).getTitle().toString());
        assertEquals("Keep the receipt until the plan year ends.", shadowOf(message).getMessage().toString());
    }
}
