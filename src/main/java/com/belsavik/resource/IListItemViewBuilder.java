/*
 * Builds the frame view for one list item at a position within parent.
 */
package com.belsavik.resource;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public interface IListItemViewBuilder {
    FrameLayout buildView(ListItem item, int position, View convertView, ViewGroup parent);
}
