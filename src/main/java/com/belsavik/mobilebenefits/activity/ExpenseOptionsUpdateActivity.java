/*
 * Hosts the expense-options fragment in the screen's fragment container and puts the screen's
 * title and menu items into the action bar and the shared navigation singletons. showScreen
 * inflates the layout and applies the orientation lock from resource flags. It restores the screen
 * and registers its menu items. It then reuses the fragment the fragment manager kept across
 * restoration, or adds a new one, and binds the screen to whichever fragment it ends up holding.
 * onConfigurationChanged applies the same orientation lock again.
 */
package com.belsavik.mobilebenefits.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.support.v4.app.FragmentTransaction;

import com.belsavik.config.MenuItemRegistry;
import com.belsavik.config.NavMenuController;
import com.belsavik.mobilebenefits.fragment.ExpenseOptionsUpdateFragment;
import com.belsavik.mobilebenefits.gbc.R;
import com.belsavik.resource.Screen;

import java.io.Serializable;

public class ExpenseOptionsUpdateActivity extends ActivityScreen {
    /**
     * Holds the hosted fragment; it is null until showScreen finds or adds one, and null again if
     * adding it throws.
     */
    ExpenseOptionsUpdateFragment fragment;

    @Override
    public void showScreen(Screen screen, boolean isRestored) {
        setContentView(R.layout.activity_expense_options_update);

        // portrait_only is checked first, so it wins if both flags are true; if neither is true,
        // the requested orientation is left as it was.
        if (getResources().getBoolean(R.bool.portrait_only))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else if (getResources().getBoolean(R.bool.landscape_only))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        restoreScreen(screen);

        // get a reference to the navigation menu controller
        NavMenuController mgr = NavMenuController.getInstance();
        mgr.setActivity(this);

        MenuItemRegistry menuItemRegistry = MenuItemRegistry.getInstance();
        menuItemRegistry.registerMenuItems(screen.MenuItems);

        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setTitle(screen.Title);
        getActionBar().show();


        // On restore the fragment manager has already put the fragment back in the container, so
        // it is looked up here instead of adding a second copy.
        if (isRestored) {
            fragment = (ExpenseOptionsUpdateFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        } else if (findViewById(R.id.fragment_container) != null) {
            // create the fragment
            try {
                FragmentTransaction transaction = getSupportFragmentManager()
                        .beginTransaction();
                // Removes the earlier fragment in the same transaction, so a repeated showScreen
                // leaves only one fragment in the container.
                if (fragment != null)
                    transaction.remove(fragment);
                fragment = new ExpenseOptionsUpdateFragment();

                transaction.add(R.id.fragment_container, fragment);
                // commitAllowingStateLoss still commits after the activity's state has been saved;
                // the commit is scheduled rather than run at once.
                transaction.commitAllowingStateLoss();
            } catch (Exception ex) {
                ex.printStackTrace();
                // Clearing the field on failure makes the bindScreen call below skip the fragment.
                fragment = null;
            }
        }
        // If the container is missing and the screen is not restored, fragment keeps its earlier
        // value, which is null on the first call.
        if (fragment != null)
            fragment.bindScreen(screen);
    }



    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getResources().getBoolean(R.bool.portrait_only))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else if (getResources().getBoolean(R.bool.landscape_only))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }


}
