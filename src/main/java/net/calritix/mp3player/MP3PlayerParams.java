package net.calritix.mp3player;

/**
 * The area the MP3 player window may move in.
 */
public class MP3PlayerParams {
    public int wrapperWidth;
    public int wrapperHeight;
}
