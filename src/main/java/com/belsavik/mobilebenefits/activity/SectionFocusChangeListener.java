/*
 * Scrolls the screen to a view when the view gains focus, using the section position and
 * in-section position stored as tags on it.
 */
package com.belsavik.mobilebenefits.activity;

import android.view.View;

import com.belsavik.mobilebenefits.gbc.R;

class SectionFocusChangeListener implements View.OnFocusChangeListener {

	final ActivityScreen screen;
	
	SectionFocusChangeListener(ActivityScreen screen) {
		this.screen = screen;
	}
    
    @Override
	public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // the view carries its section position and its position within that section's adapter
            int tagKey = R.id.keyAdapterSectionPosition;
        	// Both tags must hold Integer values; a missing tag unboxes null and throws.
        	int sectionPosition = (Integer) v.getTag(tagKey);
        	
            tagKey = R.id.keyItemPositionWithinAdapter;
        	int positionWithinThisAdapter = (Integer) v.getTag(tagKey);

            screen.scrollToPosition(sectionPosition, positionWithinThisAdapter);
        }
	}
};
