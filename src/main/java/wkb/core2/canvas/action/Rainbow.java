package wkb.core2.canvas.action;

import android.graphics.Matrix;

import org.json.JSONObject;

/**
 * Shape with no geometry of its own. Every drawing and transform callback is empty, so only the
 * visibility flag decides availability.
 */
public class Rainbow extends BaseShape {

    @Override
    public boolean isAvailable() {
        return params.isVisible();
    }

    @Override
    public JSONObject toJson(String userId) throws Exception {
        // Null here means this shape contributes nothing when serialized.
        return null;
    }

    @Override
    public void parseJson(JSONObject json, String userId, String oid) throws Exception {

    }

    @Override
    public BaseAction copy() {
        return null;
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
    public void pointsTranslate(Matrix m) {

    }

    @Override
    public void restitute(Matrix m) {

    }

}
