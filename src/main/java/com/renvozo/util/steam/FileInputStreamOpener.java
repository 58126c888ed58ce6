/*
 * Opens a FileInputStream over a file-system path set at construction. The context passed to open
 * is ignored, and a missing file throws FileNotFoundException.
 */
package com.renvozo.util.steam;

import android.content.Context;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileInputStreamOpener implements IInputStreamOpener {
    private String filePath = null;

    public FileInputStreamOpener(final String filePath) {
        this.filePath = filePath;
    }

    @Override
    public InputStream open(final Context context) throws IOException {
        return new FileInputStream(this.filePath);
    }
}
