/*
 * Forwards list item clicks to the CameraRollFragment given at construction, passing only the
 * clicked position; the clicked view and row id are not used.
 */
package com.belsavik.mobilebenefits.listener;

import android.view.View;
import android.widget.AdapterView;

import com.belsavik.mobilebenefits.fragment.CameraRollFragment;

public class CameraRollItemClickListener implements AdapterView.OnItemClickListener {

    private CameraRollFragment cameraRollFragment;

    public CameraRollItemClickListener(CameraRollFragment cameraRollFragment) {
        this.cameraRollFragment = cameraRollFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        cameraRollFragment.itemSelected(position);
    }
}
