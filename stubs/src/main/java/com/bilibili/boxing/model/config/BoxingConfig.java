// Stand-in for Boxing (com.bilibili.boxing.model.config): what the picker picks, with or without a camera tile.
package com.bilibili.boxing.model.config;

import android.support.annotation.DrawableRes;

public class BoxingConfig {
    private final Mode mode;
    private int cameraRes;

    public enum Mode {
        SINGLE_IMG, VIDEO
    }

    public BoxingConfig(Mode mode) {
        this.mode = mode;
    }

    /** Shows a camera tile with this icon first in the grid. */
    public BoxingConfig needCamera(@DrawableRes int cameraRes) {
        this.cameraRes = cameraRes;
        return this;
    }

    public Mode getMode() {
        return mode;
    }

    public boolean isNeedCamera() {
        return cameraRes != 0;
    }

    public int getCameraRes() {
        return cameraRes;
    }
}
