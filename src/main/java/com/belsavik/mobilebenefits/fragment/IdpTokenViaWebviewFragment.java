/*
 * Obtains an identity-provider token by loading a configured sign-in page in a WebView and passing
 * the resulting page content to a JavaScript bridge object. When the view is created, the headers
 * are built, then the WebView is configured and loaded with them. On Android 2.x releases the
 * bridge object is kept in a field and fed from intercepted URLs; on later releases it is
 * registered with the page and fed the page HTML after each load. Cookies are cleared before the
 * first load and again in onStop. Page-load, error and logo events go to the hosting activity,
 * which must implement IOnIdpTokenObtainedListener.
 */
package com.belsavik.mobilebenefits.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.pelrenia.location.LocationConfig;
import com.belsavik.config.AppSettings;
import com.belsavik.net.identity.UserAgent;
import com.belsavik.mobilebenefits.gbc.R;

import java.util.HashMap;

/**
 * The IdpTokenViaWebviewFragment obtains an IDP token via a WebView.
 * The WebView loads the IDP web site URI from the app settings, sending
 * the RSA fingerprint, user agent, accept and product instance headers.
 */
public class IdpTokenViaWebviewFragment extends Fragment {

	/**
	 * Only assigned on 2.x releases, where shouldOverrideUrlLoading calls it directly; on later
	 * releases the bridge object lives only inside the WebView.
	 */
	protected MyJavaScriptInterface jsInterface;
	protected Activity activity;
	protected View view;
	/**
	 * Selects which of the two token-delivery paths the client uses; it is set in
	 * instantiateJSInterface before the first page loads.
	 */
	protected Boolean isGingerBread = false;

	/**
	 * Set in onAttach and read by CustomWebViewClient, so every callback depends on the fragment
	 * having been attached first.
	 */
	IOnIdpTokenObtainedListener onIdpTokenObtainedListener;

	//////////////////////////////////////////
	// This method sets the string headers  //
	//////////////////////////////////////////
	protected HashMap<String, String> instantiateHeaders() {
		
		// onAttach normally fills this already; the fallback covers calls made before it.
		if (activity == null) {
			activity = getActivity();
		}

		// Define header info
		String rsaFingerprintKey = activity.getString(R.string.IdpTokenWebSiteRsaFingerprintKey);
		// NO_WRAP keeps the Base64 output on one line, which a header value needs.
		String rsaFingerprint = Base64.encodeToString(new LocationConfig().fetchToken(activity).getBytes(), Base64.NO_WRAP);

		String lh1AcceptHeaderName = activity.getString(R.string.Lh1AcceptHeaderName);
		String lh1ProductInstanceKey = activity.getString(R.string.IdpTokenWebSiteProductInstanceIdKey);
		String lh1ProductInstance = activity.getString(R.string.ProductInstanceId);
		
		String userAgentValue = activity.getString(R.string.IdpTokenWebSiteLh1UserAgentKey);
		String userAgent = UserAgent.getInstance().toUserAgentString();
		String lh1AcceptHeaderValue = activity.getString(R.string.CommunicationLh1AcceptHeaderScreen);

		// Create headers
		HashMap<String, String> headers = new HashMap<String, String>(); 
		headers.put(rsaFingerprintKey, rsaFingerprint);
		headers.put(userAgentValue, userAgent);
		headers.put(lh1AcceptHeaderName, lh1AcceptHeaderValue);
		headers.put(lh1ProductInstanceKey, lh1ProductInstance);
		
		return headers;
	}

	////////////////////////////////////////////
	// This sets the JavaScript interface     //
	////////////////////////////////////////////
	protected void instantiateJSInterface(WebView webView) {
		// Obtain any required android specific info
		
		if (activity == null) {
			activity = getActivity();
		}

		// Obtain view info
		String idpTokenKey = activity.getString(R.string.IdpTokenWebSiteIdpTokenKey);
		String consumerLoginResultKey = activity.getString(R.string.IdpTokenWebSiteConsumerLoginResultKey);
		
		// Add response access methods
		String HTMLOUT_JS_OBJECT_NAME = "HtmlViewer";

		// Any release string beginning with "2" takes the direct-call path instead of registering
		// the object with the WebView.
		if (Build.VERSION.RELEASE.startsWith("2")) {
			isGingerBread = true;
			jsInterface = new MyJavaScriptInterface(this, idpTokenKey, consumerLoginResultKey);
		} else {
			isGingerBread = false;
			// Exposes the object to page scripts as window.HtmlViewer, which onPageFinished's
			// injected script calls.
			webView.addJavascriptInterface(
					new MyJavaScriptInterface(this, idpTokenKey, consumerLoginResultKey), HTMLOUT_JS_OBJECT_NAME);
		}

	}

