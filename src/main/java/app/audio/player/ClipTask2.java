/*
 * Save job data: mode picks keep, cut or paste; audioType tags the result.
 */
package app.audio.player;

import java.util.List;

public class ClipTask2 extends ClipTask {
    public List clips;
    public String title;
    public int audioType;
    public int mode;

    public ClipTask2() {
    }
}
