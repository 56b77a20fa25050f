/*
 * Drives the record screen's whiteboard with whole gestures and reads the result back from the
 * page's action list and the Wkb facade. Each test picks a tool by its numeric action type and
 * draws with drag. It then checks the stored actions: their types, pen params, bounding boxes,
 * selection and visibility. It also checks the undo index, page count and index, pen colour and
 * page scale. Handlers that run after the up event are covered because drag ends with idle().
 */
package wkb.core2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import wkb.core2.canvas.CanvasUtils;
import wkb.core2.canvas.action.BaseAction;
import wkb.core2.export.Wkb;

/**
 * The whiteboard in the record screen, driven through the Wkb facade and finger events on the board.
 */
@RunWith(RobolectricTestRunner.class)
public class WkbBoardTest extends RecordBoard {
    /**
     * Moves land at each fifth of the way. For example, drag(20, 20, 200, 60) passes (56, 28) and
     * (92, 36) and ends at (200, 60), so the last move already sits on the end point before the
     * up. A zero-length drag is a tap with five moves in place.
     */
    private void drag(float x0, float y0, float x1, float y1) {
        touch(MotionEvent.ACTION_DOWN, x0, y0);
        for (int i = 1; i <= 5; i++) {
            touch(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5);
        }
        touch(MotionEvent.ACTION_UP, x1, y1);
        idle();
    }

    @Test
    public void penLineAndMarkerStrokesUndoRedoAndClear() {
        // Each stroke gets a colour and width offset by i, so the stored params can be matched to
        // the stroke that made them.
        int[] tools = {100002, 100004, 100005};
        for (int i = 0; i < tools.length; i++) {
            Wkb.setCurActionType(tools[i]);
            Wkb.setPenColor(0xFF112230 + i);
            Wkb.setPenWidth(4 + i);
            drag(20, 20 + 40 * i, 200, 60 + 40 * i);
            assertEquals(tools[i], action(i).getActionType());
            assertEquals(0xFF112230 + i, action(i).params().getPenColor());
            assertEquals(4f + i, action(i).params().getPenWidth(), 0);
        }
        // After three strokes, the action index points at the last one, 2. Two undos bring it to 0
        // and one redo to 1.
        assertEquals(2, Wkb.getActionIndex());
        Wkb.preStep();
        Wkb.preStep();
        assertEquals(0, Wkb.getActionIndex());
        Wkb.nextStep();
        assertEquals(1, Wkb.getActionIndex());
        // a new stroke after an undo drops the undone one
        Wkb.setCurActionType(100002);
        drag(20, 200, 120, 220);
        // The count of 3 is the strokes kept at indices 0 and 1 plus the new one. No action of the
        // third tool is left.
        assertEquals(3, Wkb.getCurActionSize());
        assertEquals(100002, last().getActionType());
        assertEquals(0, Wkb.getCurActionSize(100005));

        // Clearing the page empties both the total count and the per-type count.
        Wkb.clearCurPage();
        assertEquals(0, Wkb.getCurActionSize());
        assertEquals(0, Wkb.getCurActionSize(100002));
    }

    @Test
    public void shapesAreDrawnByDragging() {
        // Each type must add exactly one action whose box is more than 20 wide and high and
        // reaches no further than x 200.
        int[] oneDrag = {200001, 200004, 200014, 200006, 200007, 200008, 200010, 200011, 200012, 200013, 200016,
                200017, 200018, 200019, 200020, 200021, 200023, 200024, 200025};
        for (int i = 0; i < oneDrag.length; i++) {
            Wkb.setCurActionType(oneDrag[i]);
            drag(40, 40, 160, 140);
            assertEquals(i + 1, Wkb.getCurActionSize());
            assertEquals(oneDrag[i], last().getActionType());
            RectF r = last().getRectF();
            assertTrue(oneDrag[i] + " " + r, r.width() > 20 && r.height() > 20 && r.right <= 200);
        }
        // polygon: a side, a corner, then a tap back at the start closes it
        Wkb.setCurActionType(200005);
        drag(40, 40, 160, 40);
        drag(160, 140, 160, 140);
        // Neither the side nor the corner commits an action; the count stays at the one-drag
        // total.
        assertEquals(oneDrag.length, Wkb.getCurActionSize());
        drag(42, 42, 42, 42);
        // The tap lands 2 px from the start point and closes the polygon as the newest action.
        assertEquals(200005, last().getActionType());
        // angle: two arms
        Wkb.setCurActionType(200015);
        drag(40, 140, 160, 140);
        drag(40, 140, 100, 40);
        assertEquals(200015, last().getActionType());
        // curve: kept open until the finger rests for a second
        Wkb.setCurActionType(200009);
        drag(40, 140, 100, 40);
        drag(160, 140, 160, 100);
        // After the curve's two drags, the newest action is still the angle.
        assertEquals(200015, last().getActionType());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(200009, last().getActionType());
        // The polygon, angle and curve add three to the one-drag total.
        assertEquals(oneDrag.length + 3, Wkb.getCurActionSize());
    }

