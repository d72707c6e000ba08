/*
 * List adapter that renders account ListItems as rows showing a name, an optional subname and an
 * amount, with colors taken from AppSettings. It inherits item storage, the inflater and the
 * layout id from ListItemAdapter, and only chooses the account_list_item layout and fills each
 * row.
 */
package com.belsavik.mobilebenefits.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsavik.config.AppSettings;
import com.belsavik.mobilebenefits.gbc.R;
import com.belsavik.resource.ListItem;

public class AccountListAdapter extends ListItemAdapter {

    public AccountListAdapter(Context context) {
        this(context, R.layout.account_list_item);
    }

    private AccountListAdapter(Context context, int someLayoutResId) {
        super(context, someLayoutResId);
    }

    @Override
    public View getView(int index, View view, ViewGroup parent) {
        ListItem listItem = (ListItem) getItem(index);

        // Each item needs at least one line: the first line supplies both the name (its Name) and
        // the amount (its Value).
        String name = listItem.Lines.get(0).Name;
        String amount = listItem.Lines.get(0).Value;

        String subname = "";
        // A subname is taken only when there are exactly two lines and the second is non-null.
        // With one or three lines it stays empty, and the subname view is hidden below.
        if ((2 == listItem.Lines.size()) && (null != listItem.Lines.get(1))) {
            subname = listItem.Lines.get(1).Name;
        }

        // A new row is inflated on every call, so the passed-in view is never reused.
        view = inflater.inflate(layoutResId, null);

        TextView textViewName = (TextView) view.findViewById(R.id.textView_Name);
        textViewName.setTextColor(AppSettings.getInstance().getColorParameter(AppSettings.colorAndroidTextValueKey));
        textViewName.setText(name);

        TextView textViewSubname = (TextView) view.findViewById(R.id.textView_Subname);
        textViewSubname.setText(subname);

        if (null == subname || (subname.isEmpty())) {
            textViewSubname.setVisibility(View.GONE);
        }

        TextView textViewAmount = (TextView) view.findViewById(R.id.textView_Amount);
        textViewAmount.setText(amount);

        ImageView imageViewSeparator = (ImageView) view.findViewById(R.id.separator);
        imageViewSeparator.setImageDrawable(AppSettings.getInstance().getColorDrawableParameter(AppSettings.colorAndroidTitleKey));

        return view;
    }
}
