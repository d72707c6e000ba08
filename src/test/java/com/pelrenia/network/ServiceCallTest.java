/*
 * Robolectric tests that check RestClient and the session timeout against the HTTPS test server
 * provided by AppTestSupport. Each call goes through RestClient's asynchronous get and then waits
 * for its callback. The tests check that URLs outside the service roots are never requested, that
 * each service gets its own authentication header built from TokenStore and SessionStore, and how
 * login-result and fault bodies become the ServiceResult's login result. The last test arms and
 * cancels both session alarms through the shadow AlarmManager.
 */
package com.pelrenia.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.belsavik.config.AlarmAction;
import com.belsavik.config.AlarmType;
import com.belsavik.config.ServiceUris;
import com.belsavik.config.SessionStore;
import com.belsavik.config.SessionTimeoutManager;
import com.belsavik.config.TokenStore;
import com.belsavik.consumer.ConsumerLoginResult;
import com.belsavik.consumer.ConsumerLoginStatus;
import com.belsavik.mobilebenefits.AppTestSupport;
import com.belsavik.net.ServiceResult;
import com.belsavik.resource.Screen;

import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the calls rest on: allowed URLs, the auth header per service, results and faults, the alarms. */
@RunWith(RobolectricTestRunner.class)
public class ServiceCallTest extends AppTestSupport {

    /**
     * The callback writes into a one-element array because a lambda can only assign into an
     * effectively final holder. waitUntil then polls until the result arrives, and the cast is
     * unchecked only because the holder is typed ServiceResult<?>.
     */
    static <T> ServiceResult<T> call(String url, Class<T> type, boolean checkUrl) {
        ServiceResult<?>[] result = new ServiceResult<?>[1];
        RestClient.getInstance().get(url, type, checkUrl, swo -> result[0] = swo);
        waitUntil("the result", () -> result[0] != null);
        @SuppressWarnings("unchecked")
        ServiceResult<T> typed = (ServiceResult<T>) result[0];
        return typed;
    }

    /**
     * Reads the first value of the named header from what the test server recorded for that
     * request path.
     */
    static String header(AppTestSupport test, String path, String name) {
        return test.server().headers.get(path).get(name).get(0);
    }

    @Test
    public void urlOutsideTheServiceRootsIsNeverFetched() {
        // The URL is on the test server's own host but outside the service roots. With URL
        // checking on, the request never reaches the server, and the result carries
        // ServiceRequestFailedWithoutConsumerLoginResult.
        ServiceResult<Screen> outside = call(server.base() + "/elsewhere/screen", Screen.class, true);
        assertFalse(server.requests.contains("GET /elsewhere/screen"));
        assertEquals(ConsumerLoginStatus.ServiceRequestFailedWithoutConsumerLoginResult, outside.loginResult.getStatus());

        // A path under the accounts service root is requested, so the check lets known service
        // roots through.
        call(ServiceUris.getInstance().getAccountsServiceUriPath(), Screen.class, true);
        assertTrue(server.requests.contains("GET /consumer/accounts"));
    }

    @Test
    public void eachServiceGetsItsOwnAuthHeader() {
        TokenStore.getInstance().storeUsernamePassword("alice", "alice-pw");
        call(ServiceUris.getInstance().getLoginResultPasswordUri().toString(), ConsumerLoginResult.class, true);
        // The password login uses HTTP Basic: the stored user name is prefixed with the security
        // domain and a backslash, then joined to the password with a colon and encoded in Base64.
        assertEquals("Basic " + Base64.getEncoder().encodeToString("benefits\\alice:alice-pw".getBytes()),
                header(this, "/idp/loginresult/password", "Authorization"));

        SessionStore.getInstance(RuntimeEnvironment.getApplication()).saveTicket("t-1");
        TokenStore.getInstance().storeTicketPin("1234");
        call(ServiceUris.getInstance().getLoginResultTicketUri().toString(), ConsumerLoginResult.class, true);
        // The ticket login sends no Authorization header; the PIN and the saved ticket travel
        // together in a custom credentials header. The test checks only that both pairs are
        // present, not their order.
        String credentials = header(this, "/idp/loginresult/ticket", "lh1-mobile-credentials");
        assertTrue(credentials.contains("Pin:1234") && credentials.contains("Ticket:t-1"));

        TokenStore.getInstance().storeAuthorizationToken("idp-token");
        call(ServiceUris.getInstance().getAuthorizationServicesUri().toString(), com.pelrenia.model.TokenResponse.class, true);
        // The authorization service is sent the stored IdP token and the accounts service the
        // stored consumer token, each with the lowercase "bearer" scheme.
        assertEquals("bearer idp-token", header(this, "/authorization/tokens", "Authorization"));

        TokenStore.getInstance().storeConsumerToken("consumer-token");
        call(ServiceUris.getInstance().getAccountsServiceUriPath(), Screen.class, true);
        assertEquals("bearer consumer-token", header(this, "/consumer/accounts", "Authorization"));
    }

    @Test
    public void loginResultAndFaultBodiesBecomeTheLoginResult() {
        TokenStore.getInstance().storeUsernamePassword("alice", "wrong");
        // A wrong password makes the server answer with a ConsumerLoginResult body. The body's
        // status and message become the result's login result.
        ServiceResult<ConsumerLoginResult> refused = call(ServiceUris.getInstance().getLoginResultPasswordUri().toString(),
                ConsumerLoginResult.class, true);
        assertFalse(refused.loginResult.getIsSuccessful());
        assertEquals(ConsumerLoginStatus.InvalidCredentials, refused.loginResult.getStatus());
        assertEquals("The username or password is incorrect.", refused.loginResult.getMessage());

        // The accounts call is answered with a fault. The result is expected to hold no data, and
        // the InvalidToken status from the fault's detail becomes its login result.
        ServiceResult<Screen> fault = call(ServiceUris.getInstance().getAccountsServiceUriPath(), Screen.class, true);
        assertNull(fault.data);
        assertEquals(ConsumerLoginStatus.InvalidToken, fault.loginResult.getStatus());
    }

    @Test
    public void timeoutManagerArmsAndCancelsBothAlarms() {
        Context app = RuntimeEnvironment.getApplication();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        SessionTimeoutManager manager = SessionTimeoutManager.getInstance(app);
        manager.handleAction(AlarmAction.Set, AlarmType.Internal, app);
        manager.handleAction(AlarmAction.Set, AlarmType.External, app);
        // Setting both alarm types schedules two separate alarms, so a Set on one does not replace
        // the other.
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
        long now = android.os.SystemClock.elapsedRealtime();
        // Alarms are timed on the elapsed-realtime clock and checked to within 1000 ms. The later
        // of the two fires 15 minutes (900000 ms) from now.
        assertEquals(now + 15 * 60 * 1000, shadowOf(alarms).getScheduledAlarms().stream().mapToLong(a -> a.triggerAtTime).max().getAsLong(), 1000);
        manager.handleAction(AlarmAction.Cancel, AlarmType.Internal, app);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        // After the Internal alarm is cancelled, the one left fires 5 minutes (300000 ms) from
        // now. So the External alarm is the 5-minute one and the Internal alarm is the 15-minute
        // one.
        assertEquals(now + 5 * 60 * 1000, shadowOf(alarms).getScheduledAlarms().get(0).triggerAtTime, 1000);
        manager.handleAction(AlarmAction.Cancel, AlarmType.External, app);
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
    }
}
