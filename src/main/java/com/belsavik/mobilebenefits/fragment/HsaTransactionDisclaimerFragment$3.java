package com.belsavik.mobilebenefits.fragment;

import android.view.View;

/**
 * Forwards submit clicks; submitButton_onClick checks validity, not this listener.
 */
class HsaTransactionDisclaimerFragment$3
    implements android.view.View.OnClickListener {

    public void onClick(View view) {
        fragment.submitButton_onClick();
    }


    HsaTransactionDisclaimerFragment$3(HsaTransactionDisclaimerFragment fragment) {
        this.fragment = fragment;
    }

    final HsaTransactionDisclaimerFragment fragment;
}
