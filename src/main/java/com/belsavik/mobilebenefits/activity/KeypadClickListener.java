/*
 * Handles a digit key on the passcode keypad, first vibrating and restarting the timeout alarm.
 * The key's text goes into the buffer for the current stage. In Enter, a complete passcode
 * triggers a login retry. In Create, a complete passcode moves to Reenter. In Reenter, a complete
 * confirmation is compared with the first entry and either sent or rejected.
 */
package com.belsavik.mobilebenefits.activity;

import android.view.View;

class KeypadClickListener implements View.OnClickListener
{
    final Login login;

    KeypadClickListener(Login login)
    {
        this.login = login;
    }

    @Override
    public void onClick(View v)
    {
        this.login.vibrate();
        this.login.setInternalTimeoutAlarm("Login", "OnClickListenerNumber.onClick");

        if (LoginStage.Enter == this.login.getViewMode())
        {
            String digit = this.login.getButtonText(v);
            this.login.appendDigit(digit);
            this.login.updateEnteredDigits();
            // Completeness is decided by Login; the layout is switched before retryLogin, and the
            // buffer is cleared only after retryLogin has been called.
            if (this.login.isPasscodeComplete())
            {
                this.login.setLayoutLoading(false);
                this.login.retryLogin();
                this.login.clearPasscode();
            }
        }
        else if (LoginStage.Create == this.login.getViewMode())
        {
            String digit = this.login.getButtonText(v);
            this.login.appendDigit(digit);
            this.login.updateEnteredDigits();
            if (this.login.isPasscodeComplete()) this.login.setViewMode(LoginStage.Reenter, false);
        }
        else if (LoginStage.Reenter == this.login.getViewMode())
        {
            String reentered = this.login.getButtonText(v);
            this.login.appendReentered(reentered);
            this.login.updateReenteredDigits();
            if (this.login.isReenteredComplete())
            {
                if (this.login.isPasscodeMatching())
                {
                    this.login.setLayoutLoading(false);
                    this.login.setStatus(LoginError.Empty);
                    this.login.sendPasscode();
                }
                else
                {
                    // A mismatch sends the user back to Create with the Mismatch status instead of
                    // sending anything.
                    this.login.setStatus(LoginError.Mismatch);
                    this.login.setViewMode(LoginStage.Create, false);
                }
                // The confirmation buffer is emptied on both match and mismatch.
                this.login.clearReentered();
            }
        }
    }
}
