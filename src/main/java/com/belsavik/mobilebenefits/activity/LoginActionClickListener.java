/*
 * Starts username and password login on the Login screen for each click.
 */
package com.belsavik.mobilebenefits.activity;

import android.view.View;

class LoginActionClickListener implements View.OnClickListener
{
    final Login login;

    LoginActionClickListener(Login login)
    {
        this.login = login;
    }

    @Override
    public void onClick(View v)
    {
        this.login.loginWithUsernamePassword();
    }
}
