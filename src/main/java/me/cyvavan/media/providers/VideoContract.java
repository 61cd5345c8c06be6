/*
 * Public contract for the videos table: the full column list for queries and the collection URI
 * that the provider matches as code 10.
 */
package me.cyvavan.media.providers;

import android.net.Uri;

public final class VideoContract implements MediaColumns {

    public static final String[] projection = new String[] {
        _ID, "_data", TITLE, TITLE_KEY,
        DISPLAY_NAME, EXTENSION,
        SIZE, DURATION, POSITION, THUMB_PATH
    };
    public static final Uri contentUri = Uri.parse("content://me.cyvavan.media.providers.mediaprovider/videos");

}
