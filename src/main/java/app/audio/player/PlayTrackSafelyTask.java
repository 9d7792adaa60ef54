/*
 * Runs one wave load and reports its outcome to listeners through UiHandler. The start notice is
 * posted first, and then WaveLoader.loadWave is called. If the load throws, one of four
 * notification tasks is chosen from the loader's pending flag and the exception type.
 * finishLoading runs after the load returns or after a caught Exception.
 */
package app.audio.player;

import com.prisario.ringtone.entity.Audio;

import app.audio.convert.ConvertCancelledException;

import com.lb.library.UiHandler;

class PlayTrackSafelyTask implements Runnable {
    final Audio audio;
    final boolean loop;
    final WaveLoader waveLoader;

    @Override
    public void run() {
        UiHandler.getInstance().post(new NotifyStartedTask(waveLoader));
        try {
            WaveLoader.loadWave(waveLoader, audio, loop);
        } catch (Exception e) {
            // The pending flag is checked first, so while it is set the exception type has no
            // effect on which task is posted.
            if (waveLoader.pending) {
                UiHandler.getInstance().post(new NotifyListenersTask(waveLoader));
            } else if (e instanceof ConvertCancelledException) {
                UiHandler.getInstance().post(new ListenerNotifySecondTask(waveLoader));
            } else if (e instanceof LoadCancelledException) {
                UiHandler.getInstance().post(new ListenerNotifyThirdTask(waveLoader));
            } else {
                UiHandler.getInstance().post(new ListenerNotifyFirstTask(waveLoader));
            }
        }
        waveLoader.finishLoading();
    }

    PlayTrackSafelyTask(WaveLoader waveLoader, Audio audio, boolean loop) {
        this.waveLoader = waveLoader;
        this.audio = audio;
        this.loop = loop;
    }

}
