/*
 * Fills an account details screen from a Screen resource: a transactions list driven by the base
 * adapter machinery, plus a block of label/value summary rows. bindScreen keeps the last non-null
 * Screen. Once the layout exists, it wires the adapter to the transactions list, fills each
 * summary row and then defers to the base class. Each summary row reads the first list item of one
 * content kind and hides its views when that item is absent.
 */
package com.belsavik.mobilebenefits.fragment;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belsavik.config.AppSettings;
import com.belsavik.mobilebenefits.adapters.AlternatingRowSection;
import com.belsavik.mobilebenefits.gbc.R;
import com.belsavik.resource.List;
import com.belsavik.resource.ListContent;
import com.belsavik.resource.ListItem;
import com.belsavik.resource.ListItemContent;
import com.belsavik.resource.ResourceQuery;
import com.belsavik.resource.Screen;

import java.util.ArrayList;

public class AccountDetailsFragment extends BaseFragment {

    /**
     * The lint suppression covers the toUpperCase call below, which has no explicit locale and so
     * uses the device default.
     */
    @SuppressLint("DefaultLocale")
    private void setAccountActivityTitle(Screen screen) {
        TextView textViewAccountActivityTitle = (TextView) view.findViewById(R.id.account_activity_title);
        Drawable backgroundColorDrawable = AppSettings.getInstance()
                .getColorDrawableParameter(AppSettings.colorAndroidTitleKey);
        textViewAccountActivityTitle.setBackground(backgroundColorDrawable);

        // The title text is replaced only when the screen has an AccountActivity list; otherwise
        // the layout's own text stays, though the configured background is always applied.
        List list = ResourceQuery.getFirstList(ListContent.AccountActivity, screen);
        if (list != null) {
            String accountActivityTitle = list.Title.toUpperCase();
            textViewAccountActivityTitle.setText(accountActivityTitle);
        }
    }

    private void setAvailableBalance(Screen screen) {
        TextView contentTextView = (TextView) view.findViewById(R.id.textView_AvailableBalance_Label);
        TextView contentValueTextView = (TextView) view.findViewById(R.id.textView_AvailableBalance_Value);
        contentValueTextView.setTextColor(AppSettings.getInstance().getColorParameter(AppSettings.colorAndroidSummaryTextValueKey));

        ListItem listItem = ResourceQuery.getFirstListItem(ListItemContent.AvailableBalance, screen);
        if (listItem == null) {
            contentTextView.setVisibility(View.GONE);
            contentValueTextView.setVisibility(View.GONE);
            return;
        }

        contentTextView.setText(listItem.Lines.get(0).Name);
        contentValueTextView.setText(listItem.Lines.get(0).Value);
    }

    /**
     * Same pattern as the available balance row, for the AvailableCashBalance item.
     */
    private void setAvailableCashBalance(Screen screen) {
        TextView contentTextView = (TextView) view.findViewById(R.id.textView_AvailableCashBalance_Label);
        TextView contentValueTextView = (TextView) view.findViewById(R.id.textView_AvailableCashBalance_Value);
        contentValueTextView.setTextColor(AppSettings.getInstance().getColorParameter(AppSettings.colorAndroidSummaryTextValueKey));

        ListItem listItem = ResourceQuery.getFirstListItem(ListItemContent.AvailableCashBalance, screen);
        if (listItem == null) {
            contentTextView.setVisibility(View.GONE);
            contentValueTextView.setVisibility(View.GONE);
            return;
        }

        contentTextView.setText(listItem.Lines.get(0).Name);
        contentValueTextView.setText(listItem.Lines.get(0).Value);
    }

    /**
     * Reads the same FinalFilingDate item as setFinalFilingDate but shows the Name of its second
     * line. An item with lines [date, note] shows note, while an item with one line, or no item,
     * hides the value view.
     */
    private void setFilingDateIsAfterDateOfService(Screen screen) {
        TextView contentValueTextView = (TextView) view.findViewById(R.id.textView_FilingDateIsAfterDateOfService_Value);
        contentValueTextView.setTextColor(AppSettings.getInstance().getColorParameter(AppSettings.colorAndroidSummaryTextValueKey));

        ListItem listItem = ResourceQuery.getFirstListItem(ListItemContent.FinalFilingDate, screen);
        if (listItem != null && 1 < listItem.Lines.size()) {
            contentValueTextView.setText(listItem.Lines.get(1).Name);
        } else {
            contentValueTextView.setVisibility(View.GONE);
        }
    }

