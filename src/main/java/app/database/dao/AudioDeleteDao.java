/*
 * Deletes rows from audiotbl, either by file path or by the ids of a list of Audio objects. Both
 * methods borrow the shared database from BaseDao, log any exception instead of throwing it, and
 * release the database in finally.
 */
package app.database.dao;

import android.database.sqlite.SQLiteDatabase;

import app.ringtone.util.RingtoneUtil;
import com.prisario.ringtone.entity.Audio;
import com.lb.library.LogUtil;

import java.util.Iterator;
import java.util.List;

public class AudioDeleteDao extends BaseDao {
    private static AudioDeleteDao instance;

    private AudioDeleteDao() {
    }

    public static AudioDeleteDao getInstance() {
        if (instance == null) {
            synchronized (AudioDeleteDao.class) {
                if (instance == null) {
                    instance = new AudioDeleteDao();
                }
            }
        }
        return instance;
    }

    /**
     * Removes every row whose data column equals path. Errors are logged, not thrown.
     */
    public void deleteByPath(String path) {
        try {
            // String.valueOf turns a null path into the text "null", so a null argument matches
            // only rows whose data is that text.
            getDatabase().delete("audiotbl", "data = ?", new String[]{
                    String.valueOf(path)
            });
            return;
        } catch (Exception exception) {
            LogUtil.error("BaseDao", exception);
            return;
        } finally {
            close();
        }
    }

    public void deleteAudios(List<Audio> arrayList) {
        SQLiteDatabase db = null;
        try {
            db = getDatabase();
            db.beginTransaction();
            Audio audio;
            // The delete sits in the loop's update clause, so it runs after each next() assigns
            // audio. That gives one delete per list entry, all in one transaction. An empty list
            // commits an empty transaction.
            for (Iterator ite = arrayList.iterator(); ite.hasNext(); db.delete(
                    "audiotbl",
                    "_id = ?",
                    new String[]{String.valueOf(audio.getId())}
            )) {
                audio = (Audio) ite.next();
            }
            db.setTransactionSuccessful();
        } catch (Exception exception) {
            LogUtil.error("BaseDao", exception);
        } finally {
            // Ending the transaction comes before close. If setTransactionSuccessful was never
            // reached, every delete of this call is rolled back.
            RingtoneUtil.endTransactionQuietly(db);
            close();
        }
    }
}
