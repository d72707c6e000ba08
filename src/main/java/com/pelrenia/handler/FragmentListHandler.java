/*
 * Appends a page of list items from the server to a fragment's current screen. The new items
 * replace the NextPage item in the first list that holds one. The fragment's adapter is then
 * refreshed and its item click listener set again. Failures go to the owning activity. Both paths
 * return at once if the fragment is no longer added, so a late response never touches a detached
 * fragment.
 */
package com.pelrenia.handler;

import com.pelrenia.network.ContextAwareCallback;
import com.belsavik.net.ServiceResult;
import com.belsavik.mobilebenefits.fragment.BaseFragment;
import com.belsavik.resource.List;
import com.belsavik.resource.ListItem;
import com.belsavik.resource.ListItemStyle;
import com.belsavik.resource.ResourceQuery;

import java.util.ArrayList;

public class FragmentListHandler<T, H extends BaseFragment> extends ContextAwareCallback {

    public FragmentListHandler(H context) {
		super(context);
	}

	@Override
    public void handleGetDataIsSuccessful(ServiceResult result, Object context) {
    	updateListItems(result, (H) context); 
    }

    @Override
    public void handleGetDataIsUnsuccessful(final ServiceResult result, Object context) {
    	reportFailure(result, (H) context);
    }

    public void reportFailure(ServiceResult<T> result, H context){
    	if(!context.isAdded()){
    		return;
    	}
    	context.getOwningActivity().handleObjectFromUnsuccessfulRequest(result);
    }
    
    public void updateListItems(ServiceResult<T> result,H context){
    	if(!context.isAdded()){
    		return;
    	}
    	List responseList = (List)result.data;
        ArrayList<ListItem> newListItems = responseList.ListItems;

        ArrayList<List> existingLists = context.getScreen().Lists;
        // If no current list holds a NextPage item, the new items are dropped, but the adapter is
        // still refreshed and the listener still set.
        List nextPageList = ResourceQuery.getFirstListContainingListItem(
                ListItemStyle.NextPage, existingLists);
        if (nextPageList != null) {
            ArrayList<ListItem> existingListItems = nextPageList.ListItems;
            // The NextPage placeholder is removed before the append. If the new page brings its
            // own NextPage item, that item ends up as the last entry of the list.
            ResourceQuery.removeListItem(ListItemStyle.NextPage,
                    existingListItems);
            existingListItems.addAll(newListItems);
        }

        context.refreshBaseAdapter();
        // connect onItemClickListener when adapter has been refreshed
        context.getListView().setOnItemClickListener(context.getOnItemClickListener());
    }

}
