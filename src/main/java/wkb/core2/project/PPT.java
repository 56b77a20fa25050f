package wkb.core2.project;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The project's deck: type 1 an image PDF (a file), type 2 an animated PPT (a folder of HTML).
 */
public class PPT {
    private int type;
    private String path;

    public PPT(int type, String path) {
        this.type = type;
        this.path = path;
    }

    public PPT(JSONObject obj) throws JSONException {
        type = obj.getInt("type");
        path = obj.getString("path");
    }

    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("type", type).put("path", path);
    }

    public int getType() {
        return type;
    }

    public String getPath() {
        return path;
    }
}
