package com.belsavik.mobilebenefits.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.belsavik.mobilebenefits.AppTestSupport;
import com.belsavik.mobilebenefits.gbc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInTest extends AppTestSupport {

    @Test
    public void passwordSignInReachesHomeWithTheAccounts() {
        Login login = startLogin();
        enterCredentials(login, "alice", "alice-pw");
        waitUntil("home started", () -> shadowOf(login).peekNextStartedActivity() != null);
        HomeActivity home = next(login, HomeActivity.class);
        waitUntil("the accounts", () -> {
            ListView accounts = (ListView) home.findViewById(R.id.accountsList);
            return accounts != null && accounts.getAdapter() != null && accounts.getAdapter().getCount() == 2;
        });
    }
}
