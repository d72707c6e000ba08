/*
 * Keeps the last sign-in result on a shared instance; clear drops that instance, so the next
 * getInstance starts with a null result.
 */
package com.belsavik.core.config;

import com.belsavik.consumer.ConsumerLoginResult;

/**
 * The result of the last sign-in, which 1Me shows.
 */
public class LoginResultHolder {

    private static LoginResultHolder instance;

    private ConsumerLoginResult loginResult;

    public static LoginResultHolder getInstance() {
        if (instance == null) {
            instance = new LoginResultHolder();
        }
        return instance;
    }

    /**
     * Drops the whole instance, not the field; a reference taken before clear still holds the old
     * result.
     */
    public static void clear() {
        instance = null;
    }

    public ConsumerLoginResult getLoginResult() {
        return loginResult;
    }

    public void setLoginResult(ConsumerLoginResult loginResult) {
        this.loginResult = loginResult;
    }
}
