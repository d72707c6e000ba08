/*
 * Shows one debit card's lost/stolen details and lets the user submit a lost/stolen report for
 * that card. onCreateView finds the views, puts the screen into a loading state, reads the card id
 * from the activity's intent extras and requests the details. onCallback passes the reply to
 * bindDetails, which fills in the card fields, shows or hides the optional address, fee and
 * message rows, and reveals the submit button. Tapping submit opens a yes/no dialog that shows the
 * server's confirmation message, and Yes calls submitLostStolen, whose reply the inner
 * PostResponse handles. cardId and _confirmationMessage carry state from the details load over to
 * the submit.
 */
package com.belsavik.mobilebenefits.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrenia.network.Callback;
import com.pelrenia.network.RestClient;
import com.pelrenia.resource.AddressDto;
import com.pelrenia.resource.LostStolenDetailsDto;
import com.belsavik.config.AppSettings;
import com.belsavik.config.ServiceUris;
import com.belsavik.consumer.ConsumerLoginResult;
import com.belsavik.mobilebenefits.activity.ActivityScreen;
import com.belsavik.mobilebenefits.activity.BenefitsActivity;
import com.belsavik.mobilebenefits.enums.ServiceCallType;
import com.belsavik.mobilebenefits.dialog.LoginErrorDialog;
import com.belsavik.mobilebenefits.dialog.YesNoDialog;
import com.belsavik.mobilebenefits.gbc.R;
import com.belsavik.net.ServiceResult;
import com.belsavik.resource.Form;

/**
 * Acts as the callback for the details request; the submit request uses the separate PostResponse
 * callback because its reply type is ConsumerLoginResult.
 */
public class DebitCardLostStolenFragment extends Fragment implements Callback<LostStolenDetailsDto> {

    private TextView selectedCardLabel;
    private TextView cardNameValue;
    private TextView cardNumberValue;
    private TextView statusLabel;
    private TextView statusValue;
    private TextView newStatusLabel;
    private TextView newStatusValue;
    private TextView addessMessage;
    private TextView shippingAddressLabel;
    private TextView shippingAddressValue;
    private TextView issuanceFeeLabel;
    private TextView issuanceFeeValue;
    private TextView fraudMessage;
    private RelativeLayout layoutStatus;
    private RelativeLayout layoutAddyMesg;
    private RelativeLayout layoutShipAddy;
    private RelativeLayout layoutIssFee;
    private RelativeLayout layoutFraudMesg;
    private RelativeLayout layoutButton;
    private Button submitButton;
    /**
     * Confirmation text from the details reply, shown in the submit dialog; it stays null until
     * bindDetails runs, which is also when the submit button first becomes visible.
     */
    String _confirmationMessage;
    /**
     * A single callback instance is reused for every submit reply.
     */
    private PostResponse _postResponseCallback = new PostResponse();

