/*
 * Dialog click handler that finishes the owning CameraActivity whichever button is pressed, which
 * closes the camera screen.
 */
package com.belsavik.mobilebenefits.activity;

import android.content.DialogInterface;

class CameraDismissListener implements DialogInterface.OnClickListener
{
	
	final CameraActivity activity;
	
	CameraDismissListener( CameraActivity cameraActivity )
	{
		activity = cameraActivity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		activity.finish();
	}
}
