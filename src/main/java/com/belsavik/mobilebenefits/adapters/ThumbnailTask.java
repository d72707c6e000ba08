package com.belsavik.mobilebenefits.adapters;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.belsavik.image.BitmapHelper;

import java.io.File;

/**
 * Decodes one thumbnail off the UI thread and sets it on the ImageView when done.
 */
class ThumbnailTask extends AsyncTask {
    private ImageView imageView;
    private String path;
    final CameraRollAdapter adapter;

    // Down-sampling factor used when decoding thumbnails
    private final int sampleSize = 4;

    public ThumbnailTask(CameraRollAdapter adapter, ImageView imageView, int position) {
        super();
        this.adapter = adapter;
        this.imageView = imageView;
        this.path = adapter.paths.get(position);

        // cancel any existing tasks for this view before adding this task to the collection
        for (ThumbnailTask task : adapter.pendingTasks) {
            if (task.imageView == imageView) {
                task.cancel(true);
            }
        }

        adapter.pendingTasks.add(this);
    }

    protected Bitmap decodeThumbnail(Void[] params) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inSampleSize 4 divides each side by four: a 4000x3000 photo decodes at 1000x750, one
        // sixteenth of the pixels.
        options.inSampleSize = sampleSize;
        return BitmapHelper.decodeFile(new File(path), options);
    }

    /**
     * Runs on the UI thread. A null bitmap removes this task's path from the adapter's list, and
     * the grid is redrawn without it.
     */
    protected void showThumbnail(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            adapter.paths.remove(path);
            adapter.notifyDataSetChanged();
        }
        adapter.pendingTasks.remove(this);
    }

    @Override
    protected Object doInBackground(final Object[] params) {

        return decodeThumbnail(null);
    }

    /**
     * A cancelled task skips onPostExecute, so it must leave pendingTasks here instead.
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
        adapter.pendingTasks.remove(this);
    }

    @Override
    protected void onPostExecute(Object result) {
        showThumbnail((Bitmap) result);
    }

}
