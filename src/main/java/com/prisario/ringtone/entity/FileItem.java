/*
 * Pairs a File with a selected flag. Equality and hash come from the file alone, so two items for
 * the same file match whatever their selection state.
 */
package com.prisario.ringtone.entity;

import app.util.Helpers;

import java.io.File;

public class FileItem {
    public File file;
    public boolean selected = false;

    /**
     * Two items whose files are both null count as equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (FileItem.class != obj.getClass())
            return false;
        FileItem other = (FileItem) obj;
        if (file == null) {
            if (other.file != null)
                return false;
        } else if (!file.equals(other.file))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        return file == null ? 0 : file.hashCode();
    }

    @Override
    public String toString() {
        final StringBuilder sb = Helpers.newBuilder("FileItem [file=");
        sb.append(file.getAbsolutePath());
        sb.append("]");
        return sb.toString();
    }
}
