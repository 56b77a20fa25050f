/*
 * Mutable holder for the text and the image, audio and video lists of a question or an answer. Any
 * of the lists may be null, and QaDetailActivity checks each before iterating. Videos share the
 * VAudio type with audios.
 */
package net.sytavex.qa.bean;

import com.bilibili.basicbean.file.VAudio;
import com.bilibili.basicbean.file.VImage;

import java.util.List;

/**
 * Text and media of a question or an answer.
 */
public class AnswerDescription {
    private String text;
    private List<VImage> images;
    private List<VAudio> audios;
    private List<VAudio> videos;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<VImage> getImages() {
        return images;
    }

    public void setImages(List<VImage> images) {
        this.images = images;
    }

    public List<VAudio> getAudios() {
        return audios;
    }

    public void setAudios(List<VAudio> audios) {
        this.audios = audios;
    }

    public List<VAudio> getVideos() {
        return videos;
    }

    public void setVideos(List<VAudio> videos) {
        this.videos = videos;
    }
}
