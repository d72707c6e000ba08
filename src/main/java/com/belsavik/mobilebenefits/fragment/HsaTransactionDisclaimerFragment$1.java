package com.belsavik.mobilebenefits.fragment;

import android.widget.AbsListView;

class HsaTransactionDisclaimerFragment$1 implements AbsListView.OnScrollListener {

    HsaTransactionDisclaimerFragment$1(HsaTransactionDisclaimerFragment fragment) {this.fragment = fragment;}

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // False means the bottom is reached, including a list short enough to fit on screen. The
        // listener is then removed, since hasRead never goes back to false.
        if( !view.canScrollVertically(1) ) {
            this.fragment.hasRead = true;
            this.fragment.disclaimerList.setOnScrollListener(null);
        }
        this.fragment.updateSubmitButton();
    }

    final HsaTransactionDisclaimerFragment fragment;
}
