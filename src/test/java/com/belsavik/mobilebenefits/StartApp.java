package com.belsavik.mobilebenefits;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belsavik.mobilebenefits.activity.Login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: the app in its host, against the stand-in server, showing what its
 * first screen shows. Not a test of its own; surefire runs it only when asked for by name.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends AppTestSupport {

    @Test
    public void showLogin() {
        Login login = startLogin();
        System.out.println("== " + login.getTitle() + " ==");
        printVisibleTexts(login.getWindow().getDecorView());
    }

    private static void printVisibleTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString() : "[" + text.getHint() + "]";
            System.out.println(view.getClass().getSimpleName() + ": " + shown);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printVisibleTexts(group.getChildAt(i));
            }
        }
    }
}
