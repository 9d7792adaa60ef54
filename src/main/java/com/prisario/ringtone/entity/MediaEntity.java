/*
 * Holds metadata for one media file (id, title, path, size, dimensions, duration, mime type,
 * timestamps), plus trim fields set and read alongside it. Identity is path plus id, shared by
 * equals and hashCode. clone gives an independent copy, and toString lists every field.
 */
package com.prisario.ringtone.entity;

import app.util.Helpers;

import java.io.Serializable;

public class MediaEntity implements Serializable, Cloneable {
    private int id;
    private String title;
    private String path;
    private int width;
    private int height;
    private long duration;
    /**
     * Size is kept as text, not as a number.
     */
    private String size;
    private String mimeType;
    private long dateTaken;
    private long dateAdd;
    private long dateModify;

    /**
     * The trim fields are only stored and returned here; nothing in this class reads them itself.
     */
    private boolean trimMode;
    private String trimPath;
    private long trimDuration;

    /**
     * Equal only when both paths are non-null and match and the ids match. Two distinct entities
     * with null paths are never equal, though an entity still equals itself through the identity
     * check.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (MediaEntity.class != obj.getClass())
            return false;
        if (path != null) {
            MediaEntity entity = (MediaEntity) obj;
            if (entity.path != null)
                return path.equals(entity.path) && id == entity.id;
        }
        return false;
    }

    /**
     * Combines path and id, the same fields equals uses, in the usual 31-multiplier form. A null
     * path counts as 0, so equal entities always hash alike.
     */
    @Override
    public int hashCode() {
        int result = path != null ? path.hashCode() : 0;
        result = 31 * result + id;
        return result;
    }

    public long getDateModify() {
        return dateModify;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setDateAdd(long dateAdd) {
        this.dateAdd = dateAdd;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setTrimMode(boolean trimMode) {
        this.trimMode = trimMode;
    }

    public long getDuration() {
        return duration;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setDateModify(long dateModify) {
        this.dateModify = dateModify;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setDateTaken(long dateTaken) {
        this.dateTaken = dateTaken;
    }

    public String getSize() {
        return size;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getTrimDuration() {
        return trimDuration;
    }

    public void setTrimPath(String trimPath) {
        this.trimPath = trimPath;
    }

    public void setTrimDuration(long trimDuration) {
        this.trimDuration = trimDuration;
    }

    public String getTrimPath() {
        return trimPath;
    }

    public boolean isTrimMode() {
        return trimMode;
    }

    /**
     * Object.clone copies every field. They are all primitives or immutable Strings, so the copy
     * can be changed without affecting the original. super.clone cannot fail for lack of Cloneable
     * because the class implements it.
     */
    @Override
    public Object clone() {
        MediaEntity entity = null;
        try {
            entity = (MediaEntity) super.clone();
        } catch (Exception e) {
        }
        return entity;
    }

    /**
     * Builds the field list through Helpers, with quoted string fields. trimPath is appended
     * without quotes.
     */
    @Override
    public String toString() {
        final StringBuilder sb = Helpers.newBuilder("MediaEntity{id=");
        sb.append(id);
        sb.append(", title='");
        Helpers.appendWithChar(sb, title, '\'', ", path='");
        Helpers.appendWithChar(sb, path, '\'', ", width=");
        sb.append(width);
        sb.append(", height=");
        sb.append(height);
        sb.append(", duration=");
        sb.append(duration);
        sb.append(", size='");
        Helpers.appendWithChar(sb, size, '\'', ", mimeType='");
        Helpers.appendWithChar(sb, mimeType, '\'', ", dateTaken=");
        sb.append(dateTaken);
        sb.append(", dateAdd=");
        sb.append(dateAdd);
        sb.append(", dateModify=");
        sb.append(dateModify);
        sb.append(", trimMode=");
        sb.append(trimMode);
        sb.append(", trimPath=");
        sb.append(trimPath);
        sb.append(", trimDuration=");
        sb.append(trimDuration);
        sb.append('}');
        return sb.toString();
    }

}
