/*
 * Shows an error alert with a fixed title, a caller-set message and one OK button that only closes
 * it. setMessage must run before the dialog is created, because onCreateDialog reads the field
 * then.
 */
package com.belsavik.mobilebenefits.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.belsavik.mobilebenefits.gbc.R;

@SuppressWarnings("ProhibitedExceptionDeclared")
public class ErrorMessageDialog extends DialogFragment {

    public void setMessage(String s) {
        message = s;
    }

    private String message;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ErrorDismissListener okListener = new ErrorDismissListener(this);

        // Not cancelable, so OK is the only way to close it.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.OtherDialogBoxTitleError)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.OtherDialogBoxButtonOK), okListener)
                .create();

    }

}
