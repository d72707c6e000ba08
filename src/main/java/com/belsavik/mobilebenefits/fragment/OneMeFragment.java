package com.belsavik.mobilebenefits.fragment;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.belsavik.config.AppSettings;
import com.belsavik.core.config.LoginResultHolder;
import com.belsavik.config.ServiceUris;
import com.belsavik.consumer.ConsumerLoginResult;
import com.belsavik.mobilebenefits.activity.ActivityScreen;
import com.belsavik.mobilebenefits.activity.NavigationLevel;
import com.belsavik.mobilebenefits.gbc.R;
import com.belsavik.resource.ViewType;

/**
 * Displays the consumer's name and last login message, and buttons for
 * documents, debit cards and login info. The debit card and login info
 * buttons are hidden when their service URI is not available.
 * 
 */

public class OneMeFragment extends Fragment {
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
		view = inflater.inflate(R.layout.fragment_oneme, container, false);

		TextView loginNameView = (TextView) view.findViewById(R.id.login_name);
		TextView lastLoginView = (TextView) view.findViewById(R.id.last_login);

		AppSettings appSettings = AppSettings.getInstance();
		int greyColor = appSettings.getColorParameter(AppSettings.colorAndroidTitleDarkKey);
		loginNameView.setTextColor(greyColor);
		lastLoginView.setTextColor(greyColor);

		LoginResultHolder loginSession = LoginResultHolder.getInstance();
		ConsumerLoginResult consumerLoginResult = loginSession.getLoginResult();
		if (consumerLoginResult != null) {

			// Display last login info
			String lastLoginMessage = consumerLoginResult.getLastLoginDisplayMessage();
			lastLoginView.setText(lastLoginMessage);

			// Display login name
			String consumerFullName = consumerLoginResult.getConsumerFullName();
			if (  consumerFullName == null || consumerFullName.length() ==0  ){
				loginNameView.setVisibility(View.GONE);
			} else {
				loginNameView.setText(consumerFullName);
			}
		}	

		// Now setup the buttons for various transactions/actions 

		// Documents button
		int color = appSettings.getColorParameter(AppSettings.colorAndroidTitleDarkKey);
		Button button = (Button) view.findViewById(R.id.button_docs);
		button.setTextColor(color);
		button.setOnClickListener(new DocsClickListener(this));

		/////////////////////////////////////////////////////////////////
		// 		Debit card button									
		/////////////////////////////////////////////////////////////////		

		// Define the text color
		button = (Button) view.findViewById(R.id.button_debit_card);
		button.setTextColor(color);

		// If no debit card service defined, don't show the button
		Uri uri = ServiceUris.getInstance().getDebitCardsUri();
		if (uri == null) {
			button.setVisibility(View.GONE);
		} else {
			// If the button is clicked, open the debit card list
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					((ActivityScreen) _activity).openScreen(null, _activity.getString(R.string.title_debitcards), ViewType.DebitCardList, NavigationLevel.Other);
				}
			});
		}

		View.OnClickListener ocl = new View.OnClickListener() {
			public void onClick(View v) {
				((ActivityScreen) _activity).openScreen(null, "", ViewType.LoginInfo, NavigationLevel.Other);
			}
		};

		/////////////////////////////////////////////////////////////////
		// 		Login info button									
		/////////////////////////////////////////////////////////////////
		button = (Button) view.findViewById(R.id.button_login_info);
		button.setTextColor(color);
		//If no login info service defined, don't show the button
		uri = ServiceUris.getInstance().getLoginInformationUri();
		if (uri == null) {
			button.setVisibility(View.GONE);
		} else {
			// If the button is clicked, open the login info screen
			button.setOnClickListener(ocl);
		}


		return view;
	}
}
