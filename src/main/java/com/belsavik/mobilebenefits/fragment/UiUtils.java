package com.belsavik.mobilebenefits.fragment;

import android.app.Activity;

class UiUtils {

    /**
     * Goes back as the Back key does.
     */
    static void navigateToPreviousScreen(Activity activity) {
        activity.onBackPressed();
    }
}
