/*
 * Appends a page of list items from the server to an activity screen's current lists. The new
 * items replace the NextPage item in the first list holding one. The screen's lists are then
 * refreshed and the item click listener is set again on the standard list view. Failures go to the
 * screen's unsuccessful-request handling. Unlike the fragment version, it hides the loading view
 * and has no attached-state guard.
 */
package com.pelrenia.handler;

import android.widget.ListView;

import com.pelrenia.network.ContextAwareCallback;
import com.belsavik.net.ServiceResult;
import com.belsavik.mobilebenefits.activity.ActivityScreen;
import com.belsavik.resource.List;
import com.belsavik.resource.ListItem;
import com.belsavik.resource.ListItemStyle;
import com.belsavik.resource.ResourceQuery;

import java.util.ArrayList;

public class ScreenListHandler<T, H extends ActivityScreen> extends ContextAwareCallback {
    public ScreenListHandler(H context) {
        super(context);
    }

    @Override
    public void handleGetDataIsSuccessful(ServiceResult result, Object context) {
        updateScreenListItems(result, (H) context);
    }

    @Override
    public void handleGetDataIsUnsuccessful(ServiceResult result, Object context) {
        reportFailure(result, (H) context);
    }

    public void reportFailure(ServiceResult<T> result, H context) {
        context.handleObjectFromUnsuccessfulRequest(result);
    }

    public void updateScreenListItems(ServiceResult<T> result, H context) {
        // The loading view is hidden first, so it is gone even if the data cast below throws.
        context.hideLoadingView();
        List responseList = (List) result.data;
        ArrayList<ListItem> newListItems = responseList.ListItems;

        ArrayList<List> existingLists = context.getScreen().Lists;
        // If no current list holds a NextPage item, the page is dropped, but the lists are still
        // refreshed.
        List nextPageList = ResourceQuery.getFirstListContainingListItem(
                ListItemStyle.NextPage, existingLists);
        if (nextPageList != null) {
            ArrayList<ListItem> existingListItems = nextPageList.ListItems;
            ResourceQuery.removeListItem(ListItemStyle.NextPage,
                    existingListItems);
            // The placeholder is removed before the append. If the new page brings its own
            // NextPage item, that item ends up last.
            existingListItems.addAll(newListItems);
        }

        context.refreshScreenLists();
        // connect onItemClickListener when adapter has been refreshed
        ListView listView = (ListView) context.findViewById(android.R.id.list);
        listView.setOnItemClickListener(context.getOnItemClickListener());
    }
}
