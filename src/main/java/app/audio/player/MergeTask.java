/*
 * Merge job that SoundClipboard fills with clips, an output name and a paste offset in
 * milliseconds.
 */
package app.audio.player;

import java.util.List;

public class MergeTask extends ClipTask {

    public String name;

    public List clips;

    public int pasteAtMs;
}
