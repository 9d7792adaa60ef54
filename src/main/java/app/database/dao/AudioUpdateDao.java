/*
 * Changes existing audiotbl rows. updateBatch matches rows on the data path; every other method
 * matches on an _id taken from an Audio or passed directly. Every method borrows the shared
 * database from BaseDao, logs exceptions rather than throwing, and releases the database in
 * finally. Only updateBatch uses a transaction, and only updateTitleAndPath reports whether a row
 * changed.
 */
package app.database.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import app.ringtone.util.RingtoneUtil;
import com.prisario.ringtone.entity.Audio;
import com.lb.library.LogUtil;

public class AudioUpdateDao extends BaseDao {
    private static AudioUpdateDao instance;

    private AudioUpdateDao() {
    }

    public static AudioUpdateDao getInstance() {
        if (instance == null) {
            synchronized (AudioUpdateDao.class) {
                if (instance == null) {
                    instance = new AudioUpdateDao();
                }
            }
        }
        return instance;
    }

    /**
     * 根据id更新列表
     *
     * @param ori     原 id
     * @param current 新 id
     */
    public void updateId(int ori, int current) {
        try {
            SQLiteDatabase db = getDatabase();
            ContentValues contentvalues = new ContentValues();
            contentvalues.put("_id", current);
            // With CONFLICT_IGNORE, if current already belongs to another row, the primary key
            // clash makes the update skip instead of throwing, and the row keeps ori.
            db.updateWithOnConflict(
                    "audiotbl",
                    contentvalues,
                    "_id = ?",
                    new String[]{String.valueOf(ori)},
                    SQLiteDatabase.CONFLICT_IGNORE);
        } catch (Exception exception) {
            LogUtil.error("BaseDao", exception);
        } finally {
            close();
        }
    }

    /**
     * 根据音频信息列表更新数据库
     *
     * @param array 更新数据
     */
    public void updateBatch(SparseArray<Audio> array) {
        SQLiteDatabase db = null;
        try {
            db = getDatabase();
            db.beginTransaction();
            // One ContentValues and one argument array are reused for every entry. clear() keeps
            // one entry's values from leaking into the next.
            ContentValues contentvalues = new ContentValues();
            String args[] = new String[1];
            // Only the values of the SparseArray are used; its keys play no part in which row is
            // updated.
            for (int i = 0, j = array.size(); i < j; i++) {
                Audio audio = array.valueAt(i);
                contentvalues.clear();
                // Rows are found by data path, and _id is rewritten as well, so a row's id can
                // change here. Title, duration, spell, folder, artist, album and state keep their
                // stored values.
                contentvalues.put("_id", audio.getId());
                contentvalues.put("extension", audio.getExtension());
                contentvalues.put("size", audio.getSize());
                // The column pairs follow toContentValues: album_id takes getDateAdded,
                // output_type takes getCategory and date takes getPlayPosition.
                contentvalues.put("album_id", audio.getDateAdded());
                contentvalues.put("audio_type", audio.getAudioType());
                contentvalues.put("output_type", audio.getCategory());
                contentvalues.put("date", audio.getPlayPosition());
                args[0] = audio.getData();
                // With CONFLICT_IGNORE, an entry whose new _id clashes with another row is
                // skipped, and the loop goes on with the next entry.
                db.updateWithOnConflict(
                        "audiotbl",
                        contentvalues, "data = ?",
                        args,
                        SQLiteDatabase.CONFLICT_IGNORE
                );
            }
            db.setTransactionSuccessful();
        } catch (Exception exception) {
            LogUtil.error("BaseDao", exception);
        } finally {
            RingtoneUtil.endTransactionQuietly(db);
            close();
        }
    }

    /**
     * 根据音频时间进行更新时间
     *
     * @param audio    更新时间对象
     * @param duration 持续时间
     */
    public void updateDuration(Audio audio, int duration) {
        try {
            SQLiteDatabase db = getDatabase();
            ContentValues contentvalues = new ContentValues();
            contentvalues.put("duration", duration);
            // Only the duration column is written, for the row with the Audio's id; the Audio
            // object itself is not changed.
            db.update(
                    "audiotbl",
                    contentvalues,
                    "_id = ?",
                    new String[]{String.valueOf(audio.getId())}
            );
        } catch (Exception exception) {
            LogUtil.error("BaseDao", exception);
        } finally {
            close();
        }
    }

    /**
     * 更新数据
     *
     * @param audio 音频
     * @param value 更新的内容
     */
    public void updateValues(Audio audio, ContentValues value) {
        try {
            // The keys in value must be audiotbl column names. Whatever columns it holds are
            // written to the row with this Audio's id.
            getDatabase().update(
                    "audiotbl",
                    value,
                    "_id = ?",
                    new String[]{String.valueOf(audio.getId())}
            );
        } catch (Exception exception) {
            LogUtil.error("BaseDao", exception);
        } finally {
            close();
        }
    }

    /**
     * Writes ori into title and now into data for the row with the Audio's id. It returns true
     * only if at least one row changed; rows starts at -1, so an exception also gives false.
     */
    public boolean updateTitleAndPath(Audio audio, String ori, String now) {
        int rows = -1;
        try {
            SQLiteDatabase db = getDatabase();
            ContentValues contentvalues = new ContentValues();
            contentvalues.put("title", ori);
            contentvalues.put("data", now);
            rows = db.update(
                    "audiotbl",
                    contentvalues,
                    "_id = ?",
                    new String[]{String.valueOf(audio.getId())}
            );
        } catch (Exception exception) {
            LogUtil.error("BaseDao", exception);
        } finally {
            close();
        }
        return rows > 0;
    }

    /**
     * 更新音频类型
     *
     * @param id        音频id
     * @param audioType 音频类型
     */
    public void updateAudioType(int id, int audioType) {
        try {
            SQLiteDatabase db = getDatabase();
            ContentValues cv = new ContentValues();
            cv.put("audio_type", audioType);
            db.update(
                    "audiotbl",
                    cv,
                    "_id = ?",
                    new String[]{String.valueOf(id)}
            );
        } catch (Exception exception) {
            LogUtil.error("BaseDao", exception);
        } finally {
            close();
        }
    }

    /**
     * 更新音频状态
     *
     * @param audio 指定音频
     * @param state 音频状态
     */
    public void updateState(Audio audio, int state) {
        // findAll, findByFolder and findFolders keep only state 0, so any other value hides the
        // row from them, while findByPath and mapByPath still return it.
        try {
            SQLiteDatabase db = getDatabase();
            ContentValues contentvalues = new ContentValues();
            contentvalues.put("state", state);
            db.update(
                    "audiotbl",
                    contentvalues,
                    "_id = ?",
                    new String[]{String.valueOf(audio.getId())}
            );
        } catch (Exception exception) {
            LogUtil.error("BaseDao", exception);
        } finally {
            close();
        }
    }
}
