/*
 * Preview job data: clips to paste at splitPoint, plus a title.
 */
package app.audio.player;

import java.util.List;

public class ClipSourceTask extends ClipTask {
    public List clips;
    public String title;

    public ClipSourceTask() {
    }
}
