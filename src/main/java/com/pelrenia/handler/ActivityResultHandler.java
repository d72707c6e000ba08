/*
 * Handles a request's outcome for an ActivityScreen. On success it clears the temporary file
 * cache, shows the returned login result as a toast and reloads the screen; on failure it passes
 * the whole result back to the screen.
 */
package com.pelrenia.handler;

import com.pelrenia.network.ContextAwareCallback;
import com.belsavik.config.TempFileCache;
import com.belsavik.consumer.ConsumerLoginResult;
import com.belsavik.mobilebenefits.activity.ActivityScreen;
import com.belsavik.net.ServiceResult;

public class ActivityResultHandler<T, A extends ActivityScreen> extends
        ContextAwareCallback<T, A> {

    public ActivityResultHandler(A context) {
        super(context);
    }

    /**
     * Expects data.data to hold a ConsumerLoginResult; any other payload makes the cast throw
     * ClassCastException before the screen reloads.
     */
    public void showResult(ServiceResult<T> data, A context){
        // Clear the temporary file cache.
        TempFileCache.getInstance(context).clearTempFile();
        // Show the message before the screen reloads.
        context.showToast((ConsumerLoginResult)data.data);
        context.reloadScreen();
    }

    public void handleFailure(ServiceResult<T> result, A context) {
        context.handleObjectFromUnsuccessfulRequest(result);
    }

    @Override
    public void handleGetDataIsSuccessful(ServiceResult<T> data, A context) {
        showResult(data, context);

    }

    @Override
    public void handleGetDataIsUnsuccessful(ServiceResult<T> data, A context) {
        handleFailure(data, context);
    }
}
