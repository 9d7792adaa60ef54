/*
 * Describes a folder of media by id and name, with raw lists of subfolders and files and a map of
 * extras. Equality and hash use only the id, so two folders with the same id match even when their
 * name or contents differ.
 */
package com.prisario.ringtone.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class MediaFolder implements Serializable {
    private int id;
    private String name;
    /**
     * These are raw types, so element types are not checked here; callers must agree on what the
     * lists and the map hold.
     */
    private List folders;
    private List files;
    private Map extras;

    public List getFolders() {
        return folders;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFolders(List folders) {
        this.folders = folders;
    }

    public void setExtras(Map extras) {
        this.extras = extras;
    }

    public List getFiles() {
        return files;
    }

    public void setFiles(List files) {
        this.files = files;
    }

    public String getName() {
        return name;
    }

    public Map getExtras() {
        return extras;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (MediaFolder.class != obj.getClass())
            return false;
        MediaFolder folder = (MediaFolder) obj;
        return id == folder.id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
