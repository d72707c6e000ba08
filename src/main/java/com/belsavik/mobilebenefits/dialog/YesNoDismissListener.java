/*
 * Handles the no button of YesNoDialog by dismissing the fragment, with no callback to the caller.
 */
package com.belsavik.mobilebenefits.dialog;

import android.view.View;

class YesNoDismissListener implements View.OnClickListener {
    final YesNoDialog dialog;

    YesNoDismissListener(YesNoDialog dialog) {
        this.dialog = dialog;
    }

    @SuppressWarnings("WeakerAccess")
    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
