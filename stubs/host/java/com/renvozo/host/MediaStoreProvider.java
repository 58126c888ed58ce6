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
 * queries read and write. Like the real store it fills what the file tells on insert: the
 * bucket (bucket_id, bucket_display_name) from the path's folder, the name and title, the size,
 * and date_added and date_modified. Query, insert, update and delete go to SQLite as they come.
 */
public class MediaStoreProvider extends ContentProvider {

    private static final String COLUMNS = "_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, title TEXT,"
            + " _display_name TEXT, mime_type TEXT, _size INTEGER, date_added INTEGER, date_modified INTEGER,"
            + " datetaken INTEGER, bucket_id TEXT, bucket_display_name TEXT";

    private SQLiteDatabase mDb;

    /**
     * Registers a fresh, empty store for the authority "media".
     */
    public static MediaStoreProvider register() {
        return Robolectric.buildContentProvider(MediaStoreProvider.class).create(MediaStore.AUTHORITY).get();
    }

    @Override
    public boolean onCreate() {
        mDb = SQLiteDatabase.create(null);
        mDb.execSQL("CREATE TABLE images (" + COLUMNS + ")");
        mDb.execSQL("CREATE TABLE video (" + COLUMNS + ", duration INTEGER, album TEXT, artist TEXT)");
        return true;
    }

    /** content://media/<volume>/images|video/media[/<id>]: the table and, for one row, its id. */
    private static String table(Uri uri) {
        String type = uri.getPathSegments().get(1);
        if (!type.equals("images") && !type.equals("video")) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return type;
    }

    private static boolean isRow(Uri uri) {
        return uri.getPathSegments().size() > 3;
    }

    /** For one row, the selection narrowed to its id; the id goes first among the arguments. */
    private static String where(Uri uri, String selection) {
        if (!isRow(uri)) {
            return selection;
        }
        return TextUtils.isEmpty(selection) ? "_id = ?" : "_id = ? AND (" + selection + ")";
    }

    private static String[] args(Uri uri, String[] selectionArgs) {
        if (!isRow(uri)) {
            return selectionArgs;
        }
        int count = selectionArgs == null ? 0 : selectionArgs.length;
        String[] all = new String[count + 1];
        all[0] = uri.getLastPathSegment();
        if (count > 0) {
            System.arraycopy(selectionArgs, 0, all, 1, count);
        }
        return all;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return mDb.query(table(uri), projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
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
        long id = mDb.insert(table(uri), null, row);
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
        return mDb.update(table(uri), values, where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return mDb.delete(table(uri), where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
