/*
 * Defines the audiotbl table that stores the local audio library and migrates older databases to
 * the current layout. DatabaseHelper calls create on a fresh database and calls upgrade when the
 * stored version is older.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 音频数据库框架
 */
public class AudioSchema extends DatabaseSchema {
    public AudioSchema(Context context) {
        super(context);
    }

    /**
     * Uses create if not exists, so running it on a database that already holds the table leaves
     * that table untouched.
     */
    @Override
    public void create(SQLiteDatabase db) {
        // 本地音频库
        db.execSQL("create table if not exists audiotbl (_id integer primary key ,"
                + "title text not null ,"
                + "data text not null ,"
                + "size integer not null,"
                + "duration integer not null ,"
                + "spell text not null ,"
                + "extension text,"
                + "folder text not null ,"
                + "artist text ,"
                + "album text ,"
                + "album_id integer,"
                + "audio_type integer default 1,"
                + "output_type integer default 0,"
                + "state integer default 0,"
                + "date integer not null"
                + ")");
    }

    @Override
    public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 is migrated: a version-1 table lacks the extension column that create
        // already includes, so the column is added here.
        if (oldVersion == 1) {
            db.execSQL("ALTER TABLE audiotbl ADD extension text");
        }
    }
}
