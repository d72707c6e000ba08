/*
 * Shows the details of one debit card fetched from a REST service. onCreateView inflates the
 * layout, caches its widgets, applies colours from AppSettings and shows a loading state, then
 * reads "debit_card_id" from the host activity's intent and requests that card. The fragment is
 * its own Callback, so onCallback binds either the card or a no-card state and, when the result
 * failed, shows a login error dialog. cardId is shared between onCreateView and the lost/stolen
 * button, which opens another screen for the same card.
 */
package com.belsavik.mobilebenefits.fragment;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pelrenia.network.Callback;
import com.pelrenia.network.RestClient;
import com.pelrenia.resource.DebitCardDto;
import com.belsavik.config.AppSettings;
import com.belsavik.config.ServiceUris;
import com.belsavik.consumer.ConsumerLoginResult;
import com.belsavik.mobilebenefits.activity.ActivityScreen;
import com.belsavik.mobilebenefits.activity.BenefitsActivity;
import com.belsavik.mobilebenefits.activity.NavigationLevel;
import com.belsavik.mobilebenefits.dialog.LoginErrorDialog;
import com.belsavik.mobilebenefits.gbc.R;
import com.belsavik.net.ServiceResult;
import com.belsavik.resource.ViewType;

import java.util.HashMap;

public class DebitCardDetailsFragment extends Fragment implements Callback<DebitCardDto> {

	/**
	 * The layout this instance inflated, replaced on each onCreateView.
	 */
	private View view;
	/**
	 * Taken from the intent extras; it stays null when absent, which leaves the loading state on
	 * screen and makes the lost/stolen action do nothing.
	 */
	private String cardId;
	private TextView textCardNameValue;
	private TextView textCardNumberValue;
	private TextView textStatusLabel;
	private TextView textStatusValue;
	private TextView textMailDateLabel;
	private TextView textMailDateValue;
	private TextView textEffDateLabel;
	private TextView textEffDateValue;
	private TextView textExpDateLabel;
	private TextView textExpDateValue;
	private Button lostStolenButton;
	private TextView textSelectedCardLabel;
	private TextView textNoActionsLabel;

	/**
	 * Empties every label and value and hides both action widgets; the loading and no-card states
	 * build on this.
	 */
	private void bindClearAllCardFields() {
		textSelectedCardLabel.setText("");
		textStatusLabel.setText("");
		textMailDateLabel.setText("");
		textEffDateLabel.setText("");
		textExpDateLabel.setText("");
		textCardNameValue.setText("");
		textCardNumberValue.setText("");
		textStatusValue.setText("");
		textMailDateValue.setText("");
		textEffDateValue.setText("");
		textExpDateValue.setText("");
		lostStolenButton.setVisibility(View.GONE);
		textNoActionsLabel.setVisibility(View.GONE);
	}

