/*
 * Message center screen that puts a message-center fragment into the fragment container of the
 * settings layout. It registers the screen's menu items when a screen is given and sets a fixed
 * action bar title. It then binds the screen to the fragment. onConfigurationChanged applies the
 * orientation lock again.
 */
package com.belsavik.mobilebenefits.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.support.v4.app.FragmentTransaction;

import com.belsavik.config.MenuItemRegistry;
import com.belsavik.config.NavMenuController;
import com.belsavik.mobilebenefits.fragment.MessageCenterFragment;
import com.belsavik.mobilebenefits.gbc.R;
import com.belsavik.resource.Screen;

import java.io.Serializable;

public class MessageCenterActivity extends ActivityScreen {
    /**
     * Replaced on each showScreen call; null after a failed add.
     */
    private MessageCenterFragment messageCenterFragment;

    @Override
    public void showScreen(Screen screen, boolean isRestored) {
        // Uses the settings layout, whose fragment_container decides whether the fragment is
        // added.
        setContentView(R.layout.activity_settings);

        if (getResources().getBoolean(R.bool.portrait_only))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else if (getResources().getBoolean(R.bool.landscape_only))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // restoreScreen is called even when screen is null; only the menu registration below
        // checks for null.
        restoreScreen(screen);

        if (findViewById(R.id.fragment_container) != null) {
            // create the fragment
            try {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // Removing the earlier fragment in the same transaction keeps a single
                // message-center fragment in the container.
                if (messageCenterFragment != null)
                    transaction.remove(messageCenterFragment);
                messageCenterFragment = new MessageCenterFragment();

                transaction.add(R.id.fragment_container, messageCenterFragment);
                transaction.commitAllowingStateLoss();
            } catch (Exception ex) {
                ex.printStackTrace();
                // Clearing the field makes the bindScreen call below skip the fragment.
                messageCenterFragment = null;
            }
        }

        // get a reference to the navigation menu controller
        NavMenuController navMenuController = NavMenuController.getInstance();
        navMenuController.setActivity(this);

        // Menu items are registered only when a screen exists.
        if (screen != null) {
            MenuItemRegistry menuItemRegistry = MenuItemRegistry.getInstance();
            menuItemRegistry.registerMenuItems(screen.MenuItems);
        }

        getActionBar().setDisplayHomeAsUpEnabled(true);
        // The title is fixed text, not the screen's own title.
        getActionBar().setTitle("Message Center");
        getActionBar().show();

        // Skipped when the container is missing or the add failed; otherwise the screen, possibly
        // null, is bound.
        if (messageCenterFragment != null)
            messageCenterFragment.bindScreen(screen);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The base handling runs before the orientation lock is applied again.
        super.onConfigurationChanged(newConfig);
        if (getResources().getBoolean(R.bool.portrait_only))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else if (getResources().getBoolean(R.bool.landscape_only))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }


}
