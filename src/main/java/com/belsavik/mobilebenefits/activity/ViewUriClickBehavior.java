/*
 * Opens the tapped item's URI with a standard ACTION_VIEW intent, so the system picks the app that
 * handles it.
 */
package com.belsavik.mobilebenefits.activity;

import android.content.Intent;

import com.belsavik.resource.IListItemOnClickBehavior;
import com.belsavik.resource.ListItem;

class ViewUriClickBehavior implements IListItemOnClickBehavior {

    final ActivityScreen screen;

    ViewUriClickBehavior(ActivityScreen screen) {
        this.screen = screen;
    }

    @Override
    public void execute(ListItem listItem) {
        Intent intent = new Intent(Intent.ACTION_VIEW, listItem.getUri());
        screen.startActivity(intent);
    }
}
