/*
 * Factory that pairs a new Mp3Reader with the single "mp3" extension for reader lookup.
 */
package com.prisario.ringtone.model.soundclip;

class Mp3Factory implements ReaderFactory {
    Mp3Factory() {
    }

    public AudioReader createReader() {
        return new Mp3Reader();
    }

    public String[] getExtensions() {
        return new String[]{"mp3"};
    }
}
