package wkb.core2.project;

import android.graphics.RectF;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page's video: a URL or a copied file name, its window on the board and its turn.
 */
public class Video {
    private String src;
    private RectF bound;
    private int degree;

    public Video(String src, RectF bound, int degree) {
        this.src = src;
        this.bound = bound;
        this.degree = degree;
    }

    public Video(JSONObject obj) throws JSONException {
        src = obj.getString("src");
        bound = Common.json2Rect(obj.getJSONArray("rect"));
        degree = obj.optInt("degree");
    }

    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("src", src).put("rect", Common.rect2Json(bound)).put("degree", degree);
    }

    public String getSrc() {
        return src;
    }

    public RectF getBound() {
        return bound;
    }

    public int getDegree() {
        return degree;
    }
}
