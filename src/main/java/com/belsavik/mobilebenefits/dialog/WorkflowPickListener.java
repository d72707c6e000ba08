/*
 * Passes the tapped row's workflow from the dialog's list to the dialog's callback.
 */
package com.belsavik.mobilebenefits.dialog;

import android.content.DialogInterface;

/**
 * The picked row's workflow goes to the dialog's callback.
 */
class WorkflowPickListener implements DialogInterface.OnClickListener {
    final WorkflowPickerDialog dialog;

    WorkflowPickListener(WorkflowPickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // which indexes dialog.workflows directly, so the rows must follow that list's order.
        dialog.pickListener.onWorkflow(dialog.workflows.get(which));
    }
}
