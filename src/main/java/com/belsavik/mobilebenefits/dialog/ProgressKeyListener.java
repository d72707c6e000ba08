package com.belsavik.mobilebenefits.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Swallows the search key, so nothing closes the progress dialog but its own end.
 */
class ProgressKeyListener implements DialogInterface.OnKeyListener {
    final ProgressMessageDialog dialog;

    ProgressKeyListener(ProgressMessageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_SEARCH;
    }
}
