package com.pelrenia.network;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.util.Base64;

import com.pelrenia.model.TokenResponse;
import com.pelrenia.location.LocationConfig;
import com.belsavik.auth.LoginCredentials;
import com.belsavik.auth.TokenType;
import com.belsavik.config.AppSettings;
import com.belsavik.config.LoginTypeChecker;
import com.belsavik.config.PasswordMasker;
import com.belsavik.config.ServiceUris;
import com.belsavik.config.TokenStore;
import com.belsavik.consumer.ConsumerLoginResult;
import com.belsavik.consumer.ConsumerLoginStatus;
import com.belsavik.consumer.Fault;
import com.belsavik.mobilebenefits.ActivityLog;
import com.belsavik.mobilebenefits.MobileBenefits;
import com.belsavik.mobilebenefits.gbc.R;
import com.belsavik.net.CountingOutputStream;
import com.belsavik.net.ProgressListener;
import com.belsavik.net.ServiceResult;
import com.belsavik.net.identity.Credentials;
import com.belsavik.net.identity.UserAgent;
import com.belsavik.resource.List;
import com.belsavik.resource.Screen;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLStreamException;

import org.simpleframework.xml.convert.ConvertException;
import org.simpleframework.xml.core.PersistenceException;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.stream.NodeException;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Performs HttpPost and Http Get Requests. Can be used asynchronously and for downloading and
 * uploading files.
 *
 * @param <T> the return result or error
 * @param <P> the request body of the post
 * @see ServiceResult
 * @see AsyncTask
 * @see Callback
 */
public class HttpRequestTask<T, P> extends AsyncTask<String, Void, ServiceResult<T>> {
    /**
     * Takes XML which is passed in http request and converts back to a java pojo
     */
    private final Persister persister = new Persister();
    /**
     * The expected type of the response
     */
    private final Class<T> resultType;
    /**
     * User credentials added to the request headers
     */
    private final LoginCredentials credentials;
    /**
     * Validates that the webservice location being accessed is allowed.
     */
    private final boolean checkUrl;
    /**
     * Pin sent in the lh1-pin header
     */
    private final String pin;
    /**
     * Product instance id sent with each request
     */
    private final String productInstanceId;
    /**
     * Reference to UI Context that will process the response from service request
     * Activity and Fragment callbacks are held weakly
     */
    private final Callback<T> callback;
    /**
     * Exactly one of callback and weakCallback is set. Activity and Fragment callbacks go to the
     * weak reference so the task does not keep the screen alive.
     */
    private final WeakReference<Callback<T>> weakCallback;
    /**
     * HTTP method: ("GET" or "POST")
     */
    private String httpMethod;
    /**
     * URL must be valid, service uri and resource uri
     */
    private String url;
    /**
     * The POST request body.
     */
    private P requestBody;
    /**
     * The post data class.
     */
    private Class<P> requestBodyType;
    /**
     * Content type of the POST request body
     */
    private String contentType;
    /**
     * Receives upload progress
     */
    private ProgressListener progressListener;
    /**
     * Client http connection timeout.
     */
    private final int timeoutMillis;

    /**
     * Constructor allows request parameters to be passed in
     *
     * @param resultType  the return type of the request response
     * @param callback    the UI reference to process request response
     * @param credentials the login credentials
     * @param checkUrl    boolean indicating if service URI should be validated against configuration for allowed service URIs
     * @param pin         the pin header value, may be null
     */
    public HttpRequestTask(Class<T> resultType, Callback<T> callback, LoginCredentials credentials,
                           boolean checkUrl, String pin) {
        this.resultType = resultType;
        this.credentials = credentials;
        this.checkUrl = checkUrl;
        this.pin = pin;
        // Read once per task, so every request from this instance sends the same id. Null or empty
        // leaves the header out.
        this.productInstanceId = MobileBenefits.getAppContext().getString(R.string
                .ProductInstanceId);
        if (callback instanceof Activity || callback instanceof Fragment) {
            this.callback = null;
            this.weakCallback = new WeakReference(callback);
        } else {
            this.callback = callback;
            this.weakCallback = null;
        }
        // The resource holds seconds, so "30" gives 30000 ms. A non-numeric value makes the
        // constructor throw NumberFormatException. Only the connect timeout uses this value.
        this.timeoutMillis = Integer.parseInt(MobileBenefits.getAppContext().getString(R.string.CommunicationSocketTimeoutSeconds)) * 1000;
    }

