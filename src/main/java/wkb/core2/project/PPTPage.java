package wkb.core2.project;

import android.graphics.RectF;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The deck page a board page shows (one-based) and where it lies on the board.
 */
public class PPTPage {
    private int page;
    private RectF rect;

    public PPTPage(int page, RectF rect) {
        this.page = page;
        this.rect = rect;
    }

    public PPTPage(JSONObject obj) throws JSONException {
        page = obj.getInt("page");
        rect = Common.json2Rect(obj.getJSONArray("rect"));
    }

    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("page", page).put("rect", Common.rect2Json(rect));
    }

    public int getPage() {
        return page;
    }

    public RectF getRect() {
        return rect;
    }
}
