package com.belsavik.mobilebenefits.dialog;

import android.content.DialogInterface;

/**
 * Cancel closes the dialog and leaves the input as it was.
 */
class ChooserCancelListener implements DialogInterface.OnClickListener {
    final ChooserDialog dialog;

    ChooserCancelListener(ChooserDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
