/*
 * Handles the No button of the forgot-passcode prompt: it closes the prompt and, only when the
 * host is Login, shows the initial Login view.
 */
package com.belsavik.mobilebenefits.dialog;

import android.content.DialogInterface;

import com.belsavik.mobilebenefits.activity.Login;

class ForgotPasscodeCancelListener implements DialogInterface.OnClickListener {
    final ForgotPasscodeDialog dialog;

    ForgotPasscodeCancelListener(ForgotPasscodeDialog dialog) {
        this.dialog = dialog;
    }

    @SuppressWarnings("WeakerAccess")
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        // Any other host gets only the dismissal.
        if (dialog.getActivity() instanceof Login) {
            ((Login)dialog.getActivity()).showLoginFlow(false);
        }
    }
}
