/*
 * Shows the settings screen as fixed views rather than a list: a version row and a change-passcode
 * button, each driven by the first matching list item in the screen. The version row or the button
 * is hidden when its item is missing. There is no list view or adapter here, so both overrides
 * return null. onAttach requires the activity to implement IOnChangePasscodeButtonClickListener,
 * and button clicks are forwarded to it.
 */
package com.belsavik.mobilebenefits.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belsavik.mobilebenefits.gbc.R;
import com.belsavik.resource.List;
import com.belsavik.resource.ListItem;
import com.belsavik.resource.ListItemContent;
import com.belsavik.resource.ResourceQuery;
import com.belsavik.resource.Screen;

import java.util.ArrayList;

public class SettingsFragment extends BaseFragment {
    IOnChangePasscodeButtonClickListener onChangePasscodeButtonClickListener;

    private void setChangePasscodeButton(Screen screen) {
        // The first ChangePasscode item only decides whether the button is shown; its contents are
        // not read.
        ListItem listItem = ResourceQuery.getFirstListItem(ListItemContent.ChangePasscode, screen);
        View button = view.findViewById(R.id.change_passcode_button);

        // Without the item the button is hidden and no listener is set.
        if (null == listItem) {
            button.setVisibility(View.GONE);
        } else {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click carries no item data; the activity decides what to show.
                    onChangePasscodeButtonClickListener.onChangePasscodeButtonClick();
                }
            });
        }
    }

    /**
     * Fills the version row from the first ClientVersion item.
     */
    private void setVersion(Screen screen) {
        ListItem listItem = ResourceQuery.getFirstListItem(ListItemContent.ClientVersion, screen);
        View appVersionView = view.findViewById(R.id.settings_list);
        // Hides the whole settings_list view when the screen has no version item.
        if (null == listItem) {
            appVersionView.setVisibility(View.GONE);
        } else {
            // The first line's Name is the label and the second line's Name is the value, so the
            // item needs at least two lines.
            String name = listItem.Lines.get(0).Name;
            String value = listItem.Lines.get(1).Name;

            TextView nameTextView = (TextView) view.findViewById(R.id.LineName);
            TextView valueTextView = (TextView) view.findViewById(R.id.LineValueText);

            nameTextView.setText(name);
            valueTextView.setText(value);
        }
    }

    @Override
    public void bindScreen(Screen screen) {
        // A null screen is ignored; with no inflated view the screen is only stored.
        if (null != screen) {
            this.screen = screen;

            if (null != view) {
                setVersion(screen);
                setChangePasscodeButton(screen);
                super.bindScreen(screen);
            }
        }
    }

    /**
     * The layout has no list view, so null is returned.
     */
    @Override
    public ListView getListView() {
        return null;
    }

    /**
     * No adapter is built for this screen.
     */
    @Override
    BaseAdapter getNewBaseAdapter(ArrayList<List> lists) {
        return null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Failing at attach time reports an activity that lacks the listener interface
        // immediately, not at the first click.
        if (!(activity instanceof IOnChangePasscodeButtonClickListener)) {
            throw new ClassCastException(activity.toString() + " must implemenet IOnChangePasscodeButtonClickListener");
        }
        onChangePasscodeButtonClickListener = (IOnChangePasscodeButtonClickListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        view = inflater.inflate(R.layout.fragment_settings, container, false);
        bindScreen();
        return view;
    }
}
