/*
 * Shows the home screen: an accounts list plus four shortcut buttons (expenses, HSA transaction,
 * request payment and quick view), each hidden when there is nothing for it to open. onCreateView
 * inflates the layout into the shared view field and then triggers binding. bindScreen(Screen)
 * stores the screen and, once the layout exists, colours the label, attaches the adapter to the
 * list and wires each button. Every button and list-item click is forwarded to HomeActivity at the
 * top navigation level.
 */
package com.belsavik.mobilebenefits.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belsavik.config.AppSettings;
import com.belsavik.config.ServiceUris;
import com.belsavik.mobilebenefits.activity.HomeActivity;
import com.belsavik.mobilebenefits.activity.NavigationLevel;
import com.belsavik.mobilebenefits.adapters.AccountListAdapter;
import com.belsavik.mobilebenefits.gbc.R;
import com.belsavik.resource.IListItemOnClickBehavior;
import com.belsavik.resource.List;
import com.belsavik.resource.ListContent;
import com.belsavik.resource.ListItem;
import com.belsavik.resource.ListItemContent;
import com.belsavik.resource.ListItemOnClickBehaviorType;
import com.belsavik.resource.ResourceQuery;
import com.belsavik.resource.Screen;
import com.belsavik.resource.ViewType;
import com.belsavik.resource.Workflow;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The host activity must be a HomeActivity, because every click handler casts getActivity() to it
 * and would throw a ClassCastException otherwise.
 */
public class HomeFragment extends BaseFragment {

    /**
     * The layout this instance inflated; the button setters and getListView all read it.
     */
    private View view;

    /**
     * The button is hidden when the screen has no Dashboard list item. The item captured here is
     * the one opened on click, so a later bind installs a new listener that holds the new item.
     */
    private void setExpensesButton(Screen screen) {
        final FragmentActivity activity = getActivity();
        final ListItem expensesListItem = ResourceQuery.getFirstListItem(ListItemContent.Dashboard, screen);
        View button = view.findViewById(R.id.expenses_button);
        if (expensesListItem == null) {
            button.setVisibility(View.GONE);
            return;
        }
        
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity was captured when the screen was bound, not read again when the
                // button is clicked.
                HomeActivity homeActivity = (HomeActivity) activity;
                homeActivity.openListItem(expensesListItem, NavigationLevel.TopLevel);
            }
        });
    }

    private void setHsaDistributionButton(Screen screen) {
        final FragmentActivity activity = getActivity();
        View button = view.findViewById(R.id.hsa_transaction_button);
        // The HSA button shows only while an HSA transaction accounts URI is stored. The accounts
        // screen falls back to that URI when it is given no URI argument.
        if (ServiceUris.getInstance().getHsaTransactionAccountsUri() == null) {
            button.setVisibility(View.GONE);
            return;
        }

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeActivity homeActivity = (HomeActivity) activity;
                homeActivity.openScreen(null, getString(R.string.hsa_transaction), ViewType.HsaTransactionAccounts, NavigationLevel.TopLevel);
            }
        });
    }

    /**
     * The button shows only when the screen has a QuickView item and the canViewQuickView setting
     * is true; in every other case it is hidden.
     */
    private void setQuickViewButton(Screen screen) {

        final FragmentActivity activity = getActivity();
        final ListItem quickViewListItem = ResourceQuery.getFirstListItem(ListItemContent.QuickView, screen);
        Boolean canViewQuickView = AppSettings.getInstance().getBooleanParameter(AppSettings.canViewQuickViewKey);
        View button = view.findViewById(R.id.quickview_button);
        if (quickViewListItem != null && canViewQuickView){
            ServiceUris serviceUris = ServiceUris.getInstance();
            // The quick-view URI is taken from the item when the screen is bound, not when the
            // button is clicked.
            serviceUris.setQuickViewUri(quickViewListItem.getUri());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HomeActivity homeActivity = (HomeActivity) activity;
                    // The title comes from the item, but no URI is passed here; only the stored
                    // quick-view URI set above carries it.
                    homeActivity.openScreen(null, quickViewListItem.ScreenTitle, ViewType.QuickView, NavigationLevel.TopLevel);
                }
            });
        } else {
            button.setVisibility(View.GONE);
        }
    }

    private void setRequestPaymentButton(Screen screen) {
        View button = view.findViewById(R.id.request_payment_button);
        // An empty list hides the button. Otherwise the whole list, both request-payment kinds
        // together, is handed to the activity on click.
        final ArrayList<Workflow> requestPaymentWorkflows = ResourceQuery.getRequestPaymentAndRequestPaymentByAccountWorkflows(screen);
        final FragmentActivity activity = getActivity();

        if (requestPaymentWorkflows.size() == 0) button.setVisibility(View.GONE);
        else button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeActivity homeActivity = (HomeActivity) activity;
                homeActivity.openRequestPaymentWorkflows(requestPaymentWorkflows);
            }
        });
    }

    @Override
    public void bindScreen(Screen screen) {
        // A null screen is ignored, and the previously bound screen stays in place.
        if (screen == null) {
            return;
        }
        this.screen = screen;

        // Before onCreateView has run, the screen is only stored. The UI binding, including
        // super.bindScreen, happens on a later call once the layout exists.
        if (view != null) {
            TextView textView = (TextView) view.findViewById(R.id.accountsLabel);
            textView.setTextColor(AppSettings.getInstance().getColorParameter(AppSettings.colorAndroidAllAccountTitleKey));
            ListView listView = getListView();
            // The adapter is filled from the screen before it is attached to the list view.
            bindScreenToBaseAdapter(screen);
            bindBaseAdapterToListView(listView);
            setExpensesButton(screen);
            setHsaDistributionButton(screen);
            setRequestPaymentButton(screen);
            setQuickViewButton(screen);
            super.bindScreen(screen);
        }
    }

    @Override
    protected void getListItemOnClickBehaviorTypeToBehaviorMap(HashMap<ListItemOnClickBehaviorType, IListItemOnClickBehavior> behaviorTypeToBehaviorMap) {
        // The base entries are added first, so the put below replaces any base behaviour for
        // ContainsMediaType rather than being overwritten by it.
        super.getListItemOnClickBehaviorTypeToBehaviorMap(behaviorTypeToBehaviorMap);
        behaviorTypeToBehaviorMap.put(
                ListItemOnClickBehaviorType.ContainsMediaType,
                new IListItemOnClickBehavior () {
                    @Override
                    public void execute(ListItem listItem) {
                        HomeActivity homeActivity = (HomeActivity)getActivity();
                        homeActivity.openListItem(
                                listItem,
                                NavigationLevel.TopLevel);
                    }
                });
    }

    @Override
    public ListView getListView(){
        // Valid only after onCreateView; before that, view is null and this call throws.
        return (ListView) view.findViewById(R.id.accountsList);
    }

    /**
     * The home list shows the accounts; the other lists only feed the buttons and menu.
     */
    @Override
    protected ArrayList<List> filterLists(ArrayList<List> lists) {
        return ResourceQuery.getLists(ListContent.Accounts, lists);
    }

    @Override
    BaseAdapter getNewBaseAdapter(ArrayList<List> lists) {
        return new AccountListAdapter(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // view must be assigned before bindScreen() runs, since bindScreen(Screen) skips all UI
        // work while view is null.
        view = inflater.inflate(R.layout.fragment_home, container, false);
        bindScreen();
        return view;
    }
}
