/*
 * Column names shared by the media provider, its table and its callers. TITLE and TITLE_KEY map to
 * the name and name_key columns the scanner fills, and BaseColumns adds _ID.
 */
package me.cyvavan.media.providers;

import android.provider.BaseColumns;

public interface MediaColumns extends BaseColumns {

    public static final String TITLE = "name";
    public static final String TITLE_KEY = "name_key";
    public static final String DISPLAY_NAME = "display_name";
    public static final String EXTENSION = "extension";
    public static final String SIZE = "size";
    public static final String DURATION = "duration";
    public static final String POSITION = "position";
    public static final String THUMB_PATH = "thumb_path";
}
