/*
 * On OK, closes the dialog and posts an empty form's bytes to the URI the dialog holds, as a
 * DeletingExpense call.
 */
package com.belsavik.mobilebenefits.dialog;

import android.content.DialogInterface;

import com.belsavik.mobilebenefits.activity.ActivityScreen;
import com.belsavik.mobilebenefits.enums.ServiceCallType;
import com.belsavik.resource.Form;

/**
 * OK posts an empty form to the expense's delete URI.
 */
class DeleteExpenseOkListener implements DialogInterface.OnClickListener {
    final DeleteExpenseDialog dialog;
    final ActivityScreen activity;

    DeleteExpenseOkListener(DeleteExpenseDialog dialog, ActivityScreen activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        // The body is an empty Form, so the delete is named by the dialog's URI alone.
        activity.postBytesToUri(new Form().toByteArray(), dialog.uri, ServiceCallType.DeletingExpense);
    }
}