    /**
     * Perform http request either GET or POST and set the result
     *
     * @return a ServiceResult with data or error returned from service request
     */
    private ServiceResult<T> performRequest() {
        // Any exception below ends in swo.exception, with data and loginResult left unset.
        // doInBackground relies on this to build an error result.
        ServiceResult<T> swo = new ServiceResult<T>();
        try {
            ActivityLog.log("Web Request", "RequestTask, %s, %s", httpMethod, url);

            HttpsURLConnection conn = openConnection();
            // Only post() sets contentType, so a GET never writes a body.
            if (contentType != null) {
                writeRequestBody(conn);
            }
            // The body of a 500 response comes from the error stream so it can be parsed as a
            // Fault. For other statuses of 400 and above, getInputStream throws and the result
            // ends as swo.exception.
            byte[] bytes = readStream(conn.getResponseCode() == HttpURLConnection.HTTP_INTERNAL_ERROR ? conn
                    .getErrorStream() : conn.getInputStream());
            // The response content type is kept in swo.message. When the header is absent, message
            // keeps its default.
            String contentType = conn.getHeaderField("Content-Type");
            if (contentType != null) {
                swo.message = contentType;
            }
            parseResponse(swo, bytes);
        } catch (Exception e) {
            ActivityLog.log("Web Request", "RequestTask", e);
            swo.exception = e;
        }
        return swo;
    }

    /**
     * Reads the response, converting the response to a POJO if the response is XML
     *
     * @param swo   the ServiceResult in order to set data, binary data or login result
     * @param bytes the bytes that make up the response
     */
    private void parseResponse(ServiceResult<T> swo, byte[] bytes) throws IOException, ClassNotFoundException,
            IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, ParseException,
            ParserConfigurationException, XMLStreamException, ConvertException, PersistenceException, NodeException, SAXException,
            XmlPullParserException, Exception {
        // These types are read as XML, and a failed read falls back to a Fault. isAssignableFrom
        // is true when resultType is the named class or one of its supertypes.
        if (resultType.isAssignableFrom(Screen.class) || resultType.isAssignableFrom(List.class) || resultType
                .isAssignableFrom(ConsumerLoginResult.class) || resultType.isAssignableFrom(TokenResponse.class)) {
            // Decoded with the platform default charset.
            String xml = new String(bytes);
            try {

                // The access-token response is a bare string element, not a mapped object. A body
                // that does not match gives an exception instead of data.
                if (resultType.isAssignableFrom(TokenResponse.class)) {
                    TokenResponse token = parseAccessToken(xml);
                    if (token == null) {
                        swo.exception = new Exception("Access Token Server Error");
                    } else {
                        swo.data = (T) token;
                    }
                } else {
                    swo.data = persister.read(resultType, xml);
                }

                // For login results the data doubles as loginResult, and any IdP access token is
                // stored for later requests.
                if (resultType.isAssignableFrom(ConsumerLoginResult.class)) {
                    swo.loginResult = (ConsumerLoginResult) swo.data;
                    if (swo.loginResult.getIdpAccessToken() != null) {
                        TokenStore.getInstance().storeIdpAccessToken(swo.loginResult.getIdpAccessToken());
                    }
                }

                // Runs after data and loginResult are set, so callbacks only ever see masked data.
                PasswordMasker.maskPasswords(resultType, swo.data);

            } catch (Exception e) {
                ActivityLog.log("Web Request", "RestClient", e);
                // If the body is not a Fault either, this read throws out of parseResponse and
                // performRequest records the exception.
                Fault fault = persister.read(Fault.class, xml);
                swo.loginResult = fault.Detail.consumerLoginResult;
            }
        } else if (resultType.isAssignableFrom(byte[].class)) {
            swo.data = (T) bytes;
        } else {
            // Any other type is plain XML and is marked successful once the read succeeds. A
            // failed read leaves loginResult unset.
            swo.data = persister.read(resultType, new String(bytes));
            swo.loginResult = new ConsumerLoginResult(true, "");
            swo.loginResult.setStatus(ConsumerLoginStatus.Success);
            PasswordMasker.maskPasswords(resultType, swo.data);
        }
    }

    /**
     * Utility to copy an InputStream to an OutputStream
     *
     * @param input  a readable stream
     * @param output a writable stream
     * @throws IOException
     */
    private void copyStream(InputStream input, OutputStream output) throws IOException {
        // Copies in 4096-byte chunks until read returns -1 at the end of the stream. Neither
        // stream is closed here.
        int bytesRead = 0;
        byte[] buffer = new byte[4096];
        while ((bytesRead = input.read(buffer)) > 0) {
            output.write(buffer, 0, bytesRead);
        }
    }

