/*
 * Shows image files from a path list in a horizontal row with one image centered at a time, and
 * keeps only the images near the current position decoded. The caller must set the list, then call
 * initialize to size the slots and build the inner row, then call loadImages. ImageLoader tasks
 * decode each file in the background and fill the views. onScrollChanged tracks the current index,
 * onIndexChange loads one image ahead and clears one behind, and onTouchEvent snaps to the nearest
 * image on release.
 */
package com.belsavik.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class GalleryScrollView extends HorizontalScrollView {


	LinearLayout innerLayout;

	ArrayList<String> imagePaths;
	int galleryImageWidth;
	int galleryImageHeight;
	private int galleryImageSpacing;
	/**
	 * Width of one slot, which is the image width plus the spacing on both sides; scroll offsets
	 * are divided by it to get an index.
	 */
	private int galleryImageSize;
	private int galleryIndex;
	/**
	 * Images within this many positions of the current index are kept loaded.
	 */
	final int LOADED_IMAGE_COUNT = 3;
	final double GALLERY_IMAGE_WIDTH_RATIO = 0.65;
	final double GALLERY_IMAGE_HEIGHT_RATIO = 0.90;
	final double GALLERY_IMAGE_SPACING_RATIO = 0.05;

	public GalleryScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public GalleryScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public GalleryScrollView(Context context) {
		super(context);

	}

	/**
	 * Returns the existing child at this position. When getChildAt gives null past the end of the
	 * row, it returns a new unattached ImageView sized to the gallery image, with margins for
	 * spacing.
	 */
	private ImageView getImageView(int imagePathIndex) {

		ImageView imageView = (ImageView)this.innerLayout.getChildAt(imagePathIndex);

		if (imageView == null) {
			// Imageview has not been created yet, create a new image view 
			LinearLayout.LayoutParams imageLayout = new LinearLayout.LayoutParams(this.galleryImageWidth, this.galleryImageHeight);

			imageLayout.setMargins(this.galleryImageSpacing, 0, this.galleryImageSpacing, 0);

			imageView = new ImageView(this.getContext());

			imageView.setLayoutParams(imageLayout);
			imageView.setScaleType(ScaleType.FIT_CENTER);
		} 

		return imageView;

	}

	/**
	 * Initialize and add a gallery image
	 * @param imagePathIndex
	 */
	final void loadImage(int imagePathIndex) {

		// Check to see if imagePathIndex is within range
		if (imagePathIndex < 0 || imagePathIndex >= this.imagePaths.size()) {
			return;
		}

		ImageView imageView	= this.getImageView(imagePathIndex);

		ImageLoader task = new ImageLoader(this, imageView, imagePathIndex);
		task.execute();

		// Image view is not yet added to inner layout, add it now
		if (innerLayout.getChildAt(imagePathIndex) == null) {
			// Appends at the end, so the child position matches imagePathIndex only while indices
			// are added in ascending order without gaps.
			innerLayout.addView(imageView, this.innerLayout.getChildCount());
		}

	}

	private void onIndexChange(int lastIndex) {

		// Example: moving from index 1 to 2 loads index 5 and unloads -2, which unloadImage
		// ignores.
		if (this.galleryIndex > lastIndex) {	// User scrolled right
			this.loadImage(this.galleryIndex + LOADED_IMAGE_COUNT);
			unloadImage(this.galleryIndex - LOADED_IMAGE_COUNT - 1);
		} else if (this.galleryIndex < lastIndex) {	// User scrolled left
			this.loadImage(this.galleryIndex - LOADED_IMAGE_COUNT);
			unloadImage(this.galleryIndex + LOADED_IMAGE_COUNT + 1);
		}

	}

	/**
	 * Fits inside maxWidth by maxHeight and keeps the aspect ratio by using the smaller ratio; for
	 * example, 1000x500 into 260x400 uses 0.26 and gives 260x130.
	 */
	final Bitmap scaleBitmap(Bitmap image, int maxWidth, int maxHeight) {

		float scaleWidth = ((float)maxWidth / (float)image.getWidth());
		float scaleHeight = ((float)maxHeight / (float)image.getHeight());
		float newWidth = image.getWidth() * Math.min(scaleWidth, scaleHeight);
		float newHeight = image.getHeight() * Math.min(scaleWidth, scaleHeight);

		return Bitmap.createScaledBitmap(image, (int)newWidth, (int)newHeight, false);
	}

	private void unloadImage(int imagePathIndex) {

		if (imagePathIndex < 0 || imagePathIndex >= this.innerLayout.getChildCount()) {
			return;
		}

		if (this.innerLayout.getChildAt(imagePathIndex) != null) {
			ImageView imageView	= (ImageView)this.innerLayout.getChildAt(imagePathIndex);
			// Only the image is cleared; the empty view stays in the row so that later child
			// positions do not shift.
			imageView.setImageBitmap(null);
			imageView.setImageResource(0);
		}

	}
	public Bitmap getSelectedBitmap() {		
		// Decodes the file again at its original size, not the scaled copy shown in the row.
		return BitmapFactory.decodeFile(this.imagePaths.get(this.galleryIndex));				
	}

	public void initialize() {

		this.requestLayout();		

		// Reads the layout params as pixel sizes, so the view must already have params with an
		// explicit width and height.
		this.galleryImageWidth = (int)(this.getLayoutParams().width * GALLERY_IMAGE_WIDTH_RATIO);
		this.galleryImageHeight = (int)(this.getLayoutParams().height * GALLERY_IMAGE_HEIGHT_RATIO);
		this.galleryImageSpacing = (int)((this.galleryImageWidth) * GALLERY_IMAGE_SPACING_RATIO);

		this.galleryImageSize = (this.galleryImageWidth + (this.galleryImageSpacing * 2));

		this.setHorizontalScrollBarEnabled(false);

		this.innerLayout = new LinearLayout(this.getContext());
		this.innerLayout.setOrientation(LinearLayout.HORIZONTAL);

		// Set padding to position the first image in the center
		this.innerLayout.setPadding((this.getLayoutParams().width / 2) - (this.galleryImageWidth / 2) - this.galleryImageSpacing, 0, (this.getLayoutParams().width / 2) - (this.galleryImageWidth / 2) - this.galleryImageSpacing, 0);
		this.innerLayout.setVerticalGravity(Gravity.CENTER_VERTICAL);

		this.addView(innerLayout);

	}

	public void loadImages() {

		// Load first set of images
		for(int imagePathIndex = 0; imagePathIndex <= LOADED_IMAGE_COUNT; imagePathIndex++) {
			this.loadImage(imagePathIndex);
		}

	}

	@Override
	protected void onScrollChanged(int x, int y, int oldX, int oldY) {
		super.onScrollChanged(x, y, oldX, oldY);

		int lastIndex = this.galleryIndex;
		// Adding half a slot rounds to the nearest image: with a slot of 286, scrollX 142 gives 0
		// and 143 gives 1.
		this.galleryIndex = (int)Math.floor((this.getScrollX() + (galleryImageSize / 2)) / galleryImageSize);

		if (this.galleryIndex != lastIndex) {
			this.onIndexChange(lastIndex);
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		boolean returnValue = false;		
		// Release events are not passed to the superclass, and false is returned. With a slot of
		// 286, scrollX 500 is 214 past a boundary and snaps to 572, while scrollX 400 is 114 past
		// and snaps back to 286.
		if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			int scrollAdjustValue = (this.getScrollX() % galleryImageSize);		

			// Auto scroll right
			if (scrollAdjustValue > (galleryImageSize / 2)) {
				this.smoothScrollTo(this.getScrollX() + (galleryImageSize - (this.getScrollX() % galleryImageSize)),0);

				// Auto scroll left
			} else {
				this.smoothScrollTo(this.getScrollX() - scrollAdjustValue,0);

			}
		} else {
			returnValue = super.onTouchEvent(ev);
		}

		return returnValue;

	}

	public void setImageList(ArrayList<String> imagePaths) {
		// Keeps the caller's list; ImageLoader removes entries from it when a file fails to
		// decode.
		this.imagePaths = imagePaths;
	}

	public void unloadAll() {

		if (this.innerLayout != null) {
			for(int imagePathIndex = 0; imagePathIndex < this.innerLayout.getChildCount(); imagePathIndex++) {

				this.unloadImage(imagePathIndex);
			}
		}

	}

}
