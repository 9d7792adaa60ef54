/*
 * Runnable carrying a track-local offset for PlaylistPlayer; a positive offset seeks within the
 * current track, while zero or a negative offset does nothing.
 */
package app.audio.player;

class SeekTask implements Runnable {
    SeekTask(PlaylistPlayer playlistPlayer, int offset) {
        this.playlistPlayer = playlistPlayer;
        this.offset = offset;
    }

    final PlaylistPlayer playlistPlayer;
    final int offset;

    @Override
    public void run() {
        if (offset <= 0) {
            return;
        }
        playlistPlayer.seekInCurrentTrack(offset);
    }
}
