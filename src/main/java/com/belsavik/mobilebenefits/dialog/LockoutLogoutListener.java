package com.belsavik.mobilebenefits.dialog;

import android.view.View;

import com.belsavik.mobilebenefits.activity.Login;

/**
 * Button handler for lockout statuses: closes the dialog, whose dismissal clears the ticket and
 * returns to the initial Login view.
 */
class LockoutLogoutListener implements View.OnClickListener {
    final LoginLockoutDialog dialog;
    private Login login;

    public LockoutLogoutListener(LoginLockoutDialog inDialog, Login inLogin) {
        dialog = inDialog;
        login = inLogin;
    }

    @SuppressWarnings("WeakerAccess")
    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
