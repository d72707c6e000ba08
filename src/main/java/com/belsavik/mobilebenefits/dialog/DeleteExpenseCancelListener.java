/*
 * Cancel on the delete-expense dialog only dismisses it; nothing is posted.
 */
package com.belsavik.mobilebenefits.dialog;

import android.content.DialogInterface;

/**
 * Cancel only closes the dialog.
 */
class DeleteExpenseCancelListener implements DialogInterface.OnClickListener {
    final DeleteExpenseDialog dialog;

    DeleteExpenseCancelListener(DeleteExpenseDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
