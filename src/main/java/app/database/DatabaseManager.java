/*
 * Shares one SQLiteDatabase across the whole process and keeps it open while any caller holds it.
 * Each getDatabase raises a counter and opens the database for the first holder. Each close lowers
 * the counter and closes the database when it reaches zero. Every getDatabase must therefore be
 * paired with exactly one close, as the DAOs do in finally blocks.
 */
package app.database;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lb.library.AppContextHolder;
import com.lb.library.LogUtil;

import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseManager {
    private static DatabaseManager instance;
    private final DatabaseHelper helper;
    private final AtomicInteger openCount = new AtomicInteger();
    private SQLiteDatabase database;

    private DatabaseManager() {
        helper = new DatabaseHelper(AppContextHolder.getInstance().getContext());
    }

    public static DatabaseManager getInstance() {
        if (instance == null) {
            synchronized (DatabaseManager.class) {
                if (instance == null) {
                    instance = new DatabaseManager();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized together with close, so a counter change and the matching open or close happen
     * as one step. Later callers get the already open instance without reopening it.
     */
    public synchronized SQLiteDatabase getDatabase() {
        if (openCount.incrementAndGet() == 1) {
            try {
                database = helper.getWritableDatabase();
            } catch (Exception e) {
                // 获取可写数据库失败时，改用可读数据库
                database = helper.getReadableDatabase();
            }
        }
        return database;
    }

    public synchronized void close() {
        // If closing throws, the error is logged only when debugging, and the counter still stays
        // at zero.
        if (openCount.decrementAndGet() == 0) {
            try {
                if (database != null)
                    database.close();
            } catch (Exception e) {
                if (LogUtil.DEBUG) {
                    Log.e("DBManager", e.getMessage());
                }
            }
        }
    }
}
