/*
 * Receives the result of a home data request and passes it to the activity carried as the request
 * cookie. On success the result's data is cast to a Screen and shown as a detail screen with the
 * view type, uri, category and form stored at construction; a null result shows a null screen. On
 * failure, a permissions-required status first shows an empty detail screen flagged for that case,
 * and then the activity handles the failed result every time.
 */
package com.belsavik.mobilebenefits.activity;

import android.net.Uri;

import com.pelrenia.network.ContextAwareCallback;
import com.belsavik.consumer.ConsumerLoginStatus;
import com.belsavik.net.ServiceResult;
import com.belsavik.resource.Form;
import com.belsavik.resource.Screen;
import com.belsavik.resource.ViewType;

class HomeDataCallback<TResult, TActivity extends HomeActivity> extends ContextAwareCallback
{
    Uri uri;
    Form form;
    ViewType viewType;
    NavigationLevel category;

    public HomeDataCallback(TActivity activity, ViewType viewType, Uri uri, NavigationLevel category, Form form)
    {
        super(activity);

        this.viewType = viewType;
        this.uri = uri;
        this.category = category;
        this.form = form;
    }

    public void showResult(ServiceResult<TResult> result, TActivity activity)
    {
        Screen screen=null;
        if(result != null)
            screen = (Screen)result.data;
        activity.showDetailScreen(screen, this.viewType, this.uri, false, this.category, this.form);
    }

    public void showFailure(ServiceResult<TResult> result, TActivity activity)
    {
        if (ConsumerLoginStatus.HSATransactionPermissionsRequired == result.loginResult.getStatus()){
            activity.showDetailScreen(null, this.viewType, this.uri, true, NavigationLevel.Other, this.form);
        }

        // Allow the activity to handle the failure
        activity.handleObjectFromUnsuccessfulRequest(result);
    }

    @Override
    public void handleGetDataIsSuccessful(ServiceResult result, Object cookie)
    {
        // The cookie must be the activity of type TActivity that made the request; the cast is
        // unchecked, so a wrong type fails only when it is used.
        showResult(result, (TActivity)cookie);

    }

    @Override
    public void handleGetDataIsUnsuccessful(ServiceResult result, Object cookie) {
        showFailure(result, (TActivity)cookie);
    }
}