    @Test
    public void selectMoveScaleRotateCopyAndDelete() {
        Wkb.setCurActionType(200004);
        drag(50, 50, 170, 150);
        Wkb.setCurActionType(400002);
        // The shape spans (50, 50) to (170, 150). A tap at (300, 300) with the select tool hits
        // nothing, so the shape stays unselected.
        drag(300, 300, 300, 300);
        assertFalse(action(0).params().isSelected());
        // move the body by (30, 10)
        drag(110, 100, 140, 110);
        BaseAction rect = action(0);
        assertTrue(rect.params().isSelected());
        // A press inside the body selects the shape, and the drag of (30, 10) takes its box from
        // (50, 50, 170, 150) to (80, 60, 200, 160).
        assertEquals(new RectF(80, 60, 200, 160), rect.getRectF());
        // scale from the bottom-right handle, keeping the proportion
        drag(202, 162, 226, 182);
        // The drag starts just outside corner (200, 160) and goes 24 right and 20 down. Keeping
        // the 6:5 ratio, the 120 by 100 box becomes 144 by 120.
        assertEquals(144, rect.getRectF().width(), 0.5);
        assertEquals(120, rect.getRectF().height(), 0.5);
        // two fingers turn it a quarter
        float cx = rect.getRectF().centerX(), cy = rect.getRectF().centerY();
        // One finger goes down left of the centre. Each move then carries two fingers opposite
        // each other on a circle of radius 40, in 15-degree steps from 0 to 105 degrees. Width and
        // height must come out swapped, 120 by 144, within 1.
        touch(MotionEvent.ACTION_DOWN, cx - 40, cy);
        for (int a = 0; a <= 105; a += 15) {
            double r = Math.toRadians(a);
            touch(MotionEvent.ACTION_MOVE, (float) (cx - 40 * Math.cos(r)), (float) (cy - 40 * Math.sin(r)),
                    (float) (cx + 40 * Math.cos(r)), (float) (cy + 40 * Math.sin(r)));
        }
        touch(MotionEvent.ACTION_UP, cx, cy - 40);
        assertEquals(120, rect.getRectF().width(), 1);
        assertEquals(144, rect.getRectF().height(), 1);

        // copy and delete through the edit bar of a long-pressed object
        View bar = longPress(cx, cy);
        // The copy is a second action of the same type, placed 20 off the original's left edge.
        bar.findViewById(R.id_2.object_editbar_copy).performClick();
        assertEquals(2, Wkb.getCurActionSize());
        BaseAction copy = action(1);
        assertEquals(200004, copy.getActionType());
        assertEquals(20, Math.abs(copy.getRectF().left - rect.getRectF().left), 0.5);
        bar = longPress(copy.getRectF().centerX(), copy.getRectF().centerY());
        // The copy is only 20 off, so a long press at its centre may pick either shape. The test
        // follows whichever one is selected.
        BaseAction selected = rect.params().isSelected() ? rect : copy;
        bar.findViewById(R.id_2.object_editbar_delete).performClick();
        // Delete only hides the action and leaves it in the list; one undo shows it again.
        assertFalse(selected.params().isVisible());
        Wkb.preStep();
        assertTrue(selected.params().isVisible());
    }

    @Test
    public void multiSelectMovesEverythingInTheFrame() {
        Wkb.setCurActionType(200014);
        drag(40, 40, 100, 100);
        Wkb.setCurActionType(100004);
        drag(120, 60, 200, 120);
        Wkb.setCurActionType(400003);
        // A shape in (40, 40) to (100, 100) and a stroke in (120, 60) to (200, 120) both lie
        // inside the frame from (20, 20) to (230, 150).
        drag(20, 20, 230, 150);
        assertTrue(action(0).params().isSelected() && action(1).params().isSelected());
        RectF circle = new RectF(action(0).getRectF());
        RectF pen = new RectF(action(1).getRectF());
        // A drag of (20, 10) from inside the frame moves both objects. A draw pass on a 1 by 1
        // bitmap runs before the boxes are read.
        drag(110, 90, 130, 100);
        board.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        assertEquals(circle.left + 20, action(0).getRectF().left, 0.5);
        // the pen stroke keeps its shape
        assertEquals(pen.left + 20, action(1).getRectF().left, 0.5);
        // The stroke's box shifts by the drag on both axes, 20 on the left and 10 on the bottom.
        assertEquals(pen.bottom + 10, action(1).getRectF().bottom, 0.5);
    }

