/*
 * Manages the app's files in one directory on external storage: a main temp file and one file per
 * slot name from FileSlotPool. It also manages images in the device's media store. One shared
 * instance holds the directory and file names, the secure-delete setting read from string
 * resources, and a ContentResolver for media queries. getMediaDisplayNames takes a snapshot of
 * media ids. prepareTempFile hands such a snapshot to purgeStaleMedia, which copies into the temp
 * file any image outside the snapshot that is larger than the temp file, then removes every such
 * image from the store and from disk. All deletes go through deleteFile, which first overwrites
 * the content with zeros when secure delete is on.
 */
package com.belsavik.config;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.belsavik.mobilebenefits.gbc.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;

public class TempFileCache {

    private static TempFileCache instance;

    private boolean secureDelete;

    private ContentResolver contentResolver;

    private String tempDirName;

    private String tempFileName;

    private TempFileCache(String tempDirName, String tempFileName, boolean secureDelete, ContentResolver contentResolver) {
        this.tempDirName = tempDirName;
        this.tempFileName = tempFileName;
        this.secureDelete = secureDelete;
        this.contentResolver = contentResolver;
    }

    /**
     * The instance is created once from the first context; later calls ignore their context and
     * return the same instance, so the resource values are read only once.
     */
    public static TempFileCache getInstance(Context context) {
        if (instance == null) {
            String tempDirName = context.getString(R.string.GenericActivityTemporaryFilePath);
            String tempFileName = context.getString(R.string.GenericActivityTemporaryFileName);
            // Boolean.valueOf gives true only for the text true in any letter case; any other text
            // turns secure delete off.
            boolean secureDelete = Boolean.valueOf(context.getString(R.string.IsRequiredSecureDelete));
            ContentResolver contentResolver = context.getContentResolver();

            instance = new TempFileCache(tempDirName, tempFileName, secureDelete, contentResolver);
        }
        return instance;
    }

    //region File Cache Operations

    public void deleteAllTempFiles() {
        // Covers all four slot files plus the main temp file, whether or not a pool holds those
        // slots; deleteFile skips any file that does not exist.
        ArrayList<File> files = toFiles(FileSlotPool.getSlotNames());
        files.add(getTempFile());
        deleteFiles(files);
    }

    private void deleteFiles(ArrayList<File> files) {
        for (File file : files) {
            deleteFile(file);
        }
    }

    public void deleteFile(File file) {
        if (file != null && file.exists()) {
            // With secure delete on, the bytes are overwritten with zeros before the file is
            // removed; the result of delete is not checked.
            if (secureDelete) {
                secureWipe(file);
            }
            file.delete();
        }
    }

    public boolean isStorageWritable() {
        boolean extStorageAvailable = false;
        boolean extStorageWriteable = false;
        String state = Environment.getExternalStorageState();

        // Only MEDIA_MOUNTED makes the result true, because the result needs both flags.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            extStorageAvailable = extStorageWriteable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can only read the media
            extStorageAvailable = true;
            extStorageWriteable = false;
        } else {
            // Something else is wrong. It may be one of many other states, but all we need
            // to know is we can neither read nor write
            extStorageAvailable = extStorageWriteable = false;
        }

