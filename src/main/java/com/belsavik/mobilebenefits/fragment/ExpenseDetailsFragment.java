/*
 * Inflates the expense details layout and binds nothing itself; it reports no list view and
 * supplies a flat ListItemAdapter when the base class asks for an adapter.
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

import java.util.ArrayList;

public class ExpenseDetailsFragment extends BaseFragment {
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_expense_details, container, false);

		return view;
	}

	@Override
	public ListView getListView() {
		return null;
	}

	@Override
	BaseAdapter getNewBaseAdapter(ArrayList<List> lists) {
		return new ListItemAdapter(getActivity(), true);
	}

}
