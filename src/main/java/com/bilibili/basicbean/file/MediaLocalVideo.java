/*
 * Holds a local video that can be passed as a Parcelable. CREATOR rebuilds it through the
 * protected constructor, which reads back the five fields in the order writeToParcel wrote them.
 * Height and width are not stored, and the cover URL is always empty.
 */
package com.bilibili.basicbean.file;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A local video file, type "05"; length in s.
 */
public class MediaLocalVideo implements IMedia {
    private String type;
    private int fileid;
    private String uri;
    private String url;
    private int length;

    public MediaLocalVideo() {
    }

    /**
     * The reads must match writeToParcel in count, type and order: type, fileid, uri, url, length.
     * If one side changes alone, every later field is misread.
     */
    protected MediaLocalVideo(Parcel in) {
        this.type = in.readString();
        this.fileid = in.readInt();
        this.uri = in.readString();
        this.url = in.readString();
        this.length = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeInt(this.fileid);
        dest.writeString(this.uri);
        dest.writeString(this.url);
        dest.writeInt(this.length);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    public static final Parcelable.Creator<MediaLocalVideo> CREATOR = new Parcelable.Creator<MediaLocalVideo>() {
        @Override
        public MediaLocalVideo createFromParcel(Parcel source) {
            return new MediaLocalVideo(source);
        }

        @Override
        public MediaLocalVideo[] newArray(int size) {
            return new MediaLocalVideo[size];
        }
    };

    @Override
    public String getType() {
        return type;
    }

    @Override
    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int getFileid() {
        return fileid;
    }

    @Override
    public void setFileid(int fileid) {
        this.fileid = fileid;
    }

    @Override
    public String getUri() {
        return uri;
    }

    @Override
    public void setUri(String uri) {
        this.uri = uri;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    /** A local video has no cover. */
    @Override
    public String getCoverUrl() {
        return "";
    }

    @Override
    public int getLength() {
        return length;
    }

    @Override
    public void setLength(int length) {
        this.length = length;
    }

    /**
     * Height and width are thrown away: they are neither kept nor parcelled, so the dimensions of
     * a local video are lost.
     */
    @Override
    public void setHeight(int height) {
    }

    @Override
    public void setWidth(int width) {
    }
}
