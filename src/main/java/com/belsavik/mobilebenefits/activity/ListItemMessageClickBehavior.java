/*
 * Shows the message attached to a tapped list item in a login error dialog, using the message's
 * title and text.
 */
package com.belsavik.mobilebenefits.activity;

import com.belsavik.mobilebenefits.dialog.LoginErrorDialog;
import com.belsavik.resource.IListItemOnClickBehavior;
import com.belsavik.resource.ListItem;
import com.belsavik.resource.ListItemMessage;

class ListItemMessageClickBehavior implements IListItemOnClickBehavior {

    final ActivityScreen screen;

    ListItemMessageClickBehavior(ActivityScreen screen) {
        this.screen = screen;
    }

    @Override
    public void execute(ListItem listItem) {
        // The item must carry a ListItemMessage, because its title and text are read without a
        // null check.
        ListItemMessage lim = listItem.getListItemMessage();
        LoginErrorDialog errorDialog = new LoginErrorDialog();
        errorDialog.showTitledMessage(lim.getTitle(), lim.getText());
        screen.showDialogFragment(errorDialog);
    }
}
