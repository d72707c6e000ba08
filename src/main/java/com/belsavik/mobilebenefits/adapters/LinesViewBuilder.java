/*
 * Builds the row view for an item made of lines. It reuses or inflates the adapter's row layout,
 * collects its old line views for reuse, and rebuilds the Lines container. The container gets an
 * optional validation error line on top, followed by one bound line view per item line.
 */
package com.belsavik.mobilebenefits.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.belsavik.mobilebenefits.gbc.R;
import com.belsavik.resource.IListItemViewBuilder;
import com.belsavik.resource.Line;
import com.belsavik.resource.ListItem;

import java.util.ArrayList;

class LinesViewBuilder implements IListItemViewBuilder {

    final ListItemAdapter adapter;

    LinesViewBuilder(ListItemAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public FrameLayout buildView(ListItem item, int position, View convertView, ViewGroup parent) {
        View listItemView = convertView;
        if (listItemView == null) {
            listItemView = adapter.inflater.inflate(adapter.layoutResId, parent, false);
        }

        LinearLayout lineLayout = (LinearLayout) listItemView.findViewById(R.id.Lines);
        ArrayList<View> recyclableLines = new ArrayList<View>();
        for (int i = 0; i < lineLayout.getChildCount(); ++i) {
            View lineView = lineLayout.getChildAt(i);
            recyclableLines.add(lineView);
        }

        // Recycle.

        lineLayout.removeAllViews();

        // <LinearLayout><TextView>+;</LinearLayout>.

        View validationErrorLineView = adapter.buildValidationErrorView(item);
        if (null != validationErrorLineView) {
            lineLayout.addView(validationErrorLineView);
        }

        for (Line line : item.Lines) {
            // Each line asks for a wrapped or marquee view according to its LineWrap flag.
            // bindLine then sets text, icons and colours from the line, the item's file slot and
            // whether the item is clickable. Old views left unclaimed are dropped.
            View lineView = adapter.obtainLineView(recyclableLines, line.LineWrap);
            adapter.bindLine(lineView, line, item.getFileSlot(), item.getIsClickable());
            lineLayout.addView(lineView);
        }

        return (FrameLayout) listItemView;
    }
}
