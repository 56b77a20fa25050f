package wkb.core2.recorderutil2;

/**
 * Holds the sizes of the background, screen and window surface, plus the crop rectangle. Nothing
 * here checks their values.
 */
public class CropParams {

    public float wx;  //背景图宽度
    public float wy; //背景图高度
    public int screenWidth; //屏幕宽度
    public int screenHeight;//屏幕高度
    public int screenDensityDpi;

    public float x;             //裁剪的起点x
    public float y;             //裁剪的起点y
    public float width;         //裁剪的宽度
    public float height;        //裁剪的高度

    public float ww; //windowSurface.getWidth()
    public float wh; //windowSurface.getHeight()

}
