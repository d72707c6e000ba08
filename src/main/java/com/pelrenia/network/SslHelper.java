package com.pelrenia.network;

import com.security.ssl.pinning.PinnedSocketFactoryProvider;

import javax.net.ssl.HttpsURLConnection;

class SslHelper {
    /**
     * Must run before the connection connects, since the socket factory is chosen per host.
     */
    static void applySslFactory(HttpsURLConnection connection, String host) {
        // Uses a socket factory bound to the requested host
        connection.setSSLSocketFactory(PinnedSocketFactoryProvider.getInstance().getSocketFactory(host));
    }
}
