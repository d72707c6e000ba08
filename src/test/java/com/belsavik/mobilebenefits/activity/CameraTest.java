/*
 * Each test signs in, opens the expense form and taps its add-receipt row through captureIntent,
 * presses a button of the method dialog, and inspects the intent the app started for a result. The
 * in-app camera test drives CameraActivity by hand: it calls the surface and picture callbacks
 * itself and checks the file at the EXTRA_OUTPUT path after a decline and after an accept. The
 * camera-roll test writes a real JPEG and seeds FakeMediaStore with its path. The external-camera
 * test sets a stub user attribute before the flow signs in.
 */
package com.belsavik.mobilebenefits.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.GridView;
import android.widget.ListView;

import com.belsavik.mobilebenefits.AppTestSupport;
import com.belsavik.mobilebenefits.FakeMediaStore;
import com.belsavik.mobilebenefits.dialog.TripleActionDialog;
import com.belsavik.mobilebenefits.gbc.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

/** J18 receipt capture: the method dialog, the in-app camera, the camera roll, the external camera. */
@RunWith(RobolectricTestRunner.class)
public class CameraTest extends AppTestSupport {

    /** The expense form's add-receipt row, then the method dialog's button; returns what the app started. */
    Intent captureIntent(int methodButton) {
        // The fresh ExpenseTest and HomeTest instances are used only for their helpers; their
        // @Before methods do not run, so this test's own server and setup are the ones in use.
        ResourceDetailActivity dashboard = new ExpenseTest().expenses(new HomeTest().signIn("alice"));
        dashboard.findViewById(R.id.action_button).performClick();
        ExpenseOptionsActivity create = HomeTest.opened(dashboard, ExpenseOptionsActivity.class);
        waitUntil("the expense form", () -> create.findViewById(R.id.transactionsList) != null
                && !MenuTest.rows((ListView) create.findViewById(R.id.transactionsList)).isEmpty());
        // The row is found by its content text, and its click behavior is invoked directly rather
        // than through a view click.
        FormTest.row((ListView) create.findViewById(R.id.transactionsList), "ExpenseOptionHasAttachedReceipt").executeOnClickBehavior();
        waitUntil("the method dialog", () -> create.getSupportFragmentManager().findFragmentByTag("Dialog") instanceof TripleActionDialog);
        TripleActionDialog dialog = (TripleActionDialog) create.getSupportFragmentManager().findFragmentByTag("Dialog");
        // Confirms that the yes button is the camera option. The tests below rely on yes leading
        // to the camera, in-app or external, and on no leading to CameraRollActivity.
        assertEquals(create.getString(R.string.CameraDialogOption),
                ((android.widget.Button) dialog.getDialog().findViewById(R.id.yes_button)).getText().toString());
        dialog.getDialog().findViewById(methodButton).performClick();
        // The wait peeks without consuming, so the get call below still finds the start.
        waitUntil("the capture activity", () -> shadowOf(create).peekNextStartedActivityForResult() != null);
        return shadowOf(create).getNextStartedActivityForResult().intent;
    }

    @Test
    public void inAppCameraTakesReviewsRedoesAndAccepts() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers a back-facing camera under id 0 with ShadowCamera, so there is camera info for
        // the activity to find.
        ShadowCamera.addCameraInfo(0, back);
        Intent intent = captureIntent(R.id.yes_button);
        CameraActivity camera = start(CameraActivity.class, intent);
        SurfaceView surface = (SurfaceView) camera.findViewById(R.id.camera_surface);
        // Each callback registered on the fake surface holder is told that the surface was
        // created, since nothing else in the test reports it.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        // The output file is the path of the URI the app asked the camera to write, so its
        // existence and length show what the activity saved.
        File output = new File(((Uri) intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        byte[] picture = ExpenseTest.jpeg();

        camera.findViewById(R.id.camera_capture_button).performClick();
        // The button press does not produce a picture; the JPEG bytes are handed to the activity's
        // picture callback as a camera would deliver them.
        camera.pictureCallback.onPictureTaken(picture, camera.camera);
        assertTrue(isShown(camera, R.id.review_decline_button));
        camera.findViewById(R.id.review_decline_button).performClick();
        // After a decline, nothing may have been written to the output path, and the capture
        // button must be back.
        assertFalse(output.exists());
        assertTrue(isShown(camera, R.id.camera_capture_button));

        camera.capturing = false;
        camera.findViewById(R.id.camera_capture_button).performClick();
        camera.pictureCallback.onPictureTaken(picture, camera.camera);
        camera.findViewById(R.id.review_accept_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        assertTrue(camera.isFinishing());
        // Accepting must both finish with RESULT_OK and leave a nonempty file at the output path.
        assertTrue(output.length() > 0);
    }

    @Test
    public void cameraRollPicksAnImageFromTheMediaStore() throws Exception {
        Intent intent = captureIntent(R.id.no_button);
        assertEquals(CameraRollActivity.class.getName(), intent.getComponent().getClassName());
        // The photo lives in the app's external files directory, so the copy later reads a real
        // file.
        File photo = new File(org.robolectric.RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM/photo.jpg");
        photo.getParentFile().mkdirs();
        byte[] picture = ExpenseTest.jpeg();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(picture);
        }
        // Added directly instead of through insert. The list was cleared before the test, so this
        // is image 0 and the only row a query returns.
        FakeMediaStore.IMAGES.add(photo.getPath());

        CameraRollActivity roll = start(CameraRollActivity.class, intent);
        waitUntil("the grid", () -> roll.findViewById(R.id.icon_grid_view) != null
                && ((GridView) roll.findViewById(R.id.icon_grid_view)).getAdapter().getCount() == 1);
        GridView grid = (GridView) roll.findViewById(R.id.icon_grid_view);
        // getView builds the view for position 0, which is passed along with the click as the grid
        // would pass it.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the confirmation posted before the result is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(roll).getResultCode());
        // The copied file must match the source byte for byte.
        assertArrayEquals(picture, Files.readAllBytes(new File(((Uri) intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath()));
    }

    @Test
    public void externalCameraIsAskedForWhenTheSettingSaysSo() {
        // Set before captureIntent signs in, so the settings the app loads already carry the
        // attribute.
        server.user("alice").setAttribute("useExternalCamera", "true");
        Intent chooser = captureIntent(R.id.yes_button);
        // The started intent wraps the capture request in EXTRA_INTENT, and the action is checked
        // on the inner intent.
        Intent capture = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
    }
}
