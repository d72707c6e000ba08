/*
 * Steps back during passcode setup after a vibration: Create returns to the initial view, Reenter
 * goes back to Create, and any other stage only vibrates.
 */
package com.belsavik.mobilebenefits.activity;

import android.view.View;

class CreateStepClickListener implements View.OnClickListener
{
    final Login login;

    CreateStepClickListener(Login login)
    {
        this.login = login;
    }

    @Override
    public void onClick(View v)
    {
        this.login.vibrate();
        if (LoginStage.Create == this.login.getViewMode())
        {
            this.login.showInitialView(false);
        }
        else if (LoginStage.Reenter == this.login.getViewMode())
        {
            this.login.setViewMode(LoginStage.Create, false);
        }
    }
}
