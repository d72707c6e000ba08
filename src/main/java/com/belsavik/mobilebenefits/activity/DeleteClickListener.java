/*
 * Deletes the last passcode digit after a vibration, picking the buffer by login stage. Enter and
 * Create trim the first entry, Reenter trims the confirmation entry, and each then refreshes its
 * digit display. It then restarts the timeout alarm that matches the stage; other stages get only
 * the vibration.
 */
package com.belsavik.mobilebenefits.activity;

import android.view.View;

class DeleteClickListener implements View.OnClickListener
{
    final Login login;

    DeleteClickListener(Login login)
    {
        this.login = login;
    }

    @Override
    public void onClick(View v)
    {
        this.login.vibrate();
        LoginStage viewMode = this.login.getViewMode();
        // Enter and Create share one buffer, so a delete during Create edits the passcode being
        // chosen.
        if ((LoginStage.Enter == viewMode) || (LoginStage.Create == viewMode))
        {
            this.login.removeLastPasscodeChar();
            this.login.updateEnteredDigits();
        }
        else if (LoginStage.Reenter == viewMode)
        {
            this.login.removeLastReentered();
            this.login.updateReenteredDigits();
        }
        // Create and Reenter set the timeout alarm. Enter calls applyPasscodeSetAlarm
        // with the same labels instead.
        if ((LoginStage.Create == viewMode) || (LoginStage.Reenter == viewMode))
        {
            this.login.setInternalTimeoutAlarm("Login", "OnClickListenerDelete.onClick");
        }
        else if (LoginStage.Enter == viewMode)
        {
            this.login.applyPasscodeSetAlarm("Login", "OnClickListenerDelete.onClick");
        }
    }
}
