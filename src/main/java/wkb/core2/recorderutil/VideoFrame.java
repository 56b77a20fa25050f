package wkb.core2.recorderutil;

import android.graphics.Bitmap;

public class VideoFrame {
    public Bitmap mBitmap;
    /** ns since the recording's start */
    public long mPresentationTime;
}
