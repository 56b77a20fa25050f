/*
 * Robolectric tests that drive the board through the static Wkb calls and check the outcome
 * through three things: the page list in CanvasUtils, the views inside the movable frame layout,
 * and the JSON that project2Json returns. Helpers write the inputs to disk: a PNG whose left half
 * is red and right half white, a bare PDF with chosen page sizes, and hand-written manifest.json
 * files in the older project format under WkbConfig.DEFAULT_SAVE_WORKSPACE. A stub server serves
 * the same PNG for images loaded by URL. Touches go through the inherited touch, idle, longPress
 * and popup calls.
 */
package wkb.core2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import net.calritix.mp3player.MP3Info;
import net.calritix.mp4player.MP4PlayerParams;
import net.calritix.vvview.VVTagParams;

import net.sytavex.TestServer;
import net.sytavex.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;

import wkb.core2.canvas.CanvasUtils;
import wkb.core2.canvas.Page;
import wkb.core2.canvas.action.Axis;
import wkb.core2.canvas.action.BaseAction;
import wkb.core2.canvas.action.ImageAction;
import wkb.core2.export.ProjectBean;
import wkb.core2.export.Type;
import wkb.core2.export.Wkb;
import wkb.core2.project.Project;

/**
 * Images, background, PDF and PPT import, projects: the board in the record screen through the Wkb facade.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WkbProjectTest extends RecordBoard {
    /**
     * Sends seven events: DOWN at the start, MOVE at fifths of the way, and UP repeating the end
     * point, because min(i, 5) holds i = 5 and i = 6 at the same place; drag(60, 40, 100, 80)
     * steps 8 px at a time, then the main looper is idled.
     */
    private void drag(float x0, float y0, float x1, float y1) throws InterruptedException {
        for (int i = 0; i <= 6; i++) {
            Thread.sleep(3); // the pen's widths follow the stroke's speed on the system clock
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            touch(action, x0 + (x1 - x0) * Math.min(i, 5) / 5, y0 + (y1 - y0) * Math.min(i, 5) / 5);
        }
        idle();
    }

    /**
     * The page the board shows now, found by Wkb's page index in the CanvasUtils page list.
     */
    private static Page page() {
        return CanvasUtils.getInstance().pageList().get(Wkb.getPageIndex());
    }

    /** A 160x80 picture, its left half red and its right half white. */
    private static Bitmap picture() {
        // Red covers x 0..79 and white covers x 80..159, so the tests probe (20, 20) for red and
        // (140, 20) for white.
        Bitmap b = Bitmap.createBitmap(160, 80, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.WHITE);
        for (int x = 0; x < 80; x++) for (int y = 0; y < 80; y++) b.setPixel(x, y, Color.RED);
        return b;
    }

    /**
     * Creates any missing parent folders, so a path such as resources/pic.gnp can be written; the
     * content is always PNG, whatever the file extension.
     */
    private static File png(File f) throws Exception {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            picture().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /**
     * Reads the bitmap that an image action's ImageView displays, so a test can check the pixels
     * the board really shows after a mode change.
     */
    private static Bitmap shown(BaseAction image) {
        return ((BitmapDrawable) ((ImageView) image.getImageView()).getDrawable()).getBitmap();
    }

    @Test
    public void imagesFromFileUriBitmapAndUrlWithModesAndCrop() throws Exception {
        // Adds the same picture four ways (file Uri, Bitmap, path and server URL); the URL one
        // loads in the background, so the test waits until the page holds four actions.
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
            assertEquals(Color.RED, shown(image).getPixel(20, 20));
            assertEquals(Color.WHITE, shown(image).getPixel(140, 20));
        }
        ImageAction image = (ImageAction) page().getAction(3);
        // The fourth action is the one loaded from the URL, and it keeps that URL as its source.
        assertEquals(server.baseUrl() + "/files/pic.png", image.getImageUrl());

        // move it, then scale it from its bottom-right handle
        Wkb.setCurActionType(400002);
        // The picture starts at (0, 0, 160, 80); a drag from (60, 40) to (100, 80) moves it by
        // (40, 40), to (40, 40, 200, 120).
        drag(60, 40, 100, 80);
        assertEquals(new RectF(40, 40, 200, 120), image.getRectF());
        // Pressing just past the corner at (200, 120) picks up the bottom-right handle, so the
        // drag of (40, 20) stretches the image to (40, 40, 240, 140) and does not move it.
        drag(202, 122, 242, 142);
        assertEquals(new RectF(40, 40, 240, 140), image.getRectF());
        // its modes: black and white and invert start from the noise-reduced copy
        TestServer.await(() -> new File(Uri.parse(image.getImageSrc2()).getPath()).exists());
        // The modes wait on this file: a long press before the noise-reduced copy exists would
        // have nothing to start from.
        View bar = longPress(100, 90);
        bar.findViewWithTag("tag_image_1").performClick();
        // Black and white turns red into black and keeps white as white; invert, below, turns red
        // into cyan and white into black; mode 0 brings back the red of the picture.
        assertEquals(Color.BLACK, shown(image).getPixel(20, 20));
        assertEquals(Color.WHITE, shown(image).getPixel(140, 20));
        bar.findViewWithTag("tag_image_2").performClick();
        assertEquals(Color.CYAN, shown(image).getPixel(20, 20));
        assertEquals(Color.BLACK, shown(image).getPixel(140, 20));
        bar.findViewWithTag("tag_image_0").performClick();
        assertEquals(Color.RED, shown(image).getPixel(20, 20));
        // a crop frame over it, saved to the camera folder and announced to the gallery
        Wkb.setCurActionType(400004);
        drag(42, 42, 140, 138);
        popup().getContentView().findViewById(R.id_2.object_editbar_savecrop).performClick();
        // The crop is the only file in DCIM/Camera, so saved[0] is it; its 94 x 92 size and its
        // red corner are what the frame drawn from (42, 42) to (140, 138) gives.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").listFiles();
        Bitmap crop = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(94, crop.getWidth());
        assertEquals(92, crop.getHeight());
        assertEquals(Color.RED, crop.getPixel(5, 5));
        // The first broadcast the application sent carries the saved file's Uri, which is how the
        // gallery learns of it.
        assertEquals(Uri.fromFile(saved[0]), shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getData());
    }

    @Test
    public void backgroundColourAndImageAreShownAndSaved() throws Exception {
        View layout = CanvasUtils.getInstance().getMovableFrameLayout();
        // A colour background becomes a ColorDrawable on the layout and is saved as type 1 with an
        // ARGB hex value; Color.YELLOW is 0xFFFFFF00.
        Wkb.setBackgroundColor(Color.YELLOW);
        assertEquals(Color.YELLOW, ((ColorDrawable) layout.getBackground()).getColor());
        assertTrue(Wkb.project2Json().contains("\"background\":{\"type\":1,\"value\":\"#FFFFFF00\"}"));
        // A resource background is saved as type 2, and its value names a file under the workspace
        // images folder; the file decodes to the same width as the bitmap on screen.
        Wkb.setBackgroundRes(R.drawable.biarrow);
        Bitmap shown = ((BitmapDrawable) layout.getBackground()).getBitmap();
        JSONObject bg = new JSONObject(Wkb.project2Json()).getJSONArray("pages").getJSONObject(0).getJSONObject("background");
        assertEquals(2, bg.getInt("type"));
        Bitmap saved = BitmapFactory.decodeFile(WkbConfig.DEFAULT_SAVE_WORKSPACE + "images/" + bg.getString("value"));
        assertEquals(shown.getWidth(), saved.getWidth());
    }

    /** A PDF whose pages have the given sizes. */
    private static File pdf(File f, int... sizes) throws Exception {
        // Each pair of ints is a page's width and height in the MediaBox; the pairs 800, 450, 800,
        // 450, 450, 800 give Count 3 and page objects numbered 2, 4 and 6, because i steps by two.
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n1 0 obj<</Type/Pages/Count " + sizes.length / 2 + ">>endobj\n");
        for (int i = 0; i < sizes.length; i += 2) {
            pdf.append(i + 2).append(" 0 obj<</Type/Page/Parent 1 0 R/MediaBox[0 0 ").append(sizes[i]).append(' ')
                    .append(sizes[i + 1]).append("]>>endobj\n");
        }
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), pdf.append("%%EOF").toString().getBytes());
        return f;
    }

    @Test
    public void pdfGivesOneBoardPagePerPdfPage() throws Exception {
        File file = pdf(new File(RuntimeEnvironment.getApplication().getCacheDir(), "three.pdf"), 800, 450, 800, 450, 450, 800);
        // Draws a stroke first, so the zero action count asserted after the import shows that
        // importing starts with empty pages.
        Wkb.setCurActionType(200004);
        drag(40, 40, 100, 100);
        Wkb.importPdf(file);
        assertTrue(Wkb.isPdfModel());
        assertEquals(Type.IMAGEPDF, Wkb.getPdfType());
        assertEquals(file.getPath(), Wkb.getPdfPath());
        assertEquals(3, Wkb.getTotalPages());
        // Board page i shows PDF page i, one board page for each page of the PDF.
        for (int i = 0; i < 3; i++) assertEquals(i, CanvasUtils.getInstance().pageList().get(i).getPdfIndex());
        assertEquals(0, Wkb.getPageIndex());
        assertEquals(0, Wkb.getCurActionSize());
        ImageView shown = (ImageView) CanvasUtils.getInstance().getMovableFrameLayout().getChildAt(0);
        Bitmap page = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        // The first PDF page is 800 x 450, so the rendered bitmap keeps a ratio of about 1.78
        // within 0.01.
        assertEquals(800f / 450, (float) page.getWidth() / page.getHeight(), 0.01);
        // paging stops at the last PDF page
        Wkb.nextPage();
        Wkb.nextPage();
        Wkb.nextPage();
        assertEquals(2, Wkb.getPageIndex());
        assertEquals(3, Wkb.getTotalPages());
        assertTrue(((BitmapDrawable) shown.getDrawable()).getBitmap() != page);
    }

    @Test
    public void animatedPptStepsThroughItsDeck() throws Exception {
        File deck = new File(RuntimeEnvironment.getApplication().getCacheDir(), "deck/index.html");
        deck.getParentFile().mkdirs();
        Files.write(deck.toPath(), "<html><body>deck</body></html>".getBytes());
        String url = "file://" + deck.getPath();
        // Loads the deck's URL into the web view with token-1 in the x-access-token header; the
        // board takes its size and its three pages from the arguments.
        Wkb.importPdf(url, 1280, 720, 3, "token-1");
        assertEquals(Type.ANIMPDF, Wkb.getPdfType());
        assertEquals(url, Wkb.getPdfPath());
        assertEquals(3, Wkb.getTotalPages());
        com.tencent.smtt.sdk.WebView x5 = (com.tencent.smtt.sdk.WebView) CanvasUtils.getInstance().getMovableFrameLayout().getChildAt(0);
        ShadowWebView web = shadowOf((WebView) x5.getView());
        assertEquals(url, web.getLastLoadedUrl());
        assertEquals("token-1", web.getLastAdditionalHttpHeaders().get("x-access-token"));
        // a step the deck ends on its second page turns the board's page
        Wkb.nextPage();
        assertEquals("javascript:nextAction()", web.getLastEvaluatedJavascript());
        web.getLastEvaluatedJavascriptCallback().onReceiveValue("null");
        assertEquals("javascript:getCurrPage()", web.getLastEvaluatedJavascript());
        web.getLastEvaluatedJavascriptCallback().onReceiveValue("2");
        assertEquals(1, Wkb.getPageIndex());
        // a step within the page keeps it
        Wkb.prePage();
        web.getLastEvaluatedJavascriptCallback().onReceiveValue("null");
        web.getLastEvaluatedJavascriptCallback().onReceiveValue("2");
        assertEquals(1, Wkb.getPageIndex());
        // Board index 2 is sent as toPage(3), adding one to match the deck's 1-based pages.
        Wkb.pptTrun2page(2);
        assertEquals("javascript:toPage(3)", web.getLastEvaluatedJavascript());
        assertEquals(2, Wkb.getPageIndex());
        // a project keeps a copy of the deck and reopens on it
        ProjectBean project = new ProjectBean();
        Wkb.saveProject2(project);
        assertEquals(project.getGuid(), Wkb.importProject2(project));
        assertEquals(Type.ANIMPDF, Wkb.getPdfType());
        assertEquals(3, Wkb.getTotalPages());
        assertEquals(2, Wkb.getPageIndex());
        assertTrue(Wkb.getPdfPath().startsWith("file://" + project.getFilepath() + "/ppt/"));
        assertTrue(new File(Wkb.getPdfPath().substring(7)).exists());
    }

    /** The pages of the board's project JSON, file names (UUIDs) left out. */
    private static String pages() throws Exception {
        // File names are 36 characters of hex digits and dashes, the UUID form; changing them to #
        // lets two saves of the same content compare equal even though they name different files.
        return new JSONObject(Wkb.project2Json()).getJSONArray("pages").toString().replaceAll("[0-9a-f-]{36}", "#");
    }

    @Test
    public void projectIsSavedAndOpenedWithItsPagesActionsTagsAndMedia() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        // The shadow player reports a 1000 ms duration with no preparation delay for every source,
        // so the two-byte video and song files are enough to build the players.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        File video = new File(dir, "clip.mp4");
        File song = new File(dir, "song.mp3");
        Files.write(video.toPath(), new byte[]{1, 2});
        Files.write(song.toPath(), new byte[]{3, 4});
        Wkb.importPdf(pdf(new File(dir, "two.pdf"), 800, 600, 800, 600));
        Wkb.setBackgroundColor(Color.YELLOW);
        // Tool i draws from (20 + 60i, 20) to (70 + 60i, 80), so the four shapes sit side by side
        // and do not overlap; action 2 comes from tool 200010 and is cast to Axis.
        int[] tools = {100002, 200004, 200010, 200007};
        for (int i = 0; i < tools.length; i++) {
            Wkb.setCurActionType(tools[i]);
            drag(20 + 60 * i, 20, 70 + 60 * i, 80);
        }
        ((Axis) page().getAction(2)).changeStep(25);
        Wkb.addImage(Uri.fromFile(png(new File(dir, "pic.png"))));
        Wkb.addText(40, 200);
        CanvasUtils.getInstance().getAction().getTextareaView().getEditText().setText("Hello");
        idle();
        // A tap away from the text box puts the text on the board, so the page now holds four
        // shapes, the image at index 4 and the text at index 5.
        drag(300, 300, 300, 300);
        VVTagParams tag = new VVTagParams(VVTagParams.VV_AUDIO, "song", "/sdcard/a.mp3");
        tag.tagid = "t1";
        tag.left = 30;
        tag.width = 40;
        tag.height = 20;
        page().addVVTagParams(Collections.singletonList(tag));
        MP4PlayerParams clip = new MP4PlayerParams();
        clip.src = video.getPath();
        clip.width = 320;
        clip.height = 180;
        page().addMP4PlayerParams(Collections.singletonList(clip));
        Wkb.showMP3Player(Collections.singletonList(new MP3Info(song.getPath(), "Spring", "Vivaldi")), false);
        Wkb.nextPage();
        Wkb.setCurActionType(100004);
        drag(50, 50, 150, 90);
        // Taken after the second page gets its pen stroke, so the snapshot holds both pages.
        String before = pages();

        ProjectBean project = new ProjectBean();
        Wkb.saveProject2(project);
        assertTrue(Wkb.checkProject(project.getFilepath()));
        // After reset the board has one page again, so the two pages and the index 1 that follow
        // must come from the saved project.
        Wkb.reset();
        assertEquals(1, Wkb.getTotalPages());
        assertEquals(project.getGuid(), Wkb.importProject2(project));
        assertEquals(2, Wkb.getTotalPages());
        assertEquals(1, Wkb.getPageIndex());
        assertEquals(Type.IMAGEPDF, Wkb.getPdfType());
        assertEquals(Color.YELLOW, ((ColorDrawable) CanvasUtils.getInstance().getMovableFrameLayout().getBackground()).getColor());
        assertEquals("Vivaldi", Wkb.getUIMP3Player().getCurrentTrack().getAuthor());
        // The song is copied into the project, so the reopened track path points to a file that
        // exists.
        assertTrue(new File(Wkb.getUIMP3Player().getCurrentTrack().getPath()).exists());
        assertEquals(100004, page().getAction(0).getActionType());
        // the first page shows its tag, video and image again
        Wkb.prePage();
        assertEquals("t1", page().getVVTagParams().get(0).tagid);
        // The video's source now lies inside the project folder, not in the cache folder it was
        // added from.
        assertTrue(page().getUIMP4Params().get(0).src.startsWith(project.getFilepath()));
        assertEquals(View.VISIBLE, page().getAction(4).getImageView().getVisibility());
        String after = pages();
        assertEquals(before, after);

        // a project missing a file is damaged
        new File(project.getFilepath() + "/images").listFiles()[0].delete();
        assertFalse(Wkb.checkProject(project.getFilepath()));
    }

    @Test
    public void legacyProjectIsImported() throws Exception {
        // The project is found by its folder name relative to the workspace; setFilepath below
        // uses that same name.
        String dir = WkbConfig.DEFAULT_SAVE_WORKSPACE + "project-old/";
        png(new File(dir + "resources/pic.gnp"));
        // The identity matrix; the image's own matrix moves it by (20, 30), so the 160 x 80
        // picture lands at (20, 30, 180, 110).
        String one = "[1,0,0,0,1,0,0,0,1]";
        String json = "{'aspectratio':43,'background-image':0,'background-color':-256,'pdfmodel':false,'pdffile':'',"
                + "'totalpages':2,'page-index':1,'version':'1.3','version-code':4,'pages':[{'pdf-index':0,'matrix':" + one
                + ",'scale':1,'translate-x':0,'translate-y':0,'actions':["
                + "{'action-type':100002,'path':{'pen-color':-16776961,'pen-width':3,'pen-style':0,'points':[[10,10],[60,60]]}},"
                + "{'action-type':200004,'path':{'pen-color':-65536,'pen-width':2,'pen-style':0,'points':[[80,20],[130,20],[130,80],[80,80]]}},"
                + "{'action-type':300001,'path':{'src':'pic.gnp','matrix':[1,0,20,0,1,30,0,0,1]}},"
                + "{'action-type':300003,'path':{'path':'Old text','dx':40,'dy':200,'width':200,'height':40,'text-size':18,'pen-color':-65536,'matrix':[1,0,40,0,1,200,0,0,1]}},"
                + "{'action-type':200024,'circle':1,'path':{'pen-color':-16777216,'pen-width':3,'pen-style':0,'points':[[200,100],[240,140],[200,180],[160,140],[200,100]]}}]},"
                + "{'pdf-index':1,'matrix':" + one + ",'scale':1,'translate-x':0,'translate-y':0,'actions':[]}]}";
        // The JSON is written with single quotes so it reads easily and turned into valid JSON
        // here; background-color -256 is 0xFFFFFF00, which is Color.YELLOW, and pen-color
        // -16776961 is 0xFF0000FF, which is Color.BLUE.
        Files.write(new File(dir + "manifest.json").toPath(), json.replace('\'', '"').getBytes());
        ProjectBean project = new ProjectBean();
        project.setId(7L);
        project.setFilepath("project-old");
        assertTrue(Wkb.importProject(project));
        assertEquals(2, Wkb.getTotalPages());
        assertEquals(1, Wkb.getPageIndex());
        assertEquals(7, Wkb.getProjectId());
        assertEquals(Color.YELLOW, Wkb.getBackgroundColor());
        // The manifest reopens on page-index 1, so the test goes back to the first page, which
        // holds the five actions.
        Wkb.prePage();
        int[] types = {100002, 200004, 300001, 300003, 200024};
        assertEquals(types.length, Wkb.getCurActionSize());
        for (int i = 0; i < types.length; i++) assertEquals(types[i], page().getAction(i).getActionType());
        assertEquals(Color.BLUE, page().getAction(0).params().getPenColor());
        // A polygon's rectangle is the bounding box of its points: x from 80 to 130 and y from 20
        // to 80.
        assertEquals(new RectF(80, 20, 130, 80), page().getAction(1).getRectF());
        assertEquals(new RectF(20, 30, 180, 110), page().getAction(2).getRectF());
        assertEquals(View.VISIBLE, page().getAction(2).getImageView().getVisibility());
        assertEquals("Old text", page().getAction(3).getTextValue());
    }

    @Test
    public void textIsOpenedWithItsRotation() throws Exception {
        Wkb.addText(40, 200);
        CanvasUtils.getInstance().getAction().getTextareaView().getEditText().setText("Hello");
        idle();
        // A tap at one point puts the typed text on the board before the project is serialised.
        drag(300, 300, 300, 300);
        JSONObject project = new JSONObject(Wkb.project2Json());
        // The rotation is changed in the JSON only; parsing it back and serialising it again must
        // keep 30 degrees within half a degree.
        project.getJSONArray("pages").getJSONObject(0).getJSONArray("elements").getJSONObject(0).put("rotation", 30);
        Wkb.projectParseJson(project.toString());
        JSONObject text = new JSONObject(Wkb.project2Json()).getJSONArray("pages").getJSONObject(0).getJSONArray("elements").getJSONObject(0);
        assertEquals(30, text.getDouble("rotation"), 0.5);
    }

    @Test
    public void remoteImageStillLoadingIsSavedAndCopied() throws Exception {
        StubServer server = TestServer.start();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        picture().compress(Bitmap.CompressFormat.PNG, 100, bytes);
        server.files.put("pic.png", bytes.toByteArray());
        Wkb.addImage(server.baseUrl() + "/files/pic.png", 0, 0);
        TestServer.await(() -> Wkb.getCurActionSize() == 1);
        String before = pages();
        // opened again with its picture gone from the server, the image stays loading
        server.files.remove("pic.png");
        Wkb.projectParseJson(Wkb.project2Json());
        assertEquals(before, pages());
        Wkb.setCurActionType(400002);
        // A tap selects the image, which sits at (0, 0, 160, 80), and the long press at the same
        // point opens its edit bar.
        drag(80, 40, 80, 40);
        longPress(80, 40).findViewById(R.id_2.object_editbar_copy).performClick();
        assertEquals(1, Wkb.getCurActionSize());
    }

    @Test
    public void legacyProjectWithAnUnknownActionIsSavedAgain() throws Exception {
        String dir = WkbConfig.DEFAULT_SAVE_WORKSPACE + "project-odd/";
        // The shared page prefix leaves the actions array open: the first page closes it after its
        // two actions, and the second page closes it empty.
        String page = "{'pdf-index':0,'matrix':[1,0,0,0,1,0,0,0,1],'scale':1,'translate-x':0,'translate-y':0,'actions':[";
        String json = "{'aspectratio':43,'background-image':0,'background-color':-1,'pdfmodel':false,'pdffile':'',"
                + "'totalpages':2,'page-index':1,'version':'1.3','version-code':4,'pages':[" + page
                + "{'action-type':100002,'path':{'pen-color':-16776961,'pen-width':3,'pen-style':0,'points':[[10,10],[60,60]]}},"
                + "{'action-type':999999,'path':{}}]}," + page + "]}]}";
        new File(dir).mkdirs();
        Files.write(new File(dir + "manifest.json").toPath(), json.replace('\'', '"').getBytes());
        ProjectBean project = new ProjectBean();
        project.setId(8L);
        project.setFilepath("project-odd");
        assertTrue(Wkb.importProject(project));
        assertEquals(1, Wkb.getPageIndex());
        JSONObject saved = new JSONObject(Wkb.project2Json());
        // Of the two actions on page 0, only the pen stroke is saved back; the action of unknown
        // type 999999 is left out.
        assertEquals(1, saved.getJSONArray("pages").getJSONObject(0).getJSONArray("elements").length());
    }

    @Test
    public void animatedPptOpensOnItsFirstPageAndKeepsItWhenTheDeckNamesNoPage() throws Exception {
        File deck = new File(RuntimeEnvironment.getApplication().getCacheDir(), "deck/index.html");
        deck.getParentFile().mkdirs();
        Files.write(deck.toPath(), "<html><body>deck</body></html>".getBytes());
        Wkb.importPdf("file://" + deck.getPath(), 1280, 720, 3, "token-1");
        com.tencent.smtt.sdk.WebView x5 = (com.tencent.smtt.sdk.WebView) CanvasUtils.getInstance().getMovableFrameLayout().getChildAt(0);
        ShadowWebView web = shadowOf((WebView) x5.getView());
        assertEquals(0, Wkb.getPageIndex());
        // Opening the deck shows its first page at once, sending toPage(1) for board index 0.
        assertEquals("javascript:toPage(1)", web.getLastEvaluatedJavascript());
        // a deck not ready yet answers getCurrPage with null
        Wkb.nextPage();
        // Both answers are null, the first to nextAction() and the second to getCurrPage(), and
        // with no page named the index stays at 0.
        web.getLastEvaluatedJavascriptCallback().onReceiveValue("null");
        web.getLastEvaluatedJavascriptCallback().onReceiveValue("null");
        assertEquals(0, Wkb.getPageIndex());
    }

    @Test
    public void resetAfterPdfPagingLeavesNoRecycledPageToDraw() throws Exception {
        Wkb.importPdf(pdf(new File(RuntimeEnvironment.getApplication().getCacheDir(), "one.pdf"), 800, 450, 800, 450));
        Wkb.nextPage();
        View layout = CanvasUtils.getInstance().getMovableFrameLayout();
        Wkb.reset();
        // The test passes only if drawing the layout after reset finishes without throwing, which
        // it would if a page bitmap recycled during paging were still drawn.
        layout.draw(new Canvas(Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void manifestWithoutBoardPagesReadsBack() throws Exception {
        // Only id and createTime are set; a project without board pages must still survive
        // getString and fromJson and keep its id.
        Project saved = new Project();
        saved.setId("p1");
        saved.setCreateTime("2026-12-17");
        Project read = new Project();
        read.fromJson(new JSONObject(saved.getString()));
        assertEquals("p1", read.getId());
    }
}
