/*
 * When the platform date picker is dismissed, whether a date was set or not, the activity
 * dismisses its dialog fragment as well.
 */
package com.belsavik.mobilebenefits.dialog;

import android.content.DialogInterface;

import com.belsavik.mobilebenefits.activity.ActivityScreen;

/**
 * Closing the picker closes its fragment too.
 */
class DatePickerDismissListener implements DialogInterface.OnDismissListener {
    final DatePickerDialog dialog;
    final ActivityScreen activity;

    DatePickerDismissListener(DatePickerDialog dialog, ActivityScreen activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        activity.dismissDialogFragment();
    }
}
