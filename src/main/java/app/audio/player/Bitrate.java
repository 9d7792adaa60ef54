/*
 * Three bitrate levels, each holding its value in bits per second, from 64000 up to 192000.
 */
package app.audio.player;

public enum Bitrate {
    LOW(64000),
    STANDARD(96000),
    HIGH(192000);

    int bitrate;

    private Bitrate(int bitrate) {
        this.bitrate = bitrate;
    }
}
