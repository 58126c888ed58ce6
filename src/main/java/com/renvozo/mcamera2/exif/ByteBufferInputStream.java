/*
 * Wraps a ByteBuffer as an InputStream; reads consume from the buffer's position and return -1
 * once it is exhausted.
 */
package com.renvozo.mcamera2.exif;

import java.io.InputStream;
import java.nio.ByteBuffer;

class ByteBufferInputStream extends InputStream {

    private ByteBuffer mBuf;

    public ByteBufferInputStream(final ByteBuffer buf) {
        mBuf = buf;
    }

    @Override
    public int read() {
        if (!mBuf.hasRemaining()) {
            return -1;
        }
        // Masking keeps byte values in 0..255 so they never collide with -1.
        return mBuf.get() & 0xFF;
    }

    @Override
    public int read(final byte[] bytes, final int off, int len) {
        if (!mBuf.hasRemaining()) {
            return -1;
        }
        len = Math.min(len, mBuf.remaining());
        mBuf.get(bytes, off, len);
        return len;
    }
}