    /* Cache the view for no reinflate */
    private View view;
    /**
     * Card id read from the intent extras; both the details request and the report URI use it, so
     * it must be set before submitLostStolen runs.
     */
    private String cardId;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_debitcard_loststolen, container, false);

        // Value views take the configured value color from AppSettings, while labels keep the
        // color from the layout.
        selectedCardLabel = (TextView) view.findViewById(R.id.textView_SelectedCard_Label);
        cardNameValue = (TextView) view.findViewById(R.id.textView_SelectedCard_Name_Value);
        cardNameValue.setTextColor(AppSettings.getInstance().getColorParameter(AppSettings.colorAndroidTextValueKey));
        cardNumberValue = (TextView) view.findViewById(R.id.textView_SelectedCard_Number_Value);
        cardNumberValue.setTextColor(AppSettings.getInstance().getColorParameter(AppSettings.colorAndroidTextValueKey));
        statusLabel = (TextView) view.findViewById(R.id.textView_Status_Label);
        statusValue = (TextView) view.findViewById(R.id.textView_Status_Value);
        statusValue.setTextColor(AppSettings.getInstance().getColorParameter(AppSettings.colorAndroidTextValueKey));
        newStatusLabel = (TextView) view.findViewById(R.id.textView_New_Status_Label);
        newStatusValue = (TextView) view.findViewById(R.id.textView_New_Status_Value);

        addessMessage = (TextView) view.findViewById(R.id.textView_Address_Message);

        shippingAddressLabel = (TextView) view.findViewById(R.id.textView_Shipping_Address_Label);
        shippingAddressValue = (TextView) view.findViewById(R.id.textView_Shipping_Address_Value);

        issuanceFeeLabel = (TextView) view.findViewById(R.id.textView_Issuance_Fee_Label);
        issuanceFeeValue = (TextView) view.findViewById(R.id.textView_Issuance_Fee_Value);

        fraudMessage = (TextView) view.findViewById(R.id.textView_Fraud_Message_Label);
        // The fraud message takes the configured red color instead of the value color.
        fraudMessage.setTextColor(AppSettings.getInstance().getColorParameter(AppSettings.colorAndroidRedKey));
        ((TextView) view.findViewById(R.id.update_card_status_title)).setBackground(AppSettings.getInstance().getColorDrawableParameter(AppSettings.colorAndroidTitleKey));

        layoutStatus = (RelativeLayout) view.findViewById(R.id.new_status_layout);
        layoutAddyMesg = (RelativeLayout) view.findViewById(R.id.address_message_layout);
        layoutShipAddy = (RelativeLayout) view.findViewById(R.id.shipping_address_layout);
        layoutIssFee = (RelativeLayout) view.findViewById(R.id.issuance_fee_layout);
        layoutFraudMesg = (RelativeLayout) view.findViewById(R.id.fraud_message_layout);
        layoutButton = (RelativeLayout) view.findViewById(R.id.button_layout);
        submitButton = (Button) view.findViewById(R.id.submit_button);
        // The button stays hidden until bindDetails runs, so this dialog only opens once a
        // confirmation message has been stored.
        submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only the Yes button gets a listener here; it dismisses the dialog and then
                // starts the submit.
                final YesNoDialog dialog = new YesNoDialog();
                View.OnClickListener leftListener = new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                        submitLostStolen();
                    }
                };
                dialog.configure("Confirm Submit Lost/Stolen", _confirmationMessage, leftListener,
                        getActivity().getString(R.string.OtherDialogBoxButtonYes),
                        getActivity().getString(R.string.OtherDialogBoxButtonNo));
                ((BenefitsActivity) getActivity()).showDialogFragment(dialog);
            }
        });
        // This must run after all the lookups above because it changes these fields; afterwards
        // only the loading label is showing.
        bindLoading();
        FragmentActivity activity = getActivity();
        // If there is no activity, no extras or no card id, no request is made and the screen
        // stays in its loading state.
        if (activity != null) {

            Bundle extras = activity.getIntent().getExtras();
            if (extras != null) {
                cardId = extras.getString(DebitCardsFragment.DEBIT_CARD_ID);
                if (cardId != null) {
                    getLostStolenDetails(cardId);
                }
            }
        }
        return view;
    }

    /**
     * Shows the submitting indicator, then posts the report as an empty form. The card id becomes
     * the last path segment of the report lost/stolen URI. The reply goes to PostResponse.
     */
    public void submitLostStolen() {
        ((ActivityScreen) getActivity()).displayLoadingView(ServiceCallType.SubmittingLostStolen);
        Uri uri = Uri.withAppendedPath(ServiceUris.getInstance().getReportLostStolenUri(), cardId);
        RestClient rest = RestClient.getInstance();
        rest.postBytes(uri.toString(), new Form().toByteArray(), ConsumerLoginResult.class, false, _postResponseCallback);
    }

    /**
     * Handles the submit reply. On success its message is shown as a toast and the activity
     * finishes successfully; otherwise the error is shown.
     */
    class PostResponse implements Callback<ConsumerLoginResult> {

        public void onCallback(ServiceResult<ConsumerLoginResult> operationResult) {
            // Success needs a non-null result, a non-null loginResult and getIsSuccessful() equal
            // to TRUE; a null flag counts as failure and leads to the generic error dialog.
            if (null != operationResult && null != operationResult.loginResult
                    && Boolean.TRUE.equals(operationResult.loginResult.getIsSuccessful())) {
                processResult(operationResult.loginResult);
            } else {
                LoginErrorDialog dialog = new LoginErrorDialog();
                dialog.showMessageWithFlags(null, false, true);
                ((ActivityScreen) getActivity()).showDialogFragment(dialog);
            }
        }

        private void processResult(ConsumerLoginResult result) {
            String msg = result.getMessage();
            // The message must be non-null; bold tags are removed before the toast, so "Card
            // <b>reported</b>" becomes "Card reported".
            msg = msg.replace("<b>", "");
            msg = msg.replace("</b>", "");
            ActivityScreen activity = (ActivityScreen) getActivity();

            activity.showToast(msg);
            activity.finishSuccessfully();
        }

    }

    /**
     * The card id is appended to the lost/stolen details URI, and the reply comes back to
     * onCallback.
     */
    private void getLostStolenDetails(String cardId) {
        Uri uri = Uri.withAppendedPath(ServiceUris.getInstance().getLostStolenDetailsUri(), cardId);
        RestClient client = RestClient.getInstance();
        client.get(uri.toString(), LostStolenDetailsDto.class, false, this);
    }


    /**
     * Switches the screen from the loading state to the full details. It needs details.DebitCard
     * with a card number of at least four characters and a non-null ShippingAddress. Each optional
     * row is shown with its value when its text is non-empty and set to GONE otherwise, so binding
     * again also clears rows left over from an earlier reply.
     */
    private void bindDetails(LostStolenDetailsDto details) {

        // Masks the number down to its last four characters; for example, "0000000000001234"
        // becomes "x1234".
        String cardNumber = String.format("x%s", details.DebitCard.CardNumber.substring(details.DebitCard.CardNumber.length() - 4));

        // Replaces the loading text that bindLoading put in this label.
        selectedCardLabel.setText("Selected Card");
        cardNameValue.setVisibility(View.VISIBLE);
        cardNameValue.setText(details.DebitCard.CardholderName);
        cardNumberValue.setVisibility(View.VISIBLE);
        cardNumberValue.setText(cardNumber);
        statusLabel.setVisibility(View.VISIBLE);
        statusLabel.setText("Card Status");
        statusValue.setVisibility(View.VISIBLE);
        statusValue.setText(details.DebitCard.CardStatus);
        layoutStatus.setVisibility(View.VISIBLE);
        newStatusLabel.setVisibility(View.VISIBLE);
        newStatusValue.setVisibility(View.VISIBLE);

        // The formatted address decides whether the shipping row is shown.
        String address = parseAddress(details.ShippingAddress);

        if (address.length() > 0) {
            layoutShipAddy.setVisibility(View.VISIBLE);
            shippingAddressLabel.setVisibility(View.VISIBLE);
            shippingAddressValue.setVisibility(View.VISIBLE);
            shippingAddressValue.setText(address);

        } else {
            layoutShipAddy.setVisibility(View.GONE);
            shippingAddressLabel.setVisibility(View.GONE);
            shippingAddressValue.setVisibility(View.GONE);
        }

        if (details.IssuanceFee != null && details.IssuanceFee.length() > 0) {
            layoutIssFee.setVisibility(View.VISIBLE);
            issuanceFeeLabel.setVisibility(View.VISIBLE);
            issuanceFeeValue.setVisibility(View.VISIBLE);
            issuanceFeeValue.setText(details.IssuanceFee);
        } else {
            layoutIssFee.setVisibility(View.GONE);
            issuanceFeeLabel.setVisibility(View.GONE);
            issuanceFeeValue.setVisibility(View.GONE);
        }

        if (details.FraudMessage != null && details.FraudMessage.length() > 0) {
            layoutFraudMesg.setVisibility(View.VISIBLE);
            fraudMessage.setVisibility(View.VISIBLE);
            fraudMessage.setText(details.FraudMessage);
        } else {
            layoutFraudMesg.setVisibility(View.GONE);
            fraudMessage.setVisibility(View.GONE);
        }

        if (details.AddressMessage != null && details.AddressMessage.length() > 0) {
            layoutAddyMesg.setVisibility(View.VISIBLE);
            addessMessage.setVisibility(View.VISIBLE);
            addessMessage.setText(details.AddressMessage);
        } else {
            layoutAddyMesg.setVisibility(View.GONE);
            addessMessage.setVisibility(View.GONE);
        }

        layoutButton.setVisibility(View.VISIBLE);
        submitButton.setVisibility(View.VISIBLE);

       // Stored last; the submit dialog reads this value when the button is tapped.
       _confirmationMessage = details.ConfirmationMessage;
    }

    /**
     * Loading state: the first label shows the loading string, and every other label, value and
     * the submit button are hidden. The row layouts themselves are left as they are; only their
     * contents are hidden.
     */
    private void bindLoading() {
        selectedCardLabel.setText(R.string.loading);
        statusLabel.setVisibility(View.GONE);
        newStatusLabel.setVisibility(View.GONE);
        shippingAddressLabel.setVisibility(View.GONE);
        issuanceFeeLabel.setVisibility(View.GONE);
        cardNameValue.setVisibility(View.GONE);
        cardNumberValue.setVisibility(View.GONE);
        statusValue.setVisibility(View.GONE);
        newStatusValue.setVisibility(View.GONE);
        shippingAddressValue.setVisibility(View.GONE);
        issuanceFeeValue.setVisibility(View.GONE);
        fraudMessage.setVisibility(View.GONE);
        addessMessage.setVisibility(View.GONE);
        submitButton.setVisibility(View.GONE);
    }

    @Override
    public void onCallback(ServiceResult<LostStolenDetailsDto> operation) {
        // A failed request may come back without details
        if (operation.data != null) {
            bindDetails(operation.data);
        }
        if (operation.hasFailed()) {
            displayErrorDialog(operation.loginResult);
        }
    }

    /**
     * Shows the server's login result in an error dialog; the hosting activity must be a
     * BenefitsActivity.
     */
    private void displayErrorDialog(ConsumerLoginResult result) {
        LoginErrorDialog dialog = new LoginErrorDialog();
        dialog.showResult(result);
        ((BenefitsActivity) getActivity()).showDialogFragment(dialog);
    }

    private String parseAddress(AddressDto address) {
        StringBuilder sb = new StringBuilder();

        if (address.AddressLine1 != null && address.AddressLine1.length() > 0) {
            sb.append(address.AddressLine1);
            sb.append("\n");
        }

        if (address.AddressLine2 != null && address.AddressLine2.length() > 0) {
            sb.append(address.AddressLine2);
            sb.append("\n");
        }

        if (address.AddressLine3 != null && address.AddressLine3.length() > 0) {
            sb.append(address.AddressLine3);
            sb.append("\n");
        }

        if (address.AddressLine4 != null && address.AddressLine4.length() > 0) {
            sb.append(address.AddressLine4);
            sb.append("\n");
        }

        sb.append(String.format("%s,  %s %s", address.City, address.StateCode, address.ZipCode));

        return sb.toString();
    }

}
