/*
 * Builds a list row that shows an optional validation error header and each of the item's Lines,
 * with a required marker when the item's input is required. The item's selected values are joined
 * and bound to the last line. Line views already in a recycled row are collected into a pool
 * before the layout is emptied, and the section's obtainLineView draws on that pool while the row
 * is rebuilt.
 */
package com.belsavik.mobilebenefits.adapters;

import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsavik.mobilebenefits.gbc.R;
import com.belsavik.resource.IListItemViewBuilder;
import com.belsavik.resource.Line;
import com.belsavik.resource.ListItem;

import java.util.ArrayList;

class LinesItemViewBuilder implements IListItemViewBuilder {
    final ListItemAdapter section;

    LinesItemViewBuilder(ListItemAdapter section) {
        this.section = section;
    }

    @Override
    public FrameLayout buildView(ListItem item, int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        if(itemView == null) {
            itemView = section.inflater.inflate(section.layoutResId, parent, false);
        }

        LinearLayout linesLayout = (LinearLayout) itemView.findViewById(R.id.Lines);

        // Takes the current children before removeAllViews detaches them, so they can be handed to
        // obtainLineView for reuse.
        ArrayList<View> lines = new ArrayList<View>();
        for(int i = 0; i < linesLayout.getChildCount(); i ++) {
            lines.add(linesLayout.getChildAt(i));
        }
        linesLayout.removeAllViews();

        View headerLine = section.buildValidationErrorView(item);
        if(headerLine != null) {
            linesLayout.addView(headerLine);
        }

        for(Line line : item.Lines) {
            View lineView = section.obtainLineView(lines, line.LineWrap);

            section.bindLine(lineView, line, item.getFileSlot(), item.getIsClickable());

            if(item.Input != null && item.Input.Required) {
                TextView lineName = (TextView) lineView.findViewById(R.id.LineName);
                section.appendRequiredMarker(lineName);
            }

            linesLayout.addView(lineView);
        }

        // Joins the display values with the multi_choice_separator string. For example, values "A"
        // and "B" become "A", then the separator, then "B".
        ArrayList<String> values = item.Input.getDisplayStrings();
        ArrayList<Spanned> htmlValues = section.toHTMLSpanned(values);
        String valuesString = TextUtils.join(
                section.getContext().getString(R.string.multi_choice_separator), htmlValues);

        // This is the last bound line, or the validation header when item.Lines is empty.
        View lastLine = linesLayout.getChildAt(linesLayout.getChildCount() - 1);

        section.bindValueText(lastLine, valuesString);

        return (FrameLayout)itemView;
    }
}
