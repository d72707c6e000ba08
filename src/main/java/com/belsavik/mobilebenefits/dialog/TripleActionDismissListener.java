/*
 * Handles the cancel button of TripleActionDialog by dismissing the fragment, so neither caller
 * listener runs.
 */
package com.belsavik.mobilebenefits.dialog;

import android.view.View;

class TripleActionDismissListener implements View.OnClickListener {
    final TripleActionDialog dialog;

    TripleActionDismissListener(TripleActionDialog dialog) {
        this.dialog = dialog;
    }

    @SuppressWarnings("WeakerAccess")
    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
