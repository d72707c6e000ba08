/*
 * Handles 1Me's Documents button by asking the fragment's activity to open the documents screen;
 * that activity must be an ActivityScreen.
 */
package com.belsavik.mobilebenefits.fragment;

import android.view.View;

import com.belsavik.mobilebenefits.activity.ActivityScreen;

/**
 * 1Me's Documents button: opens the documents screen.
 */
class DocsClickListener implements View.OnClickListener {

    final OneMeFragment fragment;

    DocsClickListener(OneMeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ((ActivityScreen) fragment.getActivity()).openDocumentsScreen();
    }
}
