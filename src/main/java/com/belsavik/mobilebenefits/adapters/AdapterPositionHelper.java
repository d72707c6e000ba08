package com.belsavik.mobilebenefits.adapters;

import android.widget.AdapterView;
import android.widget.ListView;

import com.belsavik.resource.ListItem;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Converts between adapter indexes and list positions, which count the list's header views first.
 */
class AdapterPositionHelper {

    private static int headerCount(AdapterView<?> view) {
        return view instanceof ListView ? ((ListView) view).getHeaderViewsCount() : 0;
    }

    static int toListPosition(AdapterView<?> view, int adapterIndex) {
        return adapterIndex + headerCount(view);
    }

    static int toAdapterIndex(AdapterView<?> view, int listPosition) {
        return listPosition - headerCount(view);
    }

    static int resolvePosition(AdapterView<?> view, int listPosition) {
        return toAdapterIndex(view, listPosition);
    }

    /**
     * The list position of the first item with an input error, or 0 when none has one.
     */
    static int findPosition(LinkedHashMap<Integer, ListItem> itemsByPosition) {
        for (Map.Entry<Integer, ListItem> entry : itemsByPosition.entrySet()) {
            if (entry.getValue().getHasInputValidationError()) {
                return entry.getKey();
            }
        }
        return 0;
    }
}
