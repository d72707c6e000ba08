package com.pelrenia.network;

import com.belsavik.net.ServiceResult;

/**
 * Interface for asynchronous callback from network request. Implement this to make
 * asynchronous requests.
 *
 * @see HttpRequestTask
 * @see ServiceResult
 */
public interface Callback<T> {
    /**
     * Handles the callback result value for a successful or unsuccessful ServiceResult object
     *
     * @param swo object to handle callback result
     */
    void onCallback(ServiceResult<T> swo);
}
