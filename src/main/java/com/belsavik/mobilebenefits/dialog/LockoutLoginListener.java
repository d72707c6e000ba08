package com.belsavik.mobilebenefits.dialog;

import android.view.View;

import com.belsavik.mobilebenefits.activity.Login;

/**
 * Button handler for other statuses: closes the dialog, whose dismissal keeps the ticket and
 * restarts the Login flow.
 */
class LockoutLoginListener implements View.OnClickListener {
    final LoginLockoutDialog dialog;
    Login login;

    public LockoutLoginListener(LoginLockoutDialog inDialog, Login inLogin) {
        dialog = inDialog;
        login = inLogin;
    }

    @SuppressWarnings("WeakerAccess")
    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
