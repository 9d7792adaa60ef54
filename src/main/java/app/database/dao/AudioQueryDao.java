/*
 * Reads audiotbl and turns rows into Audio objects, folder summaries or a path-keyed map. Each
 * method borrows the shared database, walks a cursor, then closes the cursor and releases the
 * database in finally. On any exception it logs and returns whatever it had gathered, so callers
 * see an empty list, a partial list or null rather than an error. findAll, findByFolder and
 * findFolders keep only rows with state 0; the other methods apply no state filter.
 */
package app.database.dao;

import android.database.Cursor;

import app.ringtone.util.RingtoneUtil;
import com.prisario.ringtone.entity.Audio;
import com.prisario.ringtone.entity.AudioFolder;
import com.lb.library.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AudioQueryDao extends BaseDao {
    private static AudioQueryDao instance;

    private AudioQueryDao() {
    }

    public static AudioQueryDao getInstance() {
        if (instance == null) {
            synchronized (AudioQueryDao.class) {
                if (instance == null) {
                    instance = new AudioQueryDao();
                }
            }
        }
        return instance;
    }

    /**
     * 根据音频路径查询数据库
     *
     * @param path 路径字符串
     * @return 返回音频
     */
    public Audio findByPath(String path) {
        Cursor cursor = null;
        try {
            cursor = getDatabase().rawQuery("select * from audiotbl where data = ?", new String[]{
                    path
            });
            // Only the first matching row is used; null is returned when no row matches or the
            // query fails.
            if (cursor != null && cursor.moveToNext()) {
                return toAudio(cursor);
            }
        } catch (Exception exception) {
            LogUtil.error("BaseDao", exception);
        } finally {
            RingtoneUtil.closeCursor(cursor);
            close();
        }
        return null;
    }

    /**
     * 根据类型查询并按时间排序
     *
     * @param param 返回类型
     * @return 根据时间进行递减排序
     */
    public List<Audio> findByOutputType(int param) {
        List<Audio> arrayList = new ArrayList<>();
        String sql = "select * from audiotbl where ";
        // Argument 0 selects output types 1, 2, 3 and 5. Any other argument, for example 7,
        // selects output type 4 only.
        if (param == 0) {
            sql += "(output_type = 1 or output_type = 2 or output_type =3 or output_type =5)";
        } else {
            // 其它
            sql += "output_type = 4";
        }
        // 按时间降序
        sql += " order by date desc";
        Cursor cursor = null;
        try {
            cursor = getDatabase().rawQuery(sql, null);
            if (cursor != null && cursor.getCount() > 0) {
                // The loop has no body: each pass moves to the next row, and the update clause
                // converts that row and appends it.
                for (; cursor.moveToNext(); arrayList.add(toAudio(cursor)))
                    ;
            }
        } catch (Exception exception) {
            LogUtil.error("BaseDao", exception);
        } finally {
            RingtoneUtil.closeCursor(cursor);
            close();
        }
        return arrayList;
    }

    /**
     * 根据文件夹查询并获得的列表
     *
     * @param audiofolder 文件夹
     * @return 获得音频列表
     */
    public List<Audio> findByFolder(AudioFolder audiofolder) {
        List<Audio> arrayList = new ArrayList<>();
        Cursor cursor = null;
        try {
            // toContentValues writes the folder column from Audio.getMimeType, so a row matches
            // only when that stored value equals the folder path exactly.
            cursor = getDatabase().rawQuery("select * from audiotbl where folder = ? and state = 0", new String[]{
                    audiofolder.getPath()
            });
            if (cursor != null && cursor.getCount() > 0) {
                for (; cursor.moveToNext(); arrayList.add(toAudio(cursor)))
                    ;
            }
        } catch (Exception exception) {
            LogUtil.error("BaseDao", exception);
        } finally {
            RingtoneUtil.closeCursor(cursor);
            close();
        }
        return arrayList;
    }

    /**
     * 刷新该音频并从数据库中获得信息
     *
     * @param audio 某音频对象
     */
    public void refresh(Audio audio) {
        Cursor cursor = null;
        try {
            cursor = getDatabase().rawQuery("select * from audiotbl where data = ?", new String[]{
                    audio.getData()
            });
            // When no row has the same data path, the passed object is left as it was. Otherwise
            // copyFrom overwrites it with the stored values.
            if (cursor != null && cursor.moveToNext()) {
                audio.copyFrom(toAudio(cursor));
            }
        } catch (Exception exception) {
            LogUtil.error("BaseDao", exception);
        } finally {
            RingtoneUtil.closeCursor(cursor);
            close();
        }
    }

    /**
     * 从数据库中获得所有音频并缓存到列表中
     *
     * @return 所有音频列表
     */
    public List<Audio> findAll() {
        List<Audio> arrayList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = getDatabase()
                    .rawQuery("select * from audiotbl where state = 0" + RingtoneUtil.buildSortOrder(), null);
            if (cursor != null && cursor.getCount() > 0) {
                for (; cursor.moveToNext(); arrayList.add(toAudio(cursor)))
                    ;
            }
        } catch (Exception exception) {
            LogUtil.error("BaseDao", exception);
        } finally {
            RingtoneUtil.closeCursor(cursor);
            close();
        }
        return arrayList;
    }

    /**
     * 获得所有文件夹集合
     *
     * @return 所有文件夹集合
     */
    public List<AudioFolder> findFolders() {
        ArrayList<AudioFolder> arrayList = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Groups rows with state 0 by folder: column 0 is the folder text and column 1 its row
            // count.
            cursor = getDatabase().rawQuery("select folder, count(folder) from audiotbl where state = 0 group by folder", null);
            if (cursor != null && cursor.getCount() > 0) {
                for (; cursor.moveToNext(); ) {
                    AudioFolder audiofolder = new AudioFolder();
                    audiofolder.setPath(cursor.getString(0));
                    // The display name is the last path segment: a folder of /sdcard/Music gives
                    // Music.
                    audiofolder.setName((new File(audiofolder.getPath())).getName());
                    audiofolder.setCount(cursor.getInt(1));
                    arrayList.add(audiofolder);
                }
            }
        } catch (Exception exception) {
            LogUtil.error("BaseDao", exception);
        } finally {
            RingtoneUtil.closeCursor(cursor);
            close();
        }
        return arrayList;
    }

    /**
     * 查询所有音频并放到哈希表中
     *
     * @return 音频哈希表
     */
    public Map<String, Audio> mapByPath() {
        HashMap<String, Audio> hashmap = new HashMap<>();
        Cursor cursor = null;
        try {
            // Unlike findAll, every row is read whatever its state.
            cursor = getDatabase().rawQuery("select * from audiotbl", null);
            if (cursor != null && cursor.getCount() > 0) {
                for (; cursor.moveToNext(); ) {
                    Audio audio = toAudio(cursor);
                    // Entries are keyed by the data path. If two rows share a path, the later row
                    // in cursor order replaces the earlier one.
                    hashmap.put(audio.getData(), audio);
                }
            }
        } catch (Exception exception) {
            LogUtil.error("BaseDao", exception);
        } finally {
            RingtoneUtil.closeCursor(cursor);
            close();
        }
        return hashmap;
    }
}
