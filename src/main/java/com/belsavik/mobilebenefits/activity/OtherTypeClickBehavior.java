/*
 * Opens the tapped list item on the screen, using NavigationLevel.Other as its navigation level.
 */
package com.belsavik.mobilebenefits.activity;

import com.belsavik.resource.IListItemOnClickBehavior;
import com.belsavik.resource.ListItem;

class OtherTypeClickBehavior implements IListItemOnClickBehavior {

    final ActivityScreen screen;

    OtherTypeClickBehavior(ActivityScreen screen) {
        this.screen = screen;
    }

    @Override
    public void execute(ListItem listItem) {
        screen.openListItem(listItem, NavigationLevel.Other);
    }
}
