/*
 * Plays one audio against a range [rangeStart, rangeEnd] in milliseconds. In loop modes 1 and 3
 * playback is held to the range, and in mode 2 the range is skipped so only the rest plays.
 * rangeState records where the playhead is relative to the range. getPosition, while playing,
 * enforces the range boundaries by pausing and seeking, and scales the volume for fades over the
 * part being played. The range-aware seekTo recomputes rangeState; the methods that call
 * super.seekTo set it themselves or leave it unchanged. setAudio prepares audio synchronously
 * under the lock and falls back to the previous audio on failure.
 */
package app.audio.player;

import com.prisario.ringtone.entity.Audio;

import app.ringtone.util.RingtoneUtil;

import java.io.IOException;

public class RangeAudioPlayer extends AudioPlayer {
    /**
     * Last audio that prepared successfully; setAudio restores it when a new one fails.
     */
    private Audio currentAudio;
    // Mode 2 plays everything outside the range, modes 1 and 3 play the range itself
    private int loopMode = 1;
    private int rangeEnd;
    private int rangeStart;
    // 1 before the range, 2 after it, 3 inside it, 4 outside it while the range is skipped
    private int rangeState = 3;
    /**
     * Armed whenever the playhead is outside the range in state 4, and cleared after one jump to
     * rangeEnd. This means a position that stays inside the range causes only a single seek until
     * playback leaves the range again.
     */
    private boolean rangeJumpPending = true;

    /**
     * setAudio calls stop before each call. The duration is stored in the inherited position
     * field, copied into the audio and used to derive the update interval.
     */
    private void prepareAudio(Audio audio) throws IOException {
        mediaPlayer.setDataSource(audio.getData());
        mediaPlayer.prepare();
        position = mediaPlayer.getDuration();
        audio.setDuration(position);
        updateIntervalMs = RingtoneUtil.getWaveformStep(position);
        started = true;
        completed = false;
    }

    @Override
    public int getPosition() {
        // Boundary handling and fades run only while playing, so reading the position while paused
        // has no side effects.
        int position = super.getPosition();
        if (isPlaying()) {
            if (loopMode != 2) {
                int state = rangeState;
                if (state == 3) {
                    int rangeLength = rangeEnd - rangeStart;
                    int fadeIn = fadeInMs;
                    int fadeOut = fadeOutMs;
                    if (fadeIn > 0 || fadeOut > 0) {
                        // Fades longer than the range are shrunk to fit it
                        if (fadeIn + fadeOut >= rangeLength) {
                            double fadeInValue = fadeIn;
                            double fadeTotal = fadeInMs + fadeOutMs;
                            double lengthValue = rangeLength;
                            // Example: range 1000..4000 (length 3000) with both fades 2000 gives
                            // fadeIn = 2000 / 4000 * 3000 = 1500 and fadeOut = 1500.
                            fadeIn = (int) (((fadeInValue * 1.0d) / fadeTotal) * lengthValue);
                            fadeOut = rangeLength - fadeIn;
                        }
                        // Offsets are measured from rangeStart, so the fade-in ramps from the
                        // start of the range and the fade-out ends at rangeEnd.
                        int offset = position - rangeStart;
                        int fadeOutStart = rangeLength - fadeOut;
                        float factor;
                        if (fadeIn > 0 && offset >= 0 && offset < fadeIn) {
                            double offsetValue = offset;
                            double fadeInLength = fadeIn;
                            factor = (float) ((offsetValue * 1.0d) / fadeInLength);
                        } else {
                            factor = 1.0f;
                        }
                        if (fadeOut > 0 && offset >= fadeOutStart) {
                            double fadeOutElapsed = offset - fadeOutStart;
                            double fadeOutLength = fadeOut;
                            factor = 1.0f - ((float) ((fadeOutElapsed * 1.0d) / fadeOutLength));
                        }
                        float volume = this.volume;
                        // A volume below 1 scales the fade factor; at 1 or above, the factor alone
                        // is used.
                        setPlayerVolume(volume < 1.0f ? volume * factor : factor);
                    }
                    // Reaching the end pauses and returns to rangeStart. The caller still receives
                    // the position read before that seek.
                    if (position >= rangeEnd) {
                        pause();
                        super.seekTo(rangeStart);
                        return position;
                    }
                } else if (state == 1) {
                    // State 1 is reached by seeking before the range in mode 1 or 3. When the
                    // playhead reaches rangeStart, playback pauses there and the state becomes 3.
                    if (position >= rangeStart) {
                        pause();
                        super.seekTo(rangeStart);
                        rangeState = 3;
                    }
                }
            } else {
                int state = rangeState;
                if (state == 4) {
                    if (fadeInMs > 0 || fadeOutMs > 0) {
                        // Length of the part that is played. For example, duration 10000 with
                        // range 3000..5000 gives 8000.
                        int outsideLength = getDuration() - (rangeEnd - rangeStart);
                        int fadeIn = fadeInMs;
                        int fadeOut = fadeOutMs;
                        // Fades longer than the played part are shrunk to fit it
                        if (fadeIn + fadeOut >= outsideLength) {
                            double fadeInValue = fadeIn;
                            double fadeTotal = fadeInMs + fadeOutMs;
                            double lengthValue = outsideLength;
                            fadeIn = (int) (((fadeInValue * 1.0d) / fadeTotal) * lengthValue);
                            fadeOut = outsideLength - fadeIn;
                        }
                        // Positions from rangeStart on are shifted back by the range length. For
                        // example, with range 3000..5000, position 6000 maps to 4000 and position
                        // 2000 stays 2000.
                        int offset = position >= rangeStart ? position - (rangeEnd - rangeStart) : position;
                        int fadeOutStart = outsideLength - fadeOut;
                        float factor;
                        if (fadeIn > 0 && offset >= 0 && offset < fadeIn) {
                            double offsetValue = offset;
                            double fadeInLength = fadeIn;
                            factor = (float) ((offsetValue * 1.0d) / fadeInLength);
                        } else {
                            factor = 1.0f;
                        }
                        if (fadeOut > 0 && offset >= fadeOutStart) {
                            double fadeOutElapsed = offset - fadeOutStart;
                            double fadeOutLength = fadeOut;
                            factor = 1.0f - ((float) ((fadeOutElapsed * 1.0d) / fadeOutLength));
                        }
                        float volume = this.volume;
                        setPlayerVolume(volume < 1.0f ? volume * factor : factor);
                    }
                    // A position inside the range with the jump armed seeks past the range once,
                    // to rangeEnd.
                    if (position < rangeStart || position > rangeEnd) {
                        rangeJumpPending = true;
                    } else {
                        if (rangeJumpPending) {
                            super.seekTo(rangeEnd);
                            rangeJumpPending = false;
                        }
                    }
                } else if (state == 3) {
                    // State 3 in mode 2 means playback was sought into the skipped range. Reaching
                    // its end pauses playback, rewinds to 0 and switches to state 4.
                    if (position >= rangeEnd) {
                        pause();
                        super.seekTo(0);
                        rangeState = 4;
                    }
                }
            }
        }
        return position;
    }

