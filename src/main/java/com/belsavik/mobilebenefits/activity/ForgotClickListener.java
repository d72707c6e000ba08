package com.belsavik.mobilebenefits.activity;

import android.graphics.Color;
import android.view.View;

import com.belsavik.mobilebenefits.dialog.ForgotPasscodeDialog;

/**
* Handles clicks on the forgot passcode text by showing the
* forgot passcode dialog.
*/
class ForgotClickListener implements View.OnClickListener
{
    final Login login;

    ForgotClickListener(Login login)
    {
        this.login = login;
    }

    /**
     * Taps while the status is Mismatch or Empty are ignored.
     */
    @Override
    public void onClick(View v)
    {
        // Only react while the status is Forgot
        if (LoginError.Forgot == this.login.getStatus())
        {
            // Update color to indicate handled
            this.login.getForgotView().setTextColor(Color.GRAY);

            // Create a dialog
            ForgotPasscodeDialog dialog = new ForgotPasscodeDialog();

            // The status stays Forgot, so each further tap opens another dialog.
            this.login.showDialogFragment(dialog);
        }
    }
}
