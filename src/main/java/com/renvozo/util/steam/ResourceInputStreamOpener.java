/*
 * Opens a raw resource by the ID set at construction, through the Resources of the context passed
 * to open. An unknown ID throws Resources.NotFoundException.
 */
package com.renvozo.util.steam;

import android.content.Context;
import android.content.res.Resources;

import java.io.IOException;
import java.io.InputStream;

public class ResourceInputStreamOpener implements IInputStreamOpener {
    private final int mResourceID;

    public ResourceInputStreamOpener(final int pResourceID) {
        this.mResourceID = pResourceID;
    }

    @Override
    public InputStream open(final Context context) throws IOException {
        final Resources res = context.getResources();
        return res.openRawResource(this.mResourceID);
    }
}
