/*
 * Forwards a login request's result to the Login screen unchanged. A successful response goes
 * through handleSecondLoginStep to onTokenResult, and an unsuccessful one goes through
 * handleFirstLoginStep to onLoginResult. Nothing is read from the result here.
 */
package com.pelrenia.handler;

import com.pelrenia.network.ContextAwareCallback;
import com.belsavik.net.ServiceResult;
import com.belsavik.mobilebenefits.activity.Login;

/**
 * This class handles the logic to update interface for login page.
 */
public class LoginStepHandler<T, H extends Login> extends ContextAwareCallback {
    public LoginStepHandler(H context) {
        super(context);
    }

    @Override
    public void handleGetDataIsSuccessful(ServiceResult result, Object context) {
        handleSecondLoginStep(result, (H) context);
    }

    @Override
    public void handleGetDataIsUnsuccessful(ServiceResult result, Object context) {
        handleFirstLoginStep(result, (H) context);
    }

    /**
     * Both step methods are public and take an already typed context, so callers can use them
     * without the casts in the callbacks.
     */
    public void handleFirstLoginStep(ServiceResult<T> result, H context) {
        context.onLoginResult(result);
    }

    public void handleSecondLoginStep(ServiceResult<T> result, H context) {
        context.onTokenResult(result);
    }

}
