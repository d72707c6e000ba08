/*
 * Completes the sign-in token request sent after an RSA security challenge. On success it stores
 * the consumer token, finishes the current screen and then starts the login screen through
 * ScreenIntents. On failure it forwards the result and prints any exception from that handling
 * instead of throwing it.
 */
package com.pelrenia.handler;

import android.content.Intent;

import com.pelrenia.model.TokenResponse;
import com.pelrenia.network.ContextAwareCallback;
import com.belsavik.config.ScreenIntents;
import com.belsavik.config.TokenStore;
import com.belsavik.net.ServiceResult;
import com.belsavik.mobilebenefits.activity.ActivityScreen;

public class ScreenFinishRestartHandler<T, H extends ActivityScreen> extends ContextAwareCallback {
    public ScreenFinishRestartHandler(H context) {
        super(context);
    }

    @Override
    public void handleGetDataIsSuccessful(ServiceResult result, Object context) {
        finishAndRestart(result, (H) context);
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

    public void finishAndRestart(ServiceResult<T> result, H screen) {
        TokenResponse loginResponse = (TokenResponse)result.data;
        TokenStore.getInstance().storeConsumerToken(loginResponse.getToken());
        // The screen is finished before the restart intent is built and started, and that finished
        // screen still serves as the Context for both.
        screen.finishSuccessfully();
        
        Intent restartIntent = ScreenIntents.createLoginIntent(screen);
        screen.startActivity(restartIntent);
    }
}
