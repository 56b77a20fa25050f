/*
 * Image record that only its Builder can fill; it has no public setters.
 */
package com.bilibili.basicbean.file;

/**
 * An uploaded image: {fileid, url, height, width}.
 */
public class VImage {
    private int fileid;
    private String url;
    private int height;
    private int width;

    public int getFileid() {
        return fileid;
    }

    public String getUrl() {
        return url;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public static class Builder {
        /**
         * Each builder fills and returns this one instance. Later setter calls on the builder
         * change the VImage it already returned.
         */
        private final VImage image = new VImage();

        public Builder setFileid(int fileid) {
            image.fileid = fileid;
            return this;
        }

        public Builder setUrl(String url) {
            image.url = url;
            return this;
        }

        /**
         * Stores the height in pixels or whatever unit the caller gives; nothing is converted.
         */
        public Builder setHeigth(int height) {
            image.height = height;
            return this;
        }

        public Builder setWidth(int width) {
            image.width = width;
            return this;
        }

        public VImage bulider() {
            return image;
        }
    }
}
