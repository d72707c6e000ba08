/*
 * Takes the date from the platform picker, stores it in the list item's input as a SimpleDate and
 * refreshes the adapter so the row redraws.
 */
package com.belsavik.mobilebenefits.dialog;

import android.widget.BaseAdapter;

import com.belsavik.resource.IListItemInputDatePicker;
import com.belsavik.resource.SimpleDate;

/**
 * The picked date goes into the input and the row shows it.
 */
class DateSetListener implements android.app.DatePickerDialog.OnDateSetListener {
    final DatePickerDialog dialog;
    final IListItemInputDatePicker picker;
    final BaseAdapter adapter;

    DateSetListener(DatePickerDialog dialog, IListItemInputDatePicker picker, BaseAdapter adapter) {
        this.dialog = dialog;
        this.picker = picker;
        this.adapter = adapter;
    }

    @Override
    public void onDateSet(android.widget.DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // The platform month counts from 0 and SimpleDate's from 1, so March arrives as 2 and is
        // stored as 3.
        picker.setSimpleDate(SimpleDate.Create(year, monthOfYear + 1, dayOfMonth));
        adapter.notifyDataSetChanged();
    }
}
