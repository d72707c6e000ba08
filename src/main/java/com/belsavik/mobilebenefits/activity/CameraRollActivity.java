/*
 * Hosts the camera roll fragment. onCreate stores the Uri that the launching intent passed as
 * MediaStore.EXTRA_OUTPUT. showScreen sets the layout and the orientation lock, restores the
 * screen, and adds a new CameraRollFragment that holds a reference back to this activity. It
 * registers menu items only when a screen is given and uses a fixed "Camera Roll" title. Unlike
 * most of its sibling activities, it does not override onConfigurationChanged and does not call
 * bindScreen.
 */
package com.belsavik.mobilebenefits.activity;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;

import com.belsavik.config.MenuItemRegistry;
import com.belsavik.config.NavMenuController;
import com.belsavik.mobilebenefits.fragment.CameraRollFragment;
import com.belsavik.mobilebenefits.gbc.R;
import com.belsavik.resource.Screen;

public class CameraRollActivity extends ActivityScreen
{
    CameraRollFragment fragment;
    /**
     * Null when the launching intent has no EXTRA_OUTPUT extra.
     */
    public Uri outputUri;

    @Override
    public void showScreen(Screen screen, boolean savedInstanceState)
    {
        setContentView(R.layout.activity_camera_roll);

        if(getResources().getBoolean(R.bool.portrait_only))
        {
            setRequestedOrientation(SCREEN_ORIENTATION_PORTRAIT);
        }
        else if(getResources().getBoolean(R.bool.landscape_only))
        {
            setRequestedOrientation(SCREEN_ORIENTATION_LANDSCAPE);
        }

        restoreScreen(screen);

        // savedInstanceState is not checked, so each call adds a new fragment, even on a restore.
        if(findViewById(R.id.fragment_container) != null)
        {
            try
            {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

                if(fragment != null)
                {
                    transaction.remove(fragment);
                }

                fragment = new CameraRollFragment();
                // Gives the fragment a direct reference to this activity before the transaction
                // commits.
                fragment.parentActivity = this;
                transaction.add(R.id.fragment_container, fragment);
                transaction.commitAllowingStateLoss();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                fragment = null;
            }
        }

        NavMenuController.getInstance().setActivity(this);

        // The only null check on screen in these activities; the title does not depend on screen.
        if(screen != null)
        {
            MenuItemRegistry.getInstance().registerMenuItems(screen.MenuItems);
        }

        // Show the Up button in the action bar.
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setTitle("Camera Roll");
        getActionBar().show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        outputUri = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    }
}
