/*
 * Holds one submission's review status, score and its audio, video and image attachments for
 * reading only. There are no setters or constructor arguments, so the values arrive by something
 * writing the fields directly.
 */
package net.sytavex.homework.bean;

import com.bilibili.basicbean.file.TeaAFile;
import com.bilibili.basicbean.file.TeaVFile;
import com.bilibili.basicbean.file.TeaVImage;

import java.util.List;

/**
 * One student's submitted work as the teacher corrects it.
 */
public class TeaHomeWorkDetail {
    private String auditstatus;
    /**
     * A primitive int, so an absent score reads as 0, not null.
     */
    private int score;
    private List<TeaAFile> audios;
    private List<TeaVFile> videos;
    private List<TeaVImage> images;

    public String getAuditstatus() {
        return auditstatus;
    }

    public int getScore() {
        return score;
    }

    public List<TeaAFile> getAudios() {
        return audios;
    }

    public List<TeaVFile> getVideos() {
        return videos;
    }

    public List<TeaVImage> getImages() {
        return images;
    }
}
