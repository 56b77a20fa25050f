/*
 * Local voice attachment that keeps uri, a text duration, file id, url, type and a length in
 * seconds, and serializes them through Parcel. Width, height and cover do not apply, so those
 * methods are no-ops or return an empty value.
 */
package com.bilibili.basicbean.file;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

@SuppressLint("ParcelCreator")
public class MediaLocalVoice implements IMedia {


    private String uri;
    /**
     * Free text, kept separately from seconds. Neither value is derived from the other, so a
     * caller must set both to keep them consistent.
     */
    private String duration;
    private int fileid;
    private String url;
    private String type;
    /**
     * The only storage behind both getLength/setLength and getSeconds/setSeconds, so the two pairs
     * are interchangeable.
     */
    private int seconds;


    /**
     * Unlike MediaLocalPic, there is no fallback type code here: an unset type returns null.
     */
    public String getType() {
        return type;
    }

    public String getUri() {
        return uri;
    }

    public void setFileid(int fileid) {
        this.fileid = fileid;
    }

    public int getFileid() {
        return fileid;
    }


    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void setLength(int length) {
        this.seconds = length;
    }

    @Override
    public int getLength() {
        return seconds;
    }

    public int getSeconds() {
        return seconds;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    /**
     * Size does not apply to audio, so this setter and setWidth discard their arguments and
     * nothing is parcelled for them.
     */
    @Override
    public void setHeight(int height) {

    }

    @Override
    public void setWidth(int width) {

    }

    /**
     * Returns an empty string rather than null, so callers can use the result without a null
     * check.
     */
    @Override
    public String getCoverUrl() {
        return "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order (uri, duration, fileid, url, type, seconds) must match the reads in the
     * Parcel constructor one for one. A mismatch shifts every later field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uri);
        dest.writeString(this.duration);
        dest.writeInt(this.fileid);
        dest.writeString(this.url);
        dest.writeString(this.type);
        dest.writeInt(this.seconds);
    }

    public MediaLocalVoice() {
    }

    protected MediaLocalVoice(Parcel in) {
        this.uri = in.readString();
        this.duration = in.readString();
        this.fileid = in.readInt();
        this.url = in.readString();
        this.type = in.readString();
        this.seconds = in.readInt();
    }

    public static final Parcelable.Creator<MediaLocalVoice> CREATOR = new Parcelable.Creator<MediaLocalVoice>() {
        @Override
        public MediaLocalVoice createFromParcel(Parcel source) {
            return new MediaLocalVoice(source);
        }

        @Override
        public MediaLocalVoice[] newArray(int size) {
            return new MediaLocalVoice[size];
        }
    };
}
