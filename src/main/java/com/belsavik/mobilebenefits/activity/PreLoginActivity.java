/*
 * An ActivityScreen with no options menu: returning false from onCreateOptionsMenu tells Android
 * not to display one.
 */
package com.belsavik.mobilebenefits.activity;

import android.view.Menu;

public class PreLoginActivity extends ActivityScreen
{
    /* ****************************************************************************************** */
    /* Handlers */
    /* ****************************************************************************************** */

    // Create the options menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return false;
	}
}
