/*
 * Shows a login error and records in four package-visible flags what LoginErrorOkListener does on
 * OK: clear the ticket, open Login, return home or finish the activity. Callers pick one show
 * method before showing; each one replaces all six fields through setState, so the last call wins.
 * showResult and showResultWithFlag derive the flags from a login status, and the others set them
 * directly. onCreateDialog fills in the default title and message for any still null.
 */
package com.belsavik.mobilebenefits.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.belsavik.consumer.ConsumerLoginResult;
import com.belsavik.consumer.ConsumerLoginStatus;
import com.belsavik.mobilebenefits.gbc.R;

public class LoginErrorDialog extends DialogFragment {
    private String title;
    private String message;

    /**
     * These four flags are read by LoginErrorOkListener when OK is pressed.
     */
    boolean clearCredentials;
    boolean openLogin;
    boolean resetActivity;
    boolean finishActivity;

    /**
     * Lockout statuses clear credentials and open Login, and token failures only open Login. Reset
     * applies only when Login isn't opened and either auth is needed or the account is locked out.
     * Example: TwoFactorAuthLoginStatusAccountLockedOut gives clear false, open false, reset true;
     * InvalidToken with needsAuth true gives open true, reset false. A null status throws
     * NullPointerException in the switch.
     */
    private void showStatus(ConsumerLoginStatus status, String message, boolean appNeedsAuthentication) {
        boolean newClearCredentials = isLockoutStatus(status);
        boolean newOpenLogin = newClearCredentials || isTokenFailure(status);
        boolean newResetActivity = !newOpenLogin && (appNeedsAuthentication || isAccountLockedOut(status));

        setState(null, message, newClearCredentials, newOpenLogin, newResetActivity, false);
    }

    private void setState(String inTitle, String inMessage, boolean inClearCredentials, boolean inOpenLogin, boolean inResetActivity, boolean inFinishActivity) {
        title = inTitle;
        message = inMessage;
        clearCredentials = inClearCredentials;
        openLogin = inOpenLogin;
        resetActivity = inResetActivity;
        finishActivity = inFinishActivity;
    }

    /**
     * LoginLockoutDialog also calls this to decide whether its dismissal logs out; every status
     * not listed returns false.
     */
    public static boolean isLockoutStatus(ConsumerLoginStatus status) {
        boolean result;
        switch(status) {
            case PasswordChanged:
            case TicketLocked:
            case DeviceIsBlocked:
            case MobileLockout:
            case PasswordChangeRequired2:
                result = true;
                break;
            default:
                result = false;
        }
        return result;
    }

    private static boolean isTokenFailure(ConsumerLoginStatus status) {
        boolean result;
        switch(status) {
            case InvalidToken:
            case ServiceRequestFailedWithoutConsumerLoginResult:
                result = true;
                break;
            default:
                result = false;
        }
        return result;
    }

    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    private static boolean isAccountLockedOut(ConsumerLoginStatus status) {
        boolean result;
        switch (status) {
            case TwoFactorAuthLoginStatusAccountLockedOut:
                result = true;
                break;
            default:
                result = false;
        }
        return result;
    }

    /**
     * A null message later becomes the generic error text, and because showMessage sets openLogin,
     * OK sends the user to Login.
     */
    public void showGenericError() {
        showMessage(null);
    }

    public void showResult(ConsumerLoginResult loginResult) {
        showResultWithFlag(loginResult, false);
    }

    public void showResultWithFlag(ConsumerLoginResult loginResult, boolean needsAuth) {
        showStatus(loginResult.getStatus(), loginResult.getMessage(), needsAuth);
    }

    public void showMessage(String message) {
        setState(null, message, false, true, false, false);
    }

    /**
     * All flags are false, so OK only closes the dialog.
     */
    public void showTitledMessage(String title, String message) {
        setState(title, message, false, false, false, false);
    }

    /**
     * usesActivity becomes resetActivity and success becomes finishActivity; openLogin stays
     * false, so the listener's return-home branch can run.
     */
    public void showMessageWithFlags(String message, boolean usesActivity, boolean success) {
        setState(null, message, false, false, usesActivity, success);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        LoginErrorOkListener listener = new LoginErrorOkListener(this, getActivity());

        // Resolved here rather than in the show methods because getString needs the fragment
        // attached to its activity.
        if (title == null) {
            title = getString(R.string.OtherDialogBoxTitleError);
        }

        if (message == null) {
            message = getString(R.string.OtherDialogBoxMessageGenericError);
        }

        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.OtherDialogBoxButtonOK), listener)
                .create();
    }
}
