/*
 * Binds the screen's claims-requiring-receipts list to a ListView, and tints the title and the
 * action-required label with the accent color from settings. If the screen has no such list, or
 * the list holds a no-claims entry, a single locally built no-claims item is shown instead. Unlike
 * other BaseFragment subclasses it has no main list or base adapter, so those overrides return
 * null. onCreateView inflates the view before binding, because bindScreen does nothing while view
 * is null.
 */
package com.belsavik.mobilebenefits.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belsavik.config.AppSettings;
import com.belsavik.mobilebenefits.adapters.ClaimReceiptListAdapter;
import com.belsavik.mobilebenefits.activity.ActivityScreen;
import com.belsavik.mobilebenefits.gbc.R;
import com.belsavik.resource.List;
import com.belsavik.resource.ListContent;
import com.belsavik.resource.ListItem;
import com.belsavik.resource.ListItemContent;
import com.belsavik.resource.ResourceQuery;
import com.belsavik.resource.Screen;

import java.util.ArrayList;

//@formatter:off
/**
 *	Displays the message center title and the list of claims
 *	requiring receipts.
 *
 */
//@formatter:on
public class MessageCenterFragment extends BaseFragment {

    private ClaimReceiptListAdapter claimsRequiringReceiptsAdapter;

    // Overriding the base fragment, as we have no "main" ListView here.
    @Override
    public ListView getListView() {
        // Returning null opts this fragment out of the base class's main-list handling.
        return null;
    }

    @Override
    BaseAdapter getNewBaseAdapter(ArrayList<List> lists) {
        return null;
    }

    @Override
    public void bindScreen(Screen boundScreen) {
        // Starts true so that a missing screen or missing list falls through to the no-claims
        // message.
        boolean thereIsNoContentInListItem = true;
        this.screen = boundScreen;
        // Before onCreateView has run, only the screen is stored; the later bind from onCreateView
        // fills the view.
        if (view != null) {
            ArrayList<ListItem> listItems = null;
            if (screen != null) {
                ArrayList<List> lists = screen.getClonedLists();
                List list = ResourceQuery.getFirstList(ListContent.ClaimsRequiringReceipts, lists);
                if (list != null) {
                    listItems = list.ListItems;
                }
            }

            // Show the "no claims" item when there is no list or the list
            // itself says that no claims require receipts
            if (listItems != null) {
                ListItem listItem = ResourceQuery.getFirstListItem(ListItemContent.NoClaimsRequiringReceipts,
                        listItems);
                // A list whose items include a no-claims entry is treated like an empty one. For
                // example, one claim item leaves the flag false and that item is shown; a lone
                // no-claims item sets it true, and that item is replaced by the local message.
                thereIsNoContentInListItem = (listItem != null);
            }

            if (thereIsNoContentInListItem) {
                String requiresReceiptMessage = getString(R.string.fragment_message_center_no_claims_require_receipts);
                ListItem explainContent = ListItem.createNoClaimsRequireReceiptsListItem(requiresReceiptMessage);
                listItems = new ArrayList<ListItem>();
                listItems.add(explainContent);
            }

            ActivityScreen activity = (ActivityScreen) getActivity();
            // With no activity, the adapter from an earlier bind, if any, is reused; on a first
            // bind the list is left without an adapter.
            if (activity != null) {
                claimsRequiringReceiptsAdapter = new ClaimReceiptListAdapter(activity, listItems, activity);
            }

            if (claimsRequiringReceiptsAdapter != null) {
                ListView listView = (ListView) view.findViewById(R.id.claims_list);
                listView.setAdapter(claimsRequiringReceiptsAdapter);
                // The adapter also serves as the item click listener.
                listView.setOnItemClickListener(claimsRequiringReceiptsAdapter);
            }
            TextView title = (TextView) view.findViewById(R.id.message_center_title);
            TextView action_required = (TextView) view.findViewById(R.id.message_center_action_required);
            int accentColor = AppSettings.getInstance().getColorParameter(AppSettings.colorAndroidTitleKey);
            title.setBackground(new ColorDrawable(accentColor));
            action_required.setTextColor(accentColor);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_message_center, container, false);
        bindScreen();
        return view;
    }
}
