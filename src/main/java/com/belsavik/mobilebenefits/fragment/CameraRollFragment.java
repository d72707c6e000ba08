package com.belsavik.mobilebenefits.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.belsavik.config.TempFileCache;
import com.belsavik.mobilebenefits.activity.CameraRollActivity;
import com.belsavik.mobilebenefits.adapters.CameraRollAdapter;
import com.belsavik.mobilebenefits.listener.CameraRollItemClickListener;
import com.belsavik.mobilebenefits.gbc.R;

import java.io.File;
import java.util.ArrayList;

public class CameraRollFragment extends Fragment {

	public CameraRollActivity parentActivity;
	ArrayList<String> imagePaths;
	private GridView iconGrid;

	/**
	 * Returns the paths of all JPEG, GIF, or PNG images whose path contains /DCIM/. The result is
	 * ordered with the most recently taken images coming first.
	 */
	private ArrayList<String> getCameraImagePaths() {
		ContentResolver resolver = getContext().getContentResolver();
		Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		String[] projection = {MediaStore.Images.Media.DATA};
		// The filter is built only from fixed column names and literals. LIKE '%/DCIM/%' matches a
		// DCIM folder at any depth of the path.
		String selection = MediaStore.Images.Media.DATA + " like '%/DCIM/%' AND (" +
				MediaStore.Images.Media.MIME_TYPE + " = 'image/jpeg' OR " +
				MediaStore.Images.Media.MIME_TYPE + " = 'image/png' OR " +
				MediaStore.Images.Media.MIME_TYPE + " = 'image/gif')";
		String sort = MediaStore.Images.Media.DATE_TAKEN + " DESC";

		Cursor cursor = resolver.query(uri, projection, selection, null, sort);
		ArrayList<String> result = new ArrayList<>();

		// Column 0 is DATA, the only column in the projection, so each row gives one file path.
		while (cursor.moveToNext())
			result.add(cursor.getString(0));

		// Rows are copied into a plain list first, so the cursor can be closed before returning.
		cursor.close();

		return result;
	}

	/**
	 * Returns 3 columns when the layout is landscape-only and 2 otherwise.
	 */
	private int getGridViewColumnCount() {
		return getResources().getBoolean(R.bool.landscape_only) ? 3 : 2;
	}

	/**
	 * Attempts to copy the file at filePath onto the parent activity's target path.
	 * If successful, finishes the parent activity with an activity result of RESULT_OK.
	 * If unsuccessful, shows an error dialog that finishes the parent activity when confirmed.
	 */
	final void saveImageAndFinishSuccessfully(String filePath) {
		if (TempFileCache.copyFile(new File(filePath), new File(parentActivity.outputUri.getPath()))) {
			parentActivity.setResult(Activity.RESULT_OK);
			parentActivity.finish();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			builder.setTitle(getString(R.string.OtherDialogBoxTitleError));
			// The dialog cannot be cancelled, so OK, which finishes the activity, is the only way
			// out after a failed copy.
			builder.setCancelable(false);
			builder.setMessage(getString(R.string.SelectImageErrorMessage));
			builder.setPositiveButton(getString(R.string.OtherDialogBoxButtonOK)
					, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					parentActivity.finish();
				}
			});
			builder.show();
		}
	}

	/**
	 * Shows a dialog asking the user to confirm the selected image. If they confirm, saves the
	 * image and finishes the activity, otherwise dismisses the dialog.
	 */
	public void itemSelected(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setMessage(getString(R.string.OnSelectCameraRollImageDialogMessage));
		builder.setPositiveButton(getString(R.string.OtherDialogBoxButtonYes)
				, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The position is an index into imagePaths, the same list given to the adapter, so
				// grid cells and list entries line up.
				saveImageAndFinishSuccessfully(imagePaths.get(position));
				dialog.dismiss();
			}
		});
		// A null listener means "No" only closes the dialog and leaves the grid open.
		builder.setNegativeButton(getString(R.string.OtherDialogBoxButtonNo), null);
		builder.show();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
														 Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_camera_roll, container, false);
		// imagePaths must be filled before the adapter and the click listener use it. It is
		// queried again each time the view is created.
		imagePaths = getCameraImagePaths();
		iconGrid = (GridView) rootView.findViewById(R.id.icon_grid_view);
		iconGrid.setNumColumns(getGridViewColumnCount());
		iconGrid.setAdapter(new CameraRollAdapter(getContext(), imagePaths));
		iconGrid.setOnItemClickListener(new CameraRollItemClickListener(this));
		return rootView;
	}
}
