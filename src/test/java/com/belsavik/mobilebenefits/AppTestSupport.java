/*
 * Every test is prepared the same way before it runs. Cached static instances of the listed
 * classes are cleared, external storage is marked mounted, FakeMediaStore is registered under the
 * media authority, and a StubServer is started on the port of the ConsumerServiceUri resource,
 * serving the stub data file. After each test the remembered activity controllers are forgotten
 * and the server is stopped. The static helpers start activities through Robolectric controllers
 * and keep each controller in a shared map keyed by activity, so a test can later recreate that
 * activity. waitUntil alternates between idling the main looper and sleeping, so callbacks posted
 * after the app's requests to the stub server get to run.
 */
package com.belsavik.mobilebenefits;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;

import com.belsavik.config.StartupStateHolder;
import com.belsavik.mobilebenefits.activity.BenefitsActivity;
import com.belsavik.mobilebenefits.activity.Login;
import com.belsavik.mobilebenefits.gbc.R;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.StubServer;

/**
 * Starts the stand-in server of stubs/ at the port of the app's service-root settings, and
 * drives the app as its user would.
 */
public abstract class AppTestSupport {

    /**
     * These classes have their static fields of their own exact type set to null before each test,
     * so an instance built lazily in an earlier test cannot carry state into the next one. A name
     * that does not resolve makes Class.forName throw, which fails every test's setup.
     */
    private static final String[] SINGLETONS = {
            "com.belsavik.config.ServiceUris", "com.belsavik.config.TokenStore", "com.belsavik.config.StartupStateHolder",
            "com.belsavik.config.AuthSession", "com.belsavik.config.RootDetector", "com.belsavik.config.SessionStore",
            "com.belsavik.config.LoginTypeChecker", "com.belsavik.config.AppSettings", "com.belsavik.config.NavMenuController",
            "com.belsavik.config.TempFileCache", "com.belsavik.config.SessionTimeoutManager", "com.belsavik.config.MenuItemRegistry", "com.belsavik.core.config.LoginResultHolder",
            "com.belsavik.net.identity.UserAgent", "com.pelrenia.location.LocationConfig", "com.pelrenia.network.RestClient"};

    /**
     * Static, so it is shared by all tests in the JVM. start fills it and stopServer empties it,
     * so controller() returns null for an activity from an earlier test or one not built by start.
     */
    private static final Map<Activity, ActivityController<?>> CONTROLLERS = new HashMap<>();

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        // Cleared before anything else is set up, so an instance used during this test is created
        // during this test.
        resetSingletons();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // IMAGES is static and survives between tests; without this, a previous test's images
        // would appear in queries and shift the ids.
        FakeMediaStore.IMAGES.clear();
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        restartServer();
    }

    public void restartServer() {
        try {
            // Only the port of the configured URI is taken, and the stub server listens on it, so
            // the app's requests to that URI reach the stub. A URI ending in :8080 gives 8080; a
            // URI with no explicit port gives -1.
            int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.ConsumerServiceUri)).getPort();
            server = new StubServer(port, new File("stubs/server/data.xml"));
            server.start();
        } catch (Exception e) {
            // A failure to start becomes an AssertionError, so tests can call restartServer
            // without declaring a checked exception.
            throw new AssertionError(e);
        }
    }

    @After
    public void stopServer() {
        CONTROLLERS.clear();
        server.stop();
    }

    public StubServer server() {
        return server;
    }

    private static void resetSingletons() throws Exception {
        for (String name : SINGLETONS) {
            for (Field field : Class.forName(name).getDeclaredFields()) {
                // Only static fields whose declared type is exactly the listed class are reset,
                // which is the shape of a singleton's instance field. Constants and other statics
                // keep their values.
                if (Modifier.isStatic(field.getModifiers()) && field.getType().getName().equals(name)) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /** Runs the main looper until the condition holds, while the app's requests go out. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        // 400 rounds with a 25 ms pause allow about ten seconds of sleeping, plus the idle time,
        // before the timeout error.
        for (int i = 0; i < 400; i++) {
            // Idling runs whatever is queued on the main thread, such as callbacks posted once a
            // response arrives, before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // The pause lets other threads, such as the app's network calls to the stub
                // server, make progress between checks.
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("Timed out waiting for " + what);
    }

    public static boolean isShown(Activity activity, int id) {
        View view = activity.findViewById(id);
        // Returns false both when the id is not in the current layout and when the view, or any of
        // its ancestors, is not visible.
        return view != null && view.isShown();
    }

    public static ActivityController<?> controller(Activity activity) {
        return CONTROLLERS.get(activity);
    }

    public static Menu menu(Activity activity) {
        // The cast means this works only for BenefitsActivity subclasses; any other activity
        // throws ClassCastException.
        return ((BenefitsActivity) activity).getOptionsMenu();
    }

    /** The activity the given one started last, started in turn. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity consumes the recorded intent, so a second call sees the start
        // after it, or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("expected " + type.getSimpleName() + " but got " + intent,
                intent != null && intent.getComponent().getClassName().equals(type.getName()));
        // The intent the app built is handed on unchanged, so its extras, such as an output URI,
        // reach the new activity.
        return start(type, intent);
    }

    /** Started as on a phone, where the action bar's menu is made once the activity shows. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        // Only create runs here. The menu is then created and prepared by hand on a RoboMenu
        // before the rest of the lifecycle, so menu() has items to return.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).create();
        RoboMenu menu = new RoboMenu(controller.get());
        controller.get().onCreateOptionsMenu(menu);
        controller.get().onPrepareOptionsMenu(menu);
        controller.start().postCreate(null).resume().visible();
        // The activity is remembered here so that controller() can find it later, for example to
        // recreate it.
        CONTROLLERS.put(controller.get(), controller);
        return controller.get();
    }

    public static Login startLoginWithoutWaiting() {
        return start(Login.class, null);
    }

    public static Login startLogin() {
        Login login = startLoginWithoutWaiting();
        // Ready once the startup bundle for forgot username or password has arrived and either the
        // username field or the passcode field shows. Waiting for only one of them could time out,
        // depending on which layout the app displays.
        waitUntil("the login view", () -> StartupStateHolder.getInstance().getForgotUsernamePasswordBundle() != null
                && (isShown(login, R.id.Username) || isShown(login, R.id.PasscodeText1)));
        return login;
    }

    public static void enterCredentials(Login login, String username, String password) {
        ((EditText) login.findViewById(R.id.Username)).setText(username);
        ((EditText) login.findViewById(R.id.Password)).setText(password);
        // Nothing waits here; callers poll with waitUntil for whatever the login leads to.
        login.findViewById(R.id.Button).performClick();
    }
}
