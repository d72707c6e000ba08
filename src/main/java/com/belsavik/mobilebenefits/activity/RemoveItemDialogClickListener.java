/*
 * Button listener for the triple-action dialog. It removes the given item from the screen and
 * clears its file slot, then dismisses the dialog.
 */
package com.belsavik.mobilebenefits.activity;

import android.view.View;

import com.belsavik.mobilebenefits.dialog.TripleActionDialog;
import com.belsavik.resource.ListItem;

class RemoveItemDialogClickListener implements View.OnClickListener {

    final ActivityScreen screen;
    final ListItem item;
    final TripleActionDialog dialog;

    RemoveItemDialogClickListener(ActivityScreen screen, ListItem item, TripleActionDialog dialog) {
        this.screen = screen;
        this.item = item;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The removal runs before the dismissal, so the dialog closes only after the screen has
        // changed.
        screen.removeListItemFromScreenAndClearFileSlot(item);
        dialog.dismiss();
    }
}
