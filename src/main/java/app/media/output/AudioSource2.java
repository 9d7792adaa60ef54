/*
 * Adapts an Audio entity to the DocumentSource interface, so file tasks can read its path, a title
 * string and a content URI built from its id.
 */
package app.media.output;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.MediaStore;

import com.prisario.ringtone.entity.Audio;

import app.storage.model.DocumentSource;

public class AudioSource2 implements DocumentSource {
    private Audio audio;
    private String title;

    public AudioSource2(Audio audio) {
        this.audio = audio;
        this.title = "";
    }

    public AudioSource2(Audio audio, String title) {
        this.audio = audio;
        this.title = title;
    }

    @Override
    public String getDocumentUri() {
        // Returns the stored title, which is empty when the one-argument constructor was used.
        return this.title;
    }

    @Override
    public String getPath() {
        return this.audio.getData();
    }

    @Override
    public Uri getUri(int mode) {
        Uri contentUri;
        int max;
        if (mode == 1) {
            contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            max = Math.max(this.audio.getId(), 0);
        } else {
            contentUri = MediaStore.Files.getContentUri("external");
            max = this.audio.getId();
        }
        return ContentUris.withAppendedId(contentUri, (long) max);
    }
}
