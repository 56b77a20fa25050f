/*
 * Remote attachment record holding an item type, source id, url, length and file id. It is
 * serialized through Parcel and printed by toString for debugging. It implements Parcelable
 * directly rather than IMedia, so it cannot be passed where an IMedia is expected.
 */
package com.bilibili.basicbean.file;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 网络附件
 */

public class VMedia implements Parcelable {
    /**
     * Free-form string. The code does not check it against the IMedia type codes.
     */
    private String itemtype;
    private int sourceid;
    private String url;
    private int length;
    private int fileid;

    public String getItemtype() {
        return itemtype;
    }

    public void setItemtype(String itemtype) {
        this.itemtype = itemtype;
    }

    public int getSourceid() {
        return sourceid;
    }

    public void setSourceid(int sourceid) {
        this.sourceid = sourceid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getFileid() {
        return fileid;
    }

    public void setFileid(int fileid) {
        this.fileid = fileid;
    }

    /**
     * Prints every field, with the strings quoted, so a null shows up as 'null' rather than being
     * hidden.
     */
    @Override
    public String toString() {
        return "VMedia{" +
                "itemtype='" + itemtype + '\'' +
                ", sourceid=" + sourceid +
                ", url='" + url + '\'' +
                ", length=" + length +
                ", fileid=" + fileid +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the order itemtype, sourceid, url, length, fileid. The Parcel
     * constructor must read them in the same order, because Parcel does not record field names.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.itemtype);
        dest.writeInt(this.sourceid);
        dest.writeString(this.url);
        dest.writeInt(this.length);
        dest.writeInt(this.fileid);
    }

    public VMedia() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Both methods must change
     * together.
     */
    protected VMedia(Parcel in) {
        this.itemtype = in.readString();
        this.sourceid = in.readInt();
        this.url = in.readString();
        this.length = in.readInt();
        this.fileid = in.readInt();
    }

    public static final Parcelable.Creator<VMedia> CREATOR = new Parcelable.Creator<VMedia>() {
        @Override
        public VMedia createFromParcel(Parcel source) {
            return new VMedia(source);
        }

        @Override
        public VMedia[] newArray(int size) {
            return new VMedia[size];
        }
    };
}
