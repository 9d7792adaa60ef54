/*
 * Writes Audio objects into audiotbl inside a single transaction, converting each with
 * BaseDao.toContentValues. insert wraps one object in a list and goes through insertAll.
 */
package app.database.dao;

import android.database.sqlite.SQLiteDatabase;

import app.ringtone.util.RingtoneUtil;
import com.prisario.ringtone.entity.Audio;
import com.lb.library.LogUtil;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class AudioInsertDao extends BaseDao {
    private static AudioInsertDao instance;

    private AudioInsertDao() {
    }

    public static AudioInsertDao getInstance() {
        if (instance == null) {
            synchronized (AudioInsertDao.class) {
                if (instance == null) {
                    instance = new AudioInsertDao();
                }
            }
        }
        return instance;
    }

    /**
     * 批量插入
     *
     * @param list 音频列表
     */
    public void insertAll(List<Audio> list) {
        // Null or empty input returns before the database is borrowed, so no close is owed.
        if (list == null || list.isEmpty()) return;

        SQLiteDatabase db = null;
        try {
            db = getDatabase();
            db.beginTransaction();
            Audio audio;
            // With CONFLICT_REPLACE, a row whose _id already exists is replaced by the new values
            // instead of failing the batch. The insert runs in the update clause, after each
            // next().
            for (Iterator ite = list.iterator(); ite.hasNext(); db.insertWithOnConflict(
                    "audiotbl",
                    null, toContentValues(audio),
                    SQLiteDatabase.CONFLICT_REPLACE)
            ) {
                audio = (Audio) ite.next();
            }
            db.setTransactionSuccessful();
        } catch (Exception exception) {
            LogUtil.error("BaseDao", exception);
        } finally {
            // If any insert throws, the transaction was never marked successful, so ending it
            // rolls back every row of this call.
            RingtoneUtil.endTransactionQuietly(db);
            close();
        }
    }

    /**
     * 单个音频插入数据库
     */
    public void insert(Audio audio) {
        insertAll(Arrays.asList(new Audio[]{audio}));
    }
}
