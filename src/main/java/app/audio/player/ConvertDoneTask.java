/*
 * Runnable posted when a batch ends that gives each listener, in order, the list of working
 * copies, whose data now points at any wav produced.
 */
package app.audio.player;

import java.util.Iterator;
import java.util.List;

class ConvertDoneTask implements Runnable {
    final RingtoneConverter converter;
    final List audios;

    ConvertDoneTask(RingtoneConverter converter, List audios) {
        this.converter = converter;
        this.audios = audios;
    }

    @Override
    public void run() {
        Iterator iterator = this.converter.listeners.iterator();

        while(iterator.hasNext()) {
            ConvertListener listener = (ConvertListener)iterator.next();
            listener.onFinish(this.converter, this.audios);
        }

    }
}
