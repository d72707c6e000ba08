package com.belsavik.mobilebenefits.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belsavik.mobilebenefits.gbc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LoginStartTest {

    @Test
    public void withoutServerShowsSetupErrorAndRetry() throws Exception {
        ActivityController<Login> controller = Robolectric.buildActivity(Login.class).setup();
        Login login = controller.get();
        for (int i = 0; i < 50; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            TextView error = (TextView) login.findViewById(R.id.ErrorMessageTextView);
            if (error != null && error.getVisibility() == View.VISIBLE) break;
        }
        TextView error = (TextView) login.findViewById(R.id.ErrorMessageTextView);
        assertEquals(View.VISIBLE, error.getVisibility());
        Button button = (Button) login.findViewById(R.id.Button);
        assertEquals(login.getString(R.string.ButtonLabelRetry), button.getText().toString());
    }
}
