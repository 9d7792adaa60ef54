/*
 * Factory that pairs a new AacReader with the "aac" and "AAC" extensions.
 */
package com.prisario.ringtone.model.soundclip;

class AacFactory implements ReaderFactory {

    public AudioReader createReader() {
        return new AacReader();
    }

    public String[] getExtensions() {
        return new String[]{"aac", "AAC"};
    }
}
