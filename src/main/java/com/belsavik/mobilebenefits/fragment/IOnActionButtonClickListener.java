/*
 * Callback contract that receives the ListItem whose action button was clicked.
 */
package com.belsavik.mobilebenefits.fragment;

import com.belsavik.resource.ListItem;

public interface IOnActionButtonClickListener {
        public void onActionButtonClick(ListItem listItem);
}
