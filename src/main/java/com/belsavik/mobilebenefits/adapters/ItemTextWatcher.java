package com.belsavik.mobilebenefits.adapters;

import android.text.Editable;
import android.text.TextWatcher;

import com.belsavik.resource.ListItem;

/**
 * Writes what the user types back into the item's text field, so the form carries it.
 */
class ItemTextWatcher implements TextWatcher {

    final ListItemAdapter section;
    final ListItem item;

    ItemTextWatcher(ListItemAdapter section, ListItem item) {
        this.section = section;
        this.item = item;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        item.Input.TextField.setValue(s.toString());
    }
}
