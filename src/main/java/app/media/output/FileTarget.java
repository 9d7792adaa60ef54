/*
 * Writes encoded audio to a local file that is first registered as a MediaStore row. On finish, it
 * either records the final size or removes the row, the file and the database record. openStream
 * must run before finish, because it sets the uri and stream that finish relies on; if no row was
 * ever inserted, finish only closes the stream. For WAV output, the file stream is wrapped with
 * the path, sample rate and channel count.
 */
package app.media.output;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.prisario.ringtone.entity.Audio;
import com.lb.library.FileUtil;

import app.audio.player.EncodeOptions;
import app.audio.player.AudioSelection;
import app.audio.player.OutputFormat;
import app.database.dao.AudioDeleteDao;
import app.ringtone.util.RingtoneUtil;
import app.ringtone.util2.WavOutputStream;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class FileTarget implements OutputTarget {
    private Audio audio;
    private EncodeOptions settings;
    private OutputStream stream;
    private Uri uri;

    public FileTarget(Audio audio, EncodeOptions encodeOptions) {
        this.audio = audio;
        this.settings = encodeOptions;
    }

    @Override
    public void finish(Context context, ContentValues contentValues, boolean success) {
        // The stream is closed before the file length is read below, so no bytes it still holds
        // are left out of the measurement.
        RingtoneUtil.closeQuietly(this.stream);
        if (this.uri != null) {
            ContentResolver contentResolver = context.getContentResolver();
            // On failure, cleanup runs in this order: the MediaStore row, the file on disk, the
            // app database record by path, and then a refresh of the selection.
            if (!success) {
                contentResolver.delete(this.uri, null, null);
                FileUtil.delete(new File(this.audio.getData()));
                AudioDeleteDao.getInstance().deleteByPath(this.audio.getData());
                AudioSelection.getInstance().notifyRefresh();
                return;
            }
            long length = new File(this.audio.getData()).length();
            ContentValues updateValues = new ContentValues();
            if (contentValues != null) {
                updateValues.putAll(contentValues);
            }
            // This is put after putAll, so the measured length overrides any _size the caller
            // supplied.
            updateValues.put("_size", Long.valueOf(length));
            contentResolver.update(this.uri, updateValues, null, null);
            this.audio.setSize(length);
        }
    }

    @Override
    public OutputStream openStream(Context context) {
        try {
            // The row is inserted before the file is prepared, so a failed insert throws before
            // anything is created on disk.
            this.uri = RingtoneUtil.insertAudioToMediaStore(context, this.audio);
            if (this.uri == null) {
                throw new RuntimeException("Failed to insert Audio into MediaStore.");
            }
            FileUtil.prepareFile(this.audio.getData(), true);
            this.stream = new FileOutputStream(this.audio.getData());
            EncodeOptions encodeOptions = this.settings;
            if (encodeOptions != null && encodeOptions.format == OutputFormat.WAV) {
                this.stream = new WavOutputStream(this.stream, this.audio.getData(), this.settings.sampleRate, this.settings.channels);
            }
            // The id parsed from the new row's URI is stored on the audio, narrowed to int, so the
            // entity matches the inserted row.
            this.audio.setId((int) ContentUris.parseId(this.uri));
            return this.stream;
        } catch (Throwable thrown) {
            // Any throwable, checked or not, reaches the caller unchanged rather than wrapped.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any exception, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
