package com.belsavik.mobilebenefits.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * The login button follows whether the credentials or the passcode are entered.
 */
class CredentialsWatcher implements TextWatcher {

    final Login login;

    CredentialsWatcher(Login login) {
        this.login = login;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        login.updateButtonEnabled();
    }
}
