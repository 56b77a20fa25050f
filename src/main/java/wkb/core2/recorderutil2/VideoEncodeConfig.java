/*
 * Holds the H.264 encoder settings and works out the encoded frame size from the screen size. A
 * 4:3 or 16:9 screen keeps the requested width with the matching height, and any other ratio uses
 * the full screen size. The size is then capped by the largest width and height reported by any
 * AVC encoder on the device, and each side is rounded down to a multiple of 16. toFormat turns the
 * settings into a MediaFormat for an encoder fed through an input Surface.
 */
package wkb.core2.recorderutil2;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Range;

/**
 * Detail:h264视频参数
 */

public class VideoEncodeConfig extends RecordConfig {

    final int width ;  //编码视频宽度
    final int height ;  //编码视频高度
    final int bitrate ;  //传输码率
    final int iframeInterval ;  //关键帧间隔(秒)
    final String codecName ;  //编码器名称
    final String mimeType ;
    final MediaCodecInfo.CodecProfileLevel codecProfileLevel ;
    final CropParams cropParams;

    public VideoEncodeConfig(int screenWidth,int screenHeight,int videoWidth,int bitrate,CropParams cropParams){
        codecName = "OMX.google.h264.encoder";
        mimeType = MediaFormat.MIMETYPE_VIDEO_AVC;
        int[] videoSize = getVideoSize(screenWidth, screenHeight, videoWidth);
        this.width = videoSize[0];
        this.height = videoSize[1];
        this.bitrate = bitrate;
        this.iframeInterval = 3;
        // With a null profile level, toFormat sets no profile or level keys.
        this.codecProfileLevel = null;
        this.cropParams  = cropParams;
    }

    private int[] getVideoSize(int screenWidth,int screenHeight,int videoWidth){
        int videoHeight;
        // A ratio within 0.01 of 4:3 or 16:9 counts as that ratio. For example, 1920x1080 gives
        // 1.777..., so a requested width of 1280 yields a height of 1280*9/16 = 720.
        float aspectRatio = (float)screenWidth / screenHeight;
        if (Math.abs(4f/3-aspectRatio) <= 0.01f) {
            videoHeight = videoWidth*3/4;
        }else if (Math.abs(16f/9-aspectRatio) <= 0.01f) {
            videoHeight = videoWidth*9/16;
        }else {
            // For any other ratio the requested videoWidth is ignored and the screen size is used.
            videoHeight = screenHeight;
            videoWidth = screenWidth;
        }

        // Caps are applied one axis at a time, and the other side is recomputed from the screen
        // aspect ratio so the shape is kept.
        int[] codeSize = getSupportedSize(videoWidth,videoHeight);
        if (videoWidth > codeSize[0]){
            videoWidth = codeSize[0];
            videoHeight = (int) (videoWidth/aspectRatio);
        }
        if (videoHeight > codeSize[1]){
            videoHeight = codeSize[1];
            videoWidth  = (int) (videoHeight * aspectRatio);
        }
        // Rounds each side down to a multiple of 16. For example, a height of 1080 gives 1080 - 8
        // = 1072.
        if (videoWidth%16 != 0) videoWidth = videoWidth - videoWidth%16;
        if (videoHeight%16 != 0) videoHeight = videoHeight - videoHeight%16;
        return new int[] {videoWidth, videoHeight};
    }

    private int[] getSupportedSize(int supportedWidth ,int supportedHeight){
        // Below Lollipop the requested size is returned unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            int numCodecs  = MediaCodecList.getCodecCount();
            int maxSupportedWidth = 0;
            int maxSupportedHeight = 0;
            for (int i=0; i<numCodecs; i++) {
                MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
                if (!codecInfo.isEncoder()) continue;
                String[] types = codecInfo.getSupportedTypes();
                for (String type : types) {
                    if (type.equalsIgnoreCase(mimeType)) {
                        MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(mimeType);
                        MediaCodecInfo.VideoCapabilities videoCapabilities = capabilities.getVideoCapabilities();
                        Range<Integer> widthRange = videoCapabilities.getSupportedWidths();
                        Range<Integer> heightRange = videoCapabilities.getSupportedHeights();
                        int curMaxWidth = widthRange.getUpper();
                        int curMaxHeight = heightRange.getUpper();
                        // The largest width and the largest height are tracked separately across
                        // every AVC-capable encoder, so the two limits may come from different
                        // encoders.
                        if (curMaxHeight > maxSupportedHeight) maxSupportedHeight = curMaxHeight;
                        if (curMaxWidth > maxSupportedWidth) maxSupportedWidth = curMaxWidth;
                    }
                }
            }
            // A maximum of zero means no matching encoder reported a limit, so that side is left
            // as requested. Otherwise the size can only shrink, never grow.
            if (maxSupportedWidth>0 && maxSupportedWidth < supportedWidth) supportedWidth = maxSupportedWidth;
            if (maxSupportedHeight>0 && maxSupportedHeight < supportedHeight) supportedHeight = maxSupportedHeight;
        }
        return new int[] {supportedWidth, supportedHeight};
    }

    public MediaFormat toFormat(){
        MediaFormat format = MediaFormat.createVideoFormat(mimeType, width, height);
        // The Surface color format means frames arrive through an input Surface instead of byte
        // buffers.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 0);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        // framerate is inherited from RecordConfig.
        format.setInteger(MediaFormat.KEY_FRAME_RATE, framerate);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iframeInterval);
        if (codecProfileLevel!=null && codecProfileLevel.profile!=0 && codecProfileLevel.level!=0){
            format.setInteger(MediaFormat.KEY_PROFILE, codecProfileLevel.profile);
            format.setInteger(MediaFormat.KEY_LEVEL, codecProfileLevel.level);
        }
        return format;
    }

    public int getWidth(){
        return width;
    }

    @Override
    public String toString() {
        return "VideoEncodeConfig{" +
                "width=" + width +
                ", height=" + height +
                ", bitrate=" + bitrate +
                ", framerate=" + framerate +
                ", iframeInterval=" + iframeInterval +
                ", codecName='" + codecName + '\'' +
                ", mimeType='" + mimeType + '\'' +
                ", codecProfileLevel=" + codecProfileLevel +
                '}';
    }
}
