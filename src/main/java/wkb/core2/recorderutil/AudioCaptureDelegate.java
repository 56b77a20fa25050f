/*
 * Receives captured audio, one AudioFrame per call.
 */
package wkb.core2.recorderutil;

public interface AudioCaptureDelegate {
    void audioFrameCaptured(AudioFrame audioFrame);
}
