/*
 * Content provider over the single videos table in medias.db. The static UriMatcher maps the
 * videos and videos/# paths to codes 10 and 11 and the audio paths to 20 and 21, and every
 * operation switches on that code. For item URIs the id is ANDed in front of any caller where
 * clause. Only the videos collection accepts inserts. Audio URIs get MIME types and empty queries,
 * while delete or update on them throws. Each write notifies observers of the URI, so cursors
 * registered by query reload.
 */
package me.cyvavan.media.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

public class MediaStore extends ContentProvider {

    private static final UriMatcher uriMatcher;
    private static HashMap<String, String> projectionMap;
    private VideoDbHelper dbHelper;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("me.cyvavan.media.providers.mediaprovider",
                "audios", 20);
        uriMatcher.addURI("me.cyvavan.media.providers.mediaprovider",
                "audios/#", 21);
        uriMatcher.addURI("me.cyvavan.media.providers.mediaprovider",
                "videos", 10);
        uriMatcher.addURI("me.cyvavan.media.providers.mediaprovider",
                "videos/#", 11);
        // Maps each contract column to itself, so queries can name the columns in
        // VideoContract.projection.
        projectionMap = new HashMap<String, String>();
        for (String column : VideoContract.projection) {
            projectionMap.put(column, column);
        }
    }

    @Override
    public int delete(Uri uri, String where, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count;
        switch (uriMatcher.match(uri)) {
            case 10:
                count = db.delete("videos",
                                  where, selectionArgs);
                break;
            case 11:
                // Segment 0 is "videos", so segment 1 is the row id; for videos/7 with where
                // "size>0" the clause becomes "_id=7 AND (size>0)".
                String id = uri.getPathSegments().get(1);
                count = db.delete("videos",
                        MediaColumns._ID
                                + "="
                                + id
                                + (TextUtils.isEmpty(where) ? "" : " AND ("
                                        + where + ')'), selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Observers are notified even when no row matched.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case 20:
                return "vnd.android.cursor.dir/vnd.cyvavan.audio";
            case 21:
                return "vnd.android.cursor.item/vnd.cyvavan.audio";
            case 10:
                return "vnd.android.cursor.dir/vnd.cyvavan.video";
            case 11:
                return "vnd.android.cursor.item/vnd.cyvavan.video";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        // Only the videos collection URI is accepted; item and audio URIs are rejected.
        if (uriMatcher.match(uri) != 10) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        ContentValues values;
        // Works on a copy of the caller's values, and a null argument becomes an empty set.
        if (initialValues != null) {
            values = new ContentValues(initialValues);
        } else {
            values = new ContentValues();
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The name column is the null-column hack that lets SQLite form an insert from empty
        // values; insert returns -1 on failure, which the check below turns into SQLException.
        final long rowID = db.insert("videos",
                "name", values);
        if (rowID > 0) {
            // The new row URI is built from the contract's videos URI, so row 5 gives videos/5.
            Uri newUri = ContentUris.withAppendedId(VideoContract.contentUri, rowID);
            getContext().getContentResolver().notifyChange(newUri, null);
            return newUri;
        }
        throw new SQLException("Failed to insert row into " + uri);
    }

    @Override
    public boolean onCreate() {
        // Only builds the helper; the database file is opened or created on the first
        // getReadableDatabase or getWritableDatabase call.
        dbHelper = new VideoDbHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String where, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("videos");
        switch (uriMatcher.match(uri)) {
            case 10:
                qb.setProjectionMap(projectionMap);
                break;
            case 11:
                qb.setProjectionMap(projectionMap);
                qb.appendWhere(MediaColumns._ID + "="
                        + uri.getPathSegments().get(1));
                break;
            case 20:
            case 21:
                // Only videos are stored, so the audio URIs list no rows.
                qb.appendWhere("0");
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        final String orderBy;
        // A null or empty sort order falls back to ascending name_key, the key the scanner derives
        // from the file name.
        if (TextUtils.isEmpty(sortOrder)) {
            orderBy = "name_key ASC";
        } else {
            orderBy = sortOrder;
        }
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = qb.query(db, projection, where, selectionArgs, null, null, orderBy);
        // Registering the request URI lets this cursor see the notifyChange calls made by insert,
        // update and delete.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count;
        switch (uriMatcher.match(uri)) {
            case 10:
                count = db.update("videos",
                                  values, where, selectionArgs);
                break;
            case 11:
                // The id and the where clause are combined the same way as in delete.
                final String id = uri.getPathSegments().get(1);
                count = db.update("videos",
                        values,
                        MediaColumns._ID
                                + "="
                                + id
                                + (TextUtils.isEmpty(where) ? "" : " AND ("
                                        + where + ')'), selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

}
