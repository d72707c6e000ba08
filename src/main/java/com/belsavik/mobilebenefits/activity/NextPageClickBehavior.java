/*
 * Loads the next page of a paged list when a next-page item is tapped. The item is turned into a
 * loading row in place, and the page at its URI is fetched with a ScreenListHandler bound to the
 * screen.
 */
package com.belsavik.mobilebenefits.activity;

import android.net.Uri;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.pelrenia.handler.ScreenListHandler;
import com.pelrenia.network.RestClient;
import com.belsavik.mobilebenefits.gbc.R;
import com.belsavik.resource.IListItemOnClickBehavior;
import com.belsavik.resource.List;
import com.belsavik.resource.ListItem;
import com.belsavik.resource.ResourceHelper;

class NextPageClickBehavior implements IListItemOnClickBehavior {

    final ActivityScreen screen;

    NextPageClickBehavior(ActivityScreen screen) {
        this.screen = screen;
    }

    @Override
    public void execute(ListItem listItem) {
        ListView lv = (ListView) screen.findViewById(android.R.id.list);
        // Clearing the item click listener makes further taps on the list do nothing while this
        // fetch is under way.
        lv.setOnItemClickListener(null);
        Uri nextPageUri = listItem.getUri();
        String text = screen.getString(R.string.GenericActivityLoading);
        ResourceHelper.convertToNextPageLoadingListItem(listItem, text);
        BaseAdapter adapter = screen.getAdapter();
        // The adapter must be notified so the converted row is redrawn with the loading text.
        adapter.notifyDataSetChanged();
        ScreenListHandler<List, ActivityScreen> screenListHandler = new ScreenListHandler<>(screen);
        RestClient restClient = RestClient.getInstance();
        restClient.get(nextPageUri.toString(), List.class, true, screenListHandler);
    }
}
