package wkb.core2.canvas.action;

import android.graphics.Matrix;

import org.json.JSONObject;

/**
 * Tool 900001. CanvasUtils hides what the finger crosses while it moves; the eraser itself only
 * marks the stroke as running and is never added to a page.
 */
public class Eraser extends BaseAction {

    public Eraser() {
        actionType = 900001;
    }

    @Override
    public void moveTo(float x, float y) {
        drawing = true;
    }

    @Override
    public void lineTo(float x, float y) {
    }

    @Override
    public void lineEnd(float x, float y) {
        drawing = false;
    }

    @Override
    public void pointsTranslate(Matrix matrix) {
    }

    @Override
    public void restitute(Matrix matrix) {
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public JSONObject toJson(String imagePath) throws Exception {
        return null;
    }

    @Override
    public void parseJson(JSONObject json, String imagePath, String version) throws Exception {
    }

    @Override
    public BaseAction copy() {
        return null;
    }
}
