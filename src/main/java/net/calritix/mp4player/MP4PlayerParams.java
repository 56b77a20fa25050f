package net.calritix.mp4player;

/**
 * Where and how one video of a page is shown.
 */
public class MP4PlayerParams {
    public String src;
    public float left;
    public float top;
    public float width;
    public float height;
    public int wrapperWidth;
    public int wrapperHeight;
    public int msec;
    public boolean useSurfaceView;
    public boolean autoplay;
    public boolean fromWebview;
}
