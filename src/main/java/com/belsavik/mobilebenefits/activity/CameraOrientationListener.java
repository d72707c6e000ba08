/*
 * Turns orientation sensor readings into the camera activity's display rotation and EXIF
 * orientation value, writing the activity's rotation and orientation fields directly. Readings
 * within 30 degrees of 0, 90, 180 or 270 choose a rotation. Readings in the gaps between those
 * bands keep the previous one, so the value does not flicker near a boundary. When the rotation
 * changes, the capture, accept and decline icons are decoded again and rotated to match.
 * CameraSurfaceCallback enables this listener once the camera is set up and disables it before
 * release.
 */
package com.belsavik.mobilebenefits.activity;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.view.OrientationEventListener;
import android.view.Surface;

import com.belsavik.mobilebenefits.gbc.R;

class CameraOrientationListener extends OrientationEventListener
{
	final CameraActivity activity;
	
	public CameraOrientationListener( CameraActivity cameraActivity, Context context)
	{
		super( context );
		activity = cameraActivity;
	}
	
	@Override
	public void onOrientationChanged(int orientation)
	{
		// determine our orientation based on sensor response
		int lastOrientation = activity.rotation;

		Camera.Parameters parameters = activity.camera.getParameters();
		
		if( orientation != OrientationEventListener.ORIENTATION_UNKNOWN )
		{
			// Example: with a sensor mount of 90, a reading of 100 sets ROTATION_90 and passes 180
			// to toExifOrientation. A reading of 45 changes nothing.
			if (orientation >= 330 || orientation < 30)
			{
				activity.rotation = Surface.ROTATION_0;
				activity.orientation = activity.toExifOrientation( activity.cameraInfo.orientation );
			}
			else if (orientation >= 60 && orientation < 120)
			{
				activity.rotation = Surface.ROTATION_90;
				activity.orientation = activity.toExifOrientation( (activity.cameraInfo.orientation + 90) % 360 );
			}
			else if (orientation >= 150 && orientation < 210)
			{
				activity.rotation = Surface.ROTATION_180;
				activity.orientation = activity.toExifOrientation( (activity.cameraInfo.orientation + 180) % 360 );
			}
			else if (orientation >= 240 && orientation < 300)
			{
				activity.rotation = Surface.ROTATION_270;
				activity.orientation = activity.toExifOrientation( (activity.cameraInfo.orientation + 270) % 360 );
			}
		}
	
		// Icons are decoded and rotated only on a change, because this callback fires often.
		if( activity.rotation != lastOrientation )
		{
			activity.captureButton.setImageBitmap(
					activity.rotateBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.camera_icon)) );
			activity.acceptButton.setImageBitmap(
					activity.rotateBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon_checkmark)) );
			activity.declineButton.setImageBitmap(
					activity.rotateBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon_redo)) );
		}
		
		activity.camera.setParameters(parameters);
	}
}
