package com.pelrenia.handler;

import com.pelrenia.network.ContextAwareCallback;
import com.belsavik.net.ServiceResult;
import com.belsavik.mobilebenefits.activity.Login;

import java.io.Serializable;

/**
 * Forwards both outcomes to the Login activity without inspecting the result. T is limited to
 * Serializable types.
 */
public class LoginResultHandler<T extends Serializable, H extends Login> extends
        ContextAwareCallback {

    public LoginResultHandler(H context) {
        super(context);
    }

    @Override
    public void handleGetDataIsSuccessful(ServiceResult ServiceResult, Object context) {
        reportLoginAlternate(ServiceResult, (H) context);
    }

    @Override
    public void handleGetDataIsUnsuccessful(ServiceResult ServiceResult, Object context) {
        reportLoginFailure(ServiceResult, (H) context);
    }

    public void reportLoginAlternate(ServiceResult<T> ServiceResult, H context) {
        // Success is reported through onRecordReceived, not as a completed login.
        context.onRecordReceived(ServiceResult);
    }

    public void reportLoginFailure(ServiceResult<T> ServiceResult, H context) {
        context.onLoginError(ServiceResult);
    }

}
