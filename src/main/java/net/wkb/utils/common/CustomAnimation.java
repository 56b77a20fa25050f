package net.wkb.utils.common;

import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * An endless animation that holds a view at a matrix: setMatrix adds a change, resetMatrix sets
 * the whole matrix and clearMatrix returns to identity.
 */
public class CustomAnimation extends Animation {
    private final Matrix matrix = new Matrix();

    public CustomAnimation() {
        setDuration(0);
        setFillAfter(true);
        setFillEnabled(true);
    }

    public void setMatrix(Matrix delta) {
        matrix.postConcat(delta);
    }

    public void resetMatrix(Matrix abs) {
        matrix.set(abs);
    }

    public void clearMatrix() {
        matrix.reset();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        t.getMatrix().set(matrix);
    }
}
