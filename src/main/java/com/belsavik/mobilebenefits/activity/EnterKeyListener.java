package com.belsavik.mobilebenefits.activity;

import android.view.KeyEvent;
import android.view.View;

class EnterKeyListener implements View.OnKeyListener
{
    final Login login;

    EnterKeyListener(Login login)
    {
        this.login = login;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event)
    {
        // If the keyevent is a key-up event on the "enter" button
        if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP))
        {
            // Log in and continue
            this.login.loginWithUsernamePassword();
            // Returns false even after logging in, so the Enter event is not consumed. Acting only
            // on key-up avoids a second login per press.
            return false;
        }
        return false;
    }
}
