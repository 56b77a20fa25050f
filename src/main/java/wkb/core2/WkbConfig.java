package wkb.core2;

/**
 * Where the whiteboard keeps its files. Both paths end in "/"; WkbCore.init points them into the
 * app's files directory.
 */
public class WkbConfig {
    public static String DEFAULT_SAVE_WORKSPACE = "/sdcard/wkb/workspace/";
    public static String DEFAULT_SAVE_WORKSPACE_IMAGES = "/sdcard/wkb/workspace/images/";
}
