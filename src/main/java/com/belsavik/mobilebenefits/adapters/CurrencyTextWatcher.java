/*
 * Reformats an edit field's text as a US dollar amount after each change, treating all of its
 * digits as cents.
 */
package com.belsavik.mobilebenefits.adapters;

import android.text.Editable;
import android.text.TextWatcher;

import java.text.NumberFormat;
import java.util.Locale;

class CurrencyTextWatcher implements TextWatcher {

    final ListItemAdapter adapter;
    boolean updating;

    public CurrencyTextWatcher(ListItemAdapter adapter) {
        this.adapter = adapter;
        this.updating = false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        // Replacing the text fires this callback again; the updating flag turns that nested call
        // into a no-op.
        if (this.updating == false) {
            this.updating = true;
            // Example: typed "12.345" keeps the digits "12345", which is 123.45 and is shown as
            // "123.45" once the leading dollar sign is cut off. No digits at all make parseDouble
            // throw, and a zero amount clears the field.
            String cleanString = s.toString().replaceAll("\\D", "");

            try {
                double parsed = Double.parseDouble(cleanString);
                double cents = parsed / 100;

                if (cents > 0) {
                    NumberFormat formatter = NumberFormat.getCurrencyInstance(Locale.US);
                    String formatted = formatter.format(cents).substring(1);
                    s.replace(0, s.length(), formatted);
                } else {
                    s.clear();
                }
            } catch (NumberFormatException nfe) {
                s.clear();
            }

            this.updating = false;
        }
    }
}
