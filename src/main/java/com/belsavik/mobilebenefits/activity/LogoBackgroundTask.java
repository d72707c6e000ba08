/*
 * Applies Login's logoVisible flag, read when the task runs, to the logo and the web view
 * background together.
 */
package com.belsavik.mobilebenefits.activity;

import android.view.View;
import android.widget.ImageView;

import com.belsavik.mobilebenefits.gbc.R;

/**
 * Simple task to show or hide the TPA logo and set the matching background image
 */
class LogoBackgroundTask implements Runnable
{
    final Login login;

    LogoBackgroundTask(Login login)
    {
        this.login = login;
    }

    @Override
    public void run()
    {
        ImageView logo = (ImageView)this.login.findViewById(R.id.TPALogo);
        // If the layout has no logo view, neither the logo nor the web view background is changed.
        if (null != logo)
        {
            if (this.login.logoVisible)
            {
                logo.setVisibility(View.VISIBLE);
                this.login.webView.setBackgroundResource(R.drawable.login_background);
            }
            else
            {
                // GONE rather than INVISIBLE, so the hidden logo takes no layout space.
                logo.setVisibility(View.GONE);
                this.login.webView.setBackgroundResource(R.drawable.home_background);
            }
        }
    }
}