    @Test
    public void cropFrameIsSelectedWithItsEditBar() {
        Wkb.setCurActionType(400004);
        drag(30, 30, 150, 110);
        // The crop frame becomes the last action, is selected, and shows its edit bar at once with
        // the save button visible.
        assertEquals(400004, last().getActionType());
        assertTrue(last().params().isSelected());
        View bar = popup().getContentView();
        assertEquals(View.VISIBLE, bar.findViewById(R.id_2.object_editbar_savecrop).getVisibility());
        // a press inside moves the frame
        drag(90, 70, 100, 90);
        // A move of (10, 20) takes (30, 30, 150, 110) to (40, 50, 160, 130).
        assertEquals(new RectF(40, 50, 160, 130), last().getRectF());
        // another tool drops it
        Wkb.setCurActionType(100002);
        // Switching tool leaves no action on the page.
        assertEquals(0, Wkb.getCurActionSize());
    }

    @Test
    public void pagesAddMoveDeleteAndSwap() {
        assertEquals(1, Wkb.getTotalPages());
        // A fresh board has one page. nextPage on the last page adds one, so two calls give three
        // pages with the index on 2.
        Wkb.nextPage();
        Wkb.nextPage();
        assertEquals(3, Wkb.getTotalPages());
        assertEquals(2, Wkb.getPageIndex());
        Wkb.setCurActionType(200004);
        drag(50, 50, 150, 150);
        Wkb.prePage();
        assertEquals(1, Wkb.getPageIndex());
        assertEquals(0, Wkb.getCurActionSize());
        // turn2Page takes a zero-based index, here the page holding the shape.
        Wkb.turn2Page(2);
        assertEquals(1, Wkb.getCurActionSize());
        // the page drawn on moves to place 1 and stays the current page
        Wkb.swapPages(1, 2);
        assertEquals(1, Wkb.getPageIndex());
        assertEquals(1, Wkb.getCurActionSize());
        drag(60, 60, 120, 120);
        // The second shape lands on the page now at index 1, which then holds 2 actions.
        assertEquals(2, CanvasUtils.getInstance().pageList().get(1).actionSize());
        // Deleting page 1 of three leaves two pages. The index stays 1, which is now the empty
        // page that sat at 2.
        Wkb.deleteCurPage();
        assertEquals(2, Wkb.getTotalPages());
        assertEquals(0, Wkb.getCurActionSize());
        assertEquals(1, Wkb.getPageIndex());
        Wkb.prePage();
        assertEquals(0, Wkb.getPageIndex());
    }

    @Test
    public void bottomBarChoosesThePenColour() {
        View button = screen.findViewById(net.sytavex.record.R.id.rab_pen_color);
        button.performClick();
        idle();
        View popup = popup().getContentView();
        RecyclerView rv = popup.findViewById(net.sytavex.record.R.id.rv);
        // The recycler is measured and laid out by hand so it creates child views; the third
        // child, position 2, is then clicked.
        rv.measure(0, 0);
        rv.layout(0, 0, 100, 1000);
        rv.getChildAt(2).performClick();
        int blue = screen.getResources().getColor(net.sytavex.record.R.color.re_pen_color_blue);
        // The choice sets the facade's pen colour, the colour of the next stroke and the button's
        // round icon, and it closes the popup.
        assertEquals(blue, Wkb.getPenColor());
        drag(20, 20, 120, 60);
        assertEquals(blue, action(0).params().getPenColor());
        GradientDrawable icon = (GradientDrawable) ((ViewGroup) button).getChildAt(0).getBackground();
        assertEquals(blue, icon.getColor().getDefaultColor());
        assertFalse(popup().isShowing());
    }

    @Test
    public void pinchPastTheZoomLimitKeepsTheScaleAndZoomsOn() {
        Wkb.setCurActionType(3000004);
        // Zoom mode. After down, a second finger at a spread of 10 px sets the base for the next
        // step.
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_MOVE, 100, 100, 110, 100);
        // twenty times the spread in one step is past the limit of ten: the step does not zoom
        touch(MotionEvent.ACTION_MOVE, 100, 100, 300, 100);
        assertEquals(1, Wkb.getPageScale(), 0.001);
        // Going from a spread of 200 to 400 is a step of two times, inside the limit, so the scale
        // goes from 1 to 2.
        touch(MotionEvent.ACTION_MOVE, 100, 100, 500, 100);
        assertEquals(2, Wkb.getPageScale(), 0.001);
        touch(MotionEvent.ACTION_UP, 100, 100);
    }

    @Test
    public void screenSizeSetAfterInitIsTheOneRead() {
        // The new values are offset from the ones set at start, so a getter returning the old
        // value fails.
        int width = Wkb.getScreenWidth() + 100;
        int height = Wkb.getScreenHeight() + 50;
        Wkb.setScreenWidth(width);
        Wkb.setScreenHeight(height);
        assertEquals(width, Wkb.getScreenWidth());
        assertEquals(height, Wkb.getScreenHeight());
    }
}
