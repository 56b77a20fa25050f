/*
 * Converts an Android Matrix to and from a JSON array of its nine values, and reads single entries
 * or derived values from a matrix, such as an angle in whole degrees or a scale. Each reader
 * copies the values into a fresh nine-element array and picks entries by Matrix's fixed index
 * order.
 */
package wkb.core2.util;

import android.graphics.Matrix;

import org.json.JSONArray;
import org.json.JSONException;

public class MatrixUtils {

    /**
     * Values are filled in array order, and entries past the end of a short array stay zero. A
     * non-numeric entry makes getDouble throw, so the method returns null.
     */
    public static Matrix getMatrix(JSONArray array) {
        try {
            float[] values = new float[9];
            for (int i = 0; i < array.length(); i++) {
                values[i] = (float) array.getDouble(i);
            }
            Matrix matrix = new Matrix();
            matrix.setValues(values);
            return matrix;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Returns null when put rejects a value, which JSONArray does for NaN or infinite numbers.
     */
    public static JSONArray getMatrix(Matrix matrix) {
        try {
            JSONArray array = new JSONArray();
            float[] values = new float[9];
            matrix.getValues(values);
            for (int i = 0; i < values.length; i++) {
                array.put(values[i]);
            }
            return array;
        } catch (JSONException e) {
            return null;
        }
    }

    public static float getAngleFromMatrix(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        // Takes atan2 of entries 1 and 0, converts radians to degrees and rounds. For example,
        // entries 1 and 0 equal to 1 and 0 give atan2(1, 0) = π/2, so the result is 90.
        return Math.round(Math.atan2(values[1], values[0])
                * (180 / Math.PI));
    }

    public static float getTxFromMatrix(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[2];
    }

    public static float getTyFromMatrix(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[5];
    }

    public static float getScaleXFromMatrix(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[0];
    }

    public static float getSkewyFromMatrix(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[3];
    }

    public static float getScaleFromMatrix(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        float scalex = values[0];
        float skewy = values[3];
        // Length of the vector (scale X, skew Y). Values 0.6 and 0.8 give 1.0, so a pure rotation
        // keeps a scale of 1.
        return (float) Math.sqrt(scalex * scalex + skewy * skewy);
    }
}
