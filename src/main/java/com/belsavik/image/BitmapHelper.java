/*
 * Decodes images from files or bytes through BitmapFactory and adds a thumbnail loader and a
 * rotation helper.
 */
package com.belsavik.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.File;

public class BitmapHelper {

    /**
     * Decodes every 8th pixel in each direction, so a 4000x3000 image gives a 500x375 thumbnail.
     */
    private static final int THUMBNAIL_SAMPLE_SIZE = 8;

    public static Bitmap decodeFile(File file, BitmapFactory.Options options) {
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    public static Bitmap decodeBytes(byte[] data) {
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    public static Bitmap loadThumbnail(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = THUMBNAIL_SAMPLE_SIZE;
        return decodeFile(file, options);
    }

    public static Bitmap rotateBitmap(Bitmap source, int degrees) {
        // A null bitmap or a zero rotation returns the source itself, not a new bitmap.
        if (source == null || degrees == 0) {
            return source;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // The true argument filters the rotated pixels; a 90-degree turn swaps width and height.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }
}
