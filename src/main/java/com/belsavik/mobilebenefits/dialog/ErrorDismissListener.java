/*
 * Handles the OK button of ErrorMessageDialog by dismissing the dialog it was clicked in, whatever
 * the button index.
 */
package com.belsavik.mobilebenefits.dialog;

import android.content.DialogInterface;

class ErrorDismissListener implements DialogInterface.OnClickListener {
    final ErrorMessageDialog dialog;

    ErrorDismissListener(ErrorMessageDialog dialog) {
        this.dialog = dialog;
    }

    @SuppressWarnings("WeakerAccess")
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
