/*
 * Button listener for the triple-action dialog. It starts a camera-roll pick for the stored
 * position, then dismisses the dialog.
 */
package com.belsavik.mobilebenefits.activity;

import android.view.View;

import com.belsavik.mobilebenefits.dialog.TripleActionDialog;

class ScreenOptionDialogClickListener implements View.OnClickListener {

    final ActivityScreen screen;
    final int position;
    final TripleActionDialog dialog;

    ScreenOptionDialogClickListener(ActivityScreen screen, int position, TripleActionDialog dialog) {
        this.screen = screen;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        screen.startCameraRollForResult(position);
        dialog.dismiss();
    }
}
