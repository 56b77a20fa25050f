/*
 * Captures the screen through a MediaProjection virtual display and draws each frame via a
 * SurfaceManager onto the encoder's input surface. SurfaceManager applies the crop, scaling to the
 * configured size and an optional watermark. Encoded H.264 output goes to a delegate. start
 * prepares the codec on the caller's thread, then a worker thread runs the capture loop until stop
 * clears isRunning and joins it. Frame timestamps come from the shared TimerService. The pause,
 * videoPause and videoContinueWait flags are set by the controlling thread and polled by the loop.
 */
package wkb.core2.recorderutil2;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.view.Surface;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Detail: 视频采集编码，合成水印，裁剪图片，压缩宽高(等比)
 */

public class VideoEncoder {
    private VideoEncodeConfig videoEncoderConfig = null;

    private MediaProjection mMediaProjection = null;

    private VirtualDisplay mVirtualDisplay = null;

    private Surface codecInputSurface; //表面录制输入队列

    private MediaCodec mVideoCodec = null;

    private MediaCodec.BufferInfo mVideoBufferInfo = null;

    private Bitmap mWatermark; //水印

    /**
     * Integer milliseconds per frame. At 15 fps this is 1000/15 = 66.
     */
    private long mTimePerFrame; // 默认帧率下每帧间隔时间(毫秒)

    private TimerService timerService; //以纳秒为精度的计时器

    private AtomicBoolean isRunning;
    /**
     * pause stops the loop from producing any frames. videoPause keeps submitting timestamped
     * frames but stops drawing new screen images into them.
     */
    private AtomicBoolean pause;
    private AtomicBoolean videoPause; //视频录制暂停（不影响录音）
    private AtomicBoolean videoContinueWait; //视频录制继续（等待画面刷新）

    private SurfaceManager surfaceManager;

    private Thread mVideoThread = null;

    private VideoEncoderDelegate delegate = null;


    /**
     * Timestamp of the last submitted frame, used to keep presentation times strictly increasing.
     */
    private long lastTimeNs;

    public VideoEncoder( MediaProjection mediaProjection, VideoEncodeConfig videoEncoderConfig,  TimerService timerService){
        this.mMediaProjection = mediaProjection;
        this.videoEncoderConfig = videoEncoderConfig;
        this.timerService = timerService;
        isRunning = new AtomicBoolean(false);
        pause = new AtomicBoolean(false);
        videoPause = new AtomicBoolean(false);
        videoContinueWait = new AtomicBoolean(false);
    }

    public void setVideoEncoderDelegate(VideoEncoderDelegate delegate) {
        this.delegate = delegate;
    }

