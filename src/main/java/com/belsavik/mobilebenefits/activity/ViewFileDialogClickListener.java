/*
 * Button listener for the triple-action dialog. It opens the file held in the item's file slot,
 * then dismisses the dialog.
 */
package com.belsavik.mobilebenefits.activity;

import android.view.View;

import com.belsavik.config.FileSlotId;
import com.belsavik.mobilebenefits.dialog.TripleActionDialog;
import com.belsavik.resource.ListItem;

import java.io.File;

class ViewFileDialogClickListener implements View.OnClickListener {

    final ActivityScreen screen;
    final ListItem item;
    final TripleActionDialog dialog;

    ViewFileDialogClickListener(ActivityScreen screen, ListItem item, TripleActionDialog dialog) {
        this.screen = screen;
        this.item = item;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        FileSlotId fileSlotId = item.getFileSlot();
        File file = screen.getFileForFileSlot(fileSlotId);
        // the first content type decides how the file is displayed
        String mediaType = item.UriContentTypes.get(0).MediaType;
        screen.displayFile(file, mediaType, 127);
        dialog.dismiss();
    }
}
