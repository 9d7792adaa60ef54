/*
 * Describes one audio item: its file path, metadata, playback state and display kind. It is passed
 * as a Parcelable, and the Parcel constructor must read fields in the same order that
 * writeToParcel writes them. Alias, itemType, originalData and playCount are not parcelled.
 * Equality depends only on the concrete class, id and data, while copy and copyFrom transfer a
 * fixed subset of sixteen fields.
 */
package com.prisario.ringtone.entity;

import android.os.Parcel;
import android.os.Parcelable;

import app.ringtone.util.RingtoneUtil;

public class Audio implements Parcelable {
    /**
     * Required by Parcelable; AudioCreator rebuilds instances through the Parcel constructor.
     */
    public static final Creator CREATOR = new AudioCreator();
    private String album;
    private String albumArtPath;
    private String alias;
    private String artist;
    private int audioType;
    private String composer;
    private int category;
    private long dateAdded;
    private long dateModified;
    private String data;
    private String displayName;
    private int duration;
    private String extension;
    /**
     * Starts at 1 in every constructor, and createUnknown keeps that value.
     */
    private float gain;
    private String genre;
    private int id;
    /**
     * Stays 0 unless the itemType constructor sets it; the Parcel constructor never restores it.
     */
    private int itemType;
    private String mimeType;
    /**
     * The source file's path after data was pointed at a transcoded copy.
     */
    private String originalData;
    private int playCount;
    private long playPosition;
    private int sortIndex;
    private int state;
    private long size;
    private String sourceUrl;
    private String thumbnail;
    private String title;

    /**
     * Builds a placeholder with id -1 and title "Unknown". Its artist and album are the literal
     * words "artist" and "album" rather than empty strings.
     */
    public static Audio createUnknown() {
        Audio audio = new Audio();
        audio.id = -1;
        audio.title = "Unknown";
        audio.data = "";
        audio.size = 0;
        audio.duration = 0;
        audio.displayName = "";
        audio.mimeType = "";
        audio.artist = "artist";
        audio.album = "album";
        audio.audioType = 1;
        audio.category = 4;
        audio.state = 0;
        return audio;
    }

    /**
     * Artist and album start as empty strings rather than null.
     */
    public Audio() {
        this.artist = "";
        this.album = "";
        this.state = 0;
        this.gain = 1;
    }

    /**
     * A row of another kind than an audio, e.g. -5 for the app wall gift row.
     */
    public Audio(int itemType) {
        this.artist = "";
        this.album = "";
        this.state = 0;
        this.gain = 1;
        this.itemType = itemType;
    }

    public int getItemType() {
        return this.itemType;
    }

