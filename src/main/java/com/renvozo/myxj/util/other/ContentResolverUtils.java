/*
 * Turns a Uri into a file path by querying the Uri's media DATA column, and falls back to the
 * Uri's own path when no cursor comes back.
 */
package com.renvozo.myxj.util.other;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.Images.Media;

public class ContentResolverUtils {

    public static String getRealPathFromUri(Context pContext, Uri pUri) {
        String finalFilePath = null;
        if (pUri != null) {
            String[] projs = {Media.DATA};
            // A null cursor means the resolver could not query this Uri, so the else branch uses
            // getPath instead.
            Cursor cursor = pContext.getContentResolver().query(pUri, projs, null, null, null);

            if (cursor != null) {
                try {
                    int column_index = cursor.getColumnIndexOrThrow(Media.DATA);
                    // An empty result leaves the path null, and the finally block closes the
                    // cursor even if the column lookup throws.
                    if (cursor.getCount() != 0) {
                        cursor.moveToFirst();
                        finalFilePath = cursor.getString(column_index);
                    }
                } finally {
                    cursor.close();
                }
            } else {
                finalFilePath = pUri.getPath();
            }
        }
        return finalFilePath;
    }

}
