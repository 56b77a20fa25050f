/*
 * Draws a bitmap through a matrix. Neither setter invalidates the view, so a change appears only
 * at the next redraw.
 */
package wkb.core2.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

public class CustomImageView extends View {
    private Bitmap bitmap;
    private Matrix matrix = new Matrix();

    public CustomImageView(Context context) {
        this(context, null);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setImageMatrix(Matrix m) {
        // Keeps the caller's Matrix object itself, so later edits to it change the next draw.
        this.matrix = m;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, matrix, null);
        }
    }
}
