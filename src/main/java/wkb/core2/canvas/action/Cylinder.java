package wkb.core2.canvas.action;

import android.graphics.Matrix;

import org.json.JSONObject;

/**
 * Tool 200022, the cylinder.
 * Form for the tools issue: the members the board calls; it draws nothing yet.
 */
public class Cylinder extends BaseShape {

    public Cylinder() {
        actionType = 200022;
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
