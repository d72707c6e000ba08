/*
 * Receives the result of one linked-resource file upload, records whether it succeeded in the
 * shared PostQueue, and hands control back to the fragment. The fragment then posts the next file
 * or finishes.
 */
package com.belsavik.mobilebenefits.fragment;

import android.net.Uri;

import com.pelrenia.network.ContextAwareCallback;
import com.belsavik.config.PostQueue;
import com.belsavik.net.ServiceResult;

class PostLinkedResourceRequestCallback<T, A extends BaseFragment> extends ContextAwareCallback<T, A>
{
private String postFormSuccessfulMessage;
private String postLinkedResourceUnsuccessfulMessage;
private Uri linkedResourceUri;
private PostQueue fileSlotPostManager;

public PostLinkedResourceRequestCallback(A fragment, String postFormSuccessfulMessage, String postLinkedResourceUnsuccessfulMessage, Uri linkedResourceUri, PostQueue fileSlotPostManager)
{
	super(fragment);
	this.postFormSuccessfulMessage = postFormSuccessfulMessage;
	this.postLinkedResourceUnsuccessfulMessage = postLinkedResourceUnsuccessfulMessage;
	this.linkedResourceUri = linkedResourceUri;
	this.fileSlotPostManager = fileSlotPostManager;
}

@Override
public void handleGetDataIsSuccessful(ServiceResult<T> result, A fragment)
{
	// Success and failure take the same path. Only the recorded result differs, and that is what
	// later decides between the failure message and completion.
	fileSlotPostManager.setLastPostResult(true);
	fragment.postNextLinkedResourceIfNecessaryOtherwiseComplete(postFormSuccessfulMessage, postLinkedResourceUnsuccessfulMessage, linkedResourceUri, fileSlotPostManager);
}

@Override
public void handleGetDataIsUnsuccessful(ServiceResult<T> result, A fragment)
{
	fileSlotPostManager.setLastPostResult(false);
	fragment.postNextLinkedResourceIfNecessaryOtherwiseComplete(postFormSuccessfulMessage, postLinkedResourceUnsuccessfulMessage, linkedResourceUri, fileSlotPostManager);
}

}
