package com.pelrenia.handler;

import com.pelrenia.network.ContextAwareCallback;
import com.belsavik.config.TempFileCache;
import com.belsavik.net.ServiceResult;
import com.belsavik.mobilebenefits.activity.ActivityScreen;

import java.io.File;

/**
 * Writes the returned bytes to a temporary file and shows it. Unlike the token handlers,
 * reportFailure here does not catch exceptions.
 */
public class FileDisplayHandler<T, H extends ActivityScreen> extends ContextAwareCallback {
    public FileDisplayHandler(H context) {
        super(context);
    }

    @Override
    public void handleGetDataIsSuccessful(ServiceResult ServiceResult, Object context) {
        showFile(ServiceResult, (H) context);
    }

    @Override
    public void handleGetDataIsUnsuccessful(ServiceResult ServiceResult, Object context) {
        reportFailure(ServiceResult, (H) context);
    }

    public void reportFailure(ServiceResult<T> ServiceResult, H context){
    	context.handleObjectFromUnsuccessfulRequest(ServiceResult);
    }
    
    public void showFile(ServiceResult<T> ServiceResult, H screen) {

	        // Loading is hidden before the cast and the write, so it is gone even if either
	        // throws.
	        screen.hideLoadingView();
	        byte[] imageBytes = (byte[])ServiceResult.data;
	        // data must be a byte[]. ServiceResult.message is passed to displayFile together with
	        // the file.
	        File imageFile = TempFileCache.getInstance(screen).writeVerifiedImage(imageBytes);
	        // 123 is the request code for the file display
	        screen.displayFile(imageFile, ServiceResult.message, 123);
    }

}
