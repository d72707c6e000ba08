/*
 * Hosts a OneMeFragment in fragment_container and sets up the action bar each time a screen is
 * shown. showScreen inflates a layout, applies the portrait-only or landscape-only resource flag,
 * hands the screen to restoreScreen, then swaps in a fresh fragment in one transaction. The same
 * orientation rule is reapplied on each configuration change. The fragment field remembers the
 * last added fragment so the next call can remove it, and it is reset to null if the transaction
 * throws.
 */
package com.belsavik.mobilebenefits.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.belsavik.config.NavMenuController;
import com.belsavik.mobilebenefits.fragment.OneMeFragment;
import com.belsavik.mobilebenefits.gbc.R;
import com.belsavik.resource.Screen;

public class OneMeActivity extends ActivityScreen
{
    /* ****************************************************************************************** */
    /* Attributes */
    /* ****************************************************************************************** */

    private OneMeFragment fragment;

    /* ****************************************************************************************** */
    /* Handlers */
    /* ****************************************************************************************** */

    // Configuration changed callback override
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        // portrait_only is checked first and wins when both flags are true; with neither set, the
        // requested orientation is left unchanged.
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
        // Reuses the activity_settings layout; the fragment is added only if that layout contains
        // fragment_container.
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
                    // Removing the previous fragment in the same transaction leaves one
                    // OneMeFragment in the container after repeated calls.
                    t.remove(this.fragment);
                }

                // Replace with a new fragment
                this.fragment = new OneMeFragment();

                t.add(R.id.fragment_container, this.fragment);
                // Lets the commit go ahead even after the activity state is saved, instead of
                // throwing, at the cost of losing the change on restore.
                t.commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
                // Dropping the reference keeps the next call from removing a fragment that may
                // never have been attached.
                this.fragment = null;
            }
        }

        // NavMenuController is a shared singleton, so each shown screen makes this activity its
        // current target.
        NavMenuController.getInstance().setActivity(this);
        this.getActionBar().setDisplayHomeAsUpEnabled(true);
        this.getActionBar().setTitle(this.getString(R.string.action_1me));
        this.getActionBar().show();
    }
}
