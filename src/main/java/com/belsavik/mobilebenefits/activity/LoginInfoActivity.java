/*
 * Shows the login-information fragment in the screen's fragment container with an empty action bar
 * title. showScreen inflates the layout, applies the orientation lock and restores the screen. It
 * adds a new fragment and hands the activity to the navigation menu controller. Unlike the other
 * screen activities shown here, it registers no menu items and does not bind the screen to its
 * fragment.
 */
package com.belsavik.mobilebenefits.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.support.v4.app.FragmentTransaction;

import com.belsavik.config.NavMenuController;
import com.belsavik.mobilebenefits.fragment.LoginInfoFragment;
import com.belsavik.mobilebenefits.gbc.R;
import com.belsavik.resource.Screen;

import java.io.Serializable;

public class LoginInfoActivity extends ActivityScreen {
    /**
     * Replaced on each showScreen call; null if adding it threw.
     */
    private LoginInfoFragment loginInfoFragment;

    @Override
    public void showScreen(Screen screen, boolean isRestored) {
        setContentView(R.layout.activity_login_info);

        // portrait_only is checked before landscape_only; with neither set, the orientation is not
        // changed.
        if (getResources().getBoolean(R.bool.portrait_only))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else if (getResources().getBoolean(R.bool.landscape_only))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        restoreScreen(screen);

        // There is no isRestored check, so a new fragment is added whenever the container exists,
        // including on restore.
        if (findViewById(R.id.fragment_container) != null) {
            // create the fragment
            try {
                FragmentTransaction transaction = getSupportFragmentManager()
                        .beginTransaction();
                // Removes only the fragment this instance added earlier, in the same transaction
                // as the new add.
                if (loginInfoFragment != null)
                    transaction.remove(loginInfoFragment);
                loginInfoFragment = new LoginInfoFragment();

                transaction.add(R.id.fragment_container, loginInfoFragment);
                transaction.commitAllowingStateLoss();
            } catch (Exception ex) {
                ex.printStackTrace();
                // A failed transaction leaves the field null.
                loginInfoFragment = null;
            }
        }

        // get a reference to the navigation menu controller
        NavMenuController mgr = NavMenuController.getInstance();
        mgr.setActivity(this);

        getActionBar().setDisplayHomeAsUpEnabled(true);
        // An empty title, so the action bar shows only the up button.
        getActionBar().setTitle("");
        getActionBar().show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Applies the same orientation lock again after every configuration change.
        super.onConfigurationChanged(newConfig);
        if (getResources().getBoolean(R.bool.portrait_only))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else if (getResources().getBoolean(R.bool.landscape_only))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }


}
