/*
 * Creates and versions the videos table behind the media provider. onCreate creates the table and
 * then its indexes. onUpgrade drops the table and calls onCreate, so a version change empties the
 * index until the next scan fills it again.
 */
package me.cyvavan.media.providers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class VideoDbHelper extends SQLiteOpenHelper {

    static final String DATABASE_NAME = "medias.db";
    /**
     * Raising this number makes onUpgrade drop and recreate the table the next time the database
     * is opened.
     */
    static final int DATABASE_VERSION = 2;
    static final String DATABASE_TABLE_NAME = "videos";
    static final String CREATE_DATABASE_TABLE = "CREATE TABLE IF NOT EXISTS "
            + DATABASE_TABLE_NAME
            + " ("
            + MediaColumns._ID + " INTEGER PRIMARY KEY,"
            + "_data TEXT UNIQUE NOT NULL,"
            + MediaColumns.TITLE + " TEXT,"
            + MediaColumns.TITLE_KEY + " TEXT,"
            + MediaColumns.DISPLAY_NAME + " TEXT,"
            + MediaColumns.EXTENSION + " TEXT,"
            + MediaColumns.SIZE + " INTEGER,"
            + MediaColumns.DURATION + " INTEGER,"
            + MediaColumns.POSITION + " INTEGER,"
            + MediaColumns.THUMB_PATH + " TEXT" 
            + ");";
    /**
     * Four statements in one string, split on semicolons in onCreate; String.split drops the empty
     * piece after the final semicolon, so four statements run.
     */
    static final String CREATE_TABLE_INDEX = "CREATE UNIQUE INDEX index_data ON "
            + DATABASE_TABLE_NAME + "(_data);"
            + "CREATE INDEX index_size ON " + DATABASE_TABLE_NAME + "(" +  MediaColumns.SIZE + ");"
            + "CREATE INDEX index_duration ON " + DATABASE_TABLE_NAME + "(" +  MediaColumns.DURATION + ");"
            + "CREATE INDEX index_name_key ON " + DATABASE_TABLE_NAME + "(" +  MediaColumns.TITLE_KEY + ");";
    static final String DROP_DATABASE_TABLE = "DROP TABLE IF EXISTS " + DATABASE_TABLE_NAME;

    VideoDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_DATABASE_TABLE);
        // execSQL runs one statement at a time.
        for (String index : CREATE_TABLE_INDEX.split(";"))
            db.execSQL(index);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping the table also drops its indexes, so the CREATE INDEX statements, which lack IF
        // NOT EXISTS, succeed again.
        db.execSQL(DROP_DATABASE_TABLE);
        onCreate(db);
    }

}
