/*
 * Shows the debit card list in the shared activity_debitcards layout. showScreen locks orientation
 * from the resource flags, restores the screen, and adds a new DebitCardsFragment to the
 * container. It then titles the action bar from a string resource. It registers no menu items and
 * does not bind the screen to the fragment. onConfigurationChanged applies the orientation lock
 * again.
 */
package com.belsavik.mobilebenefits.activity;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

import android.content.res.Configuration;
import android.support.v4.app.FragmentTransaction;

import com.belsavik.config.NavMenuController;
import com.belsavik.mobilebenefits.fragment.DebitCardsFragment;
import com.belsavik.mobilebenefits.gbc.R;
import com.belsavik.resource.Screen;

public class DebitCardsActivity extends ActivityScreen
{
    private DebitCardsFragment fragment;

    @Override
    public void showScreen(Screen screen, boolean savedInstanceState)
    {
        setContentView(R.layout.activity_debitcards);

        if(getResources().getBoolean(R.bool.portrait_only))
        {
            setRequestedOrientation(SCREEN_ORIENTATION_PORTRAIT);
        }
        else if(getResources().getBoolean(R.bool.landscape_only))
        {
            setRequestedOrientation(SCREEN_ORIENTATION_LANDSCAPE);
        }

        restoreScreen(screen);

            // There is no restore branch, so a new fragment is added on every call while the
            // layout has a fragment_container.
            if(findViewById(R.id.fragment_container) != null)
            {
                try
                {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

                    // Removes the fragment from an earlier showScreen on this instance before
                    // adding the new one.
                    if(fragment != null)
                    {
                        transaction.remove(fragment);
                    }

                    fragment = new DebitCardsFragment();

                    transaction.add(R.id.fragment_container, fragment);
                    transaction.commitAllowingStateLoss();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    // On failure the field is cleared, so it does not point to a fragment that was
                    // never added.
                    fragment = null;
                }
            }

        NavMenuController.getInstance().setActivity(this);


        // Show the Up button in the action bar.
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setTitle(getString(R.string.title_debitcards));
        getActionBar().show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        // Mirrors the lock in showScreen; neither flag set means no orientation request.
        if(getResources().getBoolean(R.bool.portrait_only))
        {
            setRequestedOrientation(SCREEN_ORIENTATION_PORTRAIT);
        }
        else if(getResources().getBoolean(R.bool.landscape_only))
        {
            setRequestedOrientation(SCREEN_ORIENTATION_LANDSCAPE);
        }
    }
}
