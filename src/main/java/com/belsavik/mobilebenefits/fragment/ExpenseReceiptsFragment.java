package com.belsavik.mobilebenefits.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belsavik.mobilebenefits.gbc.R;

/**
 * This fragment displays the expense submission receipts.
 */

public class ExpenseReceiptsFragment extends Fragment {
	
	/* Cache the view for no reinflate */
	private View view;

	/**
	 * Inflates the receipts layout on every call and binds nothing else.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflate the layout for this fragment
		view = inflater.inflate(R.layout.fragment_expense_receipts, container, false);
		
		return view;
	}

}
