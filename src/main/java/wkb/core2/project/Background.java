/*
 * Stores a page background as a type and a value, and converts it to and from JSON.
 */
package wkb.core2.project;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page background: type 1 a colour ("#AARRGGBB"), type 2 an image file name.
 */
public class Background {
    private int type;
    private String value;

    public Background() {
        // The default background is type 1 with opaque white.
        this(1, "#FFFFFFFF");
    }

    public Background(int type, String value) {
        this.type = type;
        this.value = value;
    }

    /**
     * getInt and getString throw JSONException when "type" or "value" is missing. A partial
     * background therefore fails to load instead of falling back to white.
     */
    public Background(JSONObject obj) throws JSONException {
        type = obj.getInt("type");
        value = obj.getString("value");
    }

    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("type", type).put("value", value);
    }

    public int getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
