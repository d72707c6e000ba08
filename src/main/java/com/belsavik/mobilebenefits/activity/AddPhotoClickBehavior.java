/*
 * Handles a tap on a list item by starting a receipt capture with request code 126. It goes
 * straight to the camera when the post-login startup bundle disables the camera roll, and
 * otherwise shows a dialog offering the upload methods.
 */
package com.belsavik.mobilebenefits.activity;

import com.pelrenia.resource.PostLoginStartupBundle;
import com.belsavik.config.StartupStateHolder;
import com.belsavik.resource.IListItemOnClickBehavior;
import com.belsavik.resource.ListItem;

class AddPhotoClickBehavior implements IListItemOnClickBehavior {

    final ActivityScreen screen;

    AddPhotoClickBehavior(ActivityScreen screen) {
        this.screen = screen;
    }

    @Override
    public void execute(ListItem listItem) {
        StartupStateHolder holder = StartupStateHolder.getInstance();
        PostLoginStartupBundle startupBundle = holder.getPostLoginStartupBundle();
        // The bundle is read without a null check, so it must already be stored when this runs.
        boolean cameraRollIsEnabled = startupBundle.IsCameraRollEnabled;
        if (false == cameraRollIsEnabled) {
            screen.startCameraForResult(126);
        } else {
            screen.showReceiptUploadMethodDialog(126);
        }
    }
}
