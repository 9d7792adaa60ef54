/*
 * Opens the file ringtone.db at schema version 2 and hands table creation and upgrades to an
 * AudioSchema.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库操作
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private DatabaseSchema schema;

    public DatabaseHelper(Context context) {
        // Raising the version number here makes the framework call onUpgrade with the old number,
        // which AudioSchema.upgrade must then handle.
        super(context, "ringtone.db", null, 2);
        schema = new AudioSchema(context);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        schema.create(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        schema.upgrade(db, oldVersion, newVersion);
    }
}
