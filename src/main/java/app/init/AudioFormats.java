/*
 * Lists ten supported audio file extensions, in lowercase and without the leading dot.
 */
package app.init;

public class AudioFormats {
    public static final String[] SUPPORTED_EXTENSIONS = new String[]{
        "mp3", "aac", "amr", "wav", "ape", "flac", "wma", "opus", "ogg", "m4a"
    };
}