    /**
     * Defaults are set first, then each field is read in exactly the order writeToParcel writes
     * it, so swapping two reads shifts every later value. Alias, itemType, originalData and
     * playCount keep their defaults.
     */
    protected Audio(Parcel in) {
        this.artist = "";
        this.album = "";
        this.state = 0;
        this.gain = 1;
        this.id = in.readInt();
        this.title = in.readString();
        this.data = in.readString();
        this.size = in.readLong();
        this.duration = in.readInt();
        this.displayName = in.readString();
        this.extension = in.readString();
        this.mimeType = in.readString();
        this.artist = in.readString();
        this.album = in.readString();
        this.dateAdded = in.readLong();
        this.audioType = in.readInt();
        this.category = in.readInt();
        this.state = in.readInt();
        this.playPosition = in.readLong();
        this.gain = in.readFloat();
        this.albumArtPath = in.readString();
        this.thumbnail = in.readString();
        this.genre = in.readString();
        this.composer = in.readString();
        this.dateModified = in.readLong();
        this.sortIndex = in.readInt();
        this.sourceUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeString(this.data);
        dest.writeLong(this.size);
        dest.writeInt(this.duration);
        dest.writeString(this.displayName);
        dest.writeString(this.extension);
        dest.writeString(this.mimeType);
        dest.writeString(this.artist);
        dest.writeString(this.album);
        dest.writeLong(this.dateAdded);
        dest.writeInt(this.audioType);
        dest.writeInt(this.category);
        dest.writeInt(this.state);
        dest.writeLong(this.playPosition);
        dest.writeFloat(this.gain);
        dest.writeString(this.albumArtPath);
        dest.writeString(this.thumbnail);
        dest.writeString(this.genre);
        dest.writeString(this.composer);
        dest.writeLong(this.dateModified);
        dest.writeInt(this.sortIndex);
        dest.writeString(this.sourceUrl);
    }

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getData() {
        return this.data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public long getSize() {
        return this.size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getDuration() {
        return this.duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getExtension() {
        return this.extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getMimeType() {
        return this.mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getArtist() {
        return this.artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return this.album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public long getDateAdded() {
        return this.dateAdded;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public int getAudioType() {
        return this.audioType;
    }

    public void setAudioType(int audioType) {
        this.audioType = audioType;
    }

    public int getCategory() {
        return this.category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getState() {
        return this.state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getAlias() {
        return this.alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setOriginalData(String originalData) {
        this.originalData = originalData;
    }

    @Override
    public String toString() {
        return "Audio{id=" + this.id + ", title='" + this.title + '\'' + ", extension=" + this.extension + ", data='" + this.data + '\'' + ", size=" + this.size + ", duration=" + this.duration + ", audioType=" + this.audioType + ", state=" + this.state + '}';
    }

    public float getGain() {
        return this.gain;
    }

    public void setGain(float gain) {
        this.gain = gain;
    }

    public long getPlayPosition() {
        return this.playPosition;
    }

    public void setPlayPosition(long playPosition) {
        this.playPosition = playPosition;
    }

    /**
     * Overwrites sixteen fields from the given audio. Genre, composer, album art path, thumbnail,
     * date modified, sort index, source URL and the other unlisted fields keep this object's
     * current values.
     */
    public void copyFrom(Audio audio) {
        this.id = audio.id;
        this.title = audio.title;
        this.data = audio.data;
        this.size = audio.size;
        this.duration = audio.duration;
        this.displayName = audio.displayName;
        this.extension = audio.extension;
        this.mimeType = audio.mimeType;
        this.artist = audio.artist;
        this.album = audio.album;
        this.dateAdded = audio.dateAdded;
        this.audioType = audio.audioType;
        this.category = audio.category;
        this.state = audio.state;
        this.playPosition = audio.playPosition;
        this.gain = audio.gain;
    }

    /**
     * Copies the same sixteen fields as copyFrom. The copy therefore has null genre, composer,
     * thumbnail and source URL, and zero dateModified, sortIndex and itemType, even when this
     * audio has values for them.
     */
    public Audio copy() {
        Audio audio = new Audio();
        audio.id = this.id;
        audio.title = this.title;
        audio.data = this.data;
        audio.size = this.size;
        audio.duration = this.duration;
        audio.displayName = this.displayName;
        audio.extension = this.extension;
        audio.mimeType = this.mimeType;
        audio.artist = this.artist;
        audio.album = this.album;
        audio.dateAdded = this.dateAdded;
        audio.audioType = this.audioType;
        audio.category = this.category;
        audio.state = this.state;
        audio.playPosition = this.playPosition;
        audio.gain = this.gain;
        return audio;
    }

    public String getGenre() {
        return this.genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getComposer() {
        return this.composer;
    }

    public void setComposer(String composer) {
        this.composer = composer;
    }

    public long getDateModified() {
        return this.dateModified;
    }

    public void setDateModified(long dataModified) {
        this.dateModified = dataModified;
    }

    public String getAlbumArtPath() {
        return this.albumArtPath;
    }

    public void setAlbumArtPath(String albumArtPath) {
        this.albumArtPath = albumArtPath;
    }

    public String getThumbnail() {
        return this.thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getSourceUrl() {
        return this.sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    /**
     * Appends the extension when present: title "Bell" with extension "mp3" gives "Bell.mp3".
     * Without an extension the bare title is returned.
     */
    public String getFileName() {
        if (this.extension != null) {
            return this.title + "." + this.extension;
        }
        return this.title;
    }

    public int getPlayCount() {
        return this.playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public int getSortIndex() {
        return this.sortIndex;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    /**
     * Two audios are equal only when both are exactly of class Audio, share the id, and have data
     * paths that RingtoneUtil.equalsSafe accepts as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || Audio.class != o.getClass()) {
            return false;
        }
        Audio audio = (Audio) o;
        if (this.id != audio.id) {
            return false;
        }
        return RingtoneUtil.equalsSafe(this.data, audio.data);
    }

    /**
     * A constant value keeps the hash consistent with equals, since equal audios always produce
     * the same hash.
     */
    @Override
    public int hashCode() {
        return 0;
    }
}
