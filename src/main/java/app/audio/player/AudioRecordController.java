/*
 * Records from an input device through BASS and streams the captured PCM into an encoder that
 * writes to a media output target. startRecording opens the device, chooses format and bitrate
 * from preferences, names the file and builds the encoder. BASS then calls RECORDPROC with each
 * captured block, which advances the elapsed time and appends 80 ms loudness points to a bounded
 * waveform list. Each notifier calls listeners directly on the main looper's thread and otherwise
 * posts a runnable to the UI handler.
 */
package app.audio.player;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.util.Log;

import com.prisario.ringtone.entity.Audio;
import com.prisario.ringtone.service.RecordService;
import com.lb.library.AppContextHolder;
import app.ringtone.action.TimeFormatter;
import com.lb.library.LogUtil;
import com.lb.library.UiHandler;
import com.un4seen.bass.BASS;
import com.un4seen.bass.BASSenc;

import app.media.output.OutputTarget;
import app.ringtone.action.Preferences;
import app.ringtone.util.RingtoneUtil;
import app.util.Helpers;

import java.io.File;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class AudioRecordController implements BASS.RECORDPROC {
    private static AudioRecordController instance;
    /**
     * Non-null only from a successful startRecording until stop or cancel; together with
     * streamHandle it decides isRecording.
     */
    private AbstractEncoder encoder;
    private int sampleRate = 44100;
    private int channelCount = 2;
    private int streamHandle;
    /**
     * Raw PCM bytes received since start, the basis of the elapsed time.
     */
    private int bytesRecorded;
    /**
     * Holds elapsed milliseconds: 1000 times bytes over bytes per second. At 44100 Hz stereo
     * 16-bit a second is 176400 bytes, so 88200 bytes give 500.
     */
    private int durationSeconds;
    private OutputTarget outputFile;
    /**
     * Last whole second that refreshed the service notification; -1 makes the first update refresh
     * it.
     */
    private long lastNotifiedSecond;
    /**
     * One object reused and rewritten by every startRecording.
     */
    private Audio audio = new Audio();
    private Context appContext;
    private List listeners;
    /**
     * Shared with listeners as the live list; every access here synchronizes on the list itself.
     */
    private LinkedList waveform;
    /**
     * Index of the next waveform point; trimming the list never lowers it.
     */
    private int sampleCount;
    private byte[] sampleBuffer;
    /**
     * Fill level of sampleBuffer, which collects bytes until a full 80 ms block is ready.
     */
    private int bufferPosition;
    /**
     * Smoothing state carried from one waveform point to the next.
     */
    private float smoothedGain;
    
    @Override
    public boolean RECORDPROC(int handle, ByteBuffer buffer, int length, Object user) {
        Log.d("AudioRecordController", Helpers.newBuilder("RECORDPROC: ").append(System.currentTimeMillis()).toString());
        bytesRecorded += length;
        durationSeconds = (int) ((1000.0F * (float) bytesRecorded) / (float) (channelCount * 2 * sampleRate));
        // Bytes of 80 ms of 16-bit audio; each full block gives one waveform point
        int bufferSize = sampleRate * 80 * channelCount * 2 / 1000;
        if (bufferSize != 0) {
            // Reallocated only when the block size changes; at 44100 Hz stereo it is 14112 bytes.
            if (sampleBuffer == null || sampleBuffer.length != bufferSize) {
                sampleBuffer = new byte[bufferSize];
            }
            
            int i = 0;
            // Each pass either copies bytes into the block or, once the block is full, turns it
            // into one point and resets the position. A block filled by the last bytes of a
            // callback becomes a point at the start of the next callback.
            while (i < length) {
                if (bufferPosition >= sampleBuffer.length) {
                    bufferPosition = 0;
                    float sample = 0.0F;
                    
                    try {
                        int sampleCount = sampleBuffer.length / 2;
                        if (sampleCount > 0) {
                            // Spreads about 100 reads over the block: 7056 samples give a stride
                            // of 70.
                            int stride = Math.max(1, sampleCount / 100);
                            float value = 0.0F;
                            int count = 0;
                            
                            for (int j = 0; j < sampleCount; j += stride) {
                                // Rebuilds a signed little-endian 16-bit sample from two bytes and
                                // takes its magnitude.
                                int magnitude = Math.abs((short) (((sampleBuffer[j * 2 + 1] & 255) << 8 | sampleBuffer[j * 2] & 255) & 65535));
                                // A zero sample counts as 0 dB rather than the negative infinity
                                // of log10(0).
                                float db = magnitude > 0 ? (float) (20.0 * Math.log10(magnitude)) : 0.0F;
                                value = db + value;
                                if (count >= 100) {
                                    break;
                                }
                                count++;
                            }
                            
                            if (count > 0) {
                                value /= (float) count;
                            }
                            
                            // Drops a 22 dB floor, mixes 70 percent new value with 30 percent
                            // previous, then scales by 91. An average of 60 dB after silence gives
                            // 38, then 26.6, then a point of about 0.29.
                            float adjusted = Math.max(0.0F, value - 22.0F);
                            smoothedGain = 0.7F * adjusted + 0.3F * smoothedGain;
                            sample = smoothedGain / 91.0F;
                        }
                    } catch (Exception exception) {
                        LogUtil.error("getGain2", exception);
                    }
                    
                    // Keeps at most 4096 points, about 5.5 minutes at 80 ms each. Point indices
                    // keep counting, so they stay absolute after trimming.
                    // RecordWaveView draws this list on the main thread, under the same lock.
                    synchronized (waveform) {
                        if (waveform.size() >= 4096) {
                            waveform.removeFirst();
                        }
                    
                        waveform.addLast(new VolumePoint(sampleCount, sample));
                    }
                    sampleCount++;
                } else {
                    int remaining = sampleBuffer.length - bufferPosition;
                    int copySize = Math.min(remaining, length - i);
                    buffer.position(i);
                    buffer.get(sampleBuffer, bufferPosition, copySize);
                    i += copySize;
                    bufferPosition += copySize;
                }
            }
        }
        
        // Runs on every callback, even one that added no point, and hands listeners the live list.
        notifyWaveformUpdate(waveform, sampleCount, durationSeconds);
        return true;
    }
    
    /**
     * Returns true once the device, output target and encoder are all set up. Any existing
     * recording is first cancelled and its output discarded. On failure it logs, releases whatever
     * was acquired and returns false.
     */
    public boolean startRecording(Context context) {
        try {
            if (streamHandle != 0) {
                stopRecording(context, true);
            }
            
            if (!BASS.BASS_RecordInit(-1)) {
                throw new IllegalStateException("Can't initialize recording device.");
            }
            
            streamHandle = BASS.BASS_RecordStart(sampleRate, channelCount, 0x8000, this, 0);
            if (streamHandle == 0) {
                // The device is freed here because the catch block frees it only when streamHandle
                // is non-zero, and a failed start leaves it zero.
                BASS.BASS_RecordFree();
                throw new IllegalStateException("Couldn't start recording.");
            }
            
            SharedPreferences prefs = Preferences.getInstance().getPreferences();
            // Stored format 1 picks AAC and 2 picks WAV; anything else, including no preferences,
            // picks MP3.
            int formatId = (prefs == null) ? 0 : prefs.getInt("recording_format", 0);
            
            OutputFormat format;
            if (formatId == 1) {
                format = OutputFormat.AAC;
            } else if (formatId == 2) {
                format = OutputFormat.WAV;
            } else {
                format = OutputFormat.MP3;
            }
            
            prefs = Preferences.getInstance().getPreferences();
            // Stored quality 0 picks LOW and 2 picks HIGH; anything else picks STANDARD, which is
            // also the default.
            int qualityId = (prefs == null) ? 1 : prefs.getInt("recording_quality", 1);
            
            Bitrate bitrate;
            if (qualityId == 0) {
                bitrate = Bitrate.LOW;
            } else if (qualityId == 2) {
                bitrate = Bitrate.HIGH;
            } else {
                bitrate = Bitrate.STANDARD;
            }
            
            String filename;
            String fullPath;
            String extension = (format == OutputFormat.MP3) ? ".mp3" : ((format == OutputFormat.AAC) ? ".aac" : ".wav");
            
            // The name has one-second resolution, so while a file with the current name exists the
            // loop keeps retrying until the clock moves to a free name.
            do {
                filename = TimeFormatter.formatDate((new Date()).getTime(), "yyyyMMdd_HHmmss") + "_Audioer";
                fullPath = RingtoneUtil.getRecordDirectory() + filename + extension;
            } while (new File(fullPath).exists());
            
            audio.setTitle(filename);
            audio.setId(-1);
            audio.setData(fullPath);
            // Size and duration start as fixed values; only the duration is replaced, by stop.
            audio.setSize(1024L);
            audio.setDuration(1000);
            audio.setDisplayName(RingtoneUtil.toUpperCaseSpelled(audio.getTitle()));
            audio.setExtension((format == OutputFormat.MP3) ? "mp3" : ((format == OutputFormat.AAC) ? "aac" : "wav"));
            audio.setMimeType((new File(fullPath)).getParent());
            audio.setArtist("RingtoneMakerTab");
            audio.setAlbum("RingtoneMakerTab");
            audio.setAudioType(1);
            audio.setCategory(4);
            audio.setState(0);
            audio.setPlayPosition((new Date()).getTime());
            
            outputFile = RingtoneUtil.createMediaSaver(audio, new EncodeOptions(format, bitrate, sampleRate, channelCount));
            OutputStream outputStream = outputFile.openStream(context);
            
            EncodeConfig config = new EncodeConfig(streamHandle)
                .setEncodeType(format)
                .setQuality(bitrate)
                .setSampleRate(sampleRate)
                .setChannels(channelCount);
            // EncodeConfig has no setter for the stream, so it is assigned directly; build rejects
            // a null stream and opens the encoder, which starts encoding on the record stream.
            config.outputStream = outputStream;
            encoder = config.build();
            
            // Counters are reset only after every failing step has passed, so a failed start
            // leaves the previous values in place.
            bytesRecorded = 0;
            durationSeconds = 0;
            lastNotifiedSecond = -1L;
            waveform.clear();
            sampleCount = 0;
            bufferPosition = 0;
            smoothedGain = 0.0F;
            
            return true;
        } catch (Exception exception) {
            LogUtil.log("AudioRecordController", Helpers.newBuilder("record.open.err: ").append(exception.toString()).toString());
            // Opening a target and then failing leaves a half-made entry, so the target is closed
            // as unsuccessful.
            if (outputFile != null) {
                outputFile.finish(context, (ContentValues) null, false);
                outputFile = null;
            }
            if (streamHandle != 0) {
                BASS.BASS_ChannelStop(streamHandle);
                BASS.BASS_StreamFree(streamHandle);
                BASS.BASS_RecordFree();
                streamHandle = 0;
            }
            encoder = null;
            return false;
        }
    }
    
    /**
     * The channel is paused before the encoder; resumeRecording unpauses the encoder before the
     * channel, so data never reaches a paused encoder.
     */
    public void pauseRecording() {
        if (isRecording()) {
            BASS.BASS_ChannelPause(streamHandle);
            if (encoder.handle != 0) {
                BASSenc.BASS_Encode_SetPaused(encoder.handle, true);
            }
            notifyPauseState(false);
        }
    }
    
    public void resumeRecording() {
        if (isRecording()) {
            if (encoder.handle != 0) {
                BASSenc.BASS_Encode_SetPaused(encoder.handle, false);
            }
            BASS.BASS_ChannelPlay(streamHandle, false);
            notifyPauseState(true);
        }
    }
    
    private AudioRecordController() {
        listeners = new ArrayList();
        waveform = new LinkedList();
        sampleCount = 0;
        appContext = AppContextHolder.getInstance().getContext();
    }
    
    /**
     * Does nothing unless isRecording is true. Listeners learn of the stop first, the encoder is
     * closed before the channel and device are freed, then the output target is completed or
     * discarded.
     */
    private void stopRecording(Context context, boolean cancelled) {
        if (isRecording()) {
            notifyPauseState(false);
            encoder.close();
            encoder = null;
            BASS.BASS_ChannelStop(streamHandle);
            BASS.BASS_StreamFree(streamHandle);
            BASS.BASS_RecordFree();
            streamHandle = 0;
            
            RecordService.sendAction(appContext, "ACTION_COMPlETE_NOTIFICATION");
            
            // A completed recording stores its millisecond duration in the target and listeners
            // receive audio.copy() rather than the reused field.
            if (!cancelled) {
                ContentValues values = new ContentValues();
                values.put("duration", durationSeconds);
                outputFile.finish(context, values, true);
                audio.setDuration(durationSeconds);
                notifyRecordFinished(audio.copy());
            } else {
                outputFile.finish(context, (ContentValues) null, false);
            }
            
            outputFile = null;
        }
    }
    
    private void notifyRecordFinished(Audio audio) {
        // Listeners are called directly only on the main looper's thread; otherwise the call is
        // posted through ApplyAudioRunnable.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            for (ClipCallback callback : (List<ClipCallback>) listeners) {
                callback.onAudioReady(audio);
            }
        } else {
            UiHandler.getInstance().post(new ApplyAudioRunnable(this, audio));
        }
    }
    
    /**
     * Static entry points that forward to the private notifiers.
     */
    static void dispatchRecordFinished(AudioRecordController controller, Audio audio) {
        controller.notifyRecordFinished(audio);
    }
    
    static void dispatchPauseState(AudioRecordController controller, boolean recording) {
        controller.notifyPauseState(recording);
    }
    
    /**
     * The service notification is refreshed only when the whole second changes, so going from 999
     * to 1000 ms refreshes it while 1000 to 1999 ms does not.
     */
    final void notifyWaveformUpdate(LinkedList waveform, int pointCount, int durationMs) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            for (ClipCallback callback : (List<ClipCallback>) listeners) {
                callback.onClipsReady(waveform, pointCount, durationMs);
            }
            
            long currentSecond = durationMs / 1000;
            if (lastNotifiedSecond != currentSecond) {
                lastNotifiedSecond = currentSecond;
                RecordService.sendAction(appContext, "ACTION_UPDATE_NOTIFICATION");
            }
        } else {
            UiHandler.getInstance().post(new ClipSplitRunnable(this, waveform, pointCount, durationMs));
        }
    }
    
    private void notifyPauseState(boolean recording) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            for (ClipCallback callback : (List<ClipCallback>) listeners) {
                callback.onStateChanged(recording);
            }
            RecordService.sendAction(appContext, "ACTION_UPDATE_NOTIFICATION");
        } else {
            UiHandler.getInstance().post(new ApplyPlayRunnable(this, recording));
        }
    }
    
    /**
     * Created lazily on first call; later calls return the same object.
     */
    public static AudioRecordController getInstance() {
        if (instance == null) {
            synchronized (AudioRecordController.class) {
                if (instance == null) {
                    instance = new AudioRecordController();
                }
            }
        }
        return instance;
    }
    
    /**
     * Returns the same millisecond count that RECORDPROC computes.
     */
    public int getDuration() {
        return durationSeconds;
    }
    
    public void stop(Context context) {
        stopRecording(context, false);
    }
    
    public void addListener(ClipCallback listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
    
    public void cancelRecording(Context context) {
        stopRecording(context, true);
    }
    
    public void removeListener(ClipCallback listener) {
        listeners.remove(listener);
    }
    
    /**
     * Stays true while paused; isPlaying also asks BASS for the channel's active state.
     */
    public boolean isRecording() {
        return streamHandle != 0 && encoder != null;
    }
    
    public boolean isPlaying() {
        return streamHandle != 0 && BASS.BASS_ChannelIsActive(streamHandle) == 1;
    }
}
