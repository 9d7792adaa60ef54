/*
 * Keeps media audio focus for the ringtone player and pauses or resumes it as focus changes.
 * requestFocus uses AudioFocusRequest on API 26 and up, or the stream-based call below that.
 * resumeOnFocus and focusLostTime are shared between requestFocus and the focus callback. A
 * transient loss pauses and remembers whether the player was playing, and a later gain resumes it
 * only within the time limit. A permanent loss pauses and drops any pending resume.
 */
package app.audio.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import app.util.Helpers;

import com.lb.library.AppContextHolder;
import com.lb.library.LogUtil;

import java.util.ArrayList;

public class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
    @SuppressLint({"StaticFieldLeak"})
    private static AudioFocusHelper instance;
    private AudioManager audioManager;
    /**
     * Set after a delayed grant, or after a transient loss while playing; the next focus gain
     * reads it.
     */
    private boolean resumeOnFocus = false;
    /**
     * elapsedRealtime when resumeOnFocus was set; a gain 300000 ms or more later does not resume.
     */
    private long focusLostTime;

    private AudioFocusHelper(Context context) {
        this.audioManager = (AudioManager) context.getSystemService("audio");
        new ArrayList<>();
    }

    /**
     * Lazy singleton built on the application context from AppContextHolder, with a second null
     * check inside the lock.
     */
    public static AudioFocusHelper getInstance() {
        if (instance == null) {
            synchronized (AudioFocusHelper.class) {
                if (instance == null) {
                    instance = new AudioFocusHelper(AppContextHolder.getInstance().getContext());
                }
            }
        }

        return instance;
    }

    public void abandonFocus() {
        this.audioManager.abandonAudioFocus(this);
    }

    @SuppressLint("SwitchIntDef")
    public boolean requestFocus() {
        boolean granted = false;
        int result;
        if (Build.VERSION.SDK_INT >= 26) {
            AudioAttributes attributes = (new AudioAttributes.Builder()).setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).setLegacyStreamType(AudioManager.STREAM_MUSIC).build();
            AudioFocusRequest request = (new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)).setAudioAttributes(attributes).setAcceptsDelayedFocusGain(true).setOnAudioFocusChangeListener(this).build();
            result = this.audioManager.requestAudioFocus(request);
        } else {
            result = this.audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }

        // Only an immediate grant returns true. A delayed grant returns false but arms
        // resumeOnFocus, so the later AUDIOFOCUS_GAIN callback starts playback.
        switch (result) {
            case AudioManager.AUDIOFOCUS_REQUEST_GRANTED:
                if (this.resumeOnFocus) {
                    this.resumeOnFocus = false;
                }

                granted = true;
                break;
            case AudioManager.AUDIOFOCUS_REQUEST_DELAYED:
                if (!this.resumeOnFocus) {
                    this.resumeOnFocus = true;
                    this.focusLostTime = SystemClock.elapsedRealtime();
                }
                break;
            default:
                break;
        }

        if (LogUtil.DEBUG) {
            Log.e("AudioHelper", "requestAudioFocus:" + result);
        }

        return granted;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        if (LogUtil.DEBUG) {
            Log.e("AudioHelper", "onAudioFocusChange:" + focusChange);
        }

        // Example: loss at 1,000,000 ms and gain at 1,200,000 ms gives 200,000, under the limit,
        // so playback resumes. A gain at 1,400,000 ms clears the flag without resuming.
        if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            // Resume only if focus comes back within five minutes.
            if (this.resumeOnFocus && SystemClock.elapsedRealtime() - this.focusLostTime < 300000L) {
                this.focusLostTime = 0L;
                RingtonePlayer.getInstance().resume();
            }

            this.resumeOnFocus = false;
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            // When losses repeat, the time of the first loss is kept; the flag records only
            // whether the player was playing at that moment.
            if (!this.resumeOnFocus) {
                this.resumeOnFocus = RingtonePlayer.getInstance().isPlaying();
                if (this.resumeOnFocus) {
                    this.focusLostTime = SystemClock.elapsedRealtime();
                }
            }
            RingtonePlayer.getInstance().pause();
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            if (this.resumeOnFocus) {
                this.resumeOnFocus = false;
                this.focusLostTime = 0L;
            }
            RingtonePlayer.getInstance().pause();
        }

        if (LogUtil.DEBUG) {
            Log.e("AudioHelper", Helpers.newBuilder("onAudioFocusChange->autoPlayIfFocus:").append(this.resumeOnFocus).toString());
        }

    }
}
