/*
 * Shows a screen fetched from the server. result.data is cast to Screen and displayed with
 * showScreen and false. Failures go to the activity's unsuccessful-request handling.
 */
package com.pelrenia.handler;

import com.pelrenia.network.ContextAwareCallback;
import com.belsavik.net.ServiceResult;
import com.belsavik.mobilebenefits.activity.ActivityScreen;
import com.belsavik.resource.Screen;

public class ScreenBindHandler<T, H extends ActivityScreen> extends ContextAwareCallback {
    public ScreenBindHandler(H context) {
        super(context);
    }

    @Override
    public void handleGetDataIsSuccessful(ServiceResult result, Object context) {
        bindScreen(result, (H) context);
    }

    @Override
    public void handleGetDataIsUnsuccessful(ServiceResult result, Object context) {
        reportFailure(result, (H) context);
    }

    public void reportFailure(ServiceResult<T> result, H context) {
        context.handleObjectFromUnsuccessfulRequest(result);
    }

    public void bindScreen(ServiceResult<T> result, H context) {
        // Data must be a Screen; any other type fails this cast before anything is displayed.
        Screen screenData = (Screen) result.data;
        context.showScreen(screenData, false);
    }
}
