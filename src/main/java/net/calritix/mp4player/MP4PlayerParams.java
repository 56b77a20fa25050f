package net.calritix.mp4player;

/**
 * Where and how one video of a page is shown. MP4Player writes the window's place, size, turn and
 * playing position back here.
 */
public class MP4PlayerParams {
    public String src;
    public float left;
    public float top;
    public float width;
    public float height;
    public int wrapperWidth;
    public int wrapperHeight;
    /**
     * The width a new window takes once the video is known, and the least it can be resized to.
     */
    public int minWidth = 480;
    /**
     * The window's size while the video loads.
     */
    public int initWidth = 480;
    public int initHeight = 270;
    public int previewWidth;
    public int previewHeight;
    public int duration;
    public int msec;
    public int degree;
    public boolean autoplay;
    public boolean closeable = true;
    public boolean movable = true;
    public boolean destroyed;
    public boolean useSurfaceView;
    public boolean fromWebview;
}
