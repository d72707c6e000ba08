/*
 * Shows a contact-information list screen: onCreateView inflates the layout into the inherited
 * view field and then calls the inherited no-argument bindScreen, while bindScreen(Screen) stores
 * the screen and fills the list only once that view exists.
 */
package com.belsavik.mobilebenefits.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.belsavik.mobilebenefits.adapters.ListItemAdapter;
import com.belsavik.mobilebenefits.gbc.R;
import com.belsavik.resource.List;
import com.belsavik.resource.ListContent;
import com.belsavik.resource.ResourceQuery;
import com.belsavik.resource.Screen;

import java.util.ArrayList;

public class ContactUsFragment extends BaseFragment {

	@Override
	public void bindScreen(Screen screen) {
		// A null screen is ignored, so the previously stored screen stays in place.
		if (screen != null) {
			this.screen = screen;
			// Before onCreateView has run, view is null, so the screen is only stored and list
			// binding waits.
			if (view != null) {
				ListView listView = getListView();
				bindScreenToBaseAdapter(screen);
				bindBaseAdapterToListView(listView);
				super.bindScreen(screen);
			}
		}
	}

	@Override
	protected ArrayList<List> filterLists(ArrayList<List> sourceLists) {
		// Keeps only the lists whose content is ContactInformation.
		return ResourceQuery.getLists(ListContent.ContactInformation, sourceLists);
	}

	@Override
	public ListView getListView() {
		return (ListView) view.findViewById(R.id.list);
	}

	@Override
	protected BaseAdapter getNewBaseAdapter(ArrayList<List> lists) {
		// The lists argument is not passed on; the adapter gets only the activity and a true flag.
		return new ListItemAdapter(getActivity(), true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_contact_us, container, false);
		bindScreen();
		return view;
	}
}
