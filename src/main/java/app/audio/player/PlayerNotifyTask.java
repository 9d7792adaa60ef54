/*
 * Runnable that reruns RingtonePlayer.notifyPrepared on the UI handler.
 */
package app.audio.player;

class PlayerNotifyTask implements Runnable {
    final RingtonePlayer owner;

    PlayerNotifyTask(RingtonePlayer player) {
        this.owner = player;
    }

    @Override
    public void run() {
        this.owner.notifyPrepared();
    }
}
