/*
 * Array adapter that renders debit card DTOs as rows showing cardholder, masked card number and
 * status, each beside a fixed English label. Rows are read from the array passed to the
 * constructor. The label color and the separator drawable come from AppSettings.
 */
package com.belsavik.mobilebenefits.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrenia.resource.DebitCardDto;
import com.belsavik.config.AppSettings;
import com.belsavik.mobilebenefits.gbc.R;

public class DebitCardAdapter extends ArrayAdapter<DebitCardDto> {
    private Context context;
    private DebitCardDto[] cards;

    public DebitCardAdapter(Context context, DebitCardDto[] dto) {
        super(context, R.layout.debitcard_list_item, dto);
        cards = dto;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated for every position and convertView is ignored, so each call does
        // a full inflate and view lookup.
        View rowView = inflater.inflate(R.layout.debitcard_list_item, parent, false);

        // Cards are read from the constructor's array directly, not through getItem.
        DebitCardDto card = cards[position];

        TextView textViewCardholderLabel = (TextView) rowView.findViewById(R.id.textView_cardholder_label);
        TextView textViewCardnumberLabel = (TextView) rowView.findViewById(R.id.textView_cardnumber_label);
        TextView textViewStatusLabel = (TextView) rowView.findViewById(R.id.textView_status_label);

        TextView textViewCardholderValue = (TextView) rowView.findViewById(R.id.textView_cardholder_value);
        TextView textViewCardnumberValue = (TextView) rowView.findViewById(R.id.textView_cardnumber_value);
        TextView textViewStatusValue = (TextView) rowView.findViewById(R.id.textView_status_value);

        ImageView imageViewSeparator = (ImageView) rowView.findViewById(R.id.separator);
        imageViewSeparator.setImageDrawable(AppSettings.getInstance().getColorDrawableParameter(AppSettings.colorAndroidTitleKey));

        // This one color is applied to all three labels; the value views keep the text color set
        // in the layout.
        int textValueColor = AppSettings.getInstance().getColorParameter(AppSettings.colorAndroidTextValueKey);

        textViewCardholderLabel.setText("Cardholder");
        textViewCardholderLabel.setTextColor(textValueColor);

        textViewCardnumberLabel.setText("Card Number");
        textViewCardnumberLabel.setTextColor(textValueColor);

        textViewStatusLabel.setText("Card Status");
        textViewStatusLabel.setTextColor(textValueColor);

        // Only the last four characters are kept, after an "x": a CardNumber of "1234567890123456"
        // shows as "x3456". The number needs at least four characters for this substring.
        String maskedCardnumber = "x" + card.CardNumber.substring(card.CardNumber.length()-4);
        textViewCardholderValue.setText(card.CardholderName);
        textViewCardnumberValue.setText(maskedCardnumber);
        textViewStatusValue.setText(card.CardStatus);

        return rowView;
    }
}
