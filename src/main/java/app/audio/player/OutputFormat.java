/*
 * The three output formats an encode can target.
 */
package app.audio.player;

public enum OutputFormat {
    WAV,
    MP3,
    AAC
}
