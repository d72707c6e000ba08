/*
 * Shows a ResourceDetailFragment for the given screen, titled with screen.Title and with the
 * screen's menu items registered. showScreen inflates activity_resource_detail, applies the
 * orientation resource flags, passes the screen to restoreScreen and sets up the action bar before
 * swapping in a new fragment. The new fragment receives the screen through bindScreen unless the
 * transaction threw, in which case the field is null and binding is skipped. Configuration changes
 * reapply the same orientation rule.
 */
package com.belsavik.mobilebenefits.activity;

import android.app.ActionBar;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.belsavik.config.MenuItemRegistry;
import com.belsavik.config.NavMenuController;
import com.belsavik.mobilebenefits.fragment.ResourceDetailFragment;
import com.belsavik.mobilebenefits.gbc.R;
import com.belsavik.resource.Screen;

public class ResourceDetailActivity extends ActivityScreen
{
    ResourceDetailFragment fragment;

    @Override
    public void showScreen(Screen screen, boolean remotePush)
    {
        setContentView(R.layout.activity_resource_detail);

        // portrait_only takes priority; if neither flag is true, the requested orientation stays
        // as it was.
        if (this.getResources().getBoolean(R.bool.portrait_only))
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        else if (this.getResources().getBoolean(R.bool.landscape_only))
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // Retain for later use
        this.restoreScreen(screen);

        NavMenuController.getInstance().setActivity(this);

        // screen must be non-null here, since its MenuItems and Title are read without a check.
        MenuItemRegistry.getInstance().registerMenuItems(screen.MenuItems);

        ActionBar actionBar = this.getActionBar();

        // Show the Up button in the action bar.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(screen.Title);
        actionBar.show();

        // Add the fragment to the "fragment_container" if it exists
        if (findViewById(R.id.fragment_container) != null)
        {
            try {
                FragmentManager m = this.getSupportFragmentManager();
                FragmentTransaction t = null;

                t = m.beginTransaction();

                // Remove the saved fragment (if it exists)
                if (null != this.fragment) {
                    // Removing the previously added fragment in the same transaction keeps one
                    // detail fragment in the container.
                    t.remove(this.fragment);
                }

                // Replace with a new fragment
                this.fragment = new ResourceDetailFragment();

                t.add(R.id.fragment_container, this.fragment);
                // commitAllowingStateLoss does not throw after the state is saved; the change can
                // then be lost on restore.
                t.commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
                // A null field makes the bindScreen step below do nothing.
                this.fragment = null;
            }
        }

        if (null != this.fragment)
        {
            // The commit is scheduled rather than run at once, so the fragment may not be attached
            // yet when it receives the screen.
            this.fragment.bindScreen(screen);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        if (this.getResources().getBoolean(R.bool.portrait_only))
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        else if (this.getResources().getBoolean(R.bool.landscape_only))
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }
}
