package com.luojilab.component.basiclib.utils.util;

public final class Md5Security {

    private Md5Security() {
    }

    /**
     * Lower-case hex MD5 of the UTF-8 text, e.g. for cache file names.
     */
    public static String getMD5(String text) {
        return EncryptUtils.encryptMD5ToString(text).toLowerCase();
    }
}
