/*
 * Represents a mark on another action, named by its id, rather than a drawing. It carries a mark
 * type, with MARK_TYPE_DELETE as the only defined value, and ignores every touch and transform
 * call. It always reports itself available, while toJson and copy return null, so it yields no
 * saved data and no duplicate.
 */
package wkb.core2.canvas.action;

import android.graphics.Matrix;

import org.json.JSONObject;

public class MarkAction extends BaseAction {

    private int markType;
    private String markActionId;

    public static final int MARK_TYPE_DELETE = 1;

    public MarkAction(int markType, String markActionId) {
        actionType = 600001;
        this.markType = markType;
        this.markActionId = markActionId;
    }

    public int getMarkType() {
        return markType;
    }

    public String getMarkActionId() {
        return markActionId;
    }

    @Override
    public void lineEnd(float touchX, float touchY) {

    }

    @Override
    public void lineTo(float touchX, float touchY) {

    }

    @Override
    public void moveTo(float startTouchX, float startTouchY) {

    }

    @Override
    public void pointsTranslate(Matrix matrix) {

    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public JSONObject toJson(String imagePath) throws Exception {
        return null;
    }

    @Override
    public void parseJson(JSONObject json, String imagePath, String version) throws Exception {

    }

    @Override
    public void restitute(Matrix nowMatrix) {

    }

    @Override
    public BaseAction copy() {
        return null;
    }
}
