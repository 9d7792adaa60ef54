/*
 * Plays a list of Audio entries back to back as one timeline on top of AudioPlayer. trackStart is
 * the summed duration of the tracks before currentIndex, so a global position is trackStart plus
 * the position in the current track. totalDuration is the sum of all durations, taken when the
 * playlist is set. getPosition also applies fade-in and fade-out over the whole timeline.
 * onCompletion moves to the next track, and seekTo maps a global position to a track and an offset
 * that is handed on to prepareAsync. Each track's gain is multiplied by the volume when the volume
 * is below 1; volumes above 1 go to the loudness enhancer instead.
 */
package app.audio.player;

import android.media.MediaPlayer;
import android.os.Build;
import android.util.Log;

import com.prisario.ringtone.entity.Audio;

import java.util.ArrayList;
import java.util.List;

public class PlaylistPlayer extends AudioPlayer {
    /**
     * Sum of entry durations taken in setPlaylist; it is not recomputed when durations change
     * later.
     */
    private int totalDuration;
    private List<Audio> playlist = new ArrayList<>();
    /**
     * -1 means no track has been chosen yet, so the increment in playNext selects index 0.
     */
    private int currentIndex = -1;
    private int trackStart = 0;

    @Override
    public int getPosition() {
        // The value returned is the position inside the current track; only the fade calculation
        // uses the global position. The volume is updated as a side effect of each call made while
        // playing.
        int position = super.getPosition();
        if (isPlaying()) {
            int globalPosition = trackStart + position;
            Log.d("TAG","executePlayAnalysis1: "+fadeInMs+","+fadeOutMs );
            if (fadeInMs > 0 || fadeOutMs > 0) {
                int fadeInMs = this.fadeInMs;
                int fadeOutMs = this.fadeOutMs;
                // Fades longer than the whole playlist are shrunk to fit it
                if (fadeInMs + fadeOutMs >= totalDuration) {
                    double fadeInValue = fadeInMs;
                    double fadeTotal = this.fadeInMs + this.fadeOutMs;
                    double totalValue = totalDuration;
                    // Example: fades of 4000 and 6000 on a 5000 ms playlist give fadeInMs = 4000 /
                    // 10000 * 5000 = 2000 and fadeOutMs = 3000.
                    fadeInMs = (int) (((fadeInValue * 1.0d) / fadeTotal) * totalValue);
                    fadeOutMs = totalDuration - fadeInMs;
                }
                int fadeOutStart = totalDuration - fadeOutMs;
                float factor = 1.0f;
                // Fade-in rises linearly from 0. For example, global 500 with a 2000 ms fade-in
                // gives 0.25.
                if (fadeInMs > 0 && globalPosition >= 0 && globalPosition < fadeInMs) {
                    double positionValue = globalPosition;
                    double fadeInLength = fadeInMs;
                    factor = (float) ((positionValue * 1.0d) / fadeInLength);
                }
                // Fade-out is applied after fade-in and replaces it when both apply. For example,
                // total 5000 with fadeOut 3000 starts at 2000, and global 2750 gives 1 - 750 /
                // 3000 = 0.75.
                if (fadeOutMs > 0 && globalPosition >= fadeOutStart) {
                    double fadeOutElapsed = globalPosition - fadeOutStart;
                    double fadeOutLength = fadeOutMs;
                    factor = 1.0f - ((float) ((fadeOutElapsed * 1.0d) / fadeOutLength));
                }
                float volume = this.volume;
                // Volumes of 1 and above leave the factor as is; the boost comes from the loudness
                // enhancer in setVolume.
                if (volume < 1.0f) {
                    factor *= volume;
                }
                if (currentIndex >= 0 && currentIndex < playlist.size()) {
                    factor *= playlist.get(currentIndex).getGain();
                }
                setPlayerVolume(factor);
            }
        }
        return position;
    }

    /**
     * Recomputes trackStart from scratch as the durations of all earlier entries. For example,
     * durations 3000, 4000 and 5000 with index 2 give 7000. The initial volume set here is gain
     * times volume, with no fade factor.
     */
    private void playIndex(int index, boolean autoPlay, int seekOffset) {
        currentIndex = index;
        trackStart = 0;
        int previousIndex = index - 1;
        if (previousIndex >= 0 && previousIndex < playlist.size()) {
            for (int i = 0; i <= previousIndex; i++) {
                trackStart += playlist.get(i).getDuration();
            }
        }
        Audio audio = playlist.get(currentIndex);
        prepareAsync(audio, autoPlay, new SeekTask(this, seekOffset));
        float volume = this.volume;
        float gain = audio.getGain();
        if (!(volume >= 1.0f)) {
            gain *= volume;
        }
        setPlayerVolume(gain);
    }

