/*
 * Checks, creates, copies, reads and writes files and folders with java.io streams. Every copy
 * goes through one private helper that makes the target's parent folder and streams 8 KB at a
 * time. Copying a single file, writing text and reading text print the stack trace and return
 * false or null on failure, while copyDirectory throws.
 */
package wkb.core2.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * File helpers of the projects.
 */
public class FileUtil {

    public static boolean checkFilePathExists(String path) {
        return new File(path).exists();
    }

    public static boolean createDirectory2(String path) {
        // Also false when the folder already exists, since mkdirs returns true only when it
        // creates it.
        return new File(path).mkdirs();
    }

    /** Copies src to dstPath, making its folder; false when it fails. */
    public static boolean copyFile(File src, String dstPath) {
        try {
            copy(src, new File(dstPath));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean writeString2File(String text, File file) {
        // The file must have a parent path; getParentFile is null for a bare name.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** The file's text (UTF-8), or null when it cannot be read. */
    public static String readStringFromFile(Context context, String path) {
        try (InputStream in = new FileInputStream(path)) {
            // The buffer is sized by the file's length at open; reading stops when it is full or
            // at end of file, and only the bytes read are decoded.
            byte[] bytes = new byte[(int) new File(path).length()];
            int n = 0;
            while (n < bytes.length) {
                int r = in.read(bytes, n, bytes.length - n);
                if (r < 0) break;
                n += r;
            }
            return new String(bytes, 0, n, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Copies the folder src with everything in it to dst. */
    public static void copyDirectory(File src, File dst) throws IOException {
        File[] files = src.listFiles();
        // listFiles gives null when src is not a folder or cannot be listed.
        if (files == null) throw new IOException("not a folder: " + src);
        dst.mkdirs();
        for (File f : files) {
            // Subfolders are copied recursively under the same names.
            if (f.isDirectory()) copyDirectory(f, new File(dst, f.getName()));
            else copy(f, new File(dst, f.getName()));
        }
    }

    private static void copy(File src, File dst) throws IOException {
        dst.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[8192];
            // read returns -1 at end of file, which ends the loop.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        }
    }
}
