/*
 * Decodes one gallery file on a background thread, scales it to the gallery image size, and sets
 * it on its ImageView on the UI thread. When decoding yields null, the view and the path are
 * dropped and the same index is loaded again.
 */
package com.belsavik.resource;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

class ImageLoader extends AsyncTask<Void, Void, Bitmap> {
	

	private ImageView imageView;
	private int imagePathIndex;
	final GalleryScrollView gallery;

	public ImageLoader(GalleryScrollView gallery, ImageView imageView, int imagePathIndex) {
		this.gallery = gallery;
		this.imageView = imageView;
		this.imagePathIndex = imagePathIndex;
	}
	protected Bitmap doInBackground(Void[] params) {

		Bitmap bitmap =	 BitmapFactory.decodeFile(this.gallery.imagePaths.get(this.imagePathIndex));

		// Good bitmap, scale image
		if (bitmap != null) {
			bitmap = this.gallery.scaleBitmap(bitmap, this.gallery.galleryImageWidth, this.gallery.galleryImageHeight);
		}

		return bitmap;
	}

	protected void onPostExecute(Bitmap bitmap) {
		super.onPostExecute(bitmap);

		// Bitmap is valid, update the image view
		if (bitmap != null) {
			this.imageView.setImageBitmap(bitmap);
		} else {	// Bad bitmap, try to load the next image in the slot
			this.gallery.innerLayout.removeView(this.imageView);
			// Removing the path shifts later paths down by one, so reloading the same index picks
			// the next file; the range check in loadImage ends the chain at the end of the list.
			this.gallery.imagePaths.remove(this.imagePathIndex);
			this.gallery.loadImage(imagePathIndex);
		}
	}
}
