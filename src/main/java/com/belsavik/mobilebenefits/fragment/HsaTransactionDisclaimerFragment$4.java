package com.belsavik.mobilebenefits.fragment;

import android.view.View;

/**
 * Back handler, attached only when the host activity is a HomeActivity.
 */
class HsaTransactionDisclaimerFragment$4 implements android.view.View.OnClickListener {

    public void onClick(View view) {
        fragment.getActivity().onBackPressed();
    }


    HsaTransactionDisclaimerFragment$4(HsaTransactionDisclaimerFragment fragment) {
        this.fragment = fragment;
    }

    final HsaTransactionDisclaimerFragment fragment;
}
