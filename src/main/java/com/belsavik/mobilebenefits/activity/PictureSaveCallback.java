/*
 * Handles the captured JPEG bytes. They are written to the file at outputUri and tagged with the
 * EXIF orientation that CameraOrientationListener last set. A rotated decoded copy is then shown
 * in reviewImage and the activity moves to camera_review. If the write or the EXIF update fails,
 * showError is called and setCameraStep is not reached.
 */
package com.belsavik.mobilebenefits.activity;

import android.hardware.Camera;
import android.media.ExifInterface;

import com.belsavik.config.TempFileCache;
import com.belsavik.image.BitmapHelper;
import com.belsavik.mobilebenefits.gbc.R;

import java.io.File;
import java.io.IOException;

class PictureSaveCallback implements Camera.PictureCallback
{
	final CameraActivity activity;
	
	 PictureSaveCallback( CameraActivity cameraActivity )
	{
		activity = cameraActivity;
	}
	
	@Override
	public void onPictureTaken(byte[] data, Camera camera)
	{
		if ( TempFileCache.writeBytes( new File( activity.outputUri.getPath()) , data ) )
		{
			// rotate the image according to the camera orientation

			try
			{
				// The file must already exist for ExifInterface to open it by path; its pixels are
				// tagged, not rotated.
				ExifInterface exif = new ExifInterface( activity.outputUri.getPath() );
				exif.setAttribute( ExifInterface.TAG_ORIENTATION, String.valueOf( activity.orientation ) );
				exif.saveAttributes();
				// The preview bitmap is rotated by the sensor mount angle, not by the EXIF value
				// written above.
				activity.reviewImage.setImageBitmap(
						BitmapHelper.rotateBitmap(
								BitmapHelper.decodeBytes( data ), activity.cameraInfo.orientation ) );
				activity.setCameraStep( CameraStage.camera_review );
			}
			
			catch ( IOException e )
			{
				e.printStackTrace();
				
				activity.showError( activity.getString( R.string.SaveImageErrorMessage ) );
			}
		}
		else
		{
			// image file not written out...
			
			activity.showError( activity.getString( R.string.SaveImageErrorMessage ) );
		}
	}
}
