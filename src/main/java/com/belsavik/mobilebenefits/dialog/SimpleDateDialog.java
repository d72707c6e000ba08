package com.belsavik.mobilebenefits.dialog;

import android.content.Context;

import com.belsavik.resource.SimpleDate;

/**
 * The platform date picker opened on a SimpleDate.
 */
class SimpleDateDialog extends android.app.DatePickerDialog {
    final DatePickerDialog dialog;

    SimpleDateDialog(DatePickerDialog dialog, Context context, OnDateSetListener listener, SimpleDate date,
                     DatePickerDismissListener dismissListener) {
        // The platform counts months from 0, SimpleDate from 1.
        super(context, listener, date.getYear(), date.getMonthOfYear() - 1, date.getDayOfMonth());
        this.dialog = dialog;
        setOnDismissListener(dismissListener);
    }
}
