/*
 * Reports the outcome of one receipt upload back to the screen. The title, message, URI and queue
 * given at construction are kept. Each response marks the queue with whether the post succeeded,
 * then passes all four to handleUploadResult. The response body is ignored; only which callback
 * fires matters.
 */
package com.pelrenia.handler;

import android.net.Uri;

import com.pelrenia.network.ContextAwareCallback;
import com.belsavik.config.PostQueue;
import com.belsavik.net.ServiceResult;
import com.belsavik.mobilebenefits.activity.ActivityScreen;

public class ReceiptUploadHandler<T, H extends ActivityScreen> extends ContextAwareCallback {

    private String title;
    private String message;
    private Uri uri;
    /**
     * This is the caller's queue object, held by reference. setLastPostResult changes it in place,
     * so the screen reads the flag this response set.
     */
    private PostQueue receiptOptions;
    
    public ReceiptUploadHandler(H context, String title, String message, Uri uri, PostQueue receiptOptions) {
        super(context);
        this.title = title;
        this.message = message;
        this.uri = uri;
        this.receiptOptions = receiptOptions;
    }

    @Override
    public void handleGetDataIsSuccessful(ServiceResult result, Object context) {
        showReceiptsEnabled(result, (H) context);
    }

    @Override
    public void handleGetDataIsUnsuccessful(ServiceResult result, Object context) {
        showReceiptsDisabled(result, (H) context);
    }

    public void showReceiptsEnabled(ServiceResult<T> result,H context) {
        // The flag is set before handleUploadResult, so the screen sees the outcome of this post.
        receiptOptions.setLastPostResult(true);
        context.handleUploadResult(title, message, uri, receiptOptions);
    }

    public void showReceiptsDisabled(ServiceResult<T> result,H context) {
            receiptOptions.setLastPostResult(false);
            context.handleUploadResult(title,message,uri,receiptOptions);
    }

}
