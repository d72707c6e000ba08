/*
 * Carries out, on OK, the choice LoginErrorDialog recorded in its flags. Clearing the ticket is
 * independent of the rest. Opening Login takes precedence over returning home. Finishing happens
 * last, after dismissal, and only when the activity implements IOwningActivity.
 */
package com.belsavik.mobilebenefits.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.belsavik.config.SessionStore;
import com.belsavik.mobilebenefits.activity.BenefitsActivity;
import com.belsavik.mobilebenefits.activity.Login;
import com.belsavik.mobilebenefits.fragment.IOwningActivity;

class LoginErrorOkListener implements DialogInterface.OnClickListener {
    final LoginErrorDialog dialog;

    private Activity activity;

    public LoginErrorOkListener(LoginErrorDialog inDialog, Activity inActivity) {
        dialog = inDialog;
        activity = inActivity;
    }

    @SuppressWarnings("WeakerAccess")
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

        if (dialog.clearCredentials) {
            SessionStore.getInstance(activity).clearTicket();
        }

        // Login is checked first, so with both openLogin and resetActivity set only Login opens.
        if (dialog.openLogin) {
            //need to go to login page for this error
            Intent intent = new Intent(activity, Login.class);

            // this intent takes the user to the login page
            dialog.startActivity(intent);
        } else if (dialog.resetActivity) {
            ((BenefitsActivity)dialog.getActivity()).returnToHome();
        }

        dialogInterface.dismiss();

        if (dialog.finishActivity && (activity instanceof IOwningActivity)) {
            ((IOwningActivity)activity).finishSuccessfully();
        }
    }
}