    /**
     * Performs the HttpPost, passing data as the request body and setting the type of data being passed.
     *
     * @param conn the open HttpsURLConnection
     * @throws IOException
     */
    private void writeRequestBody(HttpsURLConnection conn) throws IOException {
        // Output mode and both headers must be set before getOutputStream, because the headers are
        // sent when the output stream opens.
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", contentType);
        // requestBodyType must be byte[] or File, and post() must have set it. Any other type
        // throws before anything is written.
        if (requestBodyType.isAssignableFrom(byte[].class)) {
            byte[] byteRequestBody = (byte[]) requestBody;
            // The exact array size serves as both Content-Length and the progress total, so
            // progress reaches 100 at the last byte.
            long length = (long) byteRequestBody.length;

            conn.setRequestProperty("Content-Length", String.valueOf(length));
            UploadProgressListener byteCountListener = new
                    UploadProgressListener(this, progressListener, length);
            CountingOutputStream os = new
                    CountingOutputStream(conn.getOutputStream(), byteCountListener);
            os.write(byteRequestBody);
            os.flush();
        } else if (requestBodyType.isAssignableFrom(File.class)) {
            FileInputStream fis = new FileInputStream((File) requestBody);
            // The channel size is the file length when the file is opened. It is used both as
            // Content-Length and as the progress total.
            long contentLength = fis.getChannel().size();
            conn.setRequestProperty("Content-Length", String.valueOf(contentLength));
            UploadProgressListener byteCountListener = new
                    UploadProgressListener(this, progressListener, contentLength);
            CountingOutputStream os = new CountingOutputStream(conn.getOutputStream(), byteCountListener);
            copyStream(fis, os);
            fis.close();
            os.flush();
        } else {
            // Propagates to performRequest, which stores it in swo.exception.
            throw new UnsupportedOperationException("Type not supported for message entity of POST " +
                    "method request.");
        }
    }

    /**
     * Reads the stream from the HttpUrlConnection
     */
    private byte[] readStream(InputStream inputStream) throws IOException {
        // The whole response is buffered in memory before parsing.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        copyStream(inputStream, baos);
        return baos.toByteArray();
    }

    /**
     * Returns null when the body does not match. The pattern is anchored at the start, so leading
     * whitespace fails it, and '.' does not cross line breaks.
     */
    private TokenResponse parseAccessToken(String xml) {
        // Takes the token text out of a serialized <string> element
        Pattern pattern = Pattern.compile("^<string.*?>(.*?)</string>$");
        Matcher matcher = pattern.matcher(xml);
        TokenResponse token = null;
        if (matcher.find()) {
            String at = matcher.group(1);
            token = new TokenResponse(at);
        }
        return token;
    }

    /**
     * Opens the connection for https
     *
     * @return the open HttpUrlConnection
     * @throws IOException
     */
    private HttpsURLConnection openConnection() throws IOException {
        URL url = new URL(this.url);
        HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
        conn.setConnectTimeout(timeoutMillis);
        // Installs the host-specific socket factory before the connection is made.
        SslHelper.applySslFactory(conn, url.getHost());
        conn.setRequestMethod(httpMethod);

        // Without credentials, no Authorization or LH1 credential header is sent.
        if (credentials != null) {
            if (credentials.tokenType == TokenType.UsernamePassword) {
                // Add Http Basic Auth header
                String domain = AppSettings.getInstance().getParameter(AppSettings.securityDomainAliasKey);
                // Basic scheme: name "user" with secret "pw" gives Base64 of "user:pw", which is
                // "dXNlcjpwdw==". NO_WRAP keeps the value on one header line.
                conn.setRequestProperty("Authorization", "Basic " + Base64.encodeToString((credentials.getUsername(domain) + ":" + credentials.value).getBytes(), Base64.NO_WRAP));
            } else if (credentials.tokenType == TokenType.TicketPin) {
                // This branch and the final else send the same header, with name and value taken
                // from Credentials.
                Credentials lh1Credentials = Credentials.create(credentials);
                conn.setRequestProperty(lh1Credentials.getName(), lh1Credentials.toHeaderValue());
            } else if (credentials.tokenType == TokenType.IdpToken || credentials.tokenType == TokenType.AccessToken || credentials.tokenType == TokenType.IdpAccessToken) {
                // All three token types use the bearer scheme with the raw token value.
                conn.setRequestProperty("Authorization", "bearer " + credentials.value);
            } else {
                // Add credentials for LH1.
                Credentials lh1Credentials = Credentials.create(credentials);
                conn.setRequestProperty(lh1Credentials.getName(), lh1Credentials.toHeaderValue());
            }
        }
        // User agent header
        conn.setRequestProperty(UserAgent.getInstance().getProductToken(), UserAgent.getInstance
                ().toUserAgentString());
        if (productInstanceId != null && productInstanceId.length() > 0) {
            conn.setRequestProperty("product-instance-id", productInstanceId);
        }
        // LH1 "Accept" header
        conn.setRequestProperty(MobileBenefits.getAppContext().getString(R.string.Lh1AcceptHeaderName), MobileBenefits.getAppContext().getString(R.string.CommunicationLh1AcceptHeaderScreen));
        if (pin != null) {
            // Add pin header
            conn.setRequestProperty("lh1-pin", pin);
        }

        // RSA fingerprint header for the requested site.
        String base64Fingerprint = null;
        // The fingerprint is looked up only for RSA IdP logins, keyed by the full request URL, and
        // sent Base64-encoded. A null lookup sends no header.
        if (LoginTypeChecker.getInstance().isRsaIdpLogin()) {
            base64Fingerprint = LocationConfig.getInstance().getTokenForService(this.url);
        }

        if (base64Fingerprint != null) {
            base64Fingerprint = Base64.encodeToString(base64Fingerprint.getBytes(), Base64.NO_WRAP);
            conn.setRequestProperty(MobileBenefits.getAppContext().getString(R.string.IdpTokenWebSiteRsaFingerprintKey), base64Fingerprint);
        }

        return conn;
    }

