/*
 * Displays a QuickViewFragment inside the activity_quickview layout whenever a screen is shown,
 * with the action bar titled from the quickview string. Each showScreen call inflates the content
 * view again and adds a fresh fragment, removing the one remembered in the fragment field in the
 * same transaction. Orientation is forced from the portrait_only and landscape_only resource flags
 * both on show and on configuration change. The screen goes to restoreScreen and is not passed to
 * the fragment.
 */
package com.belsavik.mobilebenefits.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.belsavik.config.NavMenuController;
import com.belsavik.mobilebenefits.fragment.QuickViewFragment;
import com.belsavik.mobilebenefits.gbc.R;
import com.belsavik.resource.Screen;

public class QuickViewActivity extends ActivityScreen
{
    /* ****************************************************************************************** */
    /* Attributes */
    /* ****************************************************************************************** */

    private QuickViewFragment fragment;

    /* ****************************************************************************************** */
    /* Handlers */
    /* ****************************************************************************************** */

    // Configuration changed callback override
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        // Checked in order, so portrait_only takes priority; with neither flag set the orientation
        // is left to the system.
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
        // Replacing the content view means the findViewById below looks at the newly inflated
        // activity_quickview views.
        setContentView(R.layout.activity_quickview);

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
                    // The old fragment is removed in the same transaction that adds the new one,
                    // so repeated calls leave a single QuickViewFragment attached.
                    t.remove(this.fragment);
                }

                // Replace with a new fragment
                this.fragment = new QuickViewFragment();

                t.add(R.id.fragment_container, this.fragment);
                // Allows committing after onSaveInstanceState instead of throwing; the change may
                // then be missing if the activity is later restored.
                t.commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
                // Clearing the field after any failure stops the next showScreen from removing a
                // fragment that may never have been attached.
                this.fragment = null;
            }
        }

        // The shared NavMenuController is pointed at this activity before the Up button and title
        // are configured.
        NavMenuController.getInstance().setActivity(this);
        this.getActionBar().setDisplayHomeAsUpEnabled(true);
        this.getActionBar().setTitle(this.getString(R.string.quickview));
        this.getActionBar().show();
    }
}
