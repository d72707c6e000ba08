package com.belsavik.mobilebenefits.fragment;

import android.text.Html;
import android.webkit.JavascriptInterface;

import com.belsavik.consumer.ConsumerLoginResult;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.simpleframework.xml.core.Persister;

/**
 * The IdP page's bridge: the page hands over its HTML, whose fields named by the token and
 * login-result keys carry the IdP token and the ConsumerLoginResult XML.
 */
class MyJavaScriptInterface {

    final IdpTokenViaWebviewFragment fragment;
    final String idpTokenKey;
    final String consumerLoginResultKey;

    MyJavaScriptInterface(IdpTokenViaWebviewFragment fragment, String idpTokenKey, String consumerLoginResultKey) {
        this.fragment = fragment;
        this.idpTokenKey = idpTokenKey;
        this.consumerLoginResultKey = consumerLoginResultKey;
    }

    private static String findValue(String html, String key) {
        Matcher matcher = Pattern.compile("name=\"" + Pattern.quote(key) + "\"\\s+value=\"([^\"]*)\"").matcher(html);
        return matcher.find() ? Html.fromHtml(matcher.group(1)).toString() : null;
    }

    /**
     * A page without the token is a step of the IdP's own flow and is left alone.
     */
    @JavascriptInterface
    public void showHTML(String html) {
        final String token = findValue(html, idpTokenKey);
        if (token == null) {
            return;
        }
        ConsumerLoginResult loginResult = null;
        String loginResultXml = findValue(html, consumerLoginResultKey);
        try {
            if (loginResultXml != null) {
                loginResult = new Persister().read(ConsumerLoginResult.class, loginResultXml, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        final ConsumerLoginResult result = loginResult;
        fragment.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fragment.onIdpTokenObtainedListener.onIdpTokenObtained(token, result);
            }
        });
    }
}
