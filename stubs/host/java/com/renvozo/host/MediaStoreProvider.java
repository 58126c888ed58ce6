package com.renvozo.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.Locale;

/**
 * Stand-in for the system's media store, a host part that Robolectric lacks: a ContentProvider
 * for the authority "media", backed by SQLite, with the images and video tables that the app's
 * queries read and write. Like the real store it fills in on insert what the file tells: the
 * bucket (bucket_id, bucket_display_name) from the path's folder, the name and title, the size,
 * and date_added and date_modified. Query, insert, update and delete go to SQLite as they come.
 */
public class MediaStoreProvider extends ContentProvider {

    private SQLiteDatabase mDb;

    /**
     * Registers a fresh, empty store for the authority "media".
     */
    public static MediaStoreProvider register() {
        return Robolectric.buildContentProvider(MediaStoreProvider.class).create(MediaStore.AUTHORITY).get();
    }

    /** As in the real store, images and videos are rows of one table and share its ids. */
    @Override
    public boolean onCreate() {
        mDb = SQLiteDatabase.create(null);
        mDb.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, media_type INTEGER, _data TEXT,"
                + " title TEXT, _display_name TEXT, mime_type TEXT, _size INTEGER, date_added INTEGER,"
                + " date_modified INTEGER, datetaken INTEGER, bucket_id TEXT, bucket_display_name TEXT,"
                + " duration INTEGER, album TEXT, artist TEXT)");
        return true;
    }

    /** content://media/<volume>/images|video/media[/<id>]: the media_type of its rows. */
    private static String mediaType(Uri uri) {
        String type = uri.getPathSegments().get(1);
        if (type.equals("images")) {
            return String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        } else if (type.equals("video")) {
            return String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
        }
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    private static boolean isRow(Uri uri) {
        return uri.getPathSegments().size() > 3;
    }

    /** The selection narrowed to the URI's media type and, for one row, its id. */
    private static String where(Uri uri, String selection) {
        String where = isRow(uri) ? "media_type = ? AND _id = ?" : "media_type = ?";
        return TextUtils.isEmpty(selection) ? where : where + " AND (" + selection + ")";
    }

    /** The arguments of where(): the media type and the id go first. */
    private static String[] args(Uri uri, String[] selectionArgs) {
        String[] own = isRow(uri) ? new String[] { mediaType(uri), uri.getLastPathSegment() }
                : new String[] { mediaType(uri) };
        int count = selectionArgs == null ? 0 : selectionArgs.length;
        String[] all = new String[own.length + count];
        System.arraycopy(own, 0, all, 0, own.length);
        if (count > 0) {
            System.arraycopy(selectionArgs, 0, all, own.length, count);
        }
        return all;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return mDb.query("files", projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        String path = row.getAsString(MediaStore.MediaColumns.DATA);
        if (path != null) {
            File file = new File(path);
            File folder = file.getParentFile();
            String name = file.getName();
            putIfAbsent(row, "bucket_id", String.valueOf(folder.getPath().toLowerCase(Locale.ROOT).hashCode()));
            putIfAbsent(row, "bucket_display_name", folder.getName());
            putIfAbsent(row, MediaStore.MediaColumns.DISPLAY_NAME, name);
            putIfAbsent(row, MediaStore.MediaColumns.TITLE,
                    name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name);
            if (!row.containsKey(MediaStore.MediaColumns.SIZE)) {
                row.put(MediaStore.MediaColumns.SIZE, file.length());
            }
            if (!row.containsKey(MediaStore.MediaColumns.DATE_MODIFIED)) {
                row.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
            }
        }
        if (!row.containsKey(MediaStore.MediaColumns.DATE_ADDED)) {
            row.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        }
        row.put("media_type", mediaType(uri));
        long id = mDb.insert("files", null, row);
        if (id < 0) {
            return null;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    private static void putIfAbsent(ContentValues row, String key, String value) {
        if (!row.containsKey(key)) {
            row.put(key, value);
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return mDb.update("files", values, where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return mDb.delete("files", where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
