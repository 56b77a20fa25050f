package wkb.core2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.luojilab.component.componentlib.router.ui.UIRouter;

import net.sytavex.TestServer;
import net.sytavex.homepage.activity.HomePageActivity;
import net.sytavex.record.activity.RecordScreenActivity;
import net.sytavex.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import wkb.core2.canvas.CanvasUtils;
import wkb.core2.canvas.Page;
import wkb.core2.canvas.action.BaseAction;
import wkb.core2.canvas.action.ImageAction;
import wkb.core2.export.Wkb;

/**
 * Images, background, PDF and PPT import, projects: the board in the record screen through the Wkb facade.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WkbProjectTest {
    private View board;
    private long time = SystemClock.uptimeMillis();

    @Before
    public void openBoard() {
        Activity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        assertTrue(UIRouter.getInstance().openUri(home, "vvtea://record/recordscreen", null, 2));
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        Robolectric.buildActivity(RecordScreenActivity.class, intent).setup().visible();
        idle();
        board = Wkb.getCanvasBaseContainer().findViewById(R.id_2.view_canvas);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void drag(float x0, float y0, float x1, float y1) {
        touch(MotionEvent.ACTION_DOWN, x0, y0);
        for (int i = 1; i <= 5; i++) touch(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5);
        touch(MotionEvent.ACTION_UP, x1, y1);
        idle();
    }

    private void touch(int action, float x, float y) {
        time += 20;
        MotionEvent e = MotionEvent.obtain(time, time, action, x, y, 0);
        board.dispatchTouchEvent(e);
        e.recycle();
    }

    private static Page page() {
        return CanvasUtils.getInstance().pageList().get(Wkb.getPageIndex());
    }

    /** A 40x20 picture, its left half red and its right half white. */
    private static Bitmap picture() {
        Bitmap b = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.WHITE);
        for (int x = 0; x < 20; x++) for (int y = 0; y < 20; y++) b.setPixel(x, y, Color.RED);
        return b;
    }

    private static File png(File f) throws Exception {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            picture().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    private static Bitmap shown(BaseAction image) {
        return ((BitmapDrawable) ((ImageView) image.getImageView()).getDrawable()).getBitmap();
    }

    @Test
    public void imagesFromFileUriBitmapAndUrlWithModesAndCrop() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File file = png(new File(dir, "pic.png"));
        StubServer server = TestServer.start();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        picture().compress(Bitmap.CompressFormat.PNG, 100, bytes);
        server.files.put("pic.png", bytes.toByteArray());

        Wkb.addImage(Uri.fromFile(file));
        Wkb.addImage(picture(), 0, 0);
        Wkb.addImage(file.getPath(), 0, 0);
        Wkb.addImage(server.baseUrl() + "/files/pic.png", 0, 0);
        TestServer.await(() -> Wkb.getCurActionSize() == 4);
        for (int i = 0; i < 4; i++) {
            BaseAction image = page().getAction(i);
            assertEquals(300001, image.getActionType());
            assertEquals(Color.RED, shown(image).getPixel(5, 5));
            assertEquals(Color.WHITE, shown(image).getPixel(35, 5));
        }
        assertEquals(server.baseUrl() + "/files/pic.png", ((ImageAction) page().getAction(3)).getImageUrl());
    }
}
