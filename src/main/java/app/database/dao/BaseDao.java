/*
 * Gives every DAO the shared database from DatabaseManager and converts between Audio objects and
 * audiotbl rows. toContentValues and toAudio use the same column-to-property pairs, so a row
 * written and read back restores the same values, apart from a null title or data. Several pairs
 * have different names: spell holds the display name, folder the MIME type, album_id the date
 * added, output_type the category and date the play position.
 */
package app.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.database.DatabaseManager;
import com.prisario.ringtone.entity.Audio;

public abstract class BaseDao {
    private final DatabaseManager databaseManager;

    protected BaseDao() {
        databaseManager = DatabaseManager.getInstance();
    }

    // 音频对象转换为表的一行数据
    protected ContentValues toContentValues(Audio this_audio) {
        ContentValues contentvalues = new ContentValues();
        contentvalues.put("_id", this_audio.getId());
        contentvalues.put("title", String.valueOf(this_audio.getTitle()));
        contentvalues.put("data", String.valueOf(this_audio.getData()));
        contentvalues.put("size", this_audio.getSize());
        contentvalues.put("duration", this_audio.getDuration());
        contentvalues.put("spell", this_audio.getDisplayName());
        contentvalues.put("extension", this_audio.getExtension());
        contentvalues.put("folder", this_audio.getMimeType());
        contentvalues.put("artist", this_audio.getArtist());
        contentvalues.put("album", this_audio.getAlbum());
        contentvalues.put("album_id", this_audio.getDateAdded());
        contentvalues.put("audio_type", this_audio.getAudioType());
        contentvalues.put("output_type", this_audio.getCategory());
        contentvalues.put("state", this_audio.getState());
        contentvalues.put("date", this_audio.getPlayPosition());
        return contentvalues;
    }

    /**
     * Expects a cursor positioned on a row from select *, since every column is looked up by name
     * and getColumnIndex returns -1 for a missing one.
     */
    protected Audio toAudio(Cursor cursor) {
        Audio audio = new Audio();
        audio.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        audio.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        audio.setData(cursor.getString(cursor.getColumnIndex("data")));
        audio.setSize(cursor.getLong(cursor.getColumnIndex("size")));
        audio.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
        audio.setDisplayName(cursor.getString(cursor.getColumnIndex("spell")));
        audio.setExtension(cursor.getString(cursor.getColumnIndex("extension")));
        audio.setMimeType(cursor.getString(cursor.getColumnIndex("folder")));
        audio.setArtist(cursor.getString(cursor.getColumnIndex("artist")));
        audio.setAlbum(cursor.getString(cursor.getColumnIndex("album")));
        audio.setDateAdded(cursor.getLong(cursor.getColumnIndex("album_id")));
        audio.setAudioType(cursor.getInt(cursor.getColumnIndex("audio_type")));
        audio.setCategory(cursor.getInt(cursor.getColumnIndex("output_type")));
        audio.setState(cursor.getInt(cursor.getColumnIndex("state")));
        audio.setPlayPosition(cursor.getLong(cursor.getColumnIndex("date")));
        return audio;
    }

    // 关闭数据库操作类
    protected void close() {
        databaseManager.close();
    }

    // 得到数据库操作类
    protected SQLiteDatabase getDatabase() {
        return databaseManager.getDatabase();
    }
}
