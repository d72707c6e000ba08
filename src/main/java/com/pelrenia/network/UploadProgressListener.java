/*
 * Turns byte counts written by an upload stream into whole percentages of a total fixed at
 * construction, and passes them to an optional progress listener.
 */
package com.pelrenia.network;

import com.belsavik.net.ByteCountListener;
import com.belsavik.net.ProgressListener;

class UploadProgressListener implements ByteCountListener {
    private ProgressListener listener;
    private long totalBytes;
    final HttpRequestTask task;

    public UploadProgressListener(HttpRequestTask task, ProgressListener listener, long totalBytes) {
        this.task = task;
        this.listener = listener;
        this.totalBytes = totalBytes;
    }

    private int toPercent(long byteCount) {
        // Multiplying before dividing keeps integer precision: 512 of 2048 bytes gives 25. A zero
        // total reports 0 instead of dividing by zero.
        return totalBytes > 0L ? (int) (100L * byteCount / totalBytes) : 0;
    }

    /**
     * Synchronously reports current progress.
     */
    @Override
    public void onBytesWritten(long byteCount) {
        // Byte-array posts pass a null listener, so reporting is skipped.
        if (listener != null) {
            listener.onProgress(toPercent(byteCount));
        }
    }
}
