package com.belsavik.consumer;

import android.net.Uri;

import com.belsavik.net.ProgressListener;
import com.belsavik.net.ServiceResult;

/**
 * Provides services for querying and posting data resources of consumer details.
 */
public interface IConsumerServicesFacade {

    /**
     * Retrieves the specified resource and deserializes the result into the specified type.
     *
     * @param uri The link of the data resource to orchestrate.
     * @return ServiceResult containing the consumer's data
     */
    public <T> ServiceResult<T> getData(Class<T> clazz, Uri uri);

    /**
     * Posts the specified object to the uri and deserializes the response into an instance of the
     * specified type.
     *
     * @param uri The link of the data resource to orchestrate.
     * @return ServiceResult containing the update consumer's data, if the request was successful.
     */
    public <T, P> ServiceResult<T> postData(Class<T> clazz, Uri uri, P data, Class<P> postClazz, String acceptedMimeTypes, ProgressListener listener);
}
