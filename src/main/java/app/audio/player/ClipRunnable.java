package app.audio.player;

import com.prisario.ringtone.entity.Audio;
import com.lb.library.UiHandler;

import java.util.List;

/**
 * Runs one conversion off the main thread. On failure a cancelled converter's listeners get
 * onStart again, which hides their progress; otherwise they get null.
 */
class ClipRunnable implements Runnable {
    final RingtoneConverter converter;
    final List clips;
    final boolean retry;

    ClipRunnable(RingtoneConverter converter, List clips, boolean retry) {
        this.converter = converter;
        this.clips = clips;
        this.retry = retry;
    }

    @Override
    public void run() {
        try {
            RingtoneConverter.convertAll(converter, clips, retry);
        } catch (Exception e) {
            if (converter.cancelled) {
                UiHandler.getInstance().post(new ConvertStartTask(converter));
            } else {
                converter.notifyConverted((Audio) null);
            }
        }
        // Cleared after every attempt, successful or not, so another conversion can start.
        converter.converting.set(false);
    }
}
