/*
 * Holds one canvas element and converts it to and from JSON: a point-based stroke, a list of
 * Superpoint segments, a text box or an image. The integer action type decides which fields
 * matter, and toJson and parseNewFormat both branch on it, so setActionType must be called before
 * either of them. Stroke types keep a point list with pen color, width and style. Text and image
 * types keep a Matrix, a size and their content. parseJson sends null or dotted versions to the
 * legacy reader and every other version to parseNewFormat, and image entries are written to and
 * read from files under imagePath.
 */
package wkb.core2.canvas.action.tools;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint.Style;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wkb.core2.WkbCore;
import wkb.core2.project.TypeMapping;
import wkb.core2.util.BitmapUtil;
import wkb.core2.util.DisplayUtil;
import wkb.core2.util.ImageUtils;
import wkb.core2.util.MatrixUtils;
import wkb.core2.util.StringUtils;

public class SuperPath {
    /**
     * Live list shared with callers: getPoints returns it and setPoints stores the given list
     * itself, so edits on either side show up here.
     */
    private List<PointF> points = new ArrayList<PointF>();
    /**
     * Segments of x1, y1, x2, y2 and width, used only by action type 100004 in both JSON
     * directions.
     */
    private List<Superpoint> superPoints = new ArrayList<Superpoint>();
    private int penColor;
    private float penWidth;
    /**
     * Kept as 0, 1 or 2 for STROKE, FILL and FILL_AND_STROKE. parseNewFormat stores the file's
     * integer as is, so other values can appear here, and getPenStyle then reads them as STROKE.
     */
    private int penStyle;
    /**
     * Chooses the branch in toJson, parseJson and parseNewFormat. The default 0 matches no toJson
     * case, so an unset type serializes to an empty object.
     */
    private int actionType;

    // 用于图片
    private Bitmap mBitmap;
    private String imageUrl;

    // 用于文字和图片
    private String text;
    /**
     * For images, the pixel size of the decoded bitmap or the stored size of a URL image; for
     * text, the rect size set by getTextViewMatrix. Both feed getRect.
     */
    private float width;
    private float height;
    private float textSize;

    // 用于文字和图片
    private Matrix matrix;
    private String imageUri;

    /**
     * Top-left of a text box: the legacy reader takes these from the JSON, and getTextViewMatrix
     * sets them from the rect.
     */
    private float dx, dy;

    /**
     * Written only for type 200010 but read for every type in parseNewFormat's shared case, where
     * it defaults to 0 when the key is absent.
     */
    private float step;

    /**
     * Serialized only for type 200024, as the string "1" or "0".
     */
    private boolean isCircle;

    /**
     * Types whose point list toJson closes by appending the first point again and parseNewFormat
     * opens by dropping the last point. A 3-point shape is stored as 4 points and reads back as 3.
     * Keep this list equal to the closed case in toJson, or each round trip adds or loses a point.
     */
    private static final List<Integer> CLOSED = Arrays.asList(200003, 200004, 200005, 200007, 200008, 200011,
            200012, 200013, 200014, 200019, 200020, 200021, 200025);

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public boolean add(PointF point) {
        return this.points.add(point);
    }

    public PointF get(int index) {
        return points.get(index);
    }

    public PointF set(int index, PointF point) {
        return points.set(index, point);
    }

    public List<PointF> getPoints() {
        return points;
    }

    public void setPoints(List<PointF> points) {
        this.points = points;
    }

    public int size() {
        return points.size();
    }

    /**
     * Appends one segment for the 100004 type. Segments live apart from points and are counted by
     * superPointSize.
     */
    public void add(float x1, float y1, float x2, float y2, float width) {
        Superpoint superPoint = new Superpoint(x1, y1, x2, y2, width);
        this.superPoints.add(superPoint);

    }

    public Superpoint getSuperPoint(int index) {
        return superPoints.get(index);
    }

    public List<Superpoint> getSuperpoints() {
        return superPoints;
    }

    public void setSuperpoints(List<Superpoint> superPoints) {
        this.superPoints = superPoints;
    }

    public int superPointSize() {
        return superPoints.size();
    }

    public int getPenColor() {
        return penColor;
    }

    public void setPenColor(int penColor) {
        this.penColor = penColor;
    }

    public float getPenWidth() {
        return penWidth;
    }

