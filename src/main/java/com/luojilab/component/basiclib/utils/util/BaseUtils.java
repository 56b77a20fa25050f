package com.luojilab.component.basiclib.utils.util;

import com.bilibili.basicbean.file.IMedia;

public final class BaseUtils {

    private BaseUtils() {
    }

    /**
     * A picture is a server image or a local one.
     */
    public static boolean isPic(IMedia media) {
        return IMedia.TYPE_IMG.equals(media.getType()) || IMedia.TYPE_LOCAL_IMG.equals(media.getType());
    }
}
