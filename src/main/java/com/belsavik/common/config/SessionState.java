package com.belsavik.common.config;

import android.net.Uri;

import com.belsavik.config.ServiceUris;

/**
 * The signed-in session's home: the accounts screen that sign-in opens.
 */
public class SessionState {

    private static SessionState instance;

    public static SessionState getInstance() {
        if (instance == null) {
            instance = new SessionState();
        }
        return instance;
    }

    public Uri getHomeUri() {
        return ServiceUris.getInstance().getAccountsServiceUri();
    }
}
