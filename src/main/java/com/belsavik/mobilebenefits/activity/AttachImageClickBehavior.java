/*
 * Works like the add-photo behavior, but first records the tapped item's URI on the screen as
 * postReceiptUri. It then opens the camera or the upload-method dialog with request code 125,
 * depending on whether the startup bundle enables the camera roll.
 */
package com.belsavik.mobilebenefits.activity;

import com.pelrenia.resource.PostLoginStartupBundle;
import com.belsavik.config.StartupStateHolder;
import com.belsavik.resource.IListItemOnClickBehavior;
import com.belsavik.resource.ListItem;

class AttachImageClickBehavior implements IListItemOnClickBehavior {

    final ActivityScreen screen;

    AttachImageClickBehavior(ActivityScreen screen) {
        this.screen = screen;
    }

    @Override
    public void execute(ListItem listItem) {
        // This is set before either branch runs, so the screen holds this item's URI throughout
        // the capture that follows.
        screen.postReceiptUri = listItem.getUri();
        final int takePhotoRequestCode = 125;
        StartupStateHolder holder = StartupStateHolder.getInstance();
        PostLoginStartupBundle startupBundle = holder.getPostLoginStartupBundle();
        boolean cameraRollIsEnabled = startupBundle.IsCameraRollEnabled;
        if (false == cameraRollIsEnabled) {
            screen.startCameraForResult(takePhotoRequestCode);
        } else {
            screen.showReceiptUploadMethodDialog(takePhotoRequestCode);
        }
    }
}
