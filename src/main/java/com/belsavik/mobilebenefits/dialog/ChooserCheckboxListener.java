/*
 * Records each tick in an array that ChooserOkListener later applies to the value set.
 */
package com.belsavik.mobilebenefits.dialog;

import android.content.DialogInterface;

/**
 * Keeps the ticks until OK applies them.
 */
class ChooserCheckboxListener implements DialogInterface.OnMultiChoiceClickListener {
    final ChooserDialog dialog;
    /**
     * Indexed by item position; ticks stay here until OK applies them.
     */
    final boolean[] checked;

    ChooserCheckboxListener(ChooserDialog dialog, boolean[] checked) {
        this.dialog = dialog;
        this.checked = checked;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which, boolean isChecked) {
        checked[which] = isChecked;
    }
}
