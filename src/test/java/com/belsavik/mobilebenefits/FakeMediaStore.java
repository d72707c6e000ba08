/*
 * Answers the app's media-store calls from memory. The static IMAGES list holds file paths, and a
 * path's index in that list is the id used in content URIs: insert hands ids out and openFile
 * resolves them. query returns one row per stored path and fills only the DATA column. call
 * returns a content URI derived from the hash of its argument, while delete and update change
 * nothing.
 */
package com.belsavik.mobilebenefits;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * The phone's media store, which the host lacks: the images a test or the app puts in it, and a
 * file scan that answers with a content URI. Like the phone's, it takes no image while the
 * external storage is not mounted.
 */
public class FakeMediaStore extends ContentProvider {

    /**
     * The index of a path in this list is its image id. Tests may add paths directly; the test
     * base clears the list before each test.
     */
    public static final List<String> IMAGES = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The columns follow the requested projection in its order. Every column other than DATA
        // is null in each row.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (String path : IMAGES) {
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                row[i] = MediaStore.Images.Media.DATA.equals(projection[i]) ? path : null;
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle out = new Bundle();
        // String.valueOf turns a null arg into the text "null", so a URI is built either way. The
        // same arg always gives the same URI.
        out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/" + Math.abs(String.valueOf(arg).hashCode())));
        return out;
    }

    @Override
    public String getType(Uri uri) {
        // Every URI is reported as a JPEG, whatever it names.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        // The name comes from the size before adding, so on an empty list the first insert yields
        // media0.jpg under the cache directory and id 0. No file is created here.
        IMAGES.add(new File(getContext().getCacheDir(), "media" + IMAGES.size() + ".jpg").getPath());
        return ContentUris.withAppendedId(uri, IMAGES.size() - 1);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The parsed id indexes IMAGES directly, so an id that was neither handed out by insert
        // nor added by a test throws IndexOutOfBoundsException.
        return ParcelFileDescriptor.open(new File(IMAGES.get((int) ContentUris.parseId(uri))), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Nothing is removed, and zero rows are reported.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
