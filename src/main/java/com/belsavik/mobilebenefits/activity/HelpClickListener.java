/*
 * Responds to a help tap by asking the Login screen to request its startup bundle.
 */
package com.belsavik.mobilebenefits.activity;

import android.view.View;

class HelpClickListener implements View.OnClickListener
{
    final Login login;

    HelpClickListener(Login login)
    {
        this.login = login;
    }

    @Override
    public void onClick(View v)
    {
        this.login.requestStartupBundle();
    }
}
