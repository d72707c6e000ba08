package com.belsavik.mobilebenefits.fragment;

import android.widget.CompoundButton;

/**
 * Recolours the submit button whenever the agreement box changes, since validity depends on it.
 */
class HsaTransactionDisclaimerFragment$2
    implements CompoundButton.OnCheckedChangeListener {

    public void onCheckedChanged(CompoundButton buttonview, boolean flag) {
        fragment.updateSubmitButton();
    }

    HsaTransactionDisclaimerFragment$2(HsaTransactionDisclaimerFragment fragment) {
        this.fragment = fragment;
    }

    final HsaTransactionDisclaimerFragment fragment;
}
