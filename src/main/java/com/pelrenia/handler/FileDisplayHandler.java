/*
 * Handles a response whose payload is raw image bytes. On success it hides the loading view, has
 * the temp file cache write the bytes to a file and asks the screen to display that file. On
 * failure it passes the whole result to the screen's unsuccessful-request handling.
 */
package com.pelrenia.handler;

import com.pelrenia.network.ContextAwareCallback;
import com.belsavik.config.TempFileCache;
import com.belsavik.net.ServiceResult;
import com.belsavik.mobilebenefits.activity.ActivityScreen;

import java.io.File;

public class FileDisplayHandler<T, H extends ActivityScreen> extends ContextAwareCallback {
    public FileDisplayHandler(H context) {
        super(context);
    }

    @Override
    public void handleGetDataIsSuccessful(ServiceResult result, Object context) {
        // The untyped context is cast to H; a context of another type fails here with a
        // ClassCastException.
        showFile(result, (H) context);
    }

    @Override
    public void handleGetDataIsUnsuccessful(ServiceResult result, Object context) {
        reportFailure(result, (H) context);
    }

    public void reportFailure(ServiceResult<T> result, H context){
    	context.handleObjectFromUnsuccessfulRequest(result);
    }
    
    public void showFile(ServiceResult<T> result, H screen) {

	        // The loading view is hidden before the cast and the file write, so it is gone even if
	        // either of them throws.
	        screen.hideLoadingView();
	        byte[] imageBytes = (byte[])result.data;
	        // data must be a byte[]. result.message is passed to displayFile together with
	        // the file.
	        File imageFile = TempFileCache.getInstance(screen).writeVerifiedImage(imageBytes);
	        // 123 is the request code for the file display
	        screen.displayFile(imageFile, result.message, 123);
    }

}
