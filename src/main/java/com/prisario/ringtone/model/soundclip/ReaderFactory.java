package com.prisario.ringtone.model.soundclip;

/**
 * Creates a reader for one format and lists the file extensions it handles.
 */
public interface ReaderFactory {
    AudioReader createReader();

    String[] getExtensions();
}
