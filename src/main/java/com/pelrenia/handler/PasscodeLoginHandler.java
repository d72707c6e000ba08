/*
 * Sends a login request's outcome back to the Login screen: success goes to onCredentialsVerified,
 * while failure clears the entered inputs and then reports through onLoginResult.
 */
package com.pelrenia.handler;

import com.pelrenia.network.ContextAwareCallback;
import com.belsavik.mobilebenefits.activity.Login;
import com.belsavik.net.ServiceResult;

public class PasscodeLoginHandler<T, A extends Login> extends ContextAwareCallback<T, A> {
    public PasscodeLoginHandler(A login) {
        super(login);
    }

	/**
	 * Inputs are cleared before onLoginResult runs, so that callback already sees the fields
	 * empty.
	 */
	public void handleFailure(ServiceResult<T> result, A login) {
        login.clearInputs();
        login.onLoginResult(result);
    }

    public void handleSuccess(ServiceResult<T> data, A login) {
        login.onCredentialsVerified(data);
    }

    @Override
    public void handleGetDataIsSuccessful(ServiceResult<T> data, A context) {
        handleSuccess(data, context);
    }

    @Override
    public void handleGetDataIsUnsuccessful(ServiceResult<T> data, A context) {
        handleFailure(data, context);
    }
}
