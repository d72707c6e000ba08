/*
 * Grid adapter that shows images from a list of file paths as square thumbnails. getView creates
 * or recycles an ImageView sized to the grid's column width, then starts a ThumbnailTask that
 * decodes the file off the UI thread. That task registers itself in pendingTasks and cancels older
 * tasks bound to the same view. When a decode yields no bitmap, it removes the path from paths and
 * refreshes the grid. paths and pendingTasks are package-visible so the task can read and change
 * them.
 */
package com.belsavik.mobilebenefits.adapters;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.belsavik.mobilebenefits.gbc.R;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class CameraRollAdapter extends BaseAdapter {
    private Context context;
    ArrayList<String> paths;
    ArrayList<ThumbnailTask> pendingTasks;

    public CameraRollAdapter(Context context, ArrayList<String> paths) {

        this.context = context;
        this.paths = paths;
        pendingTasks = new ArrayList<ThumbnailTask>();
    }

    /**
     * Returns 0 when the field cannot be found or read, which gives a zero-size image view.
     */
    private int measureColumnWidth(GridView gridView) {
        // getColumnWidth() is not available below API level 16, so
        // fall back to reading mColumnWidth via reflection there.
        int columnWidth = 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            columnWidth = gridView.getColumnWidth();
        } else {
            Field field = null;
            try {
                field = GridView.class.getDeclaredField("mColumnWidth");
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
            if (field != null) {
                field.setAccessible(true);
                try {
                    columnWidth = (Integer) field.get(gridView);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } finally {
                    // Reset in finally so the field's accessibility is restored whether or not the
                    // read succeeded.
                    field.setAccessible(false);
                }
            }
        }
        return columnWidth;
    }

    @Override
    public int getCount() {

        return paths.size();
    }

    @Override
    public Object getItem(int i) {

        return paths.get(i);
    }

    @Override
    public long getItemId(int i) {

        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;

        // Column width is measured only for new views; recycled views keep their existing layout
        // params.
        if (convertView == null) {
            imageView = new ImageView(context);

            // need to return a square image, so work out the column width
            // and set both image view width and height to the same value
            imageView.setLayoutParams(new AbsListView.LayoutParams(measureColumnWidth((GridView) parent), measureColumnWidth((GridView) parent)));
            imageView.setBackgroundColor(parent.getResources().getColor(R.color.camera_roll_item_background));
        } else {
            imageView = (ImageView) convertView;
            // Clearing the bitmap keeps a recycled view from showing its previous thumbnail until
            // the new task finishes.
            imageView.setImageBitmap(null);
        }

        // The task's constructor cancels any pending task for this same image view, so only the
        // latest position's decode sets its bitmap.
        ThumbnailTask task = new ThumbnailTask(this, imageView, position);
        task.execute();

        return imageView;
    }
}
