package com.belsavik.mobilebenefits.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.belsavik.config.NavMenuController;
import com.belsavik.mobilebenefits.gbc.R;

/**
 * Base for screens showing one fragment, supplied by createFragment, in fragment_container.
 * Subclasses call setupScreen with their title resource.
 */
public abstract class FragmentHostActivity extends BaseNonLoginActivity
{
    private int titleResId;
    HostMode hostMode = HostMode.Google;

    private void setActionBarTitle(int resId)
    {
        NavMenuController.getInstance().setActivity(this);
        this.getActionBar().setDisplayHomeAsUpEnabled(true);
        this.getActionBar().setTitle(this.getString(resId));
        this.getActionBar().show();
    }

    private void addFragmentBySource(Bundle savedInstanceState)
    {
        // Google mode adds nothing when restoring saved state. StackOverflow mode adds only if the
        // container holds no fragment. Either way, a restore does not stack a second fragment.
        switch(hostMode)
        {
            case Google:
                addInitialFragment(savedInstanceState);
                break;
            case StackOverflow:
                addFragmentIfMissing();
                break;
        }
    }

    private void applyOrientation()
    {
        if (this.getResources().getBoolean(R.bool.portrait_only))
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        else if (this.getResources().getBoolean(R.bool.landscape_only))
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    private void addInitialFragment(Bundle savedInstanceState)
    {
        // If we're being restored from a previous state, then we don't need
        // to do anything or else we could end up with overlapping fragments.
        if (this.findViewById(R.id.fragment_container) != null && null == savedInstanceState)
        {
            // A fresh fragment is requested from the subclass for each add.
            Fragment fragment = this.createFragment();
            FragmentManager fragmentManager = this.getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .add(R.id.fragment_container, fragment).commit();
        }
    }

    private void addFragmentIfMissing()
    {
        // Unlike addInitialFragment, this does not check that the container view exists.
        FragmentManager fragmentManager = getSupportFragmentManager();
        /**
         * Only add the fragment if the container does not hold one yet.
         */
        if (fragmentManager.findFragmentById(R.id.fragment_container) == null)
        {
            /**
             * Begin a new FragmentTransaction.
             */
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            /**
             * Add the fragment to the fragment container.
             */
            fragmentTransaction.add(R.id.fragment_container, createFragment());
            /**
             * Commit the FragmentTransaction.
             */
            fragmentTransaction.commit();
        }
    }

    protected abstract Fragment createFragment();

    protected void setupScreen(Bundle savedInstanceState, int resId)
    {
        applyOrientation();
        addFragmentBySource(savedInstanceState);
        // The title is only applied in onResume. If setupScreen is never called, titleResId stays
        // 0 and getString throws.
        this.titleResId = resId;
    }

    // Configuration changed callback override
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        applyOrientation();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Reapplied on every resume, so returning to this activity restores the title and the nav
        // menu binding.
        setActionBarTitle(titleResId);
    }

}
