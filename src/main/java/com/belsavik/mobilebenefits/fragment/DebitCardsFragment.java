/*
 * Lists the user's debit cards and opens a card's detail screen when the user taps it.
 * onCreateView shows a loading text, wires item clicks and starts the card request. onCallback
 * replaces the loading text with either the list or a no-cards message, then shows an error dialog
 * if the request failed. The adapter built from the reply is kept so that a clicked position can
 * be mapped back to its card, whose id is passed on under DEBIT_CARD_ID.
 */
package com.belsavik.mobilebenefits.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrenia.network.Callback;
import com.pelrenia.network.RestClient;
import com.pelrenia.resource.DebitCardCollectionDto;
import com.pelrenia.resource.DebitCardDto;
import com.belsavik.config.ServiceUris;
import com.belsavik.consumer.ConsumerLoginResult;
import com.belsavik.mobilebenefits.activity.ActivityScreen;
import com.belsavik.mobilebenefits.activity.BenefitsActivity;
import com.belsavik.mobilebenefits.activity.NavigationLevel;
import com.belsavik.mobilebenefits.adapters.DebitCardAdapter;
import com.belsavik.mobilebenefits.dialog.LoginErrorDialog;
import com.belsavik.mobilebenefits.gbc.R;
import com.belsavik.net.ServiceResult;
import com.belsavik.resource.ViewType;

import java.util.HashMap;
import java.util.List;

public class DebitCardsFragment extends Fragment implements Callback<DebitCardCollectionDto> {

    /**
     * Key for the selected card id; DebitCardLostStolenFragment reads the same key from its
     * activity's intent extras.
     */
    public static final String DEBIT_CARD_ID = "debit_card_id";
    private ListView cardsList;
    private TextView loadingText;
    private TextView noCardsText;
    private DebitCardAdapter _adapter;

    /* Cache the view for no reinflate */
    private View view;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_debitcards, container, false);

        cardsList = (ListView) view.findViewById(R.id.cardsList);
        loadingText = (TextView) view.findViewById(R.id.textView_loading);
        noCardsText = (TextView) view.findViewById(R.id.textView_nodebitcards);
        // The screen starts in the loading state, and only the loading text is visible until
        // onCallback runs.
        cardsList.setVisibility(View.GONE);
        noCardsText.setVisibility(View.GONE);
        loadingText.setVisibility(View.VISIBLE);

        cardsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DebitCardsFragment.this.onDebitCardClick(position);
            }});

        getDebitCards();
        return view;
    }

    /**
     * Taps that arrive before the adapter exists are ignored. The card at the tapped position
     * opens a DebitCardDetails screen titled "Card Information", with its CardId as the only
     * parameter.
     */
    final void onDebitCardClick(int position){
        if (null != _adapter){
            DebitCardDto card =  _adapter.getItem(position);
            HashMap<String, String> params = new HashMap<String, String>();
            params.put(DEBIT_CARD_ID, card.CardId);
            ((ActivityScreen)getActivity()).openScreen(null, "Card Information", ViewType.DebitCardDetails, params, NavigationLevel.Other);
        }
    }

    private void getDebitCards(){
        Uri uri = ServiceUris.getInstance().getDebitCardsUri();
        RestClient client = RestClient.getInstance();
        client.get(uri.toString(), DebitCardCollectionDto.class, false, this);
    }

    @Override
    public void onCallback(ServiceResult<DebitCardCollectionDto> operation) {
        // Null data, a null card list and an empty list all lead to the no-cards message.
        if (operation.data != null && operation.data.DebitCards != null && operation.data.DebitCards.size() > 0) {
            updateDisplayDebitCards(operation.data.DebitCards);
        } else {
            updateDisplayNoDebitCards();
        }
        // The error dialog comes on top of, and after, whichever display was chosen above.
        if (operation.hasFailed()) {
            displayErrorDialog(operation.loginResult);
        }
    }

    public void updateDisplayDebitCards(List<DebitCardDto> cards) {
        // The adapter takes an array, so the list is copied into one of the same size; the adapter
        // is kept in _adapter so clicks can look up their card.
        DebitCardDto[] array = cards.toArray(new DebitCardDto[cards.size()]);
        _adapter = new DebitCardAdapter(getActivity(), array);
        loadingText.setVisibility(View.GONE);
        noCardsText.setVisibility(View.GONE);
        cardsList.setVisibility(View.VISIBLE);
        cardsList.setAdapter(_adapter);
    }

    public void updateDisplayNoDebitCards() {
        loadingText.setVisibility(View.GONE);
        cardsList.setVisibility(View.GONE);
        noCardsText.setVisibility(View.VISIBLE);
    }

    private void displayErrorDialog(ConsumerLoginResult result) {
        LoginErrorDialog dialog = new LoginErrorDialog();
        dialog.showResult(result);
        ((BenefitsActivity) getActivity()).showDialogFragment(dialog);
    }
}
