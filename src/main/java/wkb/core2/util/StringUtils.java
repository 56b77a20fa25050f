/*
 * Small static helpers: a null-or-empty test, a colour as hex text and the current time as a
 * timestamp.
 */
package wkb.core2.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** #AARRGGBB, which Color.parseColor reads back. */
    public static String valueOfColor(int color) {
        // %08X pads to eight uppercase hex digits including alpha, so Color.RED gives "#FFFF0000".
        return String.format("#%08X", color);
    }

    public static String getCurTimeStr() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
