/*
 * Covers how a session ends: the internal alarm, the external alarm while the app is away, and
 * logout from the menu. scheduledFor finds the PendingIntent that sign-in scheduled with
 * AlarmManager for a given receiver class. The tests call that receiver's onReceive directly with
 * the saved intent instead of advancing time. Each path checks that Login is started and that
 * TokenStore no longer holds a credential for the accounts service URI.
 */
package com.belsavik.mobilebenefits.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.belsavik.config.ServiceUris;
import com.belsavik.config.SessionStore;
import com.belsavik.config.TokenStore;
import com.belsavik.mobilebenefits.AppTestSupport;
import com.belsavik.mobilebenefits.broadcastreceiver.ExternalAlarmBroadcastReceiver;
import com.belsavik.mobilebenefits.broadcastreceiver.InternalAlarmBroadcastReceiver;
import com.belsavik.mobilebenefits.gbc.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

/** J10 session timeouts and logout. */
@RunWith(RobolectricTestRunner.class)
public class TimeoutTest extends AppTestSupport {

    private HomeActivity signIn() {
        Login login = startLogin();
        enterCredentials(login, "alice", "alice-pw");
        return SignInTest.awaitHome(login);
    }

    /**
     * The credential to check is keyed by the accounts service URI path, so this value must match
     * the key used at sign-in.
     */
    private static String consumerUri() {
        return ServiceUris.getInstance().getAccountsServiceUriPath();
    }

    /**
     * Walks every scheduled alarm and returns the first one whose saved intent targets the
     * receiver class, or null if there is none. Callers use the result without a null check, so
     * sign-in must already have scheduled that alarm.
     */
    private static PendingIntent scheduledFor(Class<?> receiver) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getComponent().getClassName().equals(receiver.getName())) {
                return alarm.operation;
            }
        }
        return null;
    }

    @Test
    public void internalAlarmLogsOutWithAToastAndWipesTokensAndTempFiles() throws Exception {
        HomeActivity home = signIn();
        // Builds the temp file from external storage plus the app's temporary path and file name,
        // the place the logout is expected to wipe. The parent directories are created first so
        // the empty file can be written.
        File tempFile = new File(Environment.getExternalStorageDirectory() + home.getString(R.string.GenericActivityTemporaryFilePath),
                home.getString(R.string.GenericActivityTemporaryFileName));
        tempFile.getParentFile().mkdirs();
        new FileOutputStream(tempFile).close();
        PendingIntent alarm = scheduledFor(InternalAlarmBroadcastReceiver.class);

        // Calling onReceive directly runs the logout at once, with home as the context.
        new InternalAlarmBroadcastReceiver().onReceive(home, shadowOf(alarm).getSavedIntent());
        assertEquals(home.getString(R.string.ToastAutoLogout), ShadowToast.getTextOfLatestToast());
        assertEquals(Login.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertNull(TokenStore.getInstance().getCredential(consumerUri()));
        assertFalse(tempFile.exists());
    }

    @Test
    public void externalAlarmWhileAwaySetsTheFlagAndTheReturnLogsOut() {
        HomeActivity home = signIn();
        // Pausing first puts home in the background, so the external alarm only sets the flag and
        // clears the tokens; the move to Login waits until resume.
        controller(home).pause();
        PendingIntent alarm = scheduledFor(ExternalAlarmBroadcastReceiver.class);
        new ExternalAlarmBroadcastReceiver().onReceive(home, shadowOf(alarm).getSavedIntent());
        assertTrue(SessionStore.getInstance(home).isExternalTimeoutElapsed());
        assertNull(TokenStore.getInstance().getCredential(consumerUri()));

        controller(home).resume();
        assertEquals(Login.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutFromTheMenuReturnsToLogin() {
        HomeActivity home = signIn();
        MenuTest.select(home, R.id.action_logout);
        assertEquals(Login.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertNull(TokenStore.getInstance().getCredential(consumerUri()));
    }
}
