/*
 * Reads a VVTagParams from a project JSON object and writes it back under the same keys. type and
 * the four bounds are required, and a missing one makes the constructor throw JSONException; text,
 * target and tagid are optional.
 */
package wkb.core2.project;

import net.calritix.vvview.VVTagParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A VV tag as the project stores it; type is an int (701001/701002 marks, 702001/702002 media).
 */
public class VVTag {
    private final VVTagParams params;

    public VVTag(VVTagParams params) {
        this.params = params;
    }

    public VVTag(JSONObject obj) throws JSONException {
        // optString with a null fallback gives null for a missing key, not an empty string.
        params = new VVTagParams(obj.getInt("type"), obj.optString("text", null), obj.optString("target", null));
        params.tagid = obj.optString("tagid", null);
        params.left = (float) obj.getDouble("left");
        params.top = (float) obj.getDouble("top");
        params.width = (float) obj.getDouble("width");
        params.height = (float) obj.getDouble("height");
    }

    public JSONObject toJson() throws JSONException {
        // org.json's put with a null value leaves the key out, so a null text, target or tagid is
        // absent in the file and read back as null.
        return new JSONObject().put("type", params.type).put("target", params.target).put("text", params.text)
                .put("tagid", params.tagid).put("left", params.left).put("top", params.top)
                .put("width", params.width).put("height", params.height);
    }

    /** A fresh copy, so the page's tags stay apart from this one. */
    public VVTagParams toParams() {
        VVTagParams p = new VVTagParams(params.type, params.text, params.target);
        p.tagid = params.tagid;
        p.left = params.left;
        p.top = params.top;
        p.width = params.width;
        p.height = params.height;
        return p;
    }
}