    private void prepareVideoEncoder() throws RecorderException{

        mTimePerFrame = 1000 / videoEncoderConfig.framerate;

        mVideoBufferInfo = new MediaCodec.BufferInfo();
        try {
            mVideoCodec = MediaCodec.createEncoderByType(videoEncoderConfig.mimeType);
            // configure must come before createInputSurface, and the surface must exist before
            // start. Any failure in these steps is rethrown as a RecorderException.
            mVideoCodec.configure(videoEncoderConfig.toFormat(),null,null,MediaCodec.CONFIGURE_FLAG_ENCODE);
            codecInputSurface = mVideoCodec.createInputSurface();
            mVideoCodec.start();
        }catch (Exception e){
            throw new RecorderException("1");
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void encodeVideo(){
        surfaceManager = new SurfaceManager();
        surfaceManager.initialize(codecInputSurface);

        // The default buffer size matches the virtual display, so the captured texture has full
        // screen resolution before cropping and scaling.
        surfaceManager.setDefaultBufferSize(videoEncoderConfig.cropParams.screenWidth,
                videoEncoderConfig.cropParams.screenHeight);

        surfaceManager.setOutputSize(videoEncoderConfig.width, videoEncoderConfig.height);

        if (videoEncoderConfig.cropParams != null) {
            surfaceManager.setCrop(videoEncoderConfig.cropParams.x, //图片裁剪
                    videoEncoderConfig.cropParams.y,
                    videoEncoderConfig.cropParams.width,
                    videoEncoderConfig.cropParams.height);
            if (mWatermark != null) {
                surfaceManager.setWatermark(mWatermark);//图片水印
                surfaceManager.setWaterPosition(videoEncoderConfig.cropParams.wx,
                        videoEncoderConfig.cropParams.wy,
                        videoEncoderConfig.cropParams.ww,
                        videoEncoderConfig.cropParams.wh);
            }
        }

        // The display renders into the SurfaceManager's own surface, not the codec surface, so
        // every frame passes through its crop and watermark drawing.
        mVirtualDisplay = mMediaProjection.createVirtualDisplay("Recording Display",
                videoEncoderConfig.cropParams.screenWidth,
                videoEncoderConfig.cropParams.screenHeight,
                videoEncoderConfig.cropParams.screenDensityDpi,
                0 /* flags */, surfaceManager.getSurface(), null, null);

        surfaceManager.setStaticFrameRate(true);//固定帧率录制，以帧率录制每一帧

        // Runs until stop clears isRunning. While paused, the loop keeps cycling without sleeping.
        while (isRunning.get()){
            if (pause.get()){
                continue;
            }
            // After a resume or a video pause toggle, the loop waits 400 ms. It then produces one
            // frame only if no pause started in the meantime.
            if (videoContinueWait.get()){
                videoContinueWait.set(false);
                try{
                    Thread.sleep(400);
                } catch (Exception e){
                    e.printStackTrace();
                }
                if(!pause.get()){
                    staticFrameRate();
                }
                continue;
            }
            staticFrameRate();

        }
    }

    private void staticFrameRate(){
        // Produces at most one frame, then sleeps for the rest of the frame interval to hold a
        // fixed rate. For example, with a 66 ms interval and 10 ms of work, it sleeps 56 ms.
        long startTime = System.nanoTime();
        surfaceManager.makeCurrent();
        // During a video-only pause the surface is presented again without a new capture being
        // drawn, so timestamps keep advancing while the image stays unchanged.
        if(videoPause.get()){
            long timeStamp = timerService.getTimeNs();
            // Presentation times must increase. If the timer has not moved past the last stamp,
            // the stamp is pushed 66,000,000 ns ahead. That happens when it returns its frozen
            // value while paused, or -1 when it is not running.
            if (timeStamp <= lastTimeNs){
                timeStamp += 66000000L;
            }
            lastTimeNs = timeStamp;
            surfaceManager.setPresentationTime(timeStamp);
            surfaceManager.swapBuffers();
            drainEncoder();
        } else {
            // When drawImage returns false, no frame is submitted this round, but the pacing sleep
            // below still applies.
            if(surfaceManager.drawImage()){ //从表面纹理绘制到编码表面
                long timeStamp = timerService.getTimeNs();
                if (timeStamp <= lastTimeNs){
                    timeStamp += 66000000L;
                }
                lastTimeNs = timeStamp;
                surfaceManager.setPresentationTime(timeStamp);
                surfaceManager.swapBuffers();
                drainEncoder();
            }
        }
        long costTime = System.nanoTime() - startTime;

        long timeCost = costTime / (1000*1000);
        long effTime = mTimePerFrame - timeCost;
        if(effTime>0){
            try {
                Thread.sleep(effTime);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private boolean drainEncoder(){
        while (true) {
            // Polls with a zero timeout and returns false as soon as no output is ready. It
            // returns true only on an end-of-stream buffer.
            int outputBufferIndex = mVideoCodec.dequeueOutputBuffer(mVideoBufferInfo, 0);
            if (outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                return false;
            }else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {  //输出格式改变
                // The new output format is forwarded to the delegate before any data buffers that
                // follow it.
                saveAVCDecoderConfigurationRecord(mVideoCodec.getOutputFormat());
                continue;
            }else if (outputBufferIndex < 0 ) {
                // Other negative indices are ignored and polling continues.
                continue;
            }

            // Only a buffer whose flags equal exactly CODEC_CONFIG is skipped here.
            if(mVideoBufferInfo.flags == MediaCodec.BUFFER_FLAG_CODEC_CONFIG){
                //编码器配置数据，跳过
            }else if(mVideoBufferInfo.size != 0) {
                // The position skips the first 4 bytes of the output and the limit ends at offset
                // + size, so the delegate receives the data without those bytes.
                ByteBuffer buffer = mVideoCodec.getOutputBuffers()[outputBufferIndex];
                ((Buffer) buffer).position(mVideoBufferInfo.offset + 4);
                ((Buffer) buffer).limit(mVideoBufferInfo.offset + mVideoBufferInfo.size);
                //获得编码后的视频数据
                saveRealData(mVideoBufferInfo, buffer);
            }

            // The buffer is released after the delegate returns, so the delegate must use or copy
            // it during the callback.
            mVideoCodec.releaseOutputBuffer(outputBufferIndex, false);

            if ((mVideoBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0){
                //没有更多的帧来自编码器
                return true;
            }

        }
    }

    private void saveAVCDecoderConfigurationRecord(MediaFormat mediaFormat){
        if (delegate!=null){
            delegate.onVideoFormatChanged(mediaFormat);
        }
    }

    private void saveRealData(MediaCodec.BufferInfo bufferInfo, ByteBuffer buffer){
        if (delegate!=null){
            delegate.onVideoBufferAvailable(buffer,bufferInfo);
        }
    }

    public void crop(boolean isVertical){
        // Before encodeVideo has created the surfaceManager, this call does nothing.
        if (surfaceManager == null){
            return ;
        }

        if (isVertical && videoEncoderConfig.cropParams != null ){
            surfaceManager.setCrop(videoEncoderConfig.cropParams.x,
                    videoEncoderConfig.cropParams.y,
                    videoEncoderConfig.cropParams.width,
                    videoEncoderConfig.cropParams.height);
        } else {
            // Without a vertical crop, the crop is reset to the values 0, 0, 1, 1.
            surfaceManager.setCrop(0,0,1, 1);

        }
    }

    //开始录制
    public void start(Bitmap watermark) throws RecorderException{
        if (mMediaProjection == null){
            throw new RuntimeException("未初始化MediaProjection");
        }
        if (isRunning.get()){
            throw new RuntimeException("编码器已启动");
        }

        // isRunning is set before preparation, so it is already true if prepareVideoEncoder
        // throws.
        isRunning.set(true);
        pause.set(false);
        videoPause.set(false);

        this.mWatermark = watermark;

        prepareVideoEncoder();
        // The capture loop runs on its own thread. The caller returns once the codec is started.
        mVideoThread = new Thread(new Runnable() {
            @Override
            public void run() {
                encodeVideo();
            }
        });
        mVideoThread.start();
    }

    public void pause(){
        if (!isRunning.get() || pause.get()) return;
        pause.set(true);
    }

    public void contine(){
        if (!isRunning.get() || !pause.get()) return;
        // Resuming sets videoContinueWait so the loop waits 400 ms before drawing, and it also
        // clears any video-only pause.
        videoContinueWait.set(true);
        videoPause.set(false);
        pause.set(false);
    }

    public void videoPause(){
        // Ignored during a full pause or while a video-only pause is already on.
        if (!isRunning.get() || pause.get() || videoPause.get()) return;
        videoContinueWait.set(true);
        videoPause.set(true);
    }

    public void videoContinue(){
        if (!isRunning.get() || !videoPause.get()) return;
        videoContinueWait.set(true);
        videoPause.set(false);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void stop(){
        if (!isRunning.get()) return;
        // Clearing isRunning ends the loop, and the join waits for the thread so the codec and
        // surfaces are not released while the loop still uses them.
        isRunning.set(false);
        if (mMediaProjection!=null){
            // Only the reference is dropped. The projection itself is not stopped here.
            mMediaProjection = null;
        }
        try {
            mVideoThread.join();
            mVideoThread = null;
        }catch (Exception e){
            e.printStackTrace();
        }

        if (mVideoCodec != null){
            mVideoCodec.release();
            mVideoCodec = null;
        }

        if (mVideoBufferInfo!=null){
            mVideoBufferInfo = null;
        }

        if (surfaceManager != null){
            surfaceManager.release();
        }

        if (mVirtualDisplay!=null){
            mVirtualDisplay.release();
            mVirtualDisplay = null;
        }

        if (mWatermark != null){
            // The Bitmap passed to start is recycled here, so the caller must not use it after
            // stop.
            mWatermark.recycle();
        }
        mWatermark = null;
    }

}
