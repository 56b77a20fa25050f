package wkb.core2.canvas.action.tools;

import android.graphics.Paint;
import android.graphics.Path;

/**
 * One part of a shape drawn with its own paint.
 */
public class MultiPath {
    private final Path path;
    private final Paint paint;

    public MultiPath(Path path, Paint paint) {
        this.path = path;
        this.paint = paint;
    }

    public Path getPath() {
        return path;
    }

    public Paint getPaint() {
        return paint;
    }
}
