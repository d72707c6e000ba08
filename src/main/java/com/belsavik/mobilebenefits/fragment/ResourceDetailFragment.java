/*
 * Shows a screen's detail lists in a list view with alternating rows, plus an optional action
 * button and a title label above the list. bindScreen stores the screen and, once the layout has
 * been inflated, builds the adapter, attaches it to the list view, configures the button and
 * title, and then calls the base bindScreen. The detail lists come from filterLists, which uses
 * the same set of detail content kinds as the title. onAttach requires the hosting activity to
 * implement IOnActionButtonClickListener, and button clicks are forwarded to it.
 */
package com.belsavik.mobilebenefits.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.belsavik.config.AppSettings;
import com.belsavik.mobilebenefits.adapters.AlternatingRowSection;
import com.belsavik.mobilebenefits.gbc.R;
import com.belsavik.resource.List;
import com.belsavik.resource.ListContent;
import com.belsavik.resource.ListItem;
import com.belsavik.resource.ResourceQuery;
import com.belsavik.resource.Screen;

import java.util.ArrayList;

public class ResourceDetailFragment extends BaseFragment {
    IOnActionButtonClickListener onActionButtonClickListener;

    /**
     * Builds a new list of the action-kind contents on every call; setActionButton passes it to
     * ResourceQuery.getFirstList.
     */
    private ArrayList<ListContent> getActionContentsList() {
        ArrayList<ListContent> actionContentsList = new ArrayList<>();
        actionContentsList.add(ListContent.PayeesActions);
        actionContentsList.add(ListContent.DashboardActions);
        actionContentsList.add(ListContent.ExpensesActions);
        return actionContentsList;
    }

    /**
     * Detail-kind contents shared by filterLists and setDetailTitle, so the listed rows and the
     * label come from the same kinds of list.
     */
    private ArrayList<ListContent> getDetailContentsList() {
        ArrayList<ListContent> detailContentsList = new ArrayList<>();
        detailContentsList.add(ListContent.PayeesList);
        detailContentsList.add(ListContent.DashboardExpenses);
        detailContentsList.add(ListContent.DashboardExpensesEmpty);
        detailContentsList.add(ListContent.Expenses);
        return detailContentsList;
    }

    private void setActionButton(final Screen screen) {
        ArrayList<ListContent> actionContentsList = getActionContentsList();
        List actionList = ResourceQuery.getFirstList(actionContentsList, screen.Lists);
        Button actionButton = (Button) view.findViewById(R.id.action_button);

        // The button is hidden when there is no action list or the list has no items, so the click
        // listener is never set in that case.
        if ((null == actionList) || (null == actionList.ListItems) || actionList.ListItems.isEmpty()) {
            actionButton.setVisibility(View.GONE);
        } else {
            // Only the first item of the first action list is used; its first line's Name becomes
            // the button text, so that item needs at least one line.
            final ListItem actionListItem = actionList.ListItems.get(0);
            actionButton.setText(actionListItem.Lines.get(0).Name);
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener was stored in onAttach, which runs before any view exists, so
                    // it is set by the time the button can be clicked.
                    onActionButtonClickListener.onActionButtonClick(actionListItem);
                }
            });
        }
    }

    private void setDetailTitle(Screen screen) {
        ArrayList<ListContent> detailContentsList = getDetailContentsList();
        List detailsList = ResourceQuery.getFirstList(detailContentsList, screen.Lists);

        TextView detailsLabel = (TextView) view.findViewById(R.id.details_label);
        // The background uses the title color from AppSettings; the text is the title of the first
        // detail-kind list, and stays empty when the screen has none.
        detailsLabel.setBackground(AppSettings.getInstance().getColorDrawableParameter(AppSettings.colorAndroidTitleKey));
        detailsLabel.setText(null == detailsList ? null : detailsList.Title);
    }

    @Override
    public void bindScreen(Screen screen) {
        // A null screen is ignored and the previously stored screen is kept.
        if (null != screen) {
            this.screen = screen;

            // Before the layout is inflated the screen is only stored; onCreateView assigns the
            // view field and then calls bindScreen(), so binding happens after inflation.
            if (null != view) {
                ListView listView = getListView();
                // The adapter is built from the screen before it is attached to the list view in
                // the next step.
                bindScreenToBaseAdapter(screen);
                bindBaseAdapterToListView(listView);
                setActionButton(screen);
                setDetailTitle(screen);
                super.bindScreen(screen);
            }
        }
    }

    @Override
    protected ArrayList<List> filterLists(ArrayList<List> lists) {
        ArrayList<ListContent> detailContentsList = getDetailContentsList();
        return ResourceQuery.getLists(detailContentsList, lists);
    }

    @Override
    public ListView getListView() {
        return getView(R.id.details_list);
    }

    @Override
    protected BaseAdapter getNewBaseAdapter(ArrayList<List> lists) {
        return new AlternatingRowSection(getActivity(), true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Failing at attach time surfaces a host activity that lacks the listener interface
        // immediately, not at the first button click.
        if (!(activity instanceof IOnActionButtonClickListener)) {
            throw new ClassCastException(activity.toString() + " must implemenet IOnActionButtonClickListener");
        }
        onActionButtonClickListener = (IOnActionButtonClickListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        // The view field must be set before bindScreen(), because bindScreen skips all view work
        // while it is null.
        view = inflater.inflate(R.layout.fragment_resource_detail, container, false);
        bindScreen();
        return view;
    }
}
