/*
 * Builds the row view for an HTML item. It reuses or inflates the adapter's row layout, clears its
 * Lines container, and adds one wrapped line view whose name text shows the item's HTML. List
 * markup is first turned into bulleted paragraphs by the adapter and then parsed with
 * Html.fromHtml. All three value views are hidden so the name has the row to itself.
 */
package com.belsavik.mobilebenefits.adapters;

import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsavik.mobilebenefits.gbc.R;
import com.belsavik.resource.IListItemViewBuilder;
import com.belsavik.resource.ListItem;

import java.util.ArrayList;

class HtmlViewBuilder implements IListItemViewBuilder {

    final ListItemAdapter adapter;

    HtmlViewBuilder(ListItemAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public FrameLayout buildView(ListItem item, int position, View convertView, ViewGroup parent) {
        View listItemView = convertView;
        if (listItemView == null) {
            listItemView = adapter.inflater.inflate(adapter.layoutResId, parent, false);
        }

        LinearLayout lineLayout = (LinearLayout) listItemView.findViewById(R.id.Lines);
        // Children removed below are offered to obtainLineView, which takes a matching one before
        // it inflates a new line.
        ArrayList<View> recyclableLines = new ArrayList<View>();
        for (int i = 0; i < lineLayout.getChildCount(); ++i) {
            View lineView = lineLayout.getChildAt(i);
            recyclableLines.add(lineView);
        }

        // Recycle.

        lineLayout.removeAllViews();

        // <LinearLayout><li><TextView><ul>;</LinearLayout>.

        String replacedHtmlContent = adapter.htmlListToParagraphs(item.HtmlContent);

        Spanned html = Html.fromHtml(replacedHtmlContent);
        // Asking for a wrapped line means a reused view must have no ellipsize on its name, so
        // long HTML wraps instead of scrolling as a marquee.
        View lineView = adapter.obtainLineView(recyclableLines, true);

        TextView nameTextView = (TextView) lineView.findViewById(R.id.LineName);
        // The name is anchored only to the parent's left edge (-1 is RelativeLayout.TRUE) with no
        // LEFT_OF rule, because no value view is shown beside it.
        RelativeLayout.LayoutParams nameLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        nameLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        nameLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        nameTextView.setLayoutParams(nameLayoutParams);
        nameTextView.setText(html);
        TextView valueTextView = (TextView) lineView.findViewById(R.id.LineValueText);
        ImageView valueImageView = (ImageView) lineView.findViewById(R.id.LineValueImage);
        ProgressBar valueProgressBar = (ProgressBar) lineView.findViewById(R.id.LineValueProgressBar);
        valueTextView.setVisibility(View.GONE);
        valueImageView.setVisibility(View.GONE);
        valueProgressBar.setVisibility(View.GONE);
        lineLayout.addView(lineView);
        return (FrameLayout) listItemView;
    }
}
