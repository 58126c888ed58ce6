/*
 * Opens a stream over a file packaged in the app's assets, resolving the relative path set at
 * construction through the AssetManager of the context passed to open.
 */
package com.renvozo.util.steam;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

public class AssetInputStreamOpener implements IInputStreamOpener {
    private final String mAssetPath;

    public AssetInputStreamOpener(final String assetPath){
        this.mAssetPath = assetPath;
    }
    @Override
    public InputStream open(final Context context) throws IOException{
        final AssetManager assets = context.getAssets();
        return assets.open(this.mAssetPath);
    }
}
