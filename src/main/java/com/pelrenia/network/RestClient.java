package com.pelrenia.network;

import com.belsavik.auth.LoginCredentials;
import com.belsavik.config.TokenStore;
import com.belsavik.mobilebenefits.ResourceImages;
import com.belsavik.net.ProgressListener;

import java.io.File;

/**
 * HTTP client that will make a GET or POST request asynchronously.
 */
public class RestClient {
    /**
     * Created on first use and shared afterwards.
     */
    private static RestClient instance;

    private RestClient() {

    }

    public static RestClient getInstance() {
        if (instance == null) {
            instance = new RestClient();
        }
        return instance;
    }

    /**
     * @param urlString   should be resource uri
     * @param data        the request body
     * @param dataClass   the request body class type
     * @param contentType the type of request
     * @param resultType  the result type for a successful request
     * @param checkUrl    indicates if the url must match an allowed service uri
     * @param pin         the pin header value
     * @param callback    receives the result of the request
     * @param listener    receives upload progress
     * @param <T>         the result type
     * @param <P>         the payload type
     */
    private <T, P> void executeRequest(String urlString, P data, Class<P> dataClass, String contentType,
                                       Class<T> resultType, boolean checkUrl, String pin, Callback<T> callback,
                                       ProgressListener listener) {
        // Credentials are looked up per URL. If building or starting the task throws, the
        // exception is only printed and the callback never fires.
        try {
            LoginCredentials loginCredentials = TokenStore.getInstance().getCredential(urlString);
            new HttpRequestTask<T, P>(resultType, callback, loginCredentials, checkUrl, pin).post
                    (urlString, data, dataClass, contentType, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param urlString   the resource uri
     * @param file        the file that will be uploaded
     * @param resultType  the type being returned on successful request
     * @param checkUrl    indicates if the url must match an allowed service uri
     * @param callback    the Activity that will be notified of the callback
     * @param progressListener the listener that will receive progress updates
     */
    public <T> void postFile(String urlString, File file, Class<T> resultType, boolean checkUrl,
                             Callback<T> callback, ProgressListener progressListener) {
        // Posts the file with the file content type and sends no pin header.
        executeRequest(urlString, file, File.class, ResourceImages.fileContentType,
                resultType, checkUrl, null, callback, progressListener);

    }

    /**
     * Same as getWithPin with no lh1-pin header.
     */
    public <T> void get(String url, Class<T> resultType, boolean checkUrl, Callback<T> callback) {
        getWithPin(url, resultType, checkUrl, null, callback);
    }

    public <T> void getWithPin(String url, Class<T> resultType, boolean checkUrl,
                               String pin, Callback<T> callback) {
        try {
            // A null pin leaves out the lh1-pin header, while a non-null pin is sent as given.
            LoginCredentials cred = TokenStore.getInstance().getCredential(url);
            new HttpRequestTask<T, String>(resultType, callback, cred, checkUrl, pin).get(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param urlString   the resource uri not including the service uri
     * @param byteBody    the byte array that will be posted
     * @param resultType  the type being returned on successful request
     * @param checkUrl    indicates if the url must match an allowed service uri
     * @param callback    receives the result of the request
     */
    public <T> void postBytes(String urlString, byte[] byteBody, Class<T> resultType, boolean
            checkUrl, Callback<T> callback) {
        // Posts the array as it is, with the bytes content type, no pin header and no progress
        // listener.
        executeRequest(urlString, byteBody, byte[].class, ResourceImages.bytesContentType,
                resultType, checkUrl, null, callback, null);
    }
}
