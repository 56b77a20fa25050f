/*
 * Camera zoom control: reads the maximum and current level, and sets it.
 */
package net.calritix.camerapreview.listener;

public interface ICameraOperation {
    int getMaxZoom();

    void setZoom(int zoom);

    int getZoom();
}
