/*
 * Opens the screen's date picker dialog for the tapped input item, passing the screen's current
 * list adapter along with the item.
 */
package com.belsavik.mobilebenefits.activity;

import android.widget.BaseAdapter;

import com.belsavik.resource.IListItemOnClickBehavior;
import com.belsavik.resource.ListItem;

class InputDatePickerClickBehavior implements IListItemOnClickBehavior {

    final ActivityScreen screen;

    InputDatePickerClickBehavior(ActivityScreen screen) {
        this.screen = screen;
    }

    @Override
    public void execute(ListItem listItem) {
        BaseAdapter adapter = screen.getAdapter();
        screen.showInputDatePickerDialog(listItem, adapter);
    }
}
