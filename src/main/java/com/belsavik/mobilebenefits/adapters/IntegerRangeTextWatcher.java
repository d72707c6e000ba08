/*
 * Reformats an integer text field after each edit. It strips non-digits, clamps the value to [min,
 * max] and rewrites the text with US grouping separators.
 */
package com.belsavik.mobilebenefits.adapters;

import android.text.Editable;
import android.text.TextWatcher;

import java.text.NumberFormat;
import java.util.Locale;

class IntegerRangeTextWatcher implements TextWatcher {
    final ListItemAdapter section;
    int min = 0;
    int max = 0;
    /**
     * Set while afterTextChanged rewrites the text. The replace call fires afterTextChanged again,
     * and this flag makes that nested call do nothing.
     */
    boolean formatting = false;

    public IntegerRangeTextWatcher(ListItemAdapter section, int min, int max) {
        this.section = section;
        this.min = min;
        this.max = max;
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!formatting) {
            formatting = true;

            // Removes every non-digit, including grouping commas and a minus sign, so the parsed
            // value is never negative. With min 0 and max 1000, "12,345" parses to 12345, is
            // clamped to 1000 and is shown as "1,000".
            String withoutNonPrintingChars = s.toString().replaceAll("\\D", "");
            try {
                int intVal = Integer.parseInt(withoutNonPrintingChars);

                if (intVal < min) {
                    intVal = min;
                } else if (intVal > max) {
                    intVal = max;
                }
                String formatted = NumberFormat.getIntegerInstance(Locale.US).format(intVal);
                s.replace(0, s.length(), formatted);
            } catch (NumberFormatException e) {
                s.clear();
            }
            formatting = false;
        }
    }
}
