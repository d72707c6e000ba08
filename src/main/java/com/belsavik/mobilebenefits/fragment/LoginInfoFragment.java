package com.belsavik.mobilebenefits.fragment;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belsavik.config.AppSettings;
import com.belsavik.config.ServiceUris;
import com.belsavik.mobilebenefits.activity.ActivityScreen;
import com.belsavik.mobilebenefits.activity.NavigationLevel;
import com.belsavik.mobilebenefits.gbc.R;

/**
 * Shows the login info screen with a button to change the username and
 * password. The button is hidden when no URI for it is available.
 * 
 */

public class LoginInfoFragment extends Fragment {
	private View view;
	Activity _activity;

	//////////////////////////////////////////////////
	// Override the onAttach method
	//////////////////////////////////////////////////
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		_activity = activity;
	}

	///////////////////////////////////////////////////
	// Override the onCreateView method
	///////////////////////////////////////////////////
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		view = inflater.inflate(R.layout.fragment_login_info, container, false);

		AppSettings appSettings = AppSettings.getInstance();

		// Set title color as specified in settings
		TextView titleView = (TextView) view.findViewById(R.id.debitcard_actions_title);
		titleView.setBackground(appSettings.getColorDrawableParameter(AppSettings.colorAndroidTitleKey));

		View button = view.findViewById(R.id.change_user_pass_button);
		final Uri uri = ServiceUris.getInstance().getLoginInformationUri();
		if (uri == null) {
			button.setVisibility(View.GONE);
		} else {
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					((ActivityScreen) _activity).openScreen(uri, "Change Username and Password",
							null, NavigationLevel.Other);
				}
			});
		}
		return view;
	}
}
