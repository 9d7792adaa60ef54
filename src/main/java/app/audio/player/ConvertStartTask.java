/*
 * Runnable for the UI handler that calls onStart on each of the converter's listeners, in list
 * order.
 */
package app.audio.player;

import java.util.Iterator;

class ConvertStartTask implements Runnable {
    final RingtoneConverter converter;

    ConvertStartTask(RingtoneConverter converter) {
        this.converter = converter;
    }

    @Override
    public void run() {
        Iterator iterator = this.converter.listeners.iterator();

        while(iterator.hasNext()) {
            ConvertListener listener = (ConvertListener)iterator.next();
            listener.onStart(this.converter);
        }

    }
}
