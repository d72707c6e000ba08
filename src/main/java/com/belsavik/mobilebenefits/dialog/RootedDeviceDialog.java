/*
 * Shows an error saying rooted devices are not allowed, with no buttons and setCancelable(false),
 * so the user can't close it and only code can dismiss it.
 */
package com.belsavik.mobilebenefits.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.belsavik.mobilebenefits.gbc.R;

@SuppressWarnings("ProhibitedExceptionDeclared")
public class RootedDeviceDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.OtherDialogBoxTitleError)
                .setMessage(R.string.DialogBoxMessageRootedDevicesNotAllowed)
                .setCancelable(false)
                .create();
    }

}
