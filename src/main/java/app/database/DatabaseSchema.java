/*
 * Base type for a table layout: create builds tables on a new database and upgrade migrates from
 * oldVersion to newVersion. The context argument is not kept.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public abstract class DatabaseSchema {
    public DatabaseSchema(Context context) {
    }

    public abstract void create(SQLiteDatabase db);

    public abstract void upgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
