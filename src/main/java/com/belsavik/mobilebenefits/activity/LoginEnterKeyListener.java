/*
 * Key listener for the login form that starts credential verification when ENTER is released.
 */
package com.belsavik.mobilebenefits.activity;

import android.view.KeyEvent;
import android.view.View;

class LoginEnterKeyListener implements View.OnKeyListener {

    final Login login;

    LoginEnterKeyListener(Login login) {
        this.login = login;
    }

    // Submits the credentials when ENTER is released while the login is ready
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // The checks run in order and each returns early. Every path returns false, so the key
        // event is never consumed and default ENTER handling still runs.
        if (login.areCredentialsEntered() == false) {
            return false;
        }
        if (KeyEvent.KEYCODE_ENTER != keyCode) {
            return false;
        }
        if (KeyEvent.ACTION_UP != event.getAction()) {
            return false;
        }
        login.verifyCredentials();
        return false;
    }
}
