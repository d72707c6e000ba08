package com.belsavik.mobilebenefits.activity;

import android.view.View;

public class TimeoutAlarmClickListener implements View.OnClickListener
{
    final Login login;

    public TimeoutAlarmClickListener(Login login)
    {
        this.login = login;
    }

    @Override
    public void onClick(View v)
    {
        // Passes the same kind of screen and handler labels that the other listeners give
        // setInternalTimeoutAlarm.
        this.login.applyUsernameChangedAlarm("Login", "OnClickListenerSetTimeoutAlarm.onClick");
    }
}
