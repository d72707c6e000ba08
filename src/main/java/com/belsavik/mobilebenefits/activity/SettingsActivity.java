/*
 * Shows a SettingsFragment bound to the given screen, with the screen's menu items registered and
 * a fixed help-settings title. showScreen inflates activity_settings, applies the orientation
 * resource flags, passes the screen to restoreScreen, then replaces the remembered fragment with a
 * new one in a single transaction. Menu registration and the action bar follow. The fragment gets
 * the screen through bindScreen last, and only if it was created without an exception.
 * Configuration changes reapply the same orientation rule.
 */
package com.belsavik.mobilebenefits.activity;

import android.app.ActionBar;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.belsavik.config.MenuItemRegistry;
import com.belsavik.config.NavMenuController;
import com.belsavik.mobilebenefits.fragment.SettingsFragment;
import com.belsavik.mobilebenefits.gbc.R;
import com.belsavik.resource.Screen;

public class SettingsActivity extends ActivityScreen
{
    /* ****************************************************************************************** */
    /* Attributes */
    /* ****************************************************************************************** */

    private SettingsFragment fragment;

    /* ****************************************************************************************** */
    /* Handlers */
    /* ****************************************************************************************** */

    // Configuration changed callback override
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        // portrait_only is tested first, so it wins if both flags are set; neither set leaves the
        // orientation alone.
        if (this.getResources().getBoolean(R.bool.portrait_only))
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        else if (this.getResources().getBoolean(R.bool.landscape_only))
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /* ****************************************************************************************** */
    /* Public Utility Methods */
    /* ****************************************************************************************** */

    // Show the given screen in this activity
    @Override
    public void showScreen(Screen screen, boolean remotePush)
    {
        // Inflating the layout again on every call gives a new fragment_container for the fragment
        // added below.
        setContentView(R.layout.activity_settings);

        if (this.getResources().getBoolean(R.bool.portrait_only))
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        else if (this.getResources().getBoolean(R.bool.landscape_only))
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // Retain for later use
        restoreScreen(screen);

        // Add the fragment to the "fragment_container" if it exists
        if (findViewById(R.id.fragment_container) != null)
        {
            try {
                FragmentManager m = this.getSupportFragmentManager();
                FragmentTransaction t = null;

                t = m.beginTransaction();

                // Remove the saved fragment (if it exists)
                if (null != this.fragment) {
                    // Removing the old fragment in the same transaction keeps a single
                    // SettingsFragment in the container.
                    t.remove(this.fragment);
                }

                // Replace with a new fragment
                this.fragment = new SettingsFragment();

                t.add(R.id.fragment_container, this.fragment);
                // Does not throw if the state is already saved; the change may then be lost when
                // the activity is restored.
                t.commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception is printed and leaves the field null, which skips bindScreen at
                // the end.
                this.fragment = null;
            }
        }

        NavMenuController.getInstance().setActivity(this);

        // screen must be non-null, since MenuItems is read directly.
        MenuItemRegistry.getInstance().registerMenuItems(screen.MenuItems);

        ActionBar actionBar = this.getActionBar();

        // Show the Up button in the action bar.
        actionBar.setDisplayHomeAsUpEnabled(true);
        // Unlike the detail screen, the title comes from a string resource, not from the screen.
        actionBar.setTitle(this.getString(R.string.HelpSettingsTitle));
        actionBar.show();

        if (null != this.fragment)
        {
            // The commit runs asynchronously, so the fragment may not be attached yet when it is
            // bound.
            this.fragment.bindScreen(screen);
        }
    }
}
