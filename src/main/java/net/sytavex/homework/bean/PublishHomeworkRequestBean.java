/*
 * Builds the request body for creating a homework: a title, a description made of text plus
 * images, the attached lessons or resources, start and end times as strings, and the target class
 * ids. Callers fill it through the setters and the nested Image and HomeworkFile constructors.
 * Only getData and getImages read values back.
 */
package net.sytavex.homework.bean;

import java.util.List;

/**
 * The body of API_CREATE_HOMEWORK.
 */
public class PublishHomeworkRequestBean {
    private String title;
    private Description description;
    private List<HomeworkFile> data;
    /**
     * Start and end times are stored as the exact text the caller gives; no format is checked or
     * converted here.
     */
    private String starttime;
    private String endtime;
    /**
     * Each id names one class the homework is sent to.
     */
    private List<Integer> clsid;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public List<HomeworkFile> getData() {
        return data;
    }

    public void setData(List<HomeworkFile> data) {
        this.data = data;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public void setClsid(List<Integer> clsid) {
        this.clsid = clsid;
    }

    public static class Description {
        private String text;
        private List<Image> images;

        public void setText(String text) {
            this.text = text;
        }

        public List<Image> getImages() {
            return images;
        }

        public void setImages(List<Image> images) {
            this.images = images;
        }
    }

    public static class Image {
        private String fileid;
        private String url;
        private int height;
        private int width;

        /**
         * Height comes before width, so passing arguments in width-then-height order silently
         * swaps them.
         */
        public Image(String fileid, String url, int height, int width) {
            this.fileid = fileid;
            this.url = url;
            this.height = height;
            this.width = width;
        }
    }

    /**
     * A micro-lesson ("10") or resource ("20") given with the homework.
     */
    public static class HomeworkFile {
        private String type;
        private int id;

        /**
         * The type string and id are stored unchanged; nothing here checks that the type is one of
         * the two listed codes.
         */
        public HomeworkFile(String type, int id) {
            this.type = type;
            this.id = id;
        }
    }
}
