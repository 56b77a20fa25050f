/*
 * Common contract for parcelable media attachments: a string type code, a numeric file id, local
 * uri, remote url, cover url, size setters and a length that implementations may ignore.
 */
package com.bilibili.basicbean.file;

import android.os.Parcelable;

public interface IMedia extends Parcelable {
    /**
     * Type codes are two-digit strings, not numbers, so callers match them as text.
     */
    String TYPE_IMG = "01";
    String TYPE_LOCAL_IMG = "04";
    String TYPE_LOCAL_VIDEO = "05";
    String TYPE_LOCAL_VOICE = "06";

    int getFileid();

    String getUri();

    String getUrl();

    String getCoverUrl();

    String getType();

    void setType(String type);

    void setFileid(int fileid);

    void setUri(String uri);

    void setHeight(int height);

    void setWidth(int width);

    int getLength();
    //单位是s
    void setLength(int length);

    void setUrl(String url);
}
