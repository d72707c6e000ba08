/*
 * Tests the two IdP sign-in modes that the server's CredentialType setting selects. In web-view
 * mode, the login screen loads the IdP page with a fingerprint header and hands outside links to
 * another app. It signs in once the page's HTML reaches its HtmlViewer bridge, so the test fetches
 * that HTML itself with signedInPage and calls the bridge. In native mode, the credentials are
 * typed in and the test checks the fingerprint header on the password request.
 */
package com.belsavik.mobilebenefits.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;
import android.webkit.WebView;

import com.belsavik.mobilebenefits.AppTestSupport;
import com.belsavik.mobilebenefits.gbc.R;
import com.security.ssl.pinning.PinnedSocketFactoryProvider;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J6 RSA IdP sign-in, in the web view and natively. */
@RunWith(RobolectricTestRunner.class)
public class IdpSignInTest extends AppTestSupport {

    /** What the IdP page serves once the user has signed in on it, fetched with the web view's headers. */
    private String signedInPage(String url, Map<String, String> headers) throws Exception {
        // The credentials go in the query string. The pinned socket factory for localhost is set
        // on the connection before any header is added or anything is read.
        HttpsURLConnection connection = (HttpsURLConnection) new URL(url + "?user=alice&password=alice-pw").openConnection();
        connection.setSSLSocketFactory(PinnedSocketFactoryProvider.getInstance().getSocketFactory("localhost"));
        // Copies every web view header, so the request carries the same fingerprint header as the
        // page load.
        for (Map.Entry<String, String> header : headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        // try-with-resources closes the stream, and the whole body is read and decoded as UTF-8.
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void webviewPageHandsTheTokenToLoginThroughTheBridge() throws Exception {
        server.settings.put("CredentialType", "RsaIdpWebview");
        Login login = startLoginWithoutWaiting();
        waitUntil("the IdP page", () -> login.findViewById(R.id.webview) != null
                && shadowOf((WebView) login.findViewById(R.id.webview)).getLastLoadedUrl() != null);
        WebView webView = (WebView) login.findViewById(R.id.webview);
        assertEquals(login.getString(R.string.RsaIdpWebviewUri), shadowOf(webView).getLastLoadedUrl());
        Map<String, String> headers = shadowOf(webView).getLastAdditionalHttpHeaders();
        assertNotNull(headers.get(login.getString(R.string.IdpTokenWebSiteRsaFingerprintKey)));
        // An outside link is not loaded in the web view: the last loaded URL stays the IdP
        // address, and an ACTION_VIEW intent is started instead.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://outside.example/page");
        assertEquals(login.getString(R.string.RsaIdpWebviewUri), shadowOf(webView).getLastLoadedUrl());
        assertEquals(Intent.ACTION_VIEW, shadowOf(login).getNextStartedActivity().getAction());

        Object bridge = shadowOf(webView).getJavascriptInterface("HtmlViewer");
        // getDeclaredMethod and setAccessible let the test call showHTML whatever the bridge
        // class's access.
        Method showHtml = bridge.getClass().getDeclaredMethod("showHTML", String.class);
        showHtml.setAccessible(true);
        // Passing the signed-in page into the bridge is what completes the sign-in that awaitHome
        // then waits for.
        showHtml.invoke(bridge, signedInPage(shadowOf(webView).getLastLoadedUrl(), headers));
        SignInTest.awaitHome(login);
    }

    @Test
    public void nativeSignInSendsTheDeviceFingerprint() {
        server.settings.put("CredentialType", "RsaIdpNative");
        Login login = startLogin();
        enterCredentials(login, "alice", "alice-pw");
        SignInTest.awaitHome(login);
        // The server records headers per path. The header value is Base64 and must decode to text
        // containing "Timeout-key=".
        String fingerprint = server.headers.get("/idp/loginresult/password").get("lh1-rsa-fingerprint").get(0);
        assertTrue(new String(Base64.decode(fingerprint, Base64.DEFAULT)).contains("Timeout-key="));
    }
}
