/*
 * Factory that creates an AmrReader for the "3gpp", "3gp" and "amr" extensions.
 */
package com.prisario.ringtone.model.soundclip;

class AmrFactory implements ReaderFactory {
    AmrFactory() {
    }

    public AudioReader createReader() {
        return new AmrReader();
    }

    public String[] getExtensions() {
        return new String[]{"3gpp", "3gp", "amr"};
    }
}
