package wkb.core2.project;

import android.graphics.RectF;

import java.io.File;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;

import wkb.core2.util.FileUtil;

/**
 * File and rect helpers of the project format.
 */
public class Common {

    /**
     * Copies src into dstDir (ending in "/") under a new name and returns that name, the form the
     * project JSON stores.
     */
    public static String saveFile(File src, String dstDir, String suffix) {
        String name = UUID.randomUUID().toString() + suffix;
        FileUtil.copyFile(src, dstDir + name);
        return name;
    }

    /** A rect as [left, top, right, bottom]. */
    static JSONArray rect2Json(RectF rect) throws JSONException {
        return new JSONArray().put(rect.left).put(rect.top).put(rect.right).put(rect.bottom);
    }

    static RectF json2Rect(JSONArray a) throws JSONException {
        return new RectF((float) a.getDouble(0), (float) a.getDouble(1), (float) a.getDouble(2), (float) a.getDouble(3));
    }
}