    @Override
    public void setVolume(float volumePercent) {
        volume = volumePercent;
        if (currentIndex >= 0) {
            Audio playlistAudio = playlist.get(currentIndex);
            float volume = this.volume;
            float gain = playlistAudio.getGain();
            if (!(volume >= 1.0f)) {
                gain *= volume;
            }
            setPlayerVolume(gain);
        }
        float newVolume = this.volume;
        if (newVolume <= 1.0f) {
            if (Build.VERSION.SDK_INT <= 19) {
                return;
            }
            loudnessEnhancer.setEnabled(false);
        } else {
            if (Build.VERSION.SDK_INT <= 19) {
                return;
            }
            loudnessEnhancer.setTargetGain((int) ((newVolume - 1.0f) * 300.0f));
            loudnessEnhancer.setEnabled(true);
        }
    }

    @Override
    public void seekTo(int position) {
        synchronized (lock) {
            // Clears pending handler messages with what 2 before the seek.
            handler.removeMessages(2);
            if (playlist.isEmpty()) {
                return;
            }
            int offset = 0;

            // Seek inside the current track when the position falls into it
            if (started) {
                int trackPosition = position - trackStart;
                // getDuration here is the current track's length, so a position inside that track
                // avoids re-preparing.
                if (trackPosition >= 0 && trackPosition <= getDuration()) {
                    super.seekTo(trackPosition);
                    return;
                }
            }

            // For example, durations 3000 and 4000 with a seek to 5000 give index 1 and offset
            // 2000. A position past the end matches no track, so index 0 and offset 0 remain.
            currentIndex = 0;
            int trackBegin = 0;
            for (int index = 0; index < playlist.size(); index++) {
                Audio playlistAudio = playlist.get(index);
                int duration = playlistAudio.getDuration();
                if (position >= trackBegin && position < trackBegin + duration) {
                    currentIndex = index;
                    offset = position - trackBegin;
                    break;
                }
                trackBegin += playlist.get(index).getDuration();
            }
            // The new track plays only if the player is playing at the time of the seek.
            playIndex(currentIndex, mediaPlayer.isPlaying(), offset);
        }
    }

    public PlaylistPlayer() {
        setKeepPlaying(true);
    }

    /**
     * Copies the list, treating null as empty. playNext then moves currentIndex from -1 to 0 and
     * prepares the first track without playing it.
     */
    public void setPlaylist(List<Audio> playlist) {
        stop();
        this.playlist.clear();
        if (playlist != null) {
            this.playlist.addAll(playlist);
        }
        // An entry whose duration is still 0 adds nothing to the total or to later trackStart
        // values.
        totalDuration = 0;
        for (Audio audio : this.playlist) {
            totalDuration += audio.getDuration();
        }

        trackStart = 0;
        currentIndex = -1;
        playNext(false);
    }

    /**
     * Converts a position in the current track to the playlist timeline by adding trackStart.
     */
    public int toGlobalPosition(int positionMs) {
        return trackStart + positionMs;
    }

    /**
     * Only the current track's volume is reapplied here; other tracks get their gain when
     * playIndex selects them.
     */
    public void refreshTrackVolume(int index) {
        if (index == this.currentIndex) {
            Audio playlistAudio = playlist.get(index);
            float volume = this.volume;
            float gain = playlistAudio.getGain();
            if (!(volume >= 1.0f)) {
                gain *= volume;
            }
            setPlayerVolume(gain);
        }
    }

    public void playNext(boolean autoPlay) {
        if (playlist.isEmpty()) {
            return;
        }
        int next = currentIndex + 1;
        currentIndex = next;
        // Passing the last entry wraps to index 0, seeks the current player to 0 and forces
        // autoPlay off, so the playlist stops at the first track.
        if (next >= playlist.size()) {
            currentIndex = 0;
            super.seekTo(0);
            autoPlay = false;
        }
        playIndex(currentIndex, autoPlay, 0);
    }

    /**
     * A finished track hands over to the next one, which keeps playing; after the last one the
     * playlist stops at the first.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        playNext(true);
    }

    public int getTotalDuration() {
        return totalDuration;
    }

    // Seeks within the current track, bypassing the playlist-wide seek
    void seekInCurrentTrack(int positionMs) {
        super.seekTo(positionMs);
    }
}
