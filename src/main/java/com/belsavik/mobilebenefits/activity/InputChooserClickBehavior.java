/*
 * Opens the screen's input chooser dialog for the tapped item, passing the screen's current list
 * adapter along with the item.
 */
package com.belsavik.mobilebenefits.activity;

import android.widget.BaseAdapter;

import com.belsavik.resource.IListItemOnClickBehavior;
import com.belsavik.resource.ListItem;

class InputChooserClickBehavior implements IListItemOnClickBehavior {

    final ActivityScreen screen;

    InputChooserClickBehavior(ActivityScreen screen) {
        this.screen = screen;
    }

    @Override
    public void execute(ListItem listItem) {
        BaseAdapter adapter = screen.getAdapter();
        screen.showInputChooserDialog(listItem, adapter);
    }
}
