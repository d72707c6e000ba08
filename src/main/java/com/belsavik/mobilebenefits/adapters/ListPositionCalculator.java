/*
 * Interface for a strategy that computes an int position from a given ListView.
 */
package com.belsavik.mobilebenefits.adapters;

import android.widget.ListView;

public interface  ListPositionCalculator {
    public int computePosition(ListView l) ;
}
