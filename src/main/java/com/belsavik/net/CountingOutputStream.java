/*
 * Wraps an output stream and passes every write to it. After each write it reports the running
 * total of bytes written so far to an optional listener.
 */
package com.belsavik.net;

import java.io.IOException;
import java.io.OutputStream;

/** An OutputStream counter */
public class CountingOutputStream extends OutputStream {

    private ByteCountListener listener;
    private final OutputStream stream;
    /**
     * A running total since construction that is never reset; the listener receives this total,
     * not the size of the latest write.
     */
    private volatile long count = 0;

    public CountingOutputStream(OutputStream stream, ByteCountListener listener) {
        this.stream = stream;
        this.listener = listener;
    }

    @Override
    public void close() throws IOException {
        stream.close();
    }

    @Override
    public void flush() throws IOException {
        stream.flush();
    }

    @Override
    public void write(int oneByte) throws IOException {
        stream.write(oneByte);
        ++count;
        if (listener != null) {
            listener.onBytesWritten(count);
        }

    }

    @Override
    public void write(byte[] b) throws IOException {
        stream.write(b);
        count += b.length;
        if (listener != null) {
            listener.onBytesWritten(count);
        }
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        // Counting happens only after the wrapped write returns, so a write that throws leaves
        // both the count and the listener untouched.
        stream.write(b, off, len);
        count += len;
        if (listener != null) {
            listener.onBytesWritten(count);
        }
    }
}
