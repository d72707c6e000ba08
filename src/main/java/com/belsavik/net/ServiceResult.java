/*
 * Bundles a service call's outcome. hasFailed reports only an unsuccessful login result and
 * ignores exception.
 */
package com.belsavik.net;

import com.belsavik.consumer.ConsumerLoginResult;

public class ServiceResult<T> {
    public ConsumerLoginResult loginResult;
    public String message;
    public T data;
    public Exception exception;

    public boolean hasFailed() {
        return (loginResult != null && !loginResult.getIsSuccessful());
    }
}
