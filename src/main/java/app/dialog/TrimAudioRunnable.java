/*
 * Closes the fade dialog, then passes the audio with code 3 to the owner's activity. That activity
 * must be an AudioTrimActivity for the cast to work.
 */
package app.dialog;

import com.prisario.ringtone.activity.AudioTrimActivity;
import com.prisario.ringtone.entity.Audio;

class TrimAudioRunnable implements Runnable {
    final FadeRenderDialog owner;
    final Audio audio;
    
    TrimAudioRunnable(final FadeRenderDialog owner, final Audio audio) {
        this.owner = owner;
        this.audio = audio;
    }
    
    @Override
    public void run() {
        this.owner.dismissAllowingStateLoss();
        ((AudioTrimActivity)this.owner.activity).onAudioProgress(this.audio, 3);
    }
}
