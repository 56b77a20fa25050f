/*
 * Local image attachment that keeps type, file id, uri, size and url, and serializes them through
 * Parcel. It has no length, so the length accessors are placeholders.
 */
package com.bilibili.basicbean.file;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class MediaLocalPic implements IMedia {
    private String type;//01图片 
    private int fileid;
    private String uri;
    private int width;
    private int height;
    private String url;
    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The image is its own cover, so this returns the same url as getUrl.
     */
    @Override
    public String getCoverUrl() {
        return url;
    }

    /**
     * A null or empty type reports TYPE_LOCAL_IMG ("04"). writeToParcel writes the raw field, so a
     * null type survives parcelling and still falls back here after it is rebuilt.
     */
    public String getType() {
        if (TextUtils.isEmpty(type)) {
            return IMedia.TYPE_LOCAL_IMG;
        }
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getFileid() {
        return fileid;
    }

    public void setFileid(int fileid) {
        this.fileid = fileid;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order (type, fileid, uri, width, height, url) must match the reads in the Parcel
     * constructor exactly. Reordering or adding a field on one side only makes every later field
     * read the wrong value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeInt(this.fileid);
        dest.writeString(this.uri);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeString(this.url);
    }

    public MediaLocalPic() {
    }

    protected MediaLocalPic(Parcel in) {
        this.type = in.readString();
        this.fileid = in.readInt();
        this.uri = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.url = in.readString();
    }

    /**
     * Android uses this creator to rebuild instances from a Parcel, through the protected
     * constructor.
     */
    public static final Parcelable.Creator<MediaLocalPic> CREATOR = new Parcelable.Creator<MediaLocalPic>() {
        @Override
        public MediaLocalPic createFromParcel(Parcel source) {
            return new MediaLocalPic(source);
        }

        @Override
        public MediaLocalPic[] newArray(int size) {
            return new MediaLocalPic[size];
        }
    };
    /**
     * Length is neither stored nor parcelled. The getter always returns 0, and setLength discards
     * its argument.
     */
    @Override
    public int getLength() {
        return 0;
    }

    @Override
    public void setLength(int length) {

    }
}
