/*
 * Gives every row built by ListItemAdapter a new state-dependent background. Pressed and selected
 * rows draw a transparent drawable. Other rows alternate between two AppSettings list colors,
 * chosen by whether the row's position in this adapter is even or odd.
 */
package com.belsavik.mobilebenefits.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;
import android.view.ViewGroup;

import com.belsavik.config.AppSettings;
import com.belsavik.mobilebenefits.gbc.R;

/**
 * This section alternates colors across its rows.
 * The colors are determined by {@link com.belsavik.config.AppSettings}.
 */
public class AlternatingRowSection extends ListItemAdapter {

    public AlternatingRowSection(Context context, boolean withDividers) {
        super(context, withDividers);
    }

    /**
     * Creates a new StateListDrawable on each call, so a recycled view never keeps the previous
     * row's background.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = super.getView(position, convertView, parent);

        StateListDrawable background = new StateListDrawable();

        Resources resources = getContext().getResources();
        Drawable drawable = ResourcesCompat.getDrawable(resources, R.drawable.transparent, null);
        background.addState(new int[] {android.R.attr.state_pressed}, drawable);
        drawable = ResourcesCompat.getDrawable(resources, R.drawable.transparent, null);
        background.addState(new int[] {android.R.attr.state_selected}, drawable);
        // StateListDrawable uses the first entry whose states match, and an empty state set
        // matches every state, so this entry must be added after pressed and selected. For
        // example, position 4 gets the List1 color and position 5 gets the List2 color.
        if (position % 2 == 0) {
            drawable = AppSettings.getInstance().getColorDrawableParameter(AppSettings.colorAndroidList1Key);
            background.addState(new int[] {}, drawable);
        } else {
            drawable = AppSettings.getInstance().getColorDrawableParameter(AppSettings.colorAndroidList2Key);
            background.addState(new int[] {}, drawable);
        }
        view.setBackground(background);
        return view;
    }
}
