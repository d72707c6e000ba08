/*
 * Shows the expense options update screen from its own layout, binding it the same way
 * ExpenseOptionsFragment does. onCreateView inflates the layout, runs the base no-argument
 * bindScreen, and wires the back button only under HomeActivity. bindScreen(Screen) stores a new
 * screen, then rebuilds the adapter and attaches it to the transactions list once the view exists.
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
import com.belsavik.mobilebenefits.adapters.SectionedListAdapter;
import com.belsavik.mobilebenefits.gbc.R;
import com.belsavik.resource.List;
import com.belsavik.resource.Screen;

import java.util.ArrayList;

public class ExpenseOptionsUpdateFragment extends BaseFragment {
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_expense_options_update, container, false);
		bindScreen();
		Button backButton = (Button)view.findViewById(R.id.back_button);
		// Under any other host activity the back button is set to GONE instead of getting a
		// listener.
		if (getActivity() instanceof HomeActivity) {
			backButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					UiUtils.navigateToPreviousScreen(getActivity());	
				}
			});
		} else {
			backButton.setVisibility(View.GONE);
		}
		return view;
	}

	@Override
	public ListView getListView() {
		return getView(R.id.transactionsList);
	}

	@Override
	protected BaseAdapter getNewBaseAdapter(ArrayList<List> lists) {
		// One untitled list gets the flat adapter; two or more lists, or a single list with a
		// Title, get the sectioned adapter.
		if (lists.size() == 1 && lists.get(0).Title == null) {
			return new ListItemAdapter(getActivity(), true);
		} else {
			return new SectionedListAdapter(getActivity(), R.layout.listseparatortransparent, true);
		}
	}

	@Override
	public void bindScreen(Screen screen) {
		// Nothing happens when both the stored and the new screen are null; a null argument keeps
		// the stored screen, and nothing is bound until view has been inflated.
		if (this.screen != null || screen != null) {
			if (screen != null) {
				this.screen = screen;
			}
			if (view != null) {
				ListView listView = getListView();
				bindScreenToBaseAdapter(screen);
				bindBaseAdapterToListView(listView);
				super.bindScreen(screen);		// Complete the screen binding
			}
		}
	}
}
