/*
 * Checks what Login shows at startup: the startup request, the forgot links and external menu
 * link, the setup error with retry, and the rooted-device refusal. Most tests use startLogin. The
 * server-failure test builds the activity directly, and the rooted test uses
 * startLoginWithoutWaiting because the login view is expected never to appear.
 */
package com.belsavik.mobilebenefits.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belsavik.mobilebenefits.AppTestSupport;
import com.belsavik.mobilebenefits.dialog.RootedDeviceDialog;
import com.belsavik.mobilebenefits.gbc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

/** J1 start and J2 rooted device. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestSupport {

    @Test
    public void startFetchesTheBundleAndShowsLoginWithTheForgotLinksAndExternalLink() {
        Login login = startLogin();
        assertTrue(server.requests.contains("GET /consumer/startup"));
        Spanned forgot = (Spanned) ((TextView) login.findViewById(R.id.ForgotUsernameOrPasswordTextView)).getText();
        assertEquals("Forgot your username or password?", forgot.toString());
        // Spans come back in text order, so the username link must come before the password link.
        URLSpan[] links = forgot.getSpans(0, forgot.length(), URLSpan.class);
        assertEquals("https://localhost/portal/forgot-username", links[0].getURL());
        assertEquals("https://localhost/portal/forgot-password", links[1].getURL());
        assertEquals("Benefits portal", menu(login).findItem(500).getTitle());
    }

    @Test
    public void serverFailureShowsTheSetupErrorAndRetryFetchesAgain() {
        server.stop();
        // Built directly so that the test itself waits for the setup error rather than the usual
        // login view.
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        waitUntil("the setup error", () -> isShown(login, R.id.ErrorMessageTextView));
        Button retry = (Button) login.findViewById(R.id.Button);
        assertEquals("Retry", retry.getText().toString());

        // The same Button serves as Retry and as Log in, so its label tells which state Login is
        // in.
        restartServer();
        retry.performClick();
        waitUntil("the login view", () -> "Log in".equals(((Button) login.findViewById(R.id.Button)).getText().toString()));
        assertFalse(isShown(login, R.id.ErrorMessageTextView));
    }

    @Test
    public void rootedDeviceIsRefused() {
        // Setting the build tags to test-keys is what makes this device count as rooted.
        ShadowBuild.setTags("test-keys");
        Login login = startLoginWithoutWaiting();
        waitUntil("the rooted device dialog", () -> login.getSupportFragmentManager().findFragmentByTag("Dialog") instanceof RootedDeviceDialog);
        assertFalse(isShown(login, R.id.Username));
    }

    @Test
    public void cleanDeviceIsNotRefused() {
        Login login = startLogin();
        assertFalse(login.getSupportFragmentManager().findFragmentByTag("Dialog") instanceof RootedDeviceDialog);
    }
}
