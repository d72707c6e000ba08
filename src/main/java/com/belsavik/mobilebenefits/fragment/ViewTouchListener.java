package com.belsavik.mobilebenefits.fragment;

import android.view.MotionEvent;
import android.view.View;

/**
 * Gives the web view focus on touch, so its fields take the keyboard.
 */
class ViewTouchListener implements View.OnTouchListener {

    final IdpTokenViaWebviewFragment fragment;

    ViewTouchListener(IdpTokenViaWebviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP) {
            if (!v.hasFocus()) {
                v.requestFocus();
            }
        }
        return false;
    }
}
