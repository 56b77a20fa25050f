/*
 * Callback that receives a text message about a state change.
 */
package net.calritix.camerapreview;

public interface StateChangeListener {
    void onStateChange(String msg);
}
