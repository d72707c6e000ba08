/*
 * Responds to a tap by showing a new forgot-passcode dialog through the screen; the tapped item
 * itself is never read.
 */
package com.belsavik.mobilebenefits.activity;

import com.belsavik.mobilebenefits.dialog.ForgotPasscodeDialog;
import com.belsavik.resource.IListItemOnClickBehavior;
import com.belsavik.resource.ListItem;

class InfoDialogClickBehavior implements IListItemOnClickBehavior {

    final ActivityScreen screen;

    InfoDialogClickBehavior(ActivityScreen screen) {
        this.screen = screen;
    }

    @Override
    public void execute(ListItem listItem) {
        ForgotPasscodeDialog dialog = new ForgotPasscodeDialog();
        screen.showDialogFragment(dialog);
    }
}
