package net.wkb.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StringUtils {

    /**
     * The current time as a file-name-safe stamp, e.g. 20240131_154501_123.
     */
    public static String getCurTimeStr2() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
    }
}
