/*
 * Callbacks for a web-view IdP sign-in: failed requests, restarts, alarms, the obtained token, and
 * logo visibility.
 */
package com.belsavik.mobilebenefits.fragment;

import android.webkit.WebView;

import com.belsavik.consumer.ConsumerLoginResult;

public interface IOnIdpTokenObtainedListener {
    public void onIdpFailedUrlRequest(int errorCode, String description);

    public void onIdpRestart();

    public void onIdpSetAlarm(String className, String methodName);

    /**
     * loginResult is null when the page lacks the login-result field or its XML fails to parse.
     */
    public void onIdpTokenObtained(String token, ConsumerLoginResult loginResult);

    public void onSetLogoVisible(boolean isVisible, WebView view);
}
