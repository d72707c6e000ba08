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
    public void handleGetDataIsSuccessful(ServiceResult ServiceResult, Object context) {
        handleSecondLoginStep(ServiceResult, (H) context);
    }

    @Override
    public void handleGetDataIsUnsuccessful(ServiceResult ServiceResult, Object context) {
        // An unsuccessful response is not treated as an error. It goes to onLoginResult, and only
        // success moves on to onTokenResult.
        handleFirstLoginStep(ServiceResult, (H) context);
    }

    public void handleFirstLoginStep(ServiceResult<T> ServiceResult, H context) {
        context.onLoginResult(ServiceResult);
    }

    public void handleSecondLoginStep(ServiceResult<T> ServiceResult, H context) {
        context.onTokenResult(ServiceResult);
    }

}