	private void bindDebitCardFields(DebitCardDto debitCard) {
		// Keeps the last four characters, so "1234567890123456" gives "3456" and then "x3456";
		// CardNumber must be non-null and at least four characters long or substring throws.
		String visibleDigits = debitCard.CardNumber.substring(debitCard.CardNumber.length() - 4);
		String visibleSuffix = String.format("x%s", visibleDigits);
		textSelectedCardLabel.setText("Selected Card");
		textCardNameValue.setText(debitCard.CardholderName);
		textCardNumberValue.setText(visibleSuffix);

		// set and make visible or invisible...
		if (debitCard.CardStatus != null) {
			textStatusLabel.setText("Current Status");
			textStatusValue.setText(debitCard.CardStatus);
		} else {
			textStatusLabel.setVisibility(View.GONE);
			textStatusValue.setVisibility(View.GONE);
		}

		if (debitCard.MailDate != null) {
			textMailDateLabel.setText("Mail Date");
			textMailDateValue.setText(debitCard.MailDate);
		} else {
			textMailDateLabel.setVisibility(View.GONE);
			textMailDateValue.setVisibility(View.GONE);
		}

		if (debitCard.EffectiveDate != null) {
			textEffDateLabel.setText("Effective Date");
			textEffDateValue.setText(debitCard.EffectiveDate);
		} else {
			textEffDateLabel.setVisibility(View.GONE);
			textEffDateValue.setVisibility(View.GONE);
		}

		if (debitCard.ExpirationDate != null) {
			textExpDateLabel.setText("Expiration Date");
			textExpDateValue.setText(debitCard.ExpirationDate);
		} else {
			textExpDateLabel.setVisibility(View.GONE);
			textExpDateValue.setVisibility(View.GONE);
		}

		// Set "actions" section button
		if (debitCard.CanReportLostStolen) {
			lostStolenButton.setVisibility(View.VISIBLE);
			textNoActionsLabel.setVisibility(View.GONE);
		} else {
			lostStolenButton.setVisibility(View.GONE);
			textNoActionsLabel.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Clears first, then puts the loading text in the header label.
	 */
	private void bindLoadingDebitCardFields() {
		bindClearAllCardFields();
		textSelectedCardLabel.setText(R.string.loading);
	}

	/**
	 * Clears first, then puts the no-card text in the header label.
	 */
	private void bindNoDebitCardFields() {
		bindClearAllCardFields();
		textSelectedCardLabel.setText(R.string.no_debit_card);
	}

	/**
	 * The host activity must be a BenefitsActivity, otherwise this cast throws.
	 */
	private void displayErrorDialog(ConsumerLoginResult loginResult) {
		LoginErrorDialog dialog = new LoginErrorDialog();
		dialog.showResult(loginResult);
		((BenefitsActivity) getActivity()).showDialogFragment(dialog);
	}

	private void getDebitCard(String cardId) {
		// Appends cardId as the final path segment of the debit cards URI; passing this routes the
		// result to onCallback.
		Uri uri = Uri.withAppendedPath(ServiceUris.getInstance().getDebitCardsUri(), cardId);
		RestClient.getInstance().get(uri.toString(), DebitCardDto.class, false, this);
	}

	final void onActionLostStolenClick() {
		// Does nothing without a card id; the id goes under the same "debit_card_id" key that
		// onCreateView reads from the intent, and the host must be an ActivityScreen.
		if (cardId != null) {
			HashMap<String, String> parameters = new HashMap<>();
			parameters.put("debit_card_id", cardId);
			((ActivityScreen) getActivity()).openScreen(
					null,
					"Lost/Stolen Debit Card",
					ViewType.DebitCardLostStolen,
					parameters,
					NavigationLevel.Other
			);
		}
	}

	/**
	 * Called when either a DebitCard has loaded successfully from the server or when null is
	 * returned from the server, indicating that no debit card exists for this user. This method
	 * binds the DebitCard values and shows the error, if any.
	 */
	@Override
	public void onCallback(ServiceResult<DebitCardDto> response) {
		DebitCardDto debitCard = response.data;

		// This might be null when the user doesn't have any debit cards, so we need to check...
		if (debitCard != null) {
			bindDebitCardFields(debitCard);
		} else {
			bindNoDebitCardFields();
		}

		// The dialog is shown after binding, so a failed call with null data shows the no-card
		// state behind the error dialog.
		if (response.hasFailed()) {
			displayErrorDialog(response.loginResult);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {

		// Each call replaces view and every cached widget reference below.
		view = inflater.inflate(R.layout.fragment_debitcard_details, container, false);

		textSelectedCardLabel = (TextView) view.findViewById(R.id.textView_SelectedCard_Label);
		textStatusLabel = (TextView) view.findViewById(R.id.textView_Status_Label);
		textMailDateLabel = (TextView) view.findViewById(R.id.textView_MailDate_Label);
		textEffDateLabel = (TextView) view.findViewById(R.id.textView_EffectiveDate_Label);
		textExpDateLabel = (TextView) view.findViewById(R.id.textView_ExpirationDate_Label);
		textNoActionsLabel = (TextView) view.findViewById(R.id.textView_NoActionsAvailable_Label);

		textCardNameValue =
				(TextView) view.findViewById(R.id.textView_SelectedCard_Name_Value);
		textCardNumberValue =
				(TextView) view.findViewById(R.id.textView_SelectedCard_Number_Value);

		textStatusValue = (TextView) view.findViewById(R.id.textView_Status_Value);
		textMailDateValue = (TextView) view.findViewById(R.id.textView_MailDate_Value);
		textEffDateValue = (TextView) view.findViewById(R.id.textView_EffectiveDate_Value);
		textExpDateValue = (TextView) view.findViewById(R.id.textView_ExpirationDate_Value);

		TextView title = (TextView) view.findViewById(R.id.debitcard_actions_title);
		// The actions title background comes from the configured title colour.
		final Drawable titleBackground = AppSettings.getInstance()
				.getColorDrawableParameter(AppSettings.colorAndroidTitleKey);
		title.setBackground(titleBackground);

		// set the value text colors
		int paramColor =
				AppSettings.getInstance().getColorParameter(AppSettings.colorAndroidTextValueKey);
		// All six value views share one configured text colour; labels keep their layout colours.
		textCardNameValue.setTextColor(paramColor);
		textCardNumberValue.setTextColor(paramColor);
		textStatusValue.setTextColor(paramColor);
		textMailDateValue.setTextColor(paramColor);
		textEffDateValue.setTextColor(paramColor);
		textExpDateValue.setTextColor(paramColor);


		/// Setup buttons
		lostStolenButton = (Button) view.findViewById(R.id.lost_stolen_button);

		// Action button
		lostStolenButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onActionLostStolenClick();
			}
		});

		// Must run after lostStolenButton is looked up, because clearing the fields hides that
		// button and would otherwise hit a null reference.
		bindLoadingDebitCardFields(); // show the loading state until the card arrives

		FragmentActivity parentActivity = getActivity();
		// getActivity is null when the fragment is detached; then no request is made and the
		// loading state remains.
		if (parentActivity != null) {
			Bundle extras = parentActivity.getIntent().getExtras();
			if (extras != null) {
				cardId = extras.getString("debit_card_id");
				// Without an id no request is sent, so the loading text stays.
				if (cardId != null)
					getDebitCard(cardId);
			}
		}

		return view;
	}
}
