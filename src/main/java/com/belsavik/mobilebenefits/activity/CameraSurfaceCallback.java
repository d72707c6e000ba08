/*
 * Ties the back camera to the preview surface's lifecycle. On creation it opens the first
 * back-facing camera and sizes preview and picture from the root layout. It then sets focus and
 * display orientation, attaches the preview and starts orientation listening. A surface change
 * restarts the preview, and destruction stops listening and releases the camera. State is shared
 * by writing CameraActivity's camera, cameraInfo and view layout fields, and errors go through
 * showError.
 */
package com.belsavik.mobilebenefits.activity;

import android.content.res.Configuration;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.widget.RelativeLayout;

import com.belsavik.mobilebenefits.gbc.R;

import java.io.IOException;

class CameraSurfaceCallback implements SurfaceHolder.Callback
{
	final CameraActivity activity;
	
	CameraSurfaceCallback( CameraActivity cameraActivity )
	{
		activity = cameraActivity;
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder surface, int format
				, int width, int height)
	{
		// resume preview
		if ( this.activity.camera != null )
		{
			this.activity.camera.startPreview();
		}
	}
	
	/**
	 * Opens the camera and sizes the preview and picture to the layout.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder surface)
	{
		// Returns before any camera work, so the orientation listener is never enabled.
		if( !this.activity.hasBackFacingCamera() )
		{
			this.activity.showError(
					this.activity.getString(R.string.NoBackFacingCameraErrorMessage) );
			return;
		}
		
		// Open the back-facing camera by its id.
		int backCameraId = 0;
		// Takes the lowest camera id facing back; earlier ids overwrite cameraInfo while being
		// checked.
		for( int i = 0; i < Camera.getNumberOfCameras(); i++ )
		{
			Camera.getCameraInfo( i, this.activity.cameraInfo );
			if( this.activity.cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK )
			{
				backCameraId = i;
				break;
			}
		}
		try
		{
			(this.activity).camera =
					Camera.open( backCameraId );
		}
		catch( RuntimeException e )
		{
			(this.activity).showError(
					this.activity.getString(R.string.CouldNotOpenCameraErrorMessage) );
			e.printStackTrace();
			return;
		}
		
		Camera.getCameraInfo( backCameraId,
							  this.activity.cameraInfo );
		
		// Scales by display density and rounds with +0.5. For example, a width of 720 at density
		// 2.0 gives 1440.
		int width = (int) (this.activity.rootLayout.getWidth() * 
	    		this.activity.getResources().getDisplayMetrics().density + 0.5f);
	    int height = (int) (this.activity.rootLayout.getHeight() * 
	    		this.activity.getResources().getDisplayMetrics().density + 0.5f);
	    
		android.hardware.Camera.Size previewSize =
				this.activity.choosePreviewSize(
						width, height );
		// The picture size is chosen to match the chosen preview dimensions.
		android.hardware.Camera.Size pictureSize =
				this.activity.choosePictureSize( previewSize.width,
						previewSize.height );
		
		// configure the camera
		android.hardware.Camera.Parameters params =
				this.activity.camera.getParameters();
		params.setPreviewSize( previewSize.width, previewSize.height );
		params.setPictureSize( pictureSize.width, pictureSize.height );
		
		if( params.getSupportedFocusModes().
				contains( android.hardware.Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE ) )
		{
			params.setFocusMode( android.hardware.Camera.Parameters.
									FOCUS_MODE_CONTINUOUS_PICTURE );
		}
		
		//configure the surface to handle the ratio
		if( this.activity.orientationMode == Configuration.ORIENTATION_PORTRAIT )
		{
			this.activity.camera.setDisplayOrientation( 90 );
			this.activity.surfaceView.setLayoutParams( new RelativeLayout.LayoutParams(
					previewSize.height, previewSize.width ) );
			this.activity.reviewImage.setLayoutParams( new RelativeLayout.LayoutParams(
					previewSize.height, previewSize.width ) );
		}
		
		else if( this.activity.orientationMode == Configuration.ORIENTATION_LANDSCAPE )
		{
			this.activity.surfaceView.setLayoutParams( new RelativeLayout.LayoutParams(
					previewSize.width, previewSize.height ) );
			this.activity.reviewImage.setLayoutParams( new RelativeLayout.LayoutParams(
					previewSize.width, previewSize.height ) );
		}
		
		// Parameters are applied before the preview display is attached; the preview itself starts
		// in surfaceChanged.
		this.activity.camera.setParameters( params );
		
		try
		{
			this.activity.camera.setPreviewDisplay( surface );
		}
		catch( IOException e )
		{
			// A failure here is reported, but setup still continues to layout and listening.
			this.activity.showError(
					this.activity.getString(R.string.SetCameraPreviewDisplayErrorMessage) );
			e.printStackTrace();
		}
		
		// Layout the UI components using the new camera parameters that have
		//  been loaded above.
		this.activity.layoutPreview( this.activity.rootLayout.getWidth(),
								this.activity.rootLayout.getHeight() );
		
		// monitor orientation change
		this.activity.orientationListener.enable();
	}
	
	@Override
	public void surfaceDestroyed( SurfaceHolder surface )
	{
		// Disabled before release because onOrientationChanged reads activity.camera and would hit
		// the nulled field.
		this.activity.orientationListener.disable();
		
		if( this.activity.camera != null )
		{
			this.activity.camera.release();
			this.activity.camera = null;
		}
	}
}
