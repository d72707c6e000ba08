package com.belsavik.net;

/** Used to track the number of bytes written to a stream. */
public interface ByteCountListener {
    /**
     * Receives the running total written so far, not the size of the latest write.
     */
    void onBytesWritten(long bytesWritten);
}