    @Override
    public void seekTo(int position) {
        int mode = loopMode;
        if (mode == 1 || mode == 3) {
            if (position < rangeStart) {
                rangeState = 1;
            } else if (position <= rangeEnd) {
                rangeState = 3;
            } else {
                rangeState = 2;
            }
        } else if (position < rangeStart || position >= rangeEnd) {
            rangeState = 4;
        } else {
            rangeState = 3;
        }
        float volume = this.volume;
        if (volume < 1.0f) {
            setPlayerVolume(volume);
        } else {
            setPlayerVolume(1.0f);
        }
        super.seekTo(position);
    }

    /**
     * Seeks through the range-aware seekTo, then starts playback if it is not already playing.
     */
    public void applyVolume(int position) {
        seekTo(position);
        if (!isPlaying()) {
            super.start();
        }
    }

    public RangeAudioPlayer() {
        setProgressEnabled(false);
    }

    /**
     * Returns true and records the audio when it prepares. Otherwise it stops, re-prepares the
     * previous audio if there is one, and returns false; a failure during that fallback is printed
     * and swallowed.
     */
    public boolean setAudio(Audio audio) {
        synchronized (lock) {
            stop();
            try {
                prepareAudio(audio);
                currentAudio = audio;
                return true;
            } catch (Exception ignored) {
                stop();
                // Fall back to the previously loaded audio
                if (currentAudio != null) {
                    try {
                        prepareAudio(currentAudio);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return false;
            }
        }
    }

    /**
     * Updates only the bound; rangeState keeps its value until the next seek or state change.
     */
    public void setRangeStart(int valueMs) {
        rangeStart = valueMs;
    }

    /**
     * Changing between modes 1 and 3 keeps the state. Going to mode 2 turns states 1 and 2 into 4.
     * Going from mode 2 to 1 or 3 while in state 4 gives state 1 before the range and 2 after it.
     */
    public void setMode(int modeIndex) {
        int mode = loopMode;
        if (mode == 1 || mode == 3) {
            if (modeIndex == 2 && (rangeState == 1 || rangeState == 2)) {
                rangeState = 4;
            }
            loopMode = modeIndex;
            return;
        }
        if ((modeIndex == 1 || modeIndex == 3) && rangeState == 4) {
            int position = getPosition();
            if (position < rangeStart) {
                rangeState = 1;
            } else if (position > rangeEnd) {
                rangeState = 2;
            }
        }
        loopMode = modeIndex;
    }

    @Override
    public void togglePlayback() {
        // The getPosition calls below run only after the playing check fails, so they only read
        // the position.
        if (isPlaying()) {
            super.pause();
            return;
        }
        int mode = loopMode;
        if (mode == 1 || mode == 3) {
            // Outside the range in mode 1 or 3, playback restarts from rangeStart. In mode 2, a
            // position strictly inside the range restarts from 0.
            if (getPosition() < rangeStart || getPosition() > rangeEnd) {
                rangeState = 3;
                seekTo(rangeStart);
            }
        } else if (getPosition() > rangeStart && getPosition() < rangeEnd) {
            rangeState = 4;
            seekTo(0);
        }
        float volume = this.volume;
        if (volume < 1.0f) {
            setPlayerVolume(volume);
        } else {
            setPlayerVolume(1.0f);
        }
        super.start();
    }

    public void setRangeEnd(int valueMs) {
        rangeEnd = valueMs;
    }

    /**
     * Moves to the start of the part that is played without the volume reset that seekTo does, and
     * restarts only if already playing.
     */
    public void resetToRangeStart() {
        int mode = loopMode;
        if (mode == 1 || mode == 3) {
            rangeState = 3;
            super.seekTo(rangeStart);
        } else {
            rangeState = 4;
            super.seekTo(0);
        }
        if (isPlaying()) {
            super.start();
        }
    }

    /**
     * Steps back 2000 ms, clamped according to the state. States 1 and 4 stop at 0, state 2 at
     * rangeEnd and state 3 at rangeStart. super.seekTo leaves rangeState unchanged.
     */
    public void rewind() {
        int position = getPosition();
        int targetPositionMs = position - 2000;
        int newPosition = targetPositionMs;
        switch (rangeState) {
            case 1:
                if (targetPositionMs < 0) {
                    newPosition = 0;
                    break;
                }
                break;
            case 2:
                if (targetPositionMs < rangeEnd) {
                    newPosition = rangeEnd;
                    break;
                }
                break;
            case 3:
                if (targetPositionMs < rangeStart) {
                    newPosition = rangeStart;
                    break;
                }
                break;
            case 4:
                if (position < rangeStart && newPosition < 0) {
                    newPosition = 0;
                }
                int end = rangeEnd;
                // Rewinding out of the part after the range skips back over the range
                if (position > end && newPosition < end) {
                    // Example: range 3000..5000 at position 6000 gives target 4000, which becomes
                    // 4000 - 5000 + 3000 = 2000.
                    newPosition = (newPosition - end) + rangeStart;
                    if (newPosition < 0) {
                        newPosition = 0;
                    }
                }
                break;
        }
        super.seekTo(newPosition);
    }

    /**
     * Steps forward 2000 ms. In state 1, crossing rangeStart stops there and pauses; in state 3,
     * passing rangeEnd stops at the end and pauses. The final seekTo recomputes rangeState from
     * the new position.
     */
    public void fastForward() {
        int position = getPosition();
        int targetPositionMs = 2000 + position;
        int newPosition = targetPositionMs;
        int state = rangeState;
        if (state != 1) {
            if (state == 3) {
                int end = rangeEnd;
                if (targetPositionMs > end) {
                    pause();
                    newPosition = end;
                }
            } else if (state == 4) {
                int start = rangeStart;
                // Forwarding into the range skips over it
                if (position < start && targetPositionMs > start) {
                    // Example: range 3000..5000 at position 2000 gives target 4000, which becomes
                    // 4000 - 3000 + 5000 = 6000.
                    newPosition = (targetPositionMs - start) + rangeEnd;
                }
            }
        } else {
            int start = rangeStart;
            if (targetPositionMs > start) {
                newPosition = start;
                pause();
            }
        }
        seekTo(newPosition);
    }

    /**
     * Same positioning as resetToRangeStart, but playback always starts.
     */
    public void restartPlayback() {
        int mode = loopMode;
        if (mode == 1 || mode == 3) {
            rangeState = 3;
            super.seekTo(rangeStart);
        } else {
            rangeState = 4;
            super.seekTo(0);
        }
        super.start();
    }

    /**
     * Any mode other than 2 is treated as range-only here. The method repositions and sets the
     * state without starting playback or changing the volume.
     */
    public void updateRangeState() {
        if (loopMode != 2) {
            super.seekTo(rangeStart);
            rangeState = 3;
        } else {
            super.seekTo(0);
            rangeState = 4;
        }
    }

}