    private void setFinalFilingDate(Screen screen) {
        TextView contentTextView = (TextView) view.findViewById(R.id.textView_FinalFilingDate_Label);
        TextView contentValueTextView = (TextView) view.findViewById(R.id.textView_FinalFilingDate_Value);
        contentValueTextView.setTextColor(AppSettings.getInstance().getColorParameter(AppSettings.colorAndroidSummaryTextValueKey));

        ListItem listItem = ResourceQuery.getFirstListItem(ListItemContent.FinalFilingDate, screen);
        if (listItem == null) {
            contentTextView.setVisibility(View.GONE);
            contentValueTextView.setVisibility(View.GONE);
            return;
        }

        contentTextView.setText(listItem.Lines.get(0).Name);
        contentValueTextView.setText(listItem.Lines.get(0).Value);
    }

    private void setFinalServiceDate(Screen screen) {
        TextView contentTextView = (TextView) view.findViewById(R.id.textView_FinalServiceDate_Label);
        TextView contentValueTextView = (TextView) view.findViewById(R.id.textView_FinalServiceDate_Value);
        contentValueTextView.setTextColor(AppSettings.getInstance().getColorParameter(AppSettings.colorAndroidSummaryTextValueKey));

        ListItem listItem = ResourceQuery.getFirstListItem(ListItemContent.FinalServiceDate, screen);
        if (listItem == null) {
            contentTextView.setVisibility(View.GONE);
            contentValueTextView.setVisibility(View.GONE);
            return;
        }

        contentTextView.setText(listItem.Lines.get(0).Name);
        contentValueTextView.setText(listItem.Lines.get(0).Value);
    }

    private void setInvestmentBalance(Screen screen) {
        TextView contentTextView = (TextView) view.findViewById(R.id.textView_InvestmentBalance_Label);
        TextView contentValueTextView = (TextView) view.findViewById(R.id.textView_InvestmentBalance_Value);
        contentValueTextView.setTextColor(AppSettings.getInstance().getColorParameter(AppSettings.colorAndroidSummaryTextValueKey));

        ListItem listItem = ResourceQuery.getFirstListItem(ListItemContent.InvestmentBalance, screen);
        if (listItem == null) {
            contentTextView.setVisibility(View.GONE);
            contentValueTextView.setVisibility(View.GONE);
            return;
        }

        contentTextView.setText(listItem.Lines.get(0).Name);
        contentValueTextView.setText(listItem.Lines.get(0).Value);
    }

    /**
     * The account name comes from the screen heading rather than a list item, so this row is never
     * hidden.
     */
    private void setName(Screen screen) {
        TextView accountNameTextView = (TextView) view.findViewById(R.id.textView_AccountName);
        accountNameTextView.setTextColor(AppSettings.getInstance().getColorParameter(AppSettings.colorAndroidSummaryTextValueKey));
        accountNameTextView.setText(screen.Heading);
    }

    @Override
    public void bindScreen(Screen screen) {
        // Nothing can be bound when neither a new screen nor a stored one exists.
        if (this.screen == null && screen == null) {
            return;
        }

        // A null argument means rebind the stored screen, and a non-null one replaces it. The
        // screen is stored even while view is null, so a screen given before inflation is bound by
        // a later bindScreen(null) once the view exists.
        if (screen != null) {
            this.screen = screen;
        }
        screen = this.screen;

        // Every findViewById below needs the inflated layout, so all binding waits until
        // onCreateView has set view.
        if (view != null) {
            ListView listView = getListView();
            // The adapter is built from the screen before it is attached to the transactions list
            // view.
            bindScreenToBaseAdapter(screen);
            bindBaseAdapterToListView(listView);

            setName(screen);
            setAvailableBalance(screen);
            setInvestmentBalance(screen);
            setAvailableCashBalance(screen);
            setFinalServiceDate(screen);
            setFinalFilingDate(screen);
            setFilingDateIsAfterDateOfService(screen);
            setAccountActivityTitle(screen);

            // Base class binding runs after this fragment has filled its own rows.
            super.bindScreen(screen);
        }
    }

    @Override
    protected ArrayList<List> filterLists(ArrayList<List> lists) {
        return ResourceQuery.getLists(ListContent.AccountActivity, lists);
    }

    @Override
    public ListView getListView() {
        return getView(R.id.transactionsList);
    }

    @Override
    protected BaseAdapter getNewBaseAdapter(ArrayList<List> lists) {
        return new AlternatingRowSection(getActivity(), true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_account_details, container, false);

        // view is assigned first because bindScreen(Screen) binds nothing while view is null.
        bindScreen();

        return view;
    }
}
