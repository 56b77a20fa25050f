package wkb.core2.export;

import java.util.HashMap;
import java.util.Map;

public class Constants {

    /**
     * How long a temporary stroke stays, in ms, by the key Config.getTempActionTimeout gives.
     * 0 or a missing key keeps the stroke.
     */
    public static final Map<String, Integer> tempActionTimeout = new HashMap<>();

    static {
        tempActionTimeout.put("0", 0);
        tempActionTimeout.put("3", 3000);
        tempActionTimeout.put("5", 5000);
        tempActionTimeout.put("10", 10000);
    }
}
