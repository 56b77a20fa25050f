/*
 * Saves the current board as a project folder and loads one back onto the canvas. Saving asks
 * Project.initFromWkb to gather the board, giving it the folder paths for images, videos, audio
 * and the deck. Loading parses the manifest into a Project, turns each BoardPage into a Page, and
 * only then resets the canvas. It then applies the aspect ratio, the first page's background, the
 * deck, the pages, the music, the id and name, and finally turns to the saved page. Numbers stored
 * one-based, the current page and deck pages, become zero-based here.
 */
package wkb.core2.project;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.calritix.mp3player.MP3Info;
import net.calritix.mp4player.MP4PlayerParams;

import org.json.JSONArray;
import org.json.JSONObject;

import wkb.core2.WkbConfig;
import wkb.core2.WkbCore;
import wkb.core2.canvas.CanvasUtils;
import wkb.core2.canvas.Page;
import wkb.core2.canvas.action.*;
import wkb.core2.export.ProjectBean;
import wkb.core2.util.BitmapUtil;
import wkb.core2.util.FileUtil;
import wkb.core2.util.StringUtils;

/**
 * Saves the board as a project folder (manifest.json with images/, videos/, audios/ and ppt/ beside
 * it) and opens one again: pages, actions, tags, video, PPT and music, then the saved page.
 */
public class ProjectUtil {
    public static final String MANIFEST = "manifest.json";
    private static final String IMAGES = "images/";
    private static final String VIDEOS = "videos/";
    private static final String AUDIOS = "audios/";
    private static final String PPTS = "ppt/";
    /**
     * A single shared instance that holds no state of its own; all state lives in CanvasUtils and
     * the files.
     */
    private static final ProjectUtil INSTANCE = new ProjectUtil();

    public static ProjectUtil getInstance() {
        return INSTANCE;
    }

    /** The board as project JSON; its files go to the workspace. */
    public String toJson() throws Exception {
        String guid = CanvasUtils.getInstance().getProjectGUID();
        // A board with no GUID gets a random id for this JSON only; the id is not stored back on
        // the canvas.
        return build(WkbConfig.DEFAULT_SAVE_WORKSPACE, guid != null ? guid : UUID.randomUUID().toString()).getString();
    }

    /** Opens project JSON whose files are in the workspace; returns the project's id. */
    public String parseJson(String json) throws Exception {
        return load(new JSONObject(json), WkbConfig.DEFAULT_SAVE_WORKSPACE);
    }

    /**
     * Writes the board into the project's folder (a new one under the workspace when the bean has
     * none) and returns the manifest's JSON.
     */
    public String save(ProjectBean project) throws Exception {
        // Both defaults are written back into the bean, so the host keeps the generated GUID and
        // folder.
        if (StringUtils.isEmpty(project.getGuid())) project.setGuid(UUID.randomUUID().toString());
        if (StringUtils.isEmpty(project.getFilepath()))
            project.setFilepath(WkbConfig.DEFAULT_SAVE_WORKSPACE + "project-" + project.getGuid());
        // The separator is appended here, so every file name below is joined to the folder
        // directly.
        String dir = project.getFilepath() + File.separator;
        Project p = build(dir, project.getGuid());
        String json = p.getString();
        // When the write fails, this throws before the bean's create date and version are updated.
        if (!FileUtil.writeString2File(json, new File(dir + MANIFEST))) throw new Exception("cannot write " + dir);
        project.setCreate_date(p.getCreateTime());
        project.setVersion(p.getVersionCode());
        return json;
    }

