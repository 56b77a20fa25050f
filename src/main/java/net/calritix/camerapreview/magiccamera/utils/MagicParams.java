/*
 * Holds a Context in a public static field for global access.
 */
package net.calritix.camerapreview.magiccamera.utils;

import android.content.Context;

public class MagicParams {
    public static Context context;
}
