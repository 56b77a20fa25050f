/*
 * Holds one track's file path, title and author, fixed at construction; UIMP3Player shows the
 * title and author in its list and plays from the path.
 */
package net.calritix.mp3player;

/**
 * One track of the MP3 player's list.
 */
public class MP3Info {
    private String path;
    private String title;
    private String author;

    public MP3Info(String path, String title, String author) {
        this.path = path;
        this.title = title;
        this.author = author;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }
}
