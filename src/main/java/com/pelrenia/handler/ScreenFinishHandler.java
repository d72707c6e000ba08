/*
 * Completes the sign-in token request that the login handlers send after they store the identity
 * token. On success it stores the response's token as the consumer token and finishes the screen.
 * On failure it forwards the result and prints any exception from that handling instead of
 * throwing it.
 */
package com.pelrenia.handler;

import com.pelrenia.model.TokenResponse;
import com.pelrenia.network.ContextAwareCallback;
import com.belsavik.config.TokenStore;
import com.belsavik.net.ServiceResult;
import com.belsavik.mobilebenefits.activity.ActivityScreen;

public class ScreenFinishHandler<T, H extends ActivityScreen> extends ContextAwareCallback {
    public ScreenFinishHandler(H context) {
        super(context);
    }

    @Override
    public void handleGetDataIsSuccessful(ServiceResult result, Object context) {
        finishScreen(result, (H) context);
    }

    @Override
    public void handleGetDataIsUnsuccessful(ServiceResult result, Object context) {
        reportFailure(result, (H) context);
    }

    public void reportFailure(ServiceResult<T> result, H context){
        try{
            context.handleObjectFromUnsuccessfulRequest(result);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void finishScreen(ServiceResult<T> result, H screen) {
        TokenResponse loginResponse = (TokenResponse)result.data;
        // The token is stored before finishSuccessfully. A non-TokenResponse data value fails the
        // cast and leaves the screen open.
        TokenStore.getInstance().storeConsumerToken(loginResponse.getToken());
        screen.finishSuccessfully();
    }

}
