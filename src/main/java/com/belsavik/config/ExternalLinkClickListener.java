/*
 * Click handler that dismisses the YesNoDialog and then asks the system to view the bundle's Url.
 * It starts the ACTION_VIEW intent through the hostActivity of the given NavMenuController.
 */
package com.belsavik.config;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.pelrenia.resource.ExternalLinkBundle;
import com.belsavik.mobilebenefits.dialog.YesNoDialog;

class ExternalLinkClickListener implements View.OnClickListener
{
	final ExternalLinkBundle linkBundle;
	final YesNoDialog dialog;
	final NavMenuController activity;
	
	ExternalLinkClickListener(NavMenuController activity, YesNoDialog dialog, ExternalLinkBundle linkBundle)
	{
		this.activity = activity;
		this.dialog = dialog;
		this.linkBundle = linkBundle;
	}

	@Override
	public void onClick(View v)
	{
		dialog.dismiss();					
		
		Intent browserIntent = new Intent(Intent.ACTION_VIEW);
		// Uri.parse does not check the string, so a bad Url only shows up when startActivity runs.
		browserIntent.setData(Uri.parse(linkBundle.Url));
		this.activity.hostActivity.startActivity(browserIntent);
	}	
}
