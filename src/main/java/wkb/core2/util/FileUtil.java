package wkb.core2.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/**
 * Form for the projects issue: the members the board calls; file work is not written yet.
 */
public class FileUtil {

    public static boolean checkFilePathExists(String path) {
        return new File(path).exists();
    }

    public static boolean createDirectory2(String path) {
        return new File(path).mkdirs();
    }

    public static void copyFile(File src, String dstPath) {
    }

    public static void writeString2File(String text, File file) {
    }

    public static String readStringFromFile(Context context, String path) {
        return null;
    }

    public static void copyDirectory(File src, File dst) throws IOException {
        throw new IOException("not written yet");
    }
}
