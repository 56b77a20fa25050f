/*
 * Robolectric tests for the drawing tools: each one chooses a tool by number with
 * Wkb.setCurActionType, sends touches through the inherited touch, idle and longPress calls, and
 * then checks the resulting actions and a bitmap rendered from the board view. Shapes are checked
 * by their rectangles with a 1 px tolerance, dashes by counting drawn runs along a segment, and
 * colour by counting matching pixels in a rectangle. Edit bar controls are reached through their
 * view ids after a long press on a selected object.
 */
package wkb.core2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import wkb.core2.canvas.CanvasUtils;
import wkb.core2.canvas.action.BaseAction;
import wkb.core2.export.Wkb;
import wkb.core2.view.ColorIcon;
import wkb.core2.view.ColorPicker;

/**
 * The drawing tools on the board in the record screen: the dashed, elliptic and solid shapes,
 * the smart line, the eraser, text with its colour bar, and the object edit bar.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WkbToolsTest extends RecordBoard {
    /** One finger through the given points. */
    private void stroke(float... xy) {
        // DOWN at the first point, MOVE at each later point, and UP repeating the last one; a
        // single point gives DOWN and UP at the same place, which is a tap.
        touch(MotionEvent.ACTION_DOWN, xy[0], xy[1]);
        for (int i = 2; i < xy.length; i += 2) touch(MotionEvent.ACTION_MOVE, xy[i], xy[i + 1]);
        touch(MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
        idle();
    }

    private void drag(float x0, float y0, float x1, float y1) {
        // Adds the midpoint, so every drag has at least one MOVE between its ends.
        stroke(x0, y0, (x0 + x1) / 2, (y0 + y1) / 2, x1, y1);
    }

    private Bitmap render() {
        // Draws the whole board view into a transparent bitmap of the same size, so pixel value 0
        // means nothing was drawn there.
        Bitmap b = Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888);
        board.draw(new Canvas(b));
        return b;
    }

    /** Runs of drawn pixels along a segment. */
    private static int runs(Bitmap b, float x0, float y0, float x1, float y1) {
        // Samples n + 1 points, n being the segment's length in pixels, and counts each change
        // from transparent to drawn; a dashed line gives one run per dash.
        int runs = 0, n = (int) Math.hypot(x1 - x0, y1 - y0);
        boolean was = false;
        for (int i = 0; i <= n; i++) {
            boolean is = b.getPixel((int) (x0 + (x1 - x0) * i / n), (int) (y0 + (y1 - y0) * i / n)) != 0;
            if (is && !was) runs++;
            was = is;
        }
        return runs;
    }

    /** Pixels in r drawn in the colour, or in any colour when it is 0. */
    private static int ink(Bitmap b, RectF r, int color) {
        // Reads the rectangle row by row through getPixels with stride w; colour 0 counts every
        // pixel that is not transparent, since transparent itself is never the colour being
        // searched for.
        int w = (int) r.width(), h = (int) r.height(), n = 0;
        int[] px = new int[w * h];
        b.getPixels(px, 0, w, (int) r.left, (int) r.top, w, h);
        for (int p : px) if (color == 0 ? p != 0 : p == color) n++;
        return n;
    }

    private static void assertRect(RectF expected, RectF actual) {
        String m = expected + " " + actual;
        assertEquals(m, expected.left, actual.left, 1);
        assertEquals(m, expected.top, actual.top, 1);
        assertEquals(m, expected.right, actual.right, 1);
        assertEquals(m, expected.bottom, actual.bottom, 1);
    }

    @Test
    public void ellipseDashesAndCylinderDraw() {
        Wkb.setCurActionType(200003);
        drag(20, 20, 120, 100);
        Wkb.setCurActionType(200022);
        drag(190, 20, 250, 100);
        Wkb.setCurActionType(200002);
        drag(20, 180, 200, 220);
        Wkb.setCurActionType(100003);
        stroke(20, 300, 100, 300, 180, 300, 260, 340);
        int[] types = {200003, 200022, 200002, 100003};
        for (int i = 0; i < 4; i++) assertEquals(types[i], action(i).getActionType());
        // the ellipse fills the box with two radii; the cylinder's ellipses touch its top and bottom
        assertRect(new RectF(20, 20, 120, 100), action(0).getRectF());
        assertRect(new RectF(190, 20, 250, 100), action(1).getRectF());
        Bitmap b = render();
        // The centre of the ellipse's box is empty, so only the outline is drawn.
        assertEquals(0, b.getPixel(70, 60));
        // the cylinder: solid front arc at the bottom, faded dashes for the back arc above it
        assertEquals(255, Color.alpha(b.getPixel(220, 99)));
        int back = 0;
        // Samples x 210..229 on row 80, above the front arc, and keeps the highest alpha found
        // there.
        for (int x = 210; x < 230; x++) back = Math.max(back, Color.alpha(b.getPixel(x, 80)));
        assertTrue("back arc alpha " + back, back > 0 && back < 200);
        // both dotted tools draw dashes
        assertTrue(runs(b, 30, 182, 190, 218) > 6);
        assertTrue(runs(b, 30, 300, 130, 300) > 4);
    }

    @Test
    public void smartLineStraightensStrokesAndRoundsCircles() {
        Wkb.setCurActionType(200024);
        // a wobbly L becomes its three corners
        stroke(20, 20, 60, 22, 100, 19, 150, 20, 151, 60, 149, 100, 150, 150);
        assertEquals(3, last().pointSize());
        assertRect(new RectF(20, 20, 150, 150), last().getRectF());
        // a closed triangle stays a polygon that ends at its start
        stroke(20, 300, 70, 300, 120, 300, 95, 257, 70, 214, 45, 257, 22, 298);
        // Three corners plus the start point repeated at the end make four points.
        assertEquals(4, last().pointSize());
        // a round closed stroke becomes a circle
        float[] xy = new float[50];
        for (int k = 0; k < 25; k++) {
            // Twenty-five points at steps of 15 degrees, with k = 24 back at the start, and radii
            // alternating 63 and 57 around (220, 250); the fitted circle is about 60 in radius, so
            // 120 wide within 4.
            float r = k % 2 == 0 ? 63 : 57;
            xy[2 * k] = (float) (220 + r * Math.cos(Math.PI * k / 12));
            xy[2 * k + 1] = (float) (250 + r * Math.sin(Math.PI * k / 12));
        }
        stroke(xy);
        BaseAction circle = last();
        assertEquals(64, circle.pointSize());
        RectF r = new RectF(circle.getRectF());
        assertEquals(220, r.centerX(), 2);
        assertEquals(120, r.width(), 4);
        assertEquals(r.width(), r.height(), 1);
        Bitmap b = render();
        assertTrue(ink(b, new RectF(r.left - 2, 245, r.left + 3, 255), 0) > 0);
        // Ink near the left edge at the centre height, but none around the centre, shows a ring
        // and not a filled shape.
        assertEquals(0, ink(b, new RectF(210, 240, 230, 260), 0));
        // it is selected and moved as one
        Wkb.setCurActionType(400002);
        // Pressing the empty centre still picks the circle, and dragging it 20 px moves all its
        // points together.
        drag(220, 250, 240, 250);
        assertTrue(circle.params().isSelected());
        r.offset(20, 0);
        assertRect(r, circle.getRectF());
    }

    @Test
    public void eraserHidesWhatItCrossesAndUndoBringsItBack() {
        Wkb.setCurActionType(100002);
        drag(20, 60, 200, 60);
        Wkb.setCurActionType(100003);
        drag(20, 250, 200, 250);
        Wkb.setCurActionType(200003);
        drag(230, 200, 300, 300);
        Wkb.setCurActionType(900001);
        // A vertical stroke at x = 100 crosses only the pen line at y = 60, so only action 0 is
        // hidden.
        stroke(100, 30, 100, 60, 100, 90);
        assertFalse(action(0).params().isVisible());
        assertTrue(action(1).params().isVisible() && action(2).params().isVisible());
        Bitmap b = render();
        assertEquals(0, runs(b, 30, 60, 190, 60));
        assertTrue(runs(b, 30, 250, 190, 250) > 0);
        // At x = 265 the stroke crosses the box from 230 to 300 across and 200 to 300 down, so the
        // shape from tool 200003 is hidden while the line at y = 250 stays.
        stroke(265, 190, 265, 250, 265, 310);
        assertFalse(action(2).params().isVisible());
        assertTrue(action(1).params().isVisible());
        // Each preStep undoes one erase, newest first: first action 2 comes back, then action 0.
        Wkb.preStep();
        assertTrue(action(2).params().isVisible());
        Wkb.preStep();
        assertTrue(action(0).params().isVisible());
        assertTrue(runs(render(), 30, 60, 190, 60) > 0);
    }

    @Test
    public void textIsAddedColouredSizedEditedAgainAndUndone() {
        Wkb.setCurActionType(300003);
        touch(MotionEvent.ACTION_DOWN, 40, 60);
        touch(MotionEvent.ACTION_UP, 40, 60);
        // Runs main-looper work due within 300 ms, so the text box opened by the tap is on screen
        // before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        EditText edit = CanvasUtils.getInstance().getAction().getTextareaView().getEditText();
        assertTrue(edit.isShown());
        edit.setText("Hello");
        // the colour and size bar
        ColorPicker picker = null;
        ViewGroup base = (ViewGroup) Wkb.getCanvasBaseContainer();
        // The colour bar is a ColorPicker child of the canvas base container; if more than one
        // were present, the last would be taken.
        for (int i = 0; i < base.getChildCount(); i++) {
            if (base.getChildAt(i) instanceof ColorPicker) picker = (ColorPicker) base.getChildAt(i);
        }
        assertTrue(picker.isShown());
        ViewGroup colors = picker.findViewById(R.id.tbar_ft_colors);
        ColorIcon red = (ColorIcon) colors.getChildAt(1);
        // Checking one colour icon unchecks the one before it, and the text being edited takes
        // that icon's colour.
        red.performClick();
        assertTrue(red.isChecked() && !((ColorIcon) colors.getChildAt(0)).isChecked());
        assertEquals(red.getValue(), edit.getCurrentTextColor());
        ((SeekBar) picker.findViewById(R.id.editable_size)).setProgress(26);
        float density = edit.getResources().getDisplayMetrics().density;
        assertEquals(36 * density, edit.getTextSize(), 0.5);
        // a tap elsewhere puts it on the board and turns to the select tool
        stroke(250, 380);
        assertFalse(picker.isShown());
        assertEquals(400002, Wkb.getCurActionType());
        assertEquals(1, Wkb.getCurActionSize());
        RectF r = new RectF(last().getRectF());
        assertEquals(40, r.left, 1);
        assertEquals(60, r.top, 1);
        // The committed text keeps the tap point (40, 60) as its top-left corner and is drawn in
        // red.
        assertTrue(ink(render(), r, red.getValue()) > 20);

        // selected, it is edited again from its edit bar
        stroke(r.left + 10, r.top + 10);
        View bar = longPress(r.left + 10, r.top + 10);
        bar.findViewById(R.id_2.object_editbar_edit).performClick();
        idle();
        assertTrue(edit.isShown());
        edit.setText("Hello again");
        stroke(250, 380);
        // Editing again replaces the text in place, so the page still holds a single action.
        assertEquals(1, Wkb.getCurActionSize());
        assertEquals("Hello again", last().getTextValue());
        assertTrue(ink(render(), r, red.getValue()) > 20);
        // One undo removes everything in r, so the edit and the text added before it go back
        // together.
        Wkb.preStep();
        assertEquals(0, ink(render(), r, 0));
    }

    @Test
    public void editBarCopiesToTheNextPageAndSetsAnAxisStep() {
        Wkb.setCurActionType(200022);
        drag(40, 40, 140, 160);
        RectF r = new RectF(last().getRectF());
        Wkb.setCurActionType(400002);
        stroke(90, 100);
        // Copying to the next page adds a second page but leaves the board on the first.
        longPress(90, 100).findViewById(R.id_2.object_editbar_copy2next).performClick();
        assertEquals(2, Wkb.getTotalPages());
        assertEquals(0, Wkb.getPageIndex());
        Wkb.nextPage();
        assertEquals(200022, last().getActionType());
        assertRect(r, last().getRectF());
        assertTrue(ink(render(), r, 0) > 100);

        // the axis bar: a longer step leaves fewer ticks on the x axis
        Wkb.setCurActionType(200010);
        drag(20, 200, 300, 400);
        Wkb.setCurActionType(400002);
        stroke(160, 300);
        View bar = longPress(160, 300);
        // Row 296 lies just above the axis drawn from y 200 to 400, where the ticks cross it
        // between x 25 and 150.
        int ticks = runs(render(), 25, 296, 150, 296);
        assertTrue("ticks " + ticks, ticks > 10);
        ((SeekBar) bar.findViewById(R.id_2.object_editbar_axis_step)).setProgress(30);
        // Progress 30 leaves three ticks in the same span.
        assertEquals(3, runs(render(), 25, 296, 150, 296));
    }

    /** The saved elements of the first page. */
    private static JSONArray elements() throws Exception {
        return new JSONObject(Wkb.project2Json()).getJSONArray("pages").getJSONObject(0).getJSONArray("elements");
    }

    @Test
    public void penStrokeEndsAtItsLastPoint() throws Exception {
        Wkb.setCurActionType(100004);
        float[][] strokes = {{40, 60, 240, 60}, {40, 160, 90, 160, 140, 160, 190, 160, 240, 160}};
        for (float[] xy : strokes) {
            // Walks i up to xy.length, so the last event is UP at the final point; a two-point
            // stroke gives DOWN, MOVE and UP, with the last two both at (240, 60).
            for (int i = 0; i <= xy.length; i += 2) {
                Thread.sleep(3); // the pen's widths follow the stroke's speed on the system clock
                int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
                touch(action, xy[Math.min(i, xy.length - 2)], xy[Math.min(i, xy.length - 2) + 1]);
            }
            idle();
        }
        // both strokes, the two-point one too, reach their last point
        assertEquals(2, Wkb.getCurActionSize());
        // Both strokes end at x = 240 within 10 px, so the two-point stroke is not cut short.
        for (int i = 0; i < 2; i++) assertEquals(240, action(i).getRectF().right, 10);
    }

    @Test
    public void copiesKeepTheAxisStepAndTheCircle() throws Exception {
        Wkb.setCurActionType(200010);
        drag(20, 20, 300, 200);
        Wkb.setCurActionType(400002);
        stroke(160, 110);
        View bar = longPress(160, 110);
        ((SeekBar) bar.findViewById(R.id_2.object_editbar_axis_step)).setProgress(30);
        // The copy is made after the step is set, so the saved step of 40 for elements 0 and 1
        // shows that the copy carries it.
        bar.findViewById(R.id_2.object_editbar_copy).performClick();
        Wkb.setCurActionType(200024);
        float[] xy = new float[50];
        for (int k = 0; k < 25; k++) {
            // A full circle of radius 60 around (200, 330), below the axis, so the tap at its
            // centre selects the circle.
            xy[2 * k] = (float) (200 + 60 * Math.cos(Math.PI * k / 12));
            xy[2 * k + 1] = (float) (330 + 60 * Math.sin(Math.PI * k / 12));
        }
        stroke(xy);
        Wkb.setCurActionType(400002);
        stroke(200, 330);
        longPress(200, 330).findViewById(R.id_2.object_editbar_copy).performClick();
        JSONArray elements = elements();
        // The axis, its copy, the circle and its copy, in that order; the circle flag "1" survives
        // the copy.
        assertEquals(4, elements.length());
        assertEquals(40, elements.getJSONObject(0).getDouble("step"), 0);
        assertEquals(40, elements.getJSONObject(1).getDouble("step"), 0);
        assertEquals("1", elements.getJSONObject(2).getString("circle"));
        assertEquals("1", elements.getJSONObject(3).getString("circle"));
    }
}