        return (extStorageAvailable && extStorageWriteable);
    }

    //endregion

    //region Temp File Operations

    public File prepareTempFile(HashMap<String, String> displayNames) {
        File file = getTempFile();
        // displayNames is a media snapshot keyed by id, as returned by getMediaDisplayNames; a
        // null or empty map leaves the media store untouched.
        purgeStaleMedia(displayNames, file);
        return file;
    }

    public File writeVerifiedImage(byte[] fileBytes) {
        File file = null;

        if (isStorageWritable()) {
            File tempFile = getTempFile();
            File tempFileVerification = new File(tempFile.getPath() + ".jpg");

            // Only the lengths are compared: writing 2048 bytes and reading back 2048 returns the
            // temp file, while a failed write, a failed read or null input returns null.
            if (writeBytes(tempFile, fileBytes)) {
                byte[] tempFileBytes = readBytes(tempFile);

                boolean normalBytesExist = (tempFileBytes != null && fileBytes != null);
                boolean matchingLengths = (normalBytesExist && tempFileBytes.length == fileBytes.length);
                if (matchingLengths) {
                    file = tempFile;
                }
            }
        }

        return file;
    }

    public File resetTempFile() {
        clearTempFile();
        return getTempFile();
    }

    public void clearTempFile() {
        File file = getTempFile();
        deleteFile(file);
    }

    public void purgeStaleMedia(HashMap<String, String> displayNames, File tempFile) {
        // Nothing happens without a snapshot; the query below also needs the temp file to hold
        // data already, since a length of 0, which includes a missing file, skips the query.
        if (tempFile != null && displayNames != null && !displayNames.isEmpty()) {

            Cursor imagesCursor = null;

            String[] mediaProjection = new String[]{
                    MediaStore.Images.Media.SIZE,
                    MediaStore.Images.Media.DISPLAY_NAME,
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media._ID
            };

            final Uri imagesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

            if (imagesUri != null && tempFile.length() > 0) {
                imagesCursor = contentResolver.query(imagesUri, mediaProjection, null, null, null);
            }

            if (imagesCursor != null && imagesCursor.moveToFirst()) {
                do {
                    // Column indexes follow mediaProjection: 0 is the size, 2 the file path and 3
                    // the id.
                    String id = imagesCursor.getString(3);

                    // An image whose id is not in the snapshot is removed below, whether or not it
                    // gets copied.
                    if (!displayNames.containsKey(id)) {
                        String filePath = imagesCursor.getString(2);
                        File imageFile = new File(filePath);

                        if (imageFile.exists()) {
                            long imageSize = imagesCursor.getLong(0);
                            long tempSize = tempFile.length();

                            // tempSize is read again for each row, so the temp file ends up
                            // holding the largest such image. For example, with a 100-byte temp
                            // file and images of 300 and then 200 bytes, the 300-byte image is
                            // copied and the 200-byte one is not.
                            if (imageSize > tempSize) {
                                TempFileCache.copyFile(imageFile, tempFile);
                            }
                        }

                        // The store entry is removed even when its file no longer exists on disk.
                        contentResolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                MediaStore.Images.Media._ID + "=?",
                                new String[]{imagesCursor.getString(3)});

                        // Deleting through deleteFile applies the secure-delete setting to these
                        // images too.
                        deleteFile(imageFile);
                    }

                } while (imagesCursor.moveToNext());
            }

            if (imagesCursor != null) {
                imagesCursor.close();
            }

        }
    }

    public HashMap<String, String> getMediaDisplayNames() {
        Cursor imagesCursor = null;
        HashMap<String, String> map = new HashMap<>();

        String[] mediaProjection = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME};

        final Uri imagesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        if (imagesUri != null) {
            imagesCursor = contentResolver.query(imagesUri, mediaProjection, null, null, null);
        }

        if (imagesCursor != null && imagesCursor.moveToFirst()) {
            do {
                // Keys are media ids and values are display names; a failed query or no rows gives
                // an empty map.
                map.put(imagesCursor.getString(0), imagesCursor.getString(1));
            } while (imagesCursor.moveToNext());
        }

        if (imagesCursor != null) {
            imagesCursor.close();
        }

        return map;
    }

    //endregion

    //region File Helpers

    public void deleteNamedFile(String fileName) {
        File file = getNamedFile(fileName);
        deleteFile(file);
    }

    public File getSlotFile(FileSlotId slot, FileSlotPool pool) {
        String slotName = pool.getSlotName(slot);
        // Every FileSlotId has a name in the pool's map, so any non-null slot resolves to a file
        // in the temp directory.
        return getNamedFile(slotName);
    }

    public File getNamedFile(String fileName) {
        File path = getTempDirectory();
        return new File(path, fileName);
    }

    private File getTempFile() {
        return getNamedFile(this.tempFileName);
    }

    private File getTempDirectory() {
        // tempDirName is appended as plain text, so it needs a leading separator to name a
        // subdirectory; mkdirs runs on every lookup and its result is ignored.
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + tempDirName);
        dir.mkdirs();
        return dir;
    }

    private ArrayList<File> toFiles(ArrayList<String> filePaths) {
        ArrayList<File> files = new ArrayList<>();

        for (String filePath : filePaths) {
            File file = getNamedFile(filePath);
            files.add(file);
        }
        return files;
    }

    public static byte[] readBytes(File file) {
        // A missing file has length 0 and FileInputStream then throws, so the method returns null;
        // any other exception also makes it return null.
        byte[] imageBytes = new byte[(int) file.length()];
        InputStream bufferedIn = null;
        try {
            FileInputStream in = new FileInputStream(file);
            bufferedIn = new BufferedInputStream(in);
            bufferedIn.read(imageBytes, 0, imageBytes.length);
        } catch (Exception ex) {
            ex.printStackTrace();
            imageBytes = null;
        } finally {
            try {
                if (bufferedIn != null) {
                    bufferedIn.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return imageBytes;
    }

    private void secureWipe(File file) {
        if (file != null && file.exists()) {
            try {
                // Mode rws writes each change to the file's content or metadata to storage
                // synchronously.
                RandomAccessFile raf = new RandomAccessFile(file, "rws");
                raf.seek(0);
                raf.getFilePointer();
                // A zero-filled buffer the size of the file overwrites every byte from offset 0
                // and leaves the length unchanged.
                byte[] data = new byte[(int) file.length()];
                raf.write(data);
                raf.close();
            } catch (IOException ex) {
                // best effort; the file is deleted afterwards either way
            }
        }
    }

    public static boolean writeBytes(File file, byte[] fileBytes) {
        boolean hasChanged = false;
        OutputStream bufferedOut = null;
        try {
            // FileOutputStream creates the file or truncates an existing one; the flag is set once
            // write returns, and a null byte array throws, which leaves it false.
            FileOutputStream out = new FileOutputStream(file);
            bufferedOut = new BufferedOutputStream(out);
            bufferedOut.write(fileBytes);
            hasChanged = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (bufferedOut != null) {
                    bufferedOut.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return hasChanged;
    }

    public static boolean copyFile(File source, File target) {
        FileChannel src = null;
        FileChannel dst = null;
        boolean successful = false;
        try {
            src = new FileInputStream(source).getChannel();
            // Opening the target truncates it, so the copy replaces its contents; transferFrom
            // then writes up to src.size() bytes into the target starting at position 0.
            dst = new FileOutputStream(target).getChannel();
            dst.transferFrom(src, 0, src.size());
            successful = true;
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (src != null) {
                    src.close();
                }
                if (dst != null) {
                    dst.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return successful;
    }

    //endregion

}
