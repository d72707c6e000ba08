/*
 * Handles a token response for the Login screen. On success it stores the token from result.data
 * as the consumer token and starts the login screen again through the intent from ScreenIntents.
 * On failure it passes the result to onLoginError.
 */
package com.pelrenia.handler;

import android.content.Intent;

import com.pelrenia.model.TokenResponse;
import com.pelrenia.network.ContextAwareCallback;
import com.belsavik.config.ScreenIntents;
import com.belsavik.config.TokenStore;
import com.belsavik.net.ServiceResult;
import com.belsavik.mobilebenefits.activity.Login;

/**
 * This class handles the logic to update interface for login page.
 */
public class LoginRestartHandler<T, H extends Login> extends ContextAwareCallback {
    public LoginRestartHandler(H context) {
        super(context);
    }

    @Override
    public void handleGetDataIsSuccessful(ServiceResult result, Object context) {
        restartApp(result, (H) context);
    }

    @Override
    public void handleGetDataIsUnsuccessful(ServiceResult result, Object context) {
        reportFailure(result, (H) context);
    }

    public void reportFailure(ServiceResult<T> result, H context){
        // An exception thrown by onLoginError is printed and swallowed, so it never reaches the
        // caller of the network callback.
        try{
            context.onLoginError(result);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void restartApp(ServiceResult<T> result, H context) {
        // get the token from the login token response and store it for later use
        TokenResponse loginResponse = (TokenResponse)result.data;
        // Data that is not a TokenResponse fails the cast, and null data fails at getToken. Either
        // way the failure happens before any activity is started.
        TokenStore.getInstance().storeConsumerToken(loginResponse.getToken());
        Intent restartIntent = ScreenIntents.createLoginIntent(context);
        context.startActivity(restartIntent);
    }
}
