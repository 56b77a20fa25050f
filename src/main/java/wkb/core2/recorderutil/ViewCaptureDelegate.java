/*
 * Receives captured view frames, one VideoFrame per call.
 */
package wkb.core2.recorderutil;

public interface ViewCaptureDelegate {
    void viewFrameCaptured(VideoFrame videoFrame);
}
