/*
 * Array adapter and click listener for a list of claims. Only claims whose content is
 * ClaimRequiringReceipt are enabled and show the reason text. Each row gets a striped background
 * from AppSettings colors, with the first line as its title and the remaining non-empty lines
 * joined below. A click maps the list position through AdapterPositionHelper and asks the owning
 * ActivityScreen to open that item at NavigationLevel.Other.
 */
package com.belsavik.mobilebenefits.adapters;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsavik.config.AppSettings;
import com.belsavik.mobilebenefits.activity.ActivityScreen;
import com.belsavik.mobilebenefits.activity.NavigationLevel;
import com.belsavik.mobilebenefits.gbc.R;
import com.belsavik.resource.ListItem;
import com.belsavik.resource.ListItemContent;

import java.util.List;

public class ClaimReceiptListAdapter extends ArrayAdapter<ListItem> implements AdapterView.OnItemClickListener {
    ActivityScreen activity;

    public ClaimReceiptListAdapter(Context context, List<ListItem> claims, ActivityScreen activity) {
        super(context, R.layout.claim_requiring_receipt_list_item, claims);
        this.activity = activity;
    }

    /**
     * Decides both whether a row is enabled and whether its reason text is visible.
     */
    private boolean isClaimRequiringReceipt(ListItem claim) {
        return claim.getContent() == ListItemContent.ClaimRequiringReceipt;
    }

    /**
     * Returning false makes the ListView ask isEnabled for each row, so rows without the receipt
     * flag cannot be clicked or selected.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public View getView(int index, View view, ViewGroup parent) {
        // Check if an existing view is being reused, otherwise inflate the view
        if (view == null) {
            // The separator drawable is set only when a row is inflated; reused rows keep the one
            // they already have.
            view = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.claim_requiring_receipt_list_item, null);

            ImageView imageView = (ImageView) view.findViewById(R.id.separator);
            imageView.setImageDrawable(AppSettings.getInstance().getColorDrawableParameter(AppSettings.colorAndroidListSeparatorKey));
        }
        // The row's background follows its index each time, because a reused row may move from
        // an even index to an odd one.
        StateListDrawable stateDrawable = new StateListDrawable();

        // Pressed and selected states show a transparent drawable. The empty state set, added
        // last, matches every state, so it must come after these two or it would hide them.
        stateDrawable.addState(new int[]{android.R.attr.state_pressed}, android.support.v4.content.res.ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.transparent, null));
        stateDrawable.addState(new int[]{android.R.attr.state_selected}, android.support.v4.content.res.ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.transparent, null));

        // alternate the default background between even and odd rows
        if (index % 2 == 0) {
            // Even indices use the colorAndroid1MeTextKey drawable and odd ones the
            // colorAndroidList2Key drawable, e.g. index 0 takes the first and index 3 the second.
            stateDrawable.addState(new int[]{}, AppSettings.getInstance().getColorDrawableParameter(AppSettings.colorAndroid1MeTextKey));
        } else {
            stateDrawable.addState(new int[]{}, AppSettings.getInstance().getColorDrawableParameter(AppSettings.colorAndroidList2Key));
        }

        view.setBackground(stateDrawable);

        ListItem claimListItem = getItem(index);

        // Visibility is set in both branches because a reused row may still carry the other state.
        if (claimListItem != null) {
            TextView requiredText = (TextView) view.findViewById(R.id.claim_reason);
            if (isClaimRequiringReceipt(claimListItem)) {
                requiredText.setVisibility(View.VISIBLE);
            } else {
                requiredText.setVisibility(View.GONE);

            }
            requiredText.setTextColor(AppSettings.getInstance().getColorParameter(AppSettings.colorAndroidClaimReasonTextKey));

            // Lookup view for data population
            TextView tvTitle = (TextView) view.findViewById(R.id.claim_title_line);
            TextView tvLines = (TextView) view.findViewById(R.id.claim_lines);
            // Populate the data into the template view using the data object
            tvTitle.setText(claimListItem.Lines.get(0).Name);
            StringBuilder stringBuilder = new StringBuilder();
            // Lines after the first are joined with newlines, and null or empty lines are skipped.
            // For example, lines [title, "A", null, "B"] give "A\n" at i=1, nothing at i=2, and
            // "B" with no trailing newline at i=3, which is the last index.
            for (int i = 1; i < claimListItem.Lines.size(); i++) {
                String text = claimListItem.Lines.get(i).Name;
                if (text != null && !text.isEmpty()) {
                    stringBuilder.append(text);
                    if ((i + 1) < claimListItem.Lines.size()) {
                        stringBuilder.append("\n");
                    }
                }
            }
            tvLines.setText(stringBuilder.toString());
        }

        // Return the completed view to render on screen
        return view;
    }

    @Override
    public boolean isEnabled(int position) {
        // Enabled state matches the receipt flag, so only those rows reach onItemClick.
        return isClaimRequiringReceipt(getItem(position));
    }

    @Override
    public void onItemClick(AdapterView<?> parentView, View v, int position, long id) {
        // The raw position is adjusted by AdapterPositionHelper before this adapter's items are
        // indexed.
        position = AdapterPositionHelper.resolvePosition(parentView, position);
        ListItem item = getItem(position);
        activity.openListItem(item, NavigationLevel.Other);
    }
}
