/*
 * Shows the documents screen as a single list taken from the screen's Settings content, with a
 * back button only when HomeActivity is the host. filterLists reduces the incoming lists to the
 * first Settings list, filters its items and adds a placeholder when none remain. bindScreen
 * stores the screen, builds the adapter, attaches it to the list view and ends with the base class
 * binding.
 */
package com.belsavik.mobilebenefits.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.belsavik.mobilebenefits.activity.HomeActivity;
import com.belsavik.mobilebenefits.adapters.ListItemAdapter;
import com.belsavik.mobilebenefits.gbc.R;
import com.belsavik.resource.List;
import com.belsavik.resource.ListContent;
import com.belsavik.resource.ListItem;
import com.belsavik.resource.ResourceQuery;
import com.belsavik.resource.Screen;

import java.util.ArrayList;

public class DocumentsFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		view = inflater.inflate(R.layout.fragment_documents, container, false);
		// The layout must be inflated first, because bindScreen(Screen) only binds when view is
		// set.
		bindScreen();
		return view;
	}

	@Override
	public ListView getListView() {
		return (ListView)view.findViewById(R.id.list);
	}

	@Override
	protected BaseAdapter getNewBaseAdapter(ArrayList<List> lists) {
		// The lists argument goes unused, since filterLists always reduces the content to one
		// list.
		return new ListItemAdapter(getActivity(), true);
	}

	@Override
	protected ArrayList<List> filterLists(ArrayList<List> lists) {
		// Documents uses only the first "Settings" list
		List documentsList = ResourceQuery.getFirstList(ListContent.Settings, lists);

		// Filter out individual list items
		ResourceQuery.filterDocumentsListItems(documentsList);

		// For an empty list, add a "No Documents Found" item
		if (documentsList.ListItems.size() == 0) {
			// The placeholder text comes from resources, so an empty result still shows one row.
			ListItem item = ListItem.createNoDocumentsFoundListItem(getString(R.string.fragment_documents_no_documents));
			documentsList.ListItems.add(item);
		}

		// Put the filtered list back in the ArrayList
		ArrayList<List> ret = new ArrayList<List>();
		ret.add(documentsList);
		return ret;
	}

	@Override
	public void bindScreen(Screen screen) {
		// A null screen leaves both the stored screen and the view unchanged.
		if (screen == null) {
			return;
		}
		this.screen = screen;
		if (view != null) {
			ListView listView = getListView();
			bindScreenToBaseAdapter(screen);
			bindBaseAdapterToListView(listView);

			// Bind back button
			Button backButton = (Button)view.findViewById(R.id.back_button);
			// Outside HomeActivity the back button is hidden rather than wired.
			if (getActivity() instanceof HomeActivity) {
				backButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						UiUtils.navigateToPreviousScreen(getActivity());	
					}
				});
			} else {
				backButton.setVisibility(View.GONE);
			}
			
			// This runs last, after the adapter has been attached to the list view.
			super.bindScreen(screen);		// Complete the screen binding
		}
	}
}
