/*
 * Handles one option of a three-action dialog by starting the camera for this option's position
 * and then dismissing the dialog.
 */
package com.belsavik.mobilebenefits.activity;

import android.view.View;

import com.belsavik.mobilebenefits.dialog.TripleActionDialog;

class DialogOptionClickListener implements View.OnClickListener
{
    final ActivityScreen activity;

    /**
     * Handed unchanged to startCameraForResult to identify which option was picked.
     */
    final int position;

    final TripleActionDialog dialog;

    DialogOptionClickListener(ActivityScreen activity, int position, TripleActionDialog dialog)
    {
        this.activity = activity;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        this.activity.startCameraForResult(this.position);

        // Dismiss the dialog
        this.dialog.dismiss();
    }
}
