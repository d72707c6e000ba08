/*
 * A tap in the single-choice list makes that index the selected value, refreshes the adapter and
 * closes the dialog, with no separate OK step.
 */
package com.belsavik.mobilebenefits.dialog;

import android.content.DialogInterface;

import com.belsavik.mobilebenefits.activity.ActivityScreen;
import com.belsavik.resource.ChooserInputValueSet;

/**
 * Picking a value selects it and closes the dialog.
 */
class ChooserSingleChoiceListener implements DialogInterface.OnClickListener {
    final ChooserDialog dialog;
    final ActivityScreen activity;
    final ChooserInputValueSet valueSet;
    final String title;

    ChooserSingleChoiceListener(ChooserDialog dialog, ActivityScreen activity, ChooserInputValueSet valueSet, String title) {
        this.dialog = dialog;
        this.activity = activity;
        this.valueSet = valueSet;
        this.title = title;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // which is the tapped row's index, so 2 selects the third value.
        valueSet.setSelectedValue(which);
        dialog.adapter.notifyDataSetChanged();
        dialogInterface.dismiss();
    }
}
