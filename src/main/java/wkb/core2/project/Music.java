/*
 * Stores the project's music as a file name inside the project's audios folder plus a display
 * name.
 */
package wkb.core2.project;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The project's background music: the copied file and its display name.
 */
public class Music {
    private String path;
    private String name;

    public Music(String path, String name) {
        this.path = path;
        this.name = name;
    }

    public Music(JSONObject obj) throws JSONException {
        path = obj.getString("path");
        // optString makes a missing "name" an empty string, while a missing "path" throws.
        name = obj.optString("name");
    }

    public JSONObject toJson() throws JSONException {
        // ProjectUtil splits this name at its last space when playing.
        return new JSONObject().put("path", path).put("name", name);
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }
}
