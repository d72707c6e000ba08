/*
 * Handles Yes on the forgot-passcode prompt by clearing the stored session ticket, starting the
 * Login activity and then closing the prompt.
 */
package com.belsavik.mobilebenefits.dialog;

import android.content.DialogInterface;
import android.content.Intent;

import com.belsavik.config.SessionStore;
import com.belsavik.mobilebenefits.activity.BenefitsActivity;
import com.belsavik.mobilebenefits.activity.Login;

class ForgotPasscodeOkListener implements DialogInterface.OnClickListener {
    final ForgotPasscodeDialog dialog;
    BenefitsActivity activity;

    public ForgotPasscodeOkListener(ForgotPasscodeDialog dialog, BenefitsActivity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @SuppressWarnings("WeakerAccess")
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

        // Cleared before Login starts, so the new screen finds no stored ticket.
        SessionStore.getInstance(activity).clearTicket();

        Intent intent = new Intent(activity, Login.class);
        // Started through the fragment; the activity field is the same host, taken from
        // getActivity() when the listener was built.
        dialog.startActivity(intent);


        dialogInterface.dismiss();
    }
}
