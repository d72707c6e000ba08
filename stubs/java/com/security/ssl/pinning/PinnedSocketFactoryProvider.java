// Stand-in for the certificate-pinning library the app's HTTPS calls go through: outside code that
// no registry serves. Its socket factory trusts only the stand-in server's certificate, which is
// kept beside it in stubs/resources/stub-server.crt.
package com.security.ssl.pinning;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class PinnedSocketFactoryProvider {

    private static PinnedSocketFactoryProvider instance;

    private final SSLSocketFactory socketFactory;

    private PinnedSocketFactoryProvider() {
        try (InputStream in = PinnedSocketFactoryProvider.class.getResourceAsStream("/stub-server.crt")) {
            Certificate certificate = CertificateFactory.getInstance("X.509").generateCertificate(in);
            KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
            trusted.load(null, null);
            trusted.setCertificateEntry("stub-server", certificate);
            TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagers.init(trusted);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, trustManagers.getTrustManagers(), null);
            socketFactory = context.getSocketFactory();
        } catch (Exception e) {
            throw new IllegalStateException("The pinned certificate could not be loaded", e);
        }
    }

    public static synchronized PinnedSocketFactoryProvider getInstance() {
        if (instance == null) {
            instance = new PinnedSocketFactoryProvider();
        }
        return instance;
    }

    /**
     * One pinned certificate serves every host.
     */
    public SSLSocketFactory getSocketFactory(String host) {
        return socketFactory;
    }
}