    /**
     * True only when the URL string starts with the string form of a configured service root. A
     * null URL or an empty root list gives false.
     */
    private boolean isUrlAllowed() {
        boolean isValid = false;
        for (Uri rootUri : ServiceUris.getInstance().getServiceUris()) {
            if (url != null && url.startsWith(rootUri.toString())) {
                isValid = true;
                break;
            }
        }
        return isValid;
    }

    /**
     * Used whenever no login result came back, so callers get a failed status with the generic
     * error message.
     */
    private ConsumerLoginResult buildErrorResult() {
        ConsumerLoginResult result = new ConsumerLoginResult(false, MobileBenefits.getAppContext
                ().getString(R.string.OtherDialogBoxMessageGenericError));
        result.setStatus(ConsumerLoginStatus.ServiceRequestFailedWithoutConsumerLoginResult);

        return result;
    }

    private ConsumerLoginResult buildSuccessResult() {
        return new ConsumerLoginResult(true, null);
    }

    /**
     * Validates that url requested belongs to application then runs the request
     *
     * @param urls unused, the url is set before execution
     * @return the result from the service request
     */
    @Override
    protected ServiceResult<T> doInBackground(String... urls) {
        // With checkUrl, every path ends with loginResult set. Without it, loginResult stays null
        // when nothing in the response set it, for example after an exception or for a byte[]
        // result.
        ServiceResult<T> swo = new ServiceResult<>();
        if (checkUrl) {
            // A disallowed URL is never contacted.
            if (isUrlAllowed()) {
                swo = performRequest();
                // Filled in only when parseResponse left it unset, so a login result from a Fault
                // is kept.
                if (swo.loginResult == null) {
                    if (swo.exception != null) {
                        // Internal error - SSL unknown certificate, malformed URI, etc.
                        swo.loginResult = buildErrorResult();
                    } else if (swo.data != null) {
                        // Request completed successfully
                        swo.loginResult = buildSuccessResult();
                    } else {
                        // Some other error
                        swo.loginResult = buildErrorResult();
                    }
                }
            } else {
                swo.loginResult = buildErrorResult();
            }
        } else {
            swo = performRequest();
        }
        return swo;
    }

    /**
     * Sets the result of the service request on the UI Callback object
     *
     * @param swo the result of the service request
     */
    @Override
    protected void onPostExecute(ServiceResult<T> swo) {
        super.onPostExecute(swo);
        // Same liveness rule as ContextAwareCallback: a collected, finishing or detached context
        // gets nothing, while a strongly held non-null callback always runs.
        Callback<T> ctx = weakCallback != null ? weakCallback.get() : callback;
        boolean run = (ctx != null);
        if (ctx instanceof Activity) {
            run &= !((Activity) ctx).isFinishing();
        } else if (ctx instanceof Fragment) {
            run &= ((Fragment) ctx).getActivity() != null && !((Fragment) ctx).getActivity()
                    .isFinishing();
        }
        if (run) {
            ctx.onCallback(swo);
        }
    }

    /**
     * Kicks off the asynchronous task for GET request
     *
     * @param url the resource uri
     */
    public void get(String url) {
        // Fields are set before execute so that the background thread sees them. An AsyncTask
        // executes only once, so each instance serves a single request.
        this.httpMethod = "GET";
        this.url = url;
        this.execute();
    }

    /**
     * Kicks off asynchronous task for POST request
     *
     * @param url          the resource uri
     * @param data         the request body
     * @param dataClass    the data type being sent (File or byte[])
     * @param contentType  the request body type
     * @param listener     receives upload progress
     */
    public void post(String url, P data, Class<P> dataClass, String contentType,
                     ProgressListener listener) {
        // A non-null contentType is what makes performRequest write the body.
        this.httpMethod = "POST";
        this.url = url;
        this.requestBody = data;
        this.requestBodyType = dataClass;
        this.contentType = contentType;
        this.progressListener = listener;
        this.execute();
    }
}