	//////////////////////////////////////
	// This method creates a WebView  //
	//////////////////////////////////////
	protected void instantiateWebView(HashMap<String, String> headers) {

		if (activity == null) {
			activity = getActivity();
		}

		AppSettings appSettings = AppSettings.getInstance();
		String idpUrl = appSettings.getParameter(AppSettings.rsaIdpWebviewUriKey);

		// Call the URI with the necessary headers
		WebView webView = (WebView) view.findViewById(R.id.webview);
		// JavaScript must be on for the HtmlViewer bridge and the injected script to run.
		webView.getSettings().setJavaScriptEnabled(true);

		// Cookies are wiped before loading so a previous session cannot carry over into this
		// sign-in.
		CookieSyncManager.createInstance(webView.getContext());
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeSessionCookie();
		cookieManager.removeAllCookie();
		CookieSyncManager.getInstance().sync();

		
		// The client and the bridge are both set up before loadUrl, so the first page load already
		// sees them.
		webView.setWebViewClient(new CustomWebViewClient(this));
		webView.clearCache(true);
		instantiateJSInterface(webView);
		// The headers go only with this first request; later loads made by the client use loadUrl
		// without them.
		webView.loadUrl(idpUrl, headers);
		webView.requestFocus();
		webView.setOnTouchListener(new ViewTouchListener(this));

		// The background color is chosen by SDK level, with a different value above Honeycomb.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			webView.setBackgroundColor(0x01000000);
		} else {
			webView.setBackgroundColor(Color.TRANSPARENT);
		}

	}

	//////////////////////////////////////////////////
	// Override the onAttach method                 //
	//////////////////////////////////////////////////	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host activity that does not implement the listener fails here, at attach time,
			// rather than later inside a WebView callback.
			onIdpTokenObtainedListener = (IOnIdpTokenObtainedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement IOnIdpTokenObtainedListener");
		}

		this.activity = activity;
	}

	//////////////////////////////////////////////////
	// Override the onCreateView method             //
	//////////////////////////////////////////////////	
	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		view = inflater.inflate(R.layout.fragment_idp_token_via_webview, container, false);

		// Setup the webview
		HashMap<String, String> headers = instantiateHeaders();
		// Headers are built first because instantiateWebView sends them with the initial load.
		instantiateWebView(headers);

		return view;
	}

	// When we are done, clear the cookies
	@Override
	public void onStop() {
		super.onStop();

		// Clears the sign-in cookies whenever the fragment stops, so they do not outlive the
		// screen.
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeSessionCookie();
		cookieManager.removeAllCookie();
		CookieSyncManager.getInstance().sync();
	}

	/**
	 * Routes WebView events back to the fragment; most overrides are empty.
	 */
	public static class CustomWebViewClient extends WebViewClient {
		protected Activity activity;
		protected ImageView logo;
		final IdpTokenViaWebviewFragment fragment;

		public CustomWebViewClient(IdpTokenViaWebviewFragment _fragment) {
			fragment = _fragment;
		}

		@Override
		public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
		}

		@Override
		public void onFormResubmission(WebView view, Message dontResend, Message resend) {
		}

		@Override
		public void onLoadResource(WebView view, String url) {
		}

		@Override
		public void onPageFinished(WebView view, String url) {

			// Reported on every finished page, before the logo and bridge steps.
			fragment.onIdpTokenObtainedListener.onIdpSetAlarm("IdpTokenViaWebviewFragment", "WebViewClient.onPageFinished");

			// Determine if we should show the logo
			Boolean isLoginScreen = url.endsWith("Login.aspx");
			fragment.onIdpTokenObtainedListener.onSetLogoVisible(isLoginScreen, view);

			// Query the page for the jsInterface, if GB does not send it to the
			// bridge automatically
			if (!fragment.isGingerBread) {
				// After each finished page on releases other than 2.x, this script passes the
				// whole html element to HtmlViewer.showHTML.
				view.loadUrl("javascript:window.HtmlViewer.showHTML('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");

			}

		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Only the error code and description are forwarded; the failing URL is dropped.
			fragment.onIdpTokenObtainedListener.onIdpFailedUrlRequest(errorCode, description);
		}

		@Override
		public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
		}

		@Override
		public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		}

		@Override
		public void onScaleChanged(WebView view, float oldScale, float newScale) {
		}

		@Override
		public void onTooManyRedirects(WebView view, Message dontResend, Message resend) {
		}

		@Override
		public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
		}

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			return null;
		}

		@Override
		public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
			return false;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// True tells the WebView that this method has handled the URL itself.
			boolean result = true;
			Uri idpUri = Uri.parse(AppSettings.getInstance().getParameter(AppSettings.rsaIdpWebviewUriKey));
			Uri target = Uri.parse(url);

			// On 2.x releases a URL containing "idp_token" is handed to the bridge as it stands,
			// and returning false lets the WebView go on to load it.
			if (fragment.isGingerBread && url.contains("idp_token")) {
				fragment.jsInterface.showHTML(url);
				result = false;
			} else if (idpUri.getScheme().equals(target.getScheme()) && idpUri.getAuthority().equals(target.getAuthority())) {
				view.loadUrl(url);
			} else {
				// A link off the identity site opens in the browser, away from the token bridge.
				fragment.startActivity(new Intent(Intent.ACTION_VIEW, target));
			}

			return result;
		}
	}
}
