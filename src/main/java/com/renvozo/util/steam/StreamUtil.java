package com.renvozo.util.steam;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens streams through the openers beside it, copies one stream into another and closes
 * streams quietly. The caller closes what it opens.
 */
public class StreamUtil {

    private static final int BUFFER_SIZE = 8192;

    public static InputStream getInputStreamFromFile(String path) throws IOException {
        return new FileInputStreamOpener(path).open(null);
    }

    public static InputStream getInputStreamFromAsset(Context context, String assetPath) throws IOException {
        return new AssetInputStreamOpener(assetPath).open(context);
    }

    public static InputStream getInputStreamFromByteArray(byte[] data, int offset, int length) {
        return new ByteArrayInputStream(data, offset, length);
    }

    /**
     * Copies until the end of in; neither stream is closed.
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        out.flush();
    }

    /**
     * Closes the stream if there is one; a failure to close is only printed.
     */
    public static void closeStream(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
