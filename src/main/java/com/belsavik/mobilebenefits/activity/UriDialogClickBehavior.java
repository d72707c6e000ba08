/*
 * Shows a new DeleteExpenseDialog for the tapped item, handing it the item's URI before the dialog
 * is displayed.
 */
package com.belsavik.mobilebenefits.activity;

import com.belsavik.mobilebenefits.dialog.DeleteExpenseDialog;
import com.belsavik.resource.IListItemOnClickBehavior;
import com.belsavik.resource.ListItem;

class UriDialogClickBehavior implements IListItemOnClickBehavior {

    final ActivityScreen screen;

    UriDialogClickBehavior(ActivityScreen screen) {
        this.screen = screen;
    }

    @Override
    public void execute(ListItem listItem) {
        DeleteExpenseDialog dialog = new DeleteExpenseDialog();
        dialog.setUri(listItem.getUri());
        screen.showDialogFragment(dialog);
    }
}
