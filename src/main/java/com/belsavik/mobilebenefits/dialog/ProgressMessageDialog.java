/*
 * Shows an indeterminate please-wait spinner with a caller-set message that the user can't cancel.
 * Key presses go to ProgressKeyListener, which receives this fragment.
 */
package com.belsavik.mobilebenefits.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.belsavik.mobilebenefits.gbc.R;

public class ProgressMessageDialog extends DialogFragment {

    private String message;

    public void setMessage(String s) {
        message = s;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setOnKeyListener(new ProgressKeyListener(this));
        // Back and outside touches are ignored; the dialog ends when code dismisses the fragment.
        dialog.setCancelable(false);
        dialog.setIndeterminate(true);
        dialog.setTitle(getString(R.string.OtherDialogBoxTitlePleaseWait));
        dialog.setMessage(message);
        return dialog;
    }
}
