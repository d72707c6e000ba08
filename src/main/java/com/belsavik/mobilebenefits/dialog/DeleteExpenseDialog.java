/*
 * Asks the user to confirm deleting an expense, with a warning icon and OK and Cancel buttons. The
 * host must be an ActivityScreen, which the OK listener receives together with this fragment.
 * setUri stores a Uri in a package-visible field before the dialog is shown.
 */
package com.belsavik.mobilebenefits.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.belsavik.mobilebenefits.activity.ActivityScreen;
import com.belsavik.mobilebenefits.gbc.R;

@SuppressWarnings({"InstanceVariableOfConcreteClass", "ProhibitedExceptionDeclared"})
public class DeleteExpenseDialog extends DialogFragment {

    Uri uri;

    public void setUri(Uri u) {
        uri = u;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The cast throws ClassCastException if the host is any other activity type.
        ActivityScreen activity = (ActivityScreen) getActivity();
        DeleteExpenseOkListener okListener = new DeleteExpenseOkListener(this, activity);

        DeleteExpenseCancelListener dismissListener = new DeleteExpenseCancelListener(this);

        // Not cancelable, so one of the two buttons always decides.
        return new AlertDialog.Builder(getActivity())
                .setIcon(R.drawable.ic_dialog_alert)
                .setTitle(R.string.OtherDialogBoxTitleDelete)
                .setMessage(R.string.OtherDialogBoxMessageConfirmDeleteExpense)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.OtherDialogBoxButtonOK), okListener)
                .setNegativeButton(getString(R.string.OtherDialogBoxButtonCancel), dismissListener)
                .create();
    }
}
