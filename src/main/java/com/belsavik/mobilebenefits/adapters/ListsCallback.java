package com.belsavik.mobilebenefits.adapters;

import com.belsavik.resource.List;

import java.util.ArrayList;

/**
 * Called with the lists. List here is com.belsavik.resource.List, not java.util.List.
 */
public interface ListsCallback {
    public void onListsReceived(ArrayList<List> lists);
}
