package com.belsavik.mobilebenefits.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.BaseAdapter;

import com.belsavik.mobilebenefits.activity.ActivityScreen;
import com.belsavik.resource.IListItemInputDatePicker;
import com.belsavik.resource.SimpleDate;

@SuppressWarnings("ProhibitedExceptionDeclared")
public class DatePickerDialog extends DialogFragment {

    private IListItemInputDatePicker picker;

    private BaseAdapter adapter;

    /**
     * Must be called before the dialog is shown. Both picker and adapter are handed to the
     * date-set listener.
     */
    public void configure(IListItemInputDatePicker picker, BaseAdapter adapter) {
        this.picker = picker;
        this.adapter = adapter;
    }

    /**
     * A dialog the system recreates, for example on rotation, was never configured, so it closes
     * instead of showing.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null == picker) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DateSetListener dateSetListener = new DateSetListener(this, picker, adapter);

        // The host must be an ActivityScreen, or this cast throws.
        DatePickerDismissListener dismissListener = new DatePickerDismissListener(this, (ActivityScreen) getActivity());
        SimpleDate sd = picker.getSimpleDate();
        // fall back to today when the picker has no date yet
        if (sd == null) {
            sd = SimpleDate.Today();
        }
        // The dialog opens on the picker's current date, or on today when it has none.
        return new SimpleDateDialog(this, this.getActivity(), dateSetListener, sd, dismissListener);

    }



}
