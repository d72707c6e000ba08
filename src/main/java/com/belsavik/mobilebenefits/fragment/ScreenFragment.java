/*
 * Shows a screen's lists in one list view, with a back button that hands control to the activity's
 * own back handling. bindScreen stores the screen and, once the layout exists, sets the heading,
 * builds and attaches the adapter, and then calls the base bindScreen. The kind of adapter depends
 * on the shape of the lists.
 */
package com.belsavik.mobilebenefits.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.belsavik.mobilebenefits.adapters.ListItemAdapter;
import com.belsavik.mobilebenefits.adapters.SectionedListAdapter;
import com.belsavik.mobilebenefits.gbc.R;
import com.belsavik.resource.List;
import com.belsavik.resource.Screen;

import java.util.ArrayList;

public class ScreenFragment extends BaseFragment {

    @Override
    public void bindScreen(Screen screen) {
        // A null screen is ignored; without an inflated view the screen is only stored until
        // onCreateView binds it.
        if (null != screen) {
            this.screen = screen;

            if (null != view) {
                ListView listView = getListView();
                setHeading();
                bindScreenToBaseAdapter(screen);
                bindBaseAdapterToListView(listView);
                super.bindScreen(screen);
            }
        }
    }

    @Override
    public ListView getListView() {
        return getView(R.id.list);
    }

    @Override
    protected BaseAdapter getNewBaseAdapter(ArrayList<List> lists) {
        // For example, one list with a null Title gives a ListItemAdapter, while two lists, one
        // titled list or no lists give a SectionedListAdapter. get(0) is evaluated only when the
        // size is 1.
        boolean isSingleTitlelessList = 1 == lists.size() && null == lists.get(0).Title;
        return isSingleTitlelessList ? new ListItemAdapter(getActivity(), true) : new SectionedListAdapter(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        view = inflater.inflate(R.layout.fragment_screen, container, false);
        // The view field is set first so that bindScreen() can reach the views.
        bindScreen();

        final Button backButton = (Button) view.findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        return view;
    }
}
