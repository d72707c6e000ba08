/*
 * Exercises sign-in end to end: password, passcode creation and reuse, forgot passcode, challenge
 * screens and lockout. Its static helpers are shared with other tests. awaitHome waits for Login
 * to start HomeActivity and for the accounts list to fill. awaitLockoutDialog and dialogMessage
 * read the error dialog under the tag "Dialog", typePasscode presses keypad buttons by resource
 * name, and awaitChallenge and answer drive the PreLoginActivity that Login starts for a result.
 * Outcomes depend on the fake server's users, on its CredentialType setting and on the ticket
 * SessionStore holds, which persists across Login starts within one test.
 */
package com.belsavik.mobilebenefits.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belsavik.config.SessionStore;
import com.belsavik.mobilebenefits.AppTestSupport;
import com.belsavik.mobilebenefits.dialog.ForgotPasscodeDialog;
import com.belsavik.mobilebenefits.dialog.LoginLockoutDialog;
import com.belsavik.mobilebenefits.gbc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J3 password sign-in, J4 passcode, J5 forgot passcode, J7 challenges, J8 lockout. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest extends AppTestSupport {

    static HomeActivity awaitHome(Login login) {
        // Peeking first means next() is only called once an activity has actually been started.
        waitUntil("home started", () -> shadowOf(login).peekNextStartedActivity() != null);
        HomeActivity home = next(login, HomeActivity.class);
        waitUntil("the accounts", () -> {
            ListView accounts = (ListView) home.findViewById(R.id.accountsList);
            // Home counts as ready only with at least one account row, so callers can read the
            // list right away.
            return accounts != null && accounts.getAdapter() != null && accounts.getAdapter().getCount() > 0;
        });
        return home;
    }

    /**
     * The wrong-password and lockout errors both appear in a LoginLockoutDialog tagged "Dialog";
     * the wait keeps the cast from running before the fragment is added.
     */
    static LoginLockoutDialog awaitLockoutDialog(Login login) {
        waitUntil("the error dialog", () -> login.getSupportFragmentManager().findFragmentByTag("Dialog") instanceof LoginLockoutDialog);
        return (LoginLockoutDialog) login.getSupportFragmentManager().findFragmentByTag("Dialog");
    }

    static String dialogMessage(Login login) {
        LoginLockoutDialog dialog = awaitLockoutDialog(login);
        return ((TextView) dialog.getDialog().findViewById(R.id.message)).getText().toString();
    }

    /**
     * Each character becomes a resource id named "Button" plus that character, so for "12" it
     * clicks Button1 and then Button2; any character with no such button finds no view.
     */
    static void typePasscode(Login login, String digits) {
        for (char digit : digits.toCharArray()) {
            login.findViewById(login.getResources().getIdentifier("Button" + digit, "id", login.getPackageName())).performClick();
        }
    }

    @Test
    public void passwordSignInReachesHomeWithTheAccounts() {
        Login login = startLogin();
        enterCredentials(login, "alice", "alice-pw");
        HomeActivity home = awaitHome(login);
        assertEquals(2, ((ListView) home.findViewById(R.id.accountsList)).getAdapter().getCount());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        Login login = startLogin();
        enterCredentials(login, "alice", "wrong");
        assertEquals("The username or password is incorrect.", dialogMessage(login));
    }

    @Test
    public void emptyFieldsAreRefused() {
        Login login = startLogin();
        // The Log in button starts disabled and stays so until both the username and the password
        // hold text.
        assertFalse(login.findViewById(R.id.Button).isEnabled());
        ((EditText) login.findViewById(R.id.Username)).setText("alice");
        ((EditText) login.findViewById(R.id.Password)).setText("");
        assertFalse(login.findViewById(R.id.Button).isEnabled());
        ((EditText) login.findViewById(R.id.Password)).setText("alice-pw");
        assertTrue(login.findViewById(R.id.Button).isEnabled());
    }

    @Test
    public void rememberedUsernameIsRestoredOnTheNextStart() {
        Login login = startLogin();
        ((EditText) login.findViewById(R.id.Username)).setText("alice");
        ((CheckBox) login.findViewById(R.id.checkbox)).setChecked(true);
        ((EditText) login.findViewById(R.id.Password)).setText("alice-pw");
        // The fields are filled by hand so that the remember checkbox is checked before the click.
        login.findViewById(R.id.Button).performClick();
        awaitHome(login);

        // The second Login restores only the remembered username and no password, so the button is
        // disabled again.
        Login again = startLogin();
        assertEquals("alice", ((EditText) again.findViewById(R.id.Username)).getText().toString());
        assertFalse(again.findViewById(R.id.Button).isEnabled());
    }

    @Test
    public void repeatedWrongPasswordsLockTheUserOutAndClearTheTicket() {
        // Saving a ticket before the failures lets the test show that lockout keeps it until the
        // dialog is dismissed.
        SessionStore.getInstance(RuntimeEnvironment.getApplication()).saveTicket("old-ticket");
        Login login = startLogin();
        // The first two wrong passwords each give an error that is dismissed back to the login
        // view; the third one shows the lockout message.
        for (int i = 0; i < 2; i++) {
            enterCredentials(login, "alice", "wrong");
            awaitLockoutDialog(login).getDialog().findViewById(R.id.positive_button).performClick();
            waitUntil("the login view", () -> isShown(login, R.id.Username));
        }
        enterCredentials(login, "alice", "wrong");
        assertEquals("Your account is locked. Please contact your administrator.", dialogMessage(login));
        // Recreating the activity checks that the lockout dialog survives a configuration change
        // with the same message.
        Login rotated = (Login) controller(login).recreate().get();
        assertEquals("Your account is locked. Please contact your administrator.", dialogMessage(rotated));
        // The ticket is still held while the lockout dialog is up, and it is cleared only once the
        // dialog's positive button is pressed.
        assertTrue(SessionStore.getInstance(login).hasTicket());
        awaitLockoutDialog(rotated).getDialog().findViewById(R.id.positive_button).performClick();
        waitUntil("the login view", () -> isShown(rotated, R.id.Username));
        assertFalse(SessionStore.getInstance(login).hasTicket());
        // A different user can still sign in on the recreated screen after the lockout.
        enterCredentials(rotated, "bob", "bob-pw");
        awaitHome(rotated);
    }

    @Test
    public void passcodeIsCreatedThenALaterStartSignsInWithIt() {
        server.settings.put("CredentialType", "TicketPin");
        Login login = startLogin();
        enterCredentials(login, "alice", "alice-pw");
        waitUntil("the passcode keypad", () -> isShown(login, R.id.PasscodeText1));
        assertEquals(login.getString(R.string.CreatePasscodeListSeparatorTitle),
                ((TextView) login.findViewById(R.id.PasscodeListSeparator)).getText().toString());
        // Typing 1 and 2, then delete, then 2, 3 and 4 leaves 1234 as the first entry, because
        // delete removes the trailing 2. Four digits move the keypad on to the re-enter prompt.
        typePasscode(login, "12");
        login.findViewById(R.id.ButtonDelete).performClick();
        typePasscode(login, "234");
        assertEquals(login.getString(R.string.ReEnterPasscodeListSeparatorTitle),
                ((TextView) login.findViewById(R.id.PasscodeListSeparator)).getText().toString());
        // 9999 does not match 1234, so the mismatch text appears. Two more entries of 1234 are
        // then needed, so the flow goes back to the create step.
        typePasscode(login, "9999");
        assertEquals(login.getString(R.string.PasscodeMismatch),
                ((TextView) login.findViewById(R.id.ForgotPasscodeOrMismatch)).getText().toString());
        typePasscode(login, "1234");
        typePasscode(login, "1234");
        awaitHome(login);
        assertTrue(SessionStore.getInstance(login).hasTicket());

        // With the ticket saved, a new Login opens directly on the enter-passcode prompt, and four
        // digits sign in.
        Login later = startLogin();
        assertEquals(login.getString(R.string.EnterPasscodeListSeparatorTitle),
                ((TextView) later.findViewById(R.id.PasscodeListSeparator)).getText().toString());
        typePasscode(later, "1234");
        awaitHome(later);
    }

    @Test
    public void forgotPasscodeClearsTheTicketAndReturnsToSetup() {
        server.settings.put("CredentialType", "TicketPin");
        // The pre-saved ticket makes Login open on passcode entry, where the forgot link is
        // clicked.
        SessionStore.getInstance(RuntimeEnvironment.getApplication()).saveTicket("old-ticket");
        Login login = startLogin();
        login.findViewById(R.id.ForgotPasscodeOrMismatch).performClick();
        waitUntil("the dialog", () -> login.getSupportFragmentManager().findFragmentByTag("Dialog") instanceof ForgotPasscodeDialog);
        ForgotPasscodeDialog dialog = (ForgotPasscodeDialog) login.getSupportFragmentManager().findFragmentByTag("Dialog");
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the ticket cleared", () -> !SessionStore.getInstance(login).hasTicket());
        // Confirming restarts Login, which shows the username field because no ticket remains.
        Login setup = next(login, Login.class);
        waitUntil("the setup view", () -> isShown(setup, R.id.Username));
    }

    /**
     * Asserts the request code Login used when starting the challenge for a result, so each test
     * checks the code chosen for its user before taking the screen.
     */
    static PreLoginActivity awaitChallenge(Login login, int requestCode) {
        waitUntil("the challenge", () -> shadowOf(login).peekNextStartedActivityForResult() != null);
        assertEquals(requestCode, shadowOf(login).peekNextStartedActivityForResult().requestCode);
        return next(login, PreLoginActivity.class);
    }

    /**
     * Fills the screen's text field and presses its action button. The wait is needed because the
     * field only exists once the screen has built its rows.
     */
    static void answer(ActivityScreen screen, String answer) {
        waitUntil("the answer field", () -> screen.findViewById(R.id.TextField) != null);
        ((EditText) screen.findViewById(R.id.TextField)).setText(answer);
        screen.findViewById(R.id.Action).performClick();
    }

    @Test
    public void securityQuestionsAreAnsweredThenSignInGoesOn() {
        Login login = startLogin();
        enterCredentials(login, "carol", "carol-pw");
        waitUntil("the challenge", () -> shadowOf(login).peekNextStartedActivityForResult() != null);
        // The requested intent is captured by peeking here because receiveResult needs that same
        // intent.
        Intent requested = shadowOf(login).peekNextStartedActivityForResult().intent;
        PreLoginActivity challenge = awaitChallenge(login, 128);
        answer(challenge, "wrong");
        // A wrong answer keeps the challenge open with a validation message on its row.
        waitUntil("the refusal on the row", () -> isShown(challenge, R.id.ValidationErrorMessage));
        answer(challenge, "rex");
        waitUntil("the challenge finished", challenge::isFinishing);
        // Robolectric does not deliver activity results by itself, so the test hands RESULT_OK
        // back to Login, which then goes on to home.
        shadowOf(login).receiveResult(requested, Activity.RESULT_OK, null);
        awaitHome(login);
    }

    @Test
    public void loginInformationIsChangedThenTheUserSignsInAgain() {
        Login login = startLogin();
        enterCredentials(login, "dave", "dave-pw");
        PreLoginActivity challenge = awaitChallenge(login, 129);
        answer(challenge, "new-pw");
        // After the login information changes, the challenge starts a new Login instead of
        // returning a result, and only the new password is used afterwards.
        waitUntil("back to Login", () -> shadowOf(challenge).peekNextStartedActivity() != null);
        Login again = next(challenge, Login.class);
        waitUntil("the login view", () -> isShown(again, R.id.Username));
        enterCredentials(again, "dave", "new-pw");
        awaitHome(again);
    }

    @Test
    public void rsaChallengeIsAnsweredAndSignsIn() {
        Login login = startLogin();
        enterCredentials(login, "erin", "erin-pw");
        PreLoginActivity challenge = awaitChallenge(login, 130);
        answer(challenge, "paris");
        // This challenge starts HomeActivity itself instead of returning to Login.
        waitUntil("home started", () -> shadowOf(challenge).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(challenge).peekNextStartedActivity().getComponent().getClassName());
    }
}
