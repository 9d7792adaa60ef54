/*
 * Decodes an Audio item's data with the native AudioCodec into a WAV file, resampled to the rate
 * and channel count in an AudioFormat, while reporting percent progress and checking for
 * cancellation through a caller-supplied ConvertListener. The class also implements
 * ConvertListener itself and forwards both calls to the listener that convert stores, so that
 * field is shared state set at the start of each call. Any failure or cancel deletes the output
 * file and surfaces as ConvertCancelledException. The decoder handle and the stream are released
 * whichever way the call ends. When the decoded duration differs from the stored one, the Audio,
 * its database row and the selection are updated.
 */
package app.audio.convert;

import com.prisario.audio.AudioCodec;
import com.prisario.ringtone.entity.Audio;
import com.lb.library.FileUtil;

import app.audio.player.AudioSelection;
import app.database.dao.AudioUpdateDao;
import app.ringtone.util.RingtoneUtil;
import app.ringtone.util2.WavOutputStream;

import java.io.File;
import java.io.FileOutputStream;

public class AudioConverter implements ConvertListener {
    /**
     * Last percent sent, so updateProgress only calls onProgress when the integer value changes.
     */
    private int lastPercent = 0;
    private ConvertListener listener;

    @Override
    public boolean isCancelled() {
        // Without a listener a conversion can never be cancelled.
        return this.listener != null ? this.listener.isCancelled() : false;
    }

    @Override
    public void onProgress(Object media, int progress) {
        if (this.listener != null) {
            this.listener.onProgress(media, progress);
        }
    }

    protected void updateProgress(Object media, long total, long done) {
        // Example: total 441000, done 220500 gives 50. If done overruns an underestimated total,
        // for instance 450000 of 441000 giving 102, the clamp below reports 100.
        int percent = (int) ((100.0d * ((double) done)) / ((double) total));
        if (percent != this.lastPercent) {
            this.lastPercent = percent;
            if (this.lastPercent > 100) {
                this.lastPercent = 100;
            }
            onProgress(media, this.lastPercent);
        }
    }

    /**
     * Blocking call that runs the whole decode on the caller's thread; outputFormat must be
     * non-null.
     */
    public void convert(Audio audio, File outputFile, AudioFormat outputFormat, ConvertListener convertListener) {
        this.listener = convertListener;
        // These requested values are only passed to the resampler; after open they are replaced by
        // what the decoder reports, and those go into the WAV header.
        int sampleRate = outputFormat.sampleRate;
        int channels = outputFormat.channels;
        long audioDecInstance = 0;
        WavOutputStream outputStream = null;
        try {
            // A zero handle means the decoder could not be created and is handled like a cancel.
            audioDecInstance = AudioCodec.create(false);
            if (isCancelled() || audioDecInstance == 0) {
                throw new ConvertCancelledException();
            }
            // Resample settings must be set before open so that they take effect on the decoded
            // output.
            AudioCodec.setParami(audioDecInstance, "key_resample_sample_rate", sampleRate);
            AudioCodec.setParami(audioDecInstance, "key_resample_channels", channels);
            if (isCancelled() || !AudioCodec.open(audioDecInstance, audio.getData(), 0)) {
                throw new ConvertCancelledException();
            }
            sampleRate = AudioCodec.getParami(audioDecInstance, "key_sample_rate");
            channels = AudioCodec.getParami(audioDecInstance, "key_channels");
            // Any existing file is removed before the stream is opened on that path.
            FileUtil.delete(outputFile);
            outputStream = new WavOutputStream(new FileOutputStream(outputFile), outputFile.getAbsolutePath(), sampleRate, channels);
            outputStream.setAutoUpdate(false);
            long decodeProgress = 0;
            int duration = AudioCodec.getParami(audioDecInstance, "key_duration");
            // Expected number of sample frames, treating duration as milliseconds, as the division
            // by 1000 implies. Example: 44100 Hz and 10000 ms give 441000.
            long totalProgress = (long) (((long) sampleRate) * ((long) duration) / 1000.0f);
            int frameSamples = AudioCodec.getParami(audioDecInstance, "key_frame_size");
            // Room for frameSamples frames of 16-bit interleaved samples. Example: 2 channels and
            // 1152 frames give 4608 bytes.
            byte[] buffer = new byte[((channels * 2) * frameSamples)];
            int result;
            while (true) {
                // Returns the number of frames decoded; zero ends the stream normally and a
                // negative value is an error, checked after the loop.
                result = AudioCodec.read(audioDecInstance, buffer, frameSamples);
                if (result <= 0) {
                    break;
                } else if (isCancelled()) {
                    throw new ConvertCancelledException();
                } else {
                    decodeProgress += (long) result;
                    updateProgress(audio, totalProgress, decodeProgress);
                    // Byte count uses the same 2 bytes per sample per channel layout as the buffer
                    // size.
                    outputStream.write(buffer, 0, (result * 2) * channels);
                }
            }
            // Reaching here with a negative result means decoding stopped on an error, not at the
            // end of the stream.
            if (isCancelled() || result < 0) {
                throw new ConvertCancelledException();
            }
            outputStream.flush();
            // Final 100 goes straight to the listener and bypasses the lastPercent check.
            if (this.listener != null) {
                this.listener.onProgress(audio, 100);
            }
            // Keeps the stored duration in line with what the decoder measured.
            if (duration != audio.getDuration()) {
                audio.setDuration(duration);
                AudioUpdateDao.getInstance().updateDuration(audio, duration);
                AudioSelection.getInstance().notifyRefresh();
            }
        } catch (Exception e) {
            // Remove the partial output when decoding fails or is cancelled
            FileUtil.delete(outputFile);
            // Callers only ever see ConvertCancelledException, whatever the underlying cause.
            throw new ConvertCancelledException();
        } finally {
            // Releases the handle only if create returned one.
            if (audioDecInstance != 0) {
                AudioCodec.release(audioDecInstance);
            }
            RingtoneUtil.closeQuietly(outputStream);
        }
    }


}