    public void setPenWidth(float penWidth) {
        this.penWidth = penWidth;
    }

    /**
     * Any stored value other than 0, 1 or 2 maps to STROKE.
     */
    public Style getPenStyle() {
        switch (penStyle) {
            case 0:
                return Style.STROKE;
            case 1:
                return Style.FILL;
            case 2:
                return Style.FILL_AND_STROKE;
        }
        return Style.STROKE;
    }

    /**
     * A null style matches no branch and leaves the stored value unchanged.
     */
    public void setPenStyle(Style penstyle) {
        if (penstyle == Style.STROKE) {
            this.penStyle = 0;
        }
        if (penstyle == Style.FILL) {
            this.penStyle = 1;
        }
        if (penstyle == Style.FILL_AND_STROKE) {
            this.penStyle = 2;
        }
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public void setImageUrl(String url) {
        imageUrl = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getWidth() {
        return width;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getHeight() {
        return height;
    }

    public void setTextSize(float size) {
        this.textSize = size;
    }

    public float getTextSize() {
        return textSize;
    }

    public float getDx() {
        return dx;
    }

    public void setDx(float dx) {
        this.dx = dx;
    }

    public float getDy() {
        return dy;
    }

    public void setDy(float dy) {
        this.dy = dy;
    }

    /**
     * Same field as getBitmap and setBitmap.
     */
    public Bitmap getmBitmap() {
        return mBitmap;
    }

    public void setmBitmap(Bitmap mBitmap) {
        this.mBitmap = mBitmap;
    }

    public String getImageUri() {
        return imageUri;
    }

    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public void setMatrix(Matrix matrix) {
        this.matrix = matrix;
    }

    public void setStep(float step) {
        this.step = step;
    }

    public float getStep() {
        return step;
    }

    public void setCircle(boolean circle) {
        this.isCircle = circle;
    }

    public boolean getCircle() {
        return isCircle;
    }

    /**
     * Empties only the plain point list; superPoints and every other field stay as they are.
     */
    public void clear() {
        points.clear();
    }

    /**
     * Builds a new path with fresh PointF and Superpoint objects, so moving the copy's points
     * leaves this path's points untouched. Only the action type is carried over with the lists;
     * the copy's pen settings, text, bitmap and matrix keep their defaults.
     */
    public SuperPath copy() {
        SuperPath superPath = new SuperPath();

        List<PointF> pts = new ArrayList<PointF>();
        for (PointF p : points) {
            pts.add(new PointF(p.x, p.y));
        }
        superPath.setPoints(pts);

        List<Superpoint> sp = new ArrayList<Superpoint>();
        for (Superpoint p : superPoints) {
            sp.add(new Superpoint(p.x1, p.y1, p.x2, p.y2, p.width));
        }
        superPath.setSuperpoints(sp);

        superPath.setActionType(actionType);
        return superPath;
    }

    /**
     * Writes the keys that parseNewFormat reads back. Colors go out through
     * StringUtils.valueOfColor and come back through Color.parseColor, and pen width goes out
     * through DisplayUtil.dip2px and comes back through px2dip, so each pair must stay inverse. An
     * action type matched by no case yields an empty object, and image entries with a bitmap also
     * write a file under imagePath.
     */
    public JSONObject toJson(String imagePath) throws JSONException, IOException {
        JSONObject jsonObject = new JSONObject();
        switch (actionType) {
            case 100002:
            case 100003:
            case 100005:
            case 200001:
            case 200002:
            case 200006:
            case 200009:
            case 200015:
            case 200016:
            case 200017:
            case 200022:
            case 200023:
                JSONArray paths = new JSONArray();
                for (PointF p : points) {
                    JSONArray temp = new JSONArray();
                    temp.put(p.x);
                    temp.put(p.y);
                    paths.put(temp);
                }
                jsonObject.put("points", paths);

                // parseNewFormat does not read this key back; it switches on the actionType
                // already set on the path.
                jsonObject.put("type", TypeMapping.getNew(actionType));
                jsonObject.put("color", StringUtils.valueOfColor(penColor));
                jsonObject.put("width", DisplayUtil.dip2px(penWidth));
                jsonObject.put("style", penStyle);
                break;
            case 300003:
                jsonObject.put("type", TypeMapping.getNew(actionType));
                jsonObject.put("text", text);
                jsonObject.put("fontsize", textSize);
                jsonObject.put("color", StringUtils.valueOfColor(penColor));
                // Width and height are cast to int here, so fractions are dropped before the
                // corners are mapped.
                jsonObject.put("rect", getRect((int) width, (int) (height)));
                // The stored rotation is the negated matrix angle. The reader passes the stored
                // value straight to postRotate when it rebuilds the matrix.
                jsonObject.put("rotation", -MatrixUtils.getAngleFromMatrix(matrix));
                break;
            case 300001:
                // Without a bitmap the image is referenced by its URL (filetype 2). With one, the
                // bitmap is saved to a new file and referenced by name (filetype 1), which is also
                // the reader's default when filetype is missing.
                if (mBitmap == null) {
                    jsonObject.put("filetype", 2);
                    jsonObject.put("file", imageUrl);
                } else {
                    jsonObject.put("filetype", 1);
                    // Only the bare file name goes into the JSON, and the reader resolves it
                    // against its own image directory. imagePath is concatenated directly, so it must
                    // end with a separator.
                    String fileName = UUID.randomUUID().toString() + ".gnp";
                    String filePath = imagePath + fileName;
                    ImageUtils.saveImageToSD(WkbCore.INSTANCE.getContext(), filePath, mBitmap, 100);
                    jsonObject.put("file", fileName);
                }
                // Written for both file types, but the reader uses them only for filetype 2; for
                // filetype 1 it takes the size from the decoded bitmap.
                jsonObject.put("width", width);
                jsonObject.put("height", height);
                jsonObject.put("rect", getRect((int) width, (int) (height)));
                jsonObject.put("rotation", -MatrixUtils.getAngleFromMatrix(matrix));
                jsonObject.put("type", TypeMapping.getNew(actionType));
                break;
            case 200010:
                paths = new JSONArray();
                for (PointF p : points) {
                    JSONArray temp = new JSONArray();
                    temp.put(p.x);
                    temp.put(p.y);
                    paths.put(temp);
                }
                jsonObject.put("points", paths);
                jsonObject.put("type", TypeMapping.getNew(actionType));
                jsonObject.put("color", StringUtils.valueOfColor(penColor));
                jsonObject.put("width", DisplayUtil.dip2px(penWidth));
                jsonObject.put("style", penStyle);
                // Only this type writes step.
                jsonObject.put("step", step);
                break;
            // Each type listed here must also appear in the shared case of parseNewFormat, which
            // reads back the same keys.
            case 200003:
            case 200004:
            case 200005:
            case 200007:
            case 200008:
            case 200011:
            case 200012:
            case 200013:
            case 200014:
            case 200019:
            case 200020:
            case 200021:
            case 200025:
                // closed shape: the first point is repeated at the end
                JSONArray pathTriangle = new JSONArray();
                for (PointF p : points) {
                    JSONArray temp = new JSONArray();
                    temp.put(p.x);
                    temp.put(p.y);
                    pathTriangle.put(temp);
                }
                // Needs at least one point: with an empty list, points.get(0) throws
                // IndexOutOfBoundsException.
                JSONArray temp = new JSONArray();
                temp.put(points.get(0).x);
                temp.put(points.get(0).y);
                pathTriangle.put(temp);
                jsonObject.put("points", pathTriangle);

                jsonObject.put("type", TypeMapping.getNew(actionType));
                jsonObject.put("color", StringUtils.valueOfColor(penColor));
                jsonObject.put("width", DisplayUtil.dip2px(penWidth));
                jsonObject.put("style", penStyle);
                break;
            case 100004:
                jsonObject.put("color", StringUtils.valueOfColor(penColor));
                jsonObject.put("width", DisplayUtil.dip2px(penWidth));
                jsonObject.put("type", TypeMapping.getNew(actionType));
                // Each Superpoint becomes a five-number array ordered x1, y1, x2, y2, width, the
                // order both readers pass to add. Segment widths are written as stored, without
                // the dip2px step used for the pen width.
                JSONArray superPathsArray = new JSONArray();

                for (Superpoint superpoint : superPoints) {
                    JSONArray tempPoint = new JSONArray();
                    tempPoint.put(superpoint.x1);
                    tempPoint.put(superpoint.y1);
                    tempPoint.put(superpoint.x2);
                    tempPoint.put(superpoint.y2);
                    tempPoint.put(superpoint.width);
                    superPathsArray.put(tempPoint);
                }
                jsonObject.put("points", superPathsArray);
                jsonObject.put("style", penStyle);
                break;
            case 200024:
                paths = new JSONArray();
                for (PointF p : points) {
                    JSONArray tempPoint = new JSONArray();
                    tempPoint.put(p.x);
                    tempPoint.put(p.y);
                    paths.put(tempPoint);
                }
                jsonObject.put("points", paths);
                jsonObject.put("type", TypeMapping.getNew(actionType));
                jsonObject.put("color", StringUtils.valueOfColor(penColor));
                jsonObject.put("width", DisplayUtil.dip2px(penWidth));
                jsonObject.put("style", penStyle);
                // 200024 is not in CLOSED, so its points go out unchanged and are read back
                // unchanged.
                jsonObject.put("circle", isCircle ? "1" : "0");
                break;

        }

        return jsonObject;
    }

    /**
     * Maps the corners (0,0) and (width,height) through matrix, then turns both mapped corners by
     * the matrix angle about their midpoint and returns them as left, top, right, bottom. Example:
     * a translation by (10,20) with a reported angle of 0 and a 100 by 50 size gives
     * [10,20,110,70]. A NaN or infinite coordinate makes JSONArray.put throw, and the method then
     * returns null.
     */
    private JSONArray getRect(int width, int height) {
        float[] points = new float[]{
                0, 0, width, height
        };
        float[] dst = new float[4];
        matrix.mapPoints(dst, points);
        Matrix rotateMatrix = new Matrix();
        rotateMatrix.postRotate(MatrixUtils.getAngleFromMatrix(matrix), dst[0] + (dst[2] - dst[0]) / 2, dst[1] + (dst[3] - dst[1]) / 2);
        float[] rotated = new float[4];
        rotateMatrix.mapPoints(rotated, dst);
        JSONArray array = new JSONArray();
        try {
            array.put(rotated[0]);
            array.put(rotated[1]);
            array.put(rotated[2]);
            array.put(rotated[3]);

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return array;
    }

    /**
     * A null version, or one containing a dot such as "1.3", selects the legacy keys below; any
     * other string, such as "2", goes to parseNewFormat. Points and segments are appended to the
     * lists already held, so it expects a fresh path whose actionType is already set. Legacy types
     * other than 300001, 300003 and 100004 all fall to default.
     */
    public void parseJson(JSONObject json, String imagePath, String version) throws JSONException {
        if (version != null && !version.contains(".")) {
            parseNewFormat(json, imagePath, version);
            return;
        }
        switch (actionType) {
            default:
                penColor = json.getInt("pen-color");
                penWidth = (float) json.getDouble("pen-width");
                penStyle = json.getInt("pen-style");
                // Only version "1.0" stroke entries carry a matrix. Any of the nine values the
                // array does not supply stays 0.
                if ("1.0".equals(version)) {
                    JSONArray matrixArray = json.getJSONArray("accumu-matrix");
                    float[] values = new float[9];
                    for (int j = 0; j < matrixArray.length(); j++) {
                        values[j] = (float) matrixArray.getDouble(j);
                    }
                    matrix = new Matrix();
                    matrix.setValues(values);

                }
                JSONArray paths = json.getJSONArray("points");
                for (int j = 0; j < paths.length(); j++) {
                    JSONArray point = paths.getJSONArray(j);
                    PointF p = new PointF((float) point.getDouble(0), (float) point.getDouble(1));
                    points.add(p);
                }


                break;
            case 300001:
                // Legacy images name their file under "src". imageFilePath rejects names that
                // resolve outside imagePath before the URI is built.
                imageUri = "file://" + imageFilePath(imagePath, json.getString("src"));
                setBitmap(BitmapUtil.decodeUriAsBitmap(WkbCore.INSTANCE.getContext(), Uri.parse(imageUri)));

                // Only version "1.3" adds a matrix; other legacy versions leave the matrix as it
                // was.
                if ("1.3".equals(version)) {
                    // matrix
                    JSONArray matrixArray = json.getJSONArray("matrix");
                    matrix = MatrixUtils.getMatrix(matrixArray);
                }

                break;
            case 300003:

                text = json.getString("path");
                dx = (float) json.getDouble("dx");
                dy = (float) json.getDouble("dy");
                width = (float) json.getDouble("width");
                height = (float) json.getDouble("height");
                textSize = (float) json.getDouble("text-size");
                penColor = json.getInt("pen-color");

                if ("1.3".equals(version)) {
                    // matrix
                    JSONArray matrixArray2 = json.getJSONArray("matrix");
                    matrix = MatrixUtils.getMatrix(matrixArray2);
                }

                break;
            case 100004:
                penColor = json.getInt("pen-color");
                penWidth = (float) json.getDouble("pen-width");
                penStyle = json.getInt("pen-style");
                JSONArray superpoints = json.getJSONArray("points");
                for (int j = 0; j < superpoints.length(); j++) {
                    JSONArray superpoint = superpoints.getJSONArray(j);
                    add((float) superpoint.getDouble(0), (float) superpoint.getDouble(1),
                            (float) superpoint.getDouble(2), (float) superpoint.getDouble(3),
                            (float) superpoint.getDouble(4));
                }

                break;

        }
    }

    /**
     * Reads the keys toJson writes, switching on actionType. Color.parseColor throws
     * IllegalArgumentException for a color string it does not know, and widths are converted back
     * with px2dip. An actionType matched by no case sets nothing.
     */
    private void parseNewFormat(JSONObject json, String imagePath, String version) throws JSONException {

        switch (actionType) {
            case 100002:
            case 100003:
            case 100005:
            case 200001:
            case 200002:
            case 200003:
            case 200004:
            case 200005:
            case 200006:
            case 200007:
            case 200008:
            case 200009:
            case 200010:
            case 200011:
            case 200012:
            case 200013:
            case 200014:
            case 200015:
            case 200016:
            case 200017:
            case 200019:
            case 200020:
            case 200021:
            case 200022:
            case 200023:
            case 200025:
                penColor = Color.parseColor(json.getString("color"));
                penWidth = DisplayUtil.px2dip((float) json.getDouble("width"));
                int style = json.getInt("style");
                penStyle = style;
                JSONArray paths = json.getJSONArray("points");
                for (int j = 0; j < paths.length(); j++) {
                    JSONArray point = paths.getJSONArray(j);
                    PointF p = new PointF((float) point.getDouble(0), (float) point.getDouble(1));
                    points.add(p);
                }
                // toJson repeats a closed shape's first point at the end
                if (CLOSED.contains(actionType)) points.remove(points.size() - 1);
                step = (float) json.optDouble("step", 0);

                break;
            case 200024:
                penColor = Color.parseColor(json.getString("color"));
                penWidth = DisplayUtil.px2dip((float) json.getDouble("width"));
                penStyle = json.getInt("style");
                // getString throws if "circle" is absent; any value other than "1" means false.
                isCircle = "1".equals(json.getString("circle"));
                JSONArray circlePaths = json.getJSONArray("points");
                for (int j = 0; j < circlePaths.length(); j++) {
                    JSONArray point = circlePaths.getJSONArray(j);
                    PointF p = new PointF((float) point.getDouble(0), (float) point.getDouble(1));
                    points.add(p);
                }
                break;
            case 300001:
                // A missing filetype counts as 1, a saved file. A value other than 1 or 2 leaves
                // width and height at 0 and sets no image source.
                int filetype = json.has("filetype") ? json.getInt("filetype") : 1;
                int width = 0, height = 0;
                if (filetype == 1) {
                    imageUri = "file://" + imageFilePath(imagePath, json.getString("file"));
                    Bitmap bitmap = BitmapUtil.decodeUriAsBitmap(WkbCore.INSTANCE.getContext(), Uri.parse(imageUri));
                    setBitmap(bitmap);
                    // The size comes from the decoded bitmap, so the scale in getImageViewMatrix
                    // maps the bitmap's own pixels onto the rect.
                    width = bitmap.getWidth();
                    height = bitmap.getHeight();
                } else if (filetype == 2) {
                    imageUrl = json.getString("file");
                    width = json.getInt("width");
                    height = json.getInt("height");
                }

                // rect
                JSONArray rect = json.getJSONArray("rect");
                float rotation = (float) json.getDouble("rotation");
                // The rect and rotation rebuild the placement matrix; this call also overwrites
                // the width and height fields.
                matrix = getImageViewMatrix(width, height, getRectF(rect), rotation);
                break;
            case 300003:

                text = json.getString("text");
                textSize = (float) json.getDouble("fontsize");
                penColor = Color.parseColor(json.getString("color"));

                JSONArray rect2 = json.getJSONArray("rect");
                // A missing rotation means 0.
                float r = json.has("rotation") ? (float) json.getDouble("rotation") : 0;
                matrix = getTextViewMatrix(getRectF(rect2), r);

                break;
            case 100004:
                penColor = Color.parseColor(json.getString("color"));
                penWidth = DisplayUtil.px2dip((float) json.getDouble("width"));
                penStyle = json.getInt("style");
                JSONArray superpoints = json.getJSONArray("points");
                for (int j = 0; j < superpoints.length(); j++) {
                    JSONArray superpoint = superpoints.getJSONArray(j);
                    add((float) superpoint.getDouble(0), (float) superpoint.getDouble(1),
                            (float) superpoint.getDouble(2), (float) superpoint.getDouble(3),
                            (float) superpoint.getDouble(4));
                }

                break;
        }
    }

    /**
     * Returns imagePath + name after checking that the name resolves inside the directory of
     * imagePath, both as given and after Uri.decode. The base is the parent of imagePath + "_":
     * for "/data/img/" that is "/data/img", with prefix "/data/img/". So "a.png" passes, and
     * "../a.png" (canonical "/data/a.png") fails. Failures and IOExceptions surface as
     * JSONException, so callers treat them like a bad entry.
     */
    private static String imageFilePath(String imagePath, String name) throws JSONException {
        String filePath = imagePath + name;
        try {
            File baseDir = new File(imagePath + "_").getAbsoluteFile().getParentFile().getCanonicalFile();
            // The prefix ends with a separator so that a sibling such as "/data/img2" does not
            // count as inside "/data/img". A root path already ends in one.
            String prefix = baseDir.getPath().endsWith(File.separator)
                    ? baseDir.getPath() : baseDir.getPath() + File.separator;
            String raw = new File(filePath).getCanonicalPath();
            String decoded = new File(imagePath + Uri.decode(name)).getCanonicalPath();
            if (!raw.startsWith(prefix) || !decoded.startsWith(prefix)) {
                throw new JSONException("Invalid image file: " + name);
            }
        } catch (IOException e) {
            throw new JSONException("Invalid image file: " + name);
        }
        return filePath;
    }

    /**
     * Copies the rect's origin and size into dx, dy, width and height. Because width equals
     * rect.width(), both scale factors come out as 1 for a non-empty rect. The text is then
     * turned by rotation about the rect centre, as an image is.
     */
    private Matrix getTextViewMatrix(RectF rect, float rotation) {
        dx = rect.left;
        dy = rect.top;
        width = rect.width();
        height = rect.height();
        float left = rect.left;
        float top = rect.top;
        float scaleX = (rect.right - rect.left) / width;
        float scaleY = (rect.bottom - rect.top) / height;
        Matrix m = new Matrix();
        m.postScale(scaleX, scaleY);
        m.postTranslate(left, top);

        m.postRotate(rotation, rect.centerX(), rect.centerY());
        return m;
    }

    /**
     * Reads four numbers as left, top, right, bottom. A missing or non-numeric entry prints the
     * trace and returns null.
     */
    private RectF getRectF(JSONArray rect) {
        try {
            RectF rectF = new RectF();
            rectF.left = (float) rect.getDouble(0);
            rectF.top = (float) rect.getDouble(1);
            rectF.right = (float) rect.getDouble(2);
            rectF.bottom = (float) rect.getDouble(3);
            return rectF;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Scales the source size onto the rect, moves it to the rect's top-left and rotates it about
     * the rect centre. Example: a 200x100 bitmap and rect [10,20,410,220] give scale 2 and 2,
     * translation (10,20) and a turn about (210,120). It also stores width and height in the
     * fields.
     */
    private Matrix getImageViewMatrix(int width, int height, RectF rect, float rotation) {
        this.width = width;
        this.height = height;
        float left = rect.left;
        float top = rect.top;
        float scaleX = (rect.right - rect.left) / width;
        float scaleY = (rect.bottom - rect.top) / height;
        Matrix m = new Matrix();
        m.postScale(scaleX, scaleY);
        m.postTranslate(left, top);
        m.postRotate(rotation, rect.centerX(), rect.centerY());
        return m;
    }

}
