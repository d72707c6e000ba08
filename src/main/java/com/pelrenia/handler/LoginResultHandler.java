/*
 * Passes a login request's result to the Login screen without reading it. Success goes to
 * onRecordReceived and failure to onLoginError. T must be Serializable, but nothing here depends
 * on that.
 */
package com.pelrenia.handler;

import com.pelrenia.network.ContextAwareCallback;
import com.belsavik.net.ServiceResult;
import com.belsavik.mobilebenefits.activity.Login;

import java.io.Serializable;

public class LoginResultHandler<T extends Serializable, H extends Login> extends
        ContextAwareCallback {

    public LoginResultHandler(H context) {
        super(context);
    }

    @Override
    public void handleGetDataIsSuccessful(ServiceResult result, Object context) {
        // The context is cast to H, so it must be a Login.
        reportLoginAlternate(result, (H) context);
    }

    @Override
    public void handleGetDataIsUnsuccessful(ServiceResult result, Object context) {
        reportLoginFailure(result, (H) context);
    }

    public void reportLoginAlternate(ServiceResult<T> result, H context) {
        context.onRecordReceived(result);
    }

    public void reportLoginFailure(ServiceResult<T> result, H context) {
        context.onLoginError(result);
    }

}
