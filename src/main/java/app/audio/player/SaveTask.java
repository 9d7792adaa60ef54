/*
 * Cut job built by SoundClipboard.saveClip; it adds the output file name.
 */
package app.audio.player;

public class SaveTask extends ClipTask {

    public String fileName;
}
