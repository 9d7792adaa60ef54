/*
 * Callbacks that BasePlayer delivers on the main thread for errors, play state, position and
 * completion.
 */
package app.audio.player;

public interface PlayerListener {

    void onError(int errorCode);

    void onPlayStateChanged(boolean playing);

    void onPositionChanged(int duration, int position);

    void onCompleted();
}
