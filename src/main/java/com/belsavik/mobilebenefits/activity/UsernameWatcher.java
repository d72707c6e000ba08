/*
 * After each edit, asks Login to enable remember-username only while the username field is not
 * empty.
 */
package com.belsavik.mobilebenefits.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Remember-username is offered only while a username is entered.
 */
class UsernameWatcher implements TextWatcher {

    final Login login;

    UsernameWatcher(Login login) {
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
        // Runs after every change, clearing included, so emptying the field turns the checkbox off
        // at once.
        login.setCheckboxEnabled(!login.isUsernameEmpty());
    }
}