    /** False when the folder's manifest is missing or unreadable or a file it names is gone. */
    public boolean checkFiles(String path) {
        String dir = path + File.separator;
        try {
            Project project = read(dir);
            List<String> files = new ArrayList<>();
            // Each check path is relative to the project folder and uses the same subfolders that
            // load reads from.
            if (project.getMusic() != null) files.add(AUDIOS + project.getMusic().getPath());
            if (project.getPpt() != null) files.add(PPTS + project.getPpt().getPath());
            for (BoardPage board : project.getBoardPages()) {
                Background bg = board.getBackground();
                if (bg != null && bg.getType() == 2) files.add(IMAGES + bg.getValue());
                // A video whose src starts with "http" is a remote address and has no local file
                // to check.
                if (board.getVideo() != null && !board.getVideo().getSrc().startsWith("http"))
                    files.add(VIDEOS + board.getVideo().getSrc());
                JSONArray elements = board.getElements();
                for (int i = 0; i < elements.length(); i++) {
                    JSONObject e = elements.getJSONObject(i);
                    // A filetype missing from an image element counts as 1, a local file under
                    // images/.
                    if (e.optInt("type") == 300001 && e.optInt("filetype", 1) == 1) files.add(IMAGES + e.getString("file"));
                }
            }
            // The check stops at the first missing file.
            for (String f : files) {
                if (!new File(dir + f).exists()) return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Opens the project in the bean's folder; returns its id, or null when it cannot be read. */
    public String open(ProjectBean project) {
        String dir = project.getFilepath() + File.separator;
        try {
            return load(new JSONObject(FileUtil.readStringFromFile(WkbCore.INSTANCE.getContext(), dir + MANIFEST)), dir);
        } catch (Exception e) {
            // Any failure, such as a missing manifest, bad JSON or a bad background colour, yields
            // null and leaves only a printed stack trace.
            e.printStackTrace();
            return null;
        }
    }

    private Project read(String dir) throws Exception {
        Project project = new Project();
        project.fromJson(new JSONObject(FileUtil.readStringFromFile(WkbCore.INSTANCE.getContext(), dir + MANIFEST)));
        return project;
    }

    private Project build(String dir, String id) throws Exception {
        Map<String, String> extraMap = new HashMap<>();
        extraMap.put("imagePath", dir + IMAGES);
        extraMap.put("videoPath", dir + VIDEOS);
        extraMap.put("audioPath", dir + AUDIOS);
        extraMap.put("pptPath", dir + PPTS);
        Project project = new Project();
        project.setId(id);
        project.setName(CanvasUtils.getInstance().getProjectName());
        // The create time is set to now on every build, so each save stamps a new time.
        project.setCreateTime(StringUtils.getCurTimeStr());
        project.initFromWkb(extraMap);
        return project;
    }

    private String load(JSONObject json, String dir) throws Exception {
        CanvasUtils canvas = CanvasUtils.getInstance();
        Project project = new Project();
        project.fromJson(json);
        ArrayList<Page> pageList = new ArrayList<>();
        // All pages are parsed before canvas.reset, so an element that fails to parse throws here
        // and the current board stays as it was.
        for (BoardPage board : project.getBoardPages()) {
            pageList.add(page(board, dir, project.getVersionCode()));
        }

        canvas.reset();
        canvas.setCanvasAspectratio(project.getAspectratio(), false);
        // Only the first board page's background is applied, to the whole canvas, which means the
        // project needs at least one board page. A type 1 value must be a colour that
        // Color.parseColor accepts, or it throws.
        Background bg = project.getBoardPages().get(0).getBackground();
        if (bg != null && bg.getType() == 2) {
            canvas.setBackgroundBitmap(BitmapUtil.decodeUriAsBitmap(WkbCore.INSTANCE.getContext(),
                    Uri.fromFile(new File(dir + IMAGES + bg.getValue()))));
        } else if (bg != null) {
            canvas.setBackgroundColor(Color.parseColor(bg.getValue()));
        }
        PPT ppt = project.getPpt();
        // Type 1 is a PDF file under ppt/. Any other type goes to the animated deck, whose page
        // count is taken from the number of board pages.
        if (ppt != null && ppt.getType() == 1) {
            canvas.importPdf(new File(dir + PPTS + ppt.getPath()));
        } else if (ppt != null) {
            canvas.importPdf("", pageList.size(), project.getWidth(), project.getHeight(), deck(new File(dir + PPTS + ppt.getPath())));
        }
        // The pages are imported after the deck, so the canvas already has the deck when the pages
        // arrive.
        canvas.importPageList(pageList);
        Music music = project.getMusic();
        if (music != null) {
            String name = music.getName();
            // The name is split at its last space. For example, "My Song Artist" gives "My Song"
            // and "Artist", and a name with no space gives itself and "".
            int space = name.lastIndexOf(' ');
            canvas.showUIMP3Player(Collections.singletonList(new MP3Info(dir + AUDIOS + music.getPath(),
                    space < 0 ? name : name.substring(0, space), space < 0 ? "" : name.substring(space + 1))), false);
        }
        canvas.setProjectGUID(project.getId());
        canvas.setProjectName(project.getName());
        if (ppt != null && ppt.getType() == 2) {
            // The saved page is one-based. A project saved on page 3 opens with index 2, and an
            // animated deck turns through pptTrun2page so the deck shows the same page.
            canvas.pptTrun2page(project.getCurrentPage() - 1);
        } else {
            canvas.turn2Page(project.getCurrentPage() - 1);
        }
        return project.getId();
    }

    /** The deck's HTML page in its copied folder. */
    private static String deck(File folder) {
        // listFiles returns null when the folder is missing or unreadable, so that case falls
        // through to the default name.
        File[] files = folder.listFiles();
        if (files != null) {
            for (File f : files) {
                // The first ".html" file in listing order is used, and File.listFiles guarantees
                // no particular order.
                if (f.getName().endsWith(".html")) return "file://" + f.getAbsolutePath();
            }
        }
        // The fallback points to index.html without checking that the file exists.
        return "file://" + folder.getAbsolutePath() + "/index.html";
    }

    private Page page(BoardPage board, String dir, String version) throws Exception {
        CanvasUtils canvas = CanvasUtils.getInstance();
        Page page = new Page();
        Matrix matrix = new Matrix();
        // The scale comes first and the translate second, so a point maps to p * scale +
        // translate. For example, scale 2 and translate (10,20) send (5,5) to (20,30).
        matrix.postScale(board.getScale(), board.getScale());
        matrix.postTranslate(board.getTranslateX(), board.getTranslateY());
        page.setMatrix(matrix);
        page.setScale(board.getScale());
        page.setTranslateX(board.getTranslateX());
        page.setTranslateY(board.getTranslateY());
        // The deck page is stored one-based and the Page index is zero-based.
        if (board.getPptPage() != null) page.setPdfIndex(board.getPptPage().getPage() - 1);
        // The tags are placed with the same matrix as the page.
        if (board.getVVTags() != null) page.setProjectVVTags(board.getVVTagParams(matrix));
        Video video = board.getVideo();
        if (video != null) {
            MP4PlayerParams params = new MP4PlayerParams();
            // A remote address is kept as it is; any other src is a file name under videos/.
            params.src = video.getSrc().startsWith("http") ? video.getSrc() : dir + VIDEOS + video.getSrc();
            RectF bound = video.getBound();
            params.left = bound.left;
            params.top = bound.top;
            params.width = bound.width();
            params.height = bound.height();
            params.degree = video.getDegree();
            // The video is sized against the current canvas container, not against anything saved
            // in the project.
            params.wrapperWidth = canvas.getCanvasContainerWidth();
            params.wrapperHeight = canvas.getCanvasContainerHeight();
            page.setProjectVideo(params);
        }
        JSONArray elements = board.getElements();
        for (int i = 0; i < elements.length(); i++) {
            JSONObject element = elements.getJSONObject(i);
            // Stored types go through TypeMapping.getOld to reach the codes newAction knows.
            // Elements with no matching action are skipped without an error.
            BaseAction action = newAction(TypeMapping.getOld(element.optInt("type")));
            if (action == null) continue;
            action.parseJson(element, dir + IMAGES, version);
            // A marker's paint depends on the page matrix, so it is set again after parsing, once
            // the matrix is known.
            if (action instanceof MarkLine) ((MarkLine) action).setPaint(matrix);
            page.addAction(action);
        }
        return page;
    }

    private static BaseAction newAction(int type) {
        CanvasUtils canvas = CanvasUtils.getInstance();
        // Only the listed codes make actions; any other code, such as 200018, returns null and the
        // element is dropped.
        switch (type) {
            case 100002: return new Line();
            case 100003: return new DottedLine();
            case 100004: return new Pen();
            case 100005: return new MarkLine();
            case 200001: return new Straight();
            case 200002: return new DottedStraight();
            case 200003: return new Ellipse();
            case 200004: return new Rectangle();
            case 200005: return new Polygon();
            case 200006: return new Arrow();
            case 200007: return new Star();
            case 200008: return new Bubble();
            case 200009: return new Curve();
            case 200010: return new Axis();
            case 200011: return new IsoscelesTriangle();
            case 200012: return new RegularTriangle();
            case 200013: return new Square();
            case 200014: return new Circle();
            case 200015: return new Angle();
            case 200016: return new Parabola();
            case 200017: return new Cube();
            case 200019: return new Rhombus();
            case 200020: return new RightTriangle();
            case 200021: return new IsoscelesRightTriangle();
            case 200022: return new Cylinder();
            case 200023: return new Cone();
            case 200024: return new SmartLine();
            case 200025: return new Parallelogram();
            // Image and text actions need an Android Context, taken from the canvas's views, so
            // those views must exist before a project is loaded.
            case 300001: return new ImageAction(canvas.getMovableFrameLayout().getContext());
            case 300003: return new TextAction(canvas.getCanvasView().getContext());
            default: return null;
        }
    }
}
