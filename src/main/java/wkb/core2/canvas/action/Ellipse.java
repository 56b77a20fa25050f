package wkb.core2.canvas.action;

import android.graphics.Matrix;

import org.json.JSONObject;

/**
 * Tool 200003, the ellipse.
 * Form for the tools issue: the members the board calls; it draws nothing yet.
 */
public class Ellipse extends BaseShape {

    public Ellipse() {
        actionType = 200003;
    }

    @Override
    public void moveTo(float x, float y) {
    }

    @Override
    public void lineTo(float x, float y) {
    }

    @Override
    public void lineEnd(float x, float y) {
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
    public JSONObject toJson(String state) throws Exception {
        return null;
    }

    @Override
    public void parseJson(JSONObject json, String type, String state) throws Exception {
    }

    @Override
    public BaseAction copy() {
        return null;
    }
}
