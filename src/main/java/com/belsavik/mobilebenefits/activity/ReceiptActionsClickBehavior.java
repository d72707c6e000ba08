/*
 * Shows the receipt actions dialog for the tapped item, leaving the choice of action to that
 * dialog.
 */
package com.belsavik.mobilebenefits.activity;

import com.belsavik.resource.IListItemOnClickBehavior;
import com.belsavik.resource.ListItem;

class ReceiptActionsClickBehavior implements IListItemOnClickBehavior {

    final ActivityScreen screen;

    ReceiptActionsClickBehavior(ActivityScreen screen) {
        this.screen = screen;
    }

    @Override
    public void execute(ListItem listItem) {
        screen.showReceiptActionsDialog(listItem);
    }
}
