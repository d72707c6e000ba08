/*
 * On OK, copies the multi-choice ticks gathered by the checkbox listener into the value set. It
 * then refreshes the dialog's adapter so the row shows them, and closes the dialog.
 */
package com.belsavik.mobilebenefits.dialog;

import android.content.DialogInterface;

import com.belsavik.mobilebenefits.activity.ActivityScreen;
import com.belsavik.resource.ChooserInputValueSet;

/**
 * OK applies the ticked values to the input and the row shows them.
 */
class ChooserOkListener implements DialogInterface.OnClickListener {
    final ChooserDialog dialog;
    final ActivityScreen activity;
    final ChooserInputValueSet valueSet;
    final ChooserCheckboxListener checkboxListener;

    ChooserOkListener(ChooserDialog dialog, ActivityScreen activity, ChooserInputValueSet valueSet,
                      ChooserCheckboxListener checkboxListener) {
        this.dialog = dialog;
        this.activity = activity;
        this.valueSet = valueSet;
        this.checkboxListener = checkboxListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Ticks reach the value set only here, not as each box is ticked.
        valueSet.setCheckedItems(checkboxListener.checked);
        // The adapter refresh makes the row redraw with the new values before the dialog closes.
        dialog.adapter.notifyDataSetChanged();
        dialogInterface.dismiss();
    }
}
