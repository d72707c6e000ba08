/*
 * Runs a full-screen camera with a capture step and a review step. onCreate picks the portrait or
 * landscape layout, reads the output Uri from the intent, and wires the buttons, the surface
 * callback, the picture callback and the orientation listener, each given this activity. The
 * capture button calls takePicture with pictureCallback. The review step offers accept, which
 * returns RESULT_OK, and decline, which deletes the file at outputUri and goes back to the
 * preview. Helper methods choose preview and picture sizes, scale the preview to the screen, and
 * turn a Surface rotation into degrees. The camera, cameraStep, capturing and rotation fields are
 * shared state that these helpers read.
 */
package com.belsavik.mobilebenefits.activity;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

import android.app.AlertDialog;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belsavik.config.TempFileCache;
import com.belsavik.image.BitmapHelper;
import com.belsavik.mobilebenefits.gbc.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CameraActivity extends BenefitsActivity implements View.OnClickListener
{
    /**
     * Set once in onCreate to a Configuration orientation constant; it decides how sizes are
     * compared and how the preview is laid out.
     */
    int orientationMode;
    int orientation;
    Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
    CameraStage cameraStep = CameraStage.camera;
    Camera camera;
    Camera.PictureCallback pictureCallback;
    Uri outputUri;
    SurfaceView surfaceView;
    RelativeLayout rootLayout;
    LinearLayout buttonBar;
    ImageView reviewImage;
    ImageButton captureButton;
    ImageButton acceptButton;
    ImageButton declineButton;
    OrientationEventListener orientationListener;
    /**
     * -1 matches no Surface constant, so rotateBitmap applies 0 degrees until a real rotation is
     * stored here.
     */
    int rotation = -1;
    /**
     * Blocks a second takePicture while one is already running; only setCameraStep(camera) clears
     * it.
     */
    boolean capturing = false;

    /**
     * Maps exact degree values to Exif orientation constants: 90 gives ORIENTATION_ROTATE_90, and
     * any value other than 0, 90, 180 or 270 (for example 45 or -1) gives ORIENTATION_UNDEFINED.
     */
    int toExifOrientation(int displayOrientation)
    {
        if(displayOrientation == 0)
        {
            return ExifInterface.ORIENTATION_NORMAL;
        }
        else if(displayOrientation == 90)
        {
            return ExifInterface.ORIENTATION_ROTATE_90;
        }
        else if(displayOrientation == 180)
        {
            return ExifInterface.ORIENTATION_ROTATE_180;
        }
        else if(displayOrientation == 270)
        {
            return ExifInterface.ORIENTATION_ROTATE_270;
        }
        else
        {
            return ExifInterface.ORIENTATION_UNDEFINED;
        }
    }

    // Picks the largest supported preview size that fits the given area.
    Camera.Size choosePreviewSize(int width, int height)
    {
        Camera.Size chosenSize = null;
        // camera must already be open; it is only read here, never opened.
        List<Camera.Size> sizeList = camera.getParameters().getSupportedPreviewSizes();

        for(Camera.Size size: sizeList)
        {
            // In portrait the size's width is checked against the area's height and its height
            // against the area's width. For example, with a 1080x1920 portrait area, a 1920x1080
            // size fits. If orientationMode is neither constant, no size matches.
            if(    ((orientationMode == Configuration.ORIENTATION_PORTRAIT) &&
                        (size.width <= height && size.height <= width))
                 ||((orientationMode == Configuration.ORIENTATION_LANDSCAPE) &&
                        (size.width <= width && size.height <= height)) )
            {
                if(chosenSize != null)
                {
                    int area = chosenSize.width * chosenSize.height;

                    // A size replaces the current choice only when its area is strictly larger, so
                    // on equal areas the first one listed is kept.
                    if(size.width * size.height <= area)
                    {
                        continue;
                    }
                }

                chosenSize = size;
            }
        }

        // Null when no supported size fits the area.
        return chosenSize;
    }

    // Picks a picture size close to the given aspect ratio, widening the
    // tolerance and size limit until a match is found.
    Camera.Size choosePictureSize(int width, int height)
    {
        float imageRatio = (float)width / (float)height;
        ArrayList<Camera.Size> sizeList = new ArrayList<Camera.Size>(
                camera.getParameters().getSupportedPictureSizes());
        ArrayList<Camera.Size> chosenSizeList = new ArrayList<Camera.Size>();

        // The supported list is searched in reverse order, and chosenSizeList keeps that order.
        Collections.reverse(sizeList);

        boolean foundOne = false;
        float error = 0.10f;
        int maxsize = 2500;

        // Each pass loosens the ratio tolerance by 0.10 and the per-side limit by 500. For
        // example, a 4:3 target (1.333) first accepts ratios from about 1.233 to 1.433 with both
        // sides at most 2500. Every match from the first successful pass is collected, and then
        // the loop stops.
        while (error < 0.50 && !foundOne)
        {
            for(Camera.Size size: sizeList)
            {
                float ratio = (float)size.width / (float)size.height;

                if( (size.width <= maxsize && size.height <= maxsize) &&
                        (Math.abs(ratio - imageRatio) <= error) )
                {
                    chosenSizeList.add(size);
                    foundOne = true;
                }
            }

            maxsize += 500;
            error += 0.10f;
        }

        Camera.Size chosenSize = null;

        // Takes the first collected size with a side of at least 800.
        for(Camera.Size size : chosenSizeList)
        {
            if(size.width >= 800 || size.height >= 800)
            {
                chosenSize = size;
                break;
            }
        }

        // If no collected size reaches 800, the last collected one is used. If nothing matched at
        // all, the middle entry of the reversed list is used; for example, with 7 sizes that is
        // index 3.
        if(chosenSize == null)
        {
            if(chosenSizeList.size() > 0)
            {
                chosenSize = chosenSizeList.get(chosenSizeList.size() - 1);
            }
            else
            {
                chosenSize =
                    sizeList.get(Math.round(sizeList.size() / 2));
            }
        }

        return chosenSize;
    }

    /**
     * Share of the screen axis the preview must cover; the button bar gets the rest, which is
     * 0.15.
     */
    final float fillRatio = 0.85f;
    /**
     * Scales the current surface layout size so the preview fills the screen along one axis and
     * covers at least fillRatio of the other, centring it with a margin. The same params then size
     * the review image, so it lines up with the preview.
     */
    void layoutPreview(int width, int height)
    {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)surfaceView.getLayoutParams();
        RelativeLayout.LayoutParams barParams = (RelativeLayout.LayoutParams)buttonBar.getLayoutParams();
        float scale;

        // Portrait first fits the surface to the full width and makes the bar 15% of the height;
        // landscape fits the height and makes the bar 15% of the width.
        if(orientationMode == Configuration.ORIENTATION_PORTRAIT)
        {
            scale = (float)width / (float)params.width;
            barParams.height = (int)((1.0f - fillRatio) * (float)height);
        }
        else
        {
            scale = (float)height / (float)params.height;
            barParams.width = (int)((1.0f - fillRatio) * (float)width);
        }
        
        // Worked case: on a 1080x1920 portrait screen with 640x480 params, the scale is 1080/640 =
        // 1.6875, which gives a height of 810, below 0.85*1920 = 1632. The scale becomes 1632/480
        // = 3.4, so the width is 2176 and the left margin is (1080-2176)/2 = -548, which centres
        // the surface and crops its sides.
        if((float)params.height * scale < fillRatio * (float)height)
        {
            scale = (fillRatio * (float)height) / (float)params.height;
            int offset = (width - (int)((float)params.width * scale)) / 2;
            params.setMargins(offset, 0, 0, 0);
        }
        else if((float)params.width * scale < fillRatio * (float)width)
        {
            scale = (fillRatio * (float)width) / (float)params.width;
            int offset = (height - (int)((float)params.height * scale)) / 2;
            params.setMargins(0, offset, 0, 0);
        }

        params.width = (int)((float)params.width * scale);
        params.height = (int)((float)params.height * scale);

        surfaceView.setLayoutParams(params);
        reviewImage.setLayoutParams(params);
        buttonBar.setLayoutParams(barParams);
    }
    
    /**
     * Switches the visible views between the preview and the review. A CameraStage value other
     * than these two only updates cameraStep.
     */
    void setCameraStep(CameraStage value)
    {
        cameraStep = value;
        
        if(cameraStep == CameraStage.camera)
        {
            // Returning to the preview re-enables orientation events and clears capturing, so a
            // new capture can start.
            orientationListener.enable();
            capturing = false;
            surfaceView.setVisibility(View.VISIBLE);
            captureButton.setVisibility(View.VISIBLE);
            reviewImage.setVisibility(View.GONE);
            acceptButton.setVisibility(View.GONE);
            declineButton.setVisibility(View.GONE);
        }
        else if(cameraStep == CameraStage.camera_review)
        {
            // Orientation events are turned off while the captured image is under review.
            orientationListener.disable();
            surfaceView.setVisibility(View.GONE);
            captureButton.setVisibility(View.GONE);
            reviewImage.setVisibility(View.VISIBLE);
            acceptButton.setVisibility(View.VISIBLE);
            declineButton.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Checks each camera in turn and stops at the first back-facing one; it returns false when the
     * device reports no cameras.
     */
    final boolean hasBackFacingCamera()
    {
        int numberOfCameras = Camera.getNumberOfCameras();
        boolean hasBackFacingCamera = false;

        for(int i = 0; i < numberOfCameras; i++)
        {
            Camera.CameraInfo current = new Camera.CameraInfo();

            Camera.getCameraInfo(i, current);

            if(current.facing == Camera.CameraInfo.CAMERA_FACING_BACK)
            {
                hasBackFacingCamera = true;
                break;
            }
        }

        return hasBackFacingCamera;
    }

    /**
     * The dialog cannot be cancelled, so the user can only leave it through the OK button, which
     * is handled by a CameraDismissListener.
     */
    public void showError(String errorText)
    {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

        dialogBuilder.setTitle(getString(R.string.OtherDialogBoxTitleError));
        dialogBuilder.setCancelable(false);
        dialogBuilder.setMessage(errorText);
        dialogBuilder.setPositiveButton(getString(R.string.OtherDialogBoxButtonOK),
            new CameraDismissListener(this));
        dialogBuilder.show();
    }

    /**
     * Turns the stored Surface rotation into degrees with 90 and 270 swapped: ROTATION_90 gives
     * 270 and ROTATION_270 gives 90. Any other value, including the initial -1, gives 0.
     */
    public Bitmap rotateBitmap(Bitmap source)
    {
        int displayRotation = 0;

        if(rotation == Surface.ROTATION_0)
        {
            displayRotation = 0;
        }
        else if(rotation == Surface.ROTATION_90)
        {
            displayRotation = 270;
        }
        else if(rotation == Surface.ROTATION_180)
        {
            displayRotation = 180;
        }
        else if(rotation == Surface.ROTATION_270)
        {
            displayRotation = 90;
        }

        return BitmapHelper.rotateBitmap(source, displayRotation);
    }

    // overrides

    @Override
    public void onClick(View view)
    {
        switch(view.getId())
        {
            case(R.id.camera_capture_button):
            {
                // Capture works only during the preview step and while no capture is running.
                if(cameraStep == CameraStage.camera && !capturing)
                {
                    capturing = true;
                    camera.takePicture(null, null, pictureCallback);
                }
                break;
            }
            case(R.id.review_decline_button):
            {
                if(cameraStep == CameraStage.camera_review)
                {
                    // Decline deletes the file at outputUri's path through TempFileCache, clears
                    // the review image and goes back to the preview.
                    File file = new File(outputUri.getPath());

                    TempFileCache.getInstance(this).deleteFile(file);
                    reviewImage.setImageBitmap(null);
                    setCameraStep(CameraStage.camera);
                }
                break;
            }
            case(R.id.review_accept_button):
            {
                if(cameraStep == CameraStage.camera_review)
                {
                    // Accept returns RESULT_OK with no data Intent; the result is the file at
                    // outputUri.
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Full screen with the action bar hidden, so the preview and button bar can use the whole
        // display.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getActionBar().hide();

        // Portrait also serves when neither flag is set, so a layout is always set.
        if(getResources().getBoolean(R.bool.portrait_only) || !getResources().getBoolean(R.bool.landscape_only))
        {
            setContentView(R.layout.activity_camera);
            setRequestedOrientation(SCREEN_ORIENTATION_PORTRAIT);
            orientationMode = Configuration.ORIENTATION_PORTRAIT;
        }
        else if(getResources().getBoolean(R.bool.landscape_only))
        {
            setContentView(R.layout.activity_camera_land);
            setRequestedOrientation(SCREEN_ORIENTATION_LANDSCAPE);
            orientationMode = Configuration.ORIENTATION_LANDSCAPE;
        }

        // The Uri the caller passed in MediaStore.EXTRA_OUTPUT; the decline path deletes the file
        // at its path.
        outputUri = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);

        surfaceView = (SurfaceView)findViewById(R.id.camera_surface);
        captureButton = (ImageButton)findViewById(R.id.camera_capture_button);
        captureButton.setOnClickListener(this);
        acceptButton = (ImageButton)findViewById(R.id.review_accept_button);
        acceptButton.setOnClickListener(this);
        declineButton = (ImageButton)findViewById(R.id.review_decline_button);
        declineButton.setOnClickListener(this);
        rootLayout = (RelativeLayout) findViewById(R.id.camera_root_layout);
        buttonBar = (LinearLayout)findViewById(R.id.camera_button_bar);
        reviewImage = (ImageView)findViewById(R.id.camera_image_review);

        // The surface callback, picture callback and orientation listener are all created here, so
        // setCameraStep and onClick rely on onCreate having run first.
        surfaceView.getHolder().addCallback(new CameraSurfaceCallback(this));
        pictureCallback = new PictureSaveCallback(this);
        orientationListener = new CameraOrientationListener(this, this);
    }
}
