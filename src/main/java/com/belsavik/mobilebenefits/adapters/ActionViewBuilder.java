/*
 * Builds the row view for an action item. It reuses or inflates the adapter's row layout, empties
 * its Lines container, and fills it with one freshly inflated linebuttons view holding a single
 * button. The adapter supplies the inflater and layout id, and the button's text colour comes from
 * the app-wide settings.
 */
package com.belsavik.mobilebenefits.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.belsavik.config.AppSettings;
import com.belsavik.mobilebenefits.gbc.R;
import com.belsavik.resource.Action;
import com.belsavik.resource.IListItemViewBuilder;
import com.belsavik.resource.ListItem;

import java.util.ArrayList;

class ActionViewBuilder implements IListItemViewBuilder {

    final ListItemAdapter adapter;

    ActionViewBuilder(ListItemAdapter adapter) {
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

        // <LinearLayout><Button>;</LinearLayout>.

        View lineButtonsView = adapter.inflater.inflate(R.layout.linebuttons, null);
        // There is only one button, so each Submit action (matched case-insensitively) overwrites
        // its text and listener, and the last Submit in the list wins. With no Submit action, the
        // button keeps whatever the inflated layout gave it.
        Button button = (Button) lineButtonsView.findViewById(R.id.Action);
        AppSettings settings = AppSettings.getInstance();
        int grayButtonForegroundColor = settings.getColorParameter(AppSettings.colorAndroidGrayButtonForegroundKey);
        button.setTextColor(grayButtonForegroundColor);
        for (Action action : item.Actions) {
            if (action.Behavior.equalsIgnoreCase("Submit")) {
                button.setText(action.Name);
                button.setOnClickListener(action.onClickListener);
            }
        }

        lineLayout.addView(lineButtonsView);

        return (FrameLayout) listItemView;
    }
}
