/*
 * Shows or hides Login's splash view according to the flag fixed at construction; hiding uses GONE
 * so the splash takes no layout space, and a layout without the splash view is left untouched.
 */
package com.belsavik.mobilebenefits.activity;

import android.view.View;

import com.belsavik.mobilebenefits.gbc.R;

class SplashVisibilityTask implements Runnable
{
    final Login login;

    final boolean visible;

    SplashVisibilityTask(Login login, boolean visible)
    {
        this.login = login;
        this.visible = visible;
    }

    @Override
    public void run()
    {
        View splash;
        splash = this.login.findViewById(R.id.splash);
        if (null != splash)
        {
            if (this.visible) splash.setVisibility(View.VISIBLE);
            else splash.setVisibility(View.GONE);
        }
    }
}
