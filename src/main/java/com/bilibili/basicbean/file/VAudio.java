/*
 * Audio or video record that is immutable from outside; only its Builder writes the fields.
 */
package com.bilibili.basicbean.file;

/**
 * An uploaded audio or video: {fileid, url, length in s}.
 */
public class VAudio {
    private int fileid;
    private String url;
    private int length;

    public int getFileid() {
        return fileid;
    }

    public String getUrl() {
        return url;
    }

    public int getLength() {
        return length;
    }

    public static class Builder {
        /**
         * Each builder owns one instance. bulider returns that same instance, so setters called
         * afterwards still change the returned object.
         */
        private final VAudio audio = new VAudio();

        public Builder setFileid(int fileid) {
            audio.fileid = fileid;
            return this;
        }

        public Builder setUrl(String url) {
            audio.url = url;
            return this;
        }

        public Builder setLength(int length) {
            audio.length = length;
            return this;
        }

        public VAudio bulider() {
            return audio;
        }
    }
}
