/*
 * Calls Login.verifyCredentials on every click, with no vibration or stage check, unlike the
 * keypad listeners.
 */
package com.belsavik.mobilebenefits.activity;

import android.view.View;

/**
 * Simple class which retries the verification
 */
class RetryClickListener implements View.OnClickListener
{
    final Login login;

    RetryClickListener(Login login)
    {
        this.login = login;
    }

    @Override
    public void onClick(View v)
    {
        this.login.verifyCredentials();
    }
}
