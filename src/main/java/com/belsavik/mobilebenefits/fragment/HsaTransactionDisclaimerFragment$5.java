package com.belsavik.mobilebenefits.fragment;

import android.view.View;

import com.belsavik.mobilebenefits.dialog.YesNoDialog;

/**
 * Yes action of the image-cannot-be-saved dialog: it closes the dialog and submits the form
 * without the saved image.
 */
class HsaTransactionDisclaimerFragment$5
    implements android.view.View.OnClickListener {

    public void onClick(View view) {
        yesNoDialog.dismiss();
        fragment.submit();
    }


    HsaTransactionDisclaimerFragment$5(HsaTransactionDisclaimerFragment fragment, YesNoDialog yesNoDialog) {
        this.fragment = fragment;
        this.yesNoDialog = yesNoDialog;
    }

    final HsaTransactionDisclaimerFragment fragment;


    final YesNoDialog yesNoDialog;

}
