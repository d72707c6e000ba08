/*
 * Asks whether the user forgot the passcode, with Yes and No buttons and no other way to close it.
 * Yes goes to ForgotPasscodeOkListener, which needs the host to be a BenefitsActivity, or the cast
 * throws ClassCastException. No goes to ForgotPasscodeCancelListener, which checks the host type
 * before acting.
 */
package com.belsavik.mobilebenefits.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.belsavik.mobilebenefits.activity.BenefitsActivity;
import com.belsavik.mobilebenefits.gbc.R;

@SuppressWarnings({"ProhibitedExceptionDeclared", "InstanceVariableOfConcreteClass"})
public class ForgotPasscodeDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ForgotPasscodeOkListener yesListener = new ForgotPasscodeOkListener(this, (BenefitsActivity) getActivity());
        ForgotPasscodeCancelListener noListener = new ForgotPasscodeCancelListener(this);

        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.forgot_passcode)

                .setMessage(R.string.ChangePasscodeAlertBody)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.OtherDialogBoxButtonYes), yesListener)
                .setNegativeButton(getString(R.string.OtherDialogBoxButtonNo), noListener)
                .create();
    }
}
