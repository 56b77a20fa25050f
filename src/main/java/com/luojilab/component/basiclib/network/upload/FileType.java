/*
 * Four upload categories; SingleUploaderBuilder picks an uploader class from each value.
 */
package com.luojilab.component.basiclib.network.upload;

public enum FileType {
    JPG,
    AUDIO,
    VIDEO,
    FILE
}
