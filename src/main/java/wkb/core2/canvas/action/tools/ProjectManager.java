/*
 * Saves the current whiteboard canvas as a project directory in the workspace and loads such a
 * directory back onto the canvas. Saving derives the directory from the project guid and writes a
 * thumbnail, a resources folder (holding a copy of an image PDF when one is open) and a JSON
 * manifest with top-level settings plus one entry per page with its transform and serialized
 * actions. Importing reads that manifest, rebuilds every Page and its actions off-canvas, and only
 * then resets the shared CanvasUtils singleton and pushes the settings, PDF and pages into it. The
 * saved filepath (the directory name) is what import uses to find the directory, and the saved
 * version code decides which per-page fields import reads.
 */
package wkb.core2.canvas.action.tools;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import wkb.core2.WkbConfig;
import wkb.core2.WkbCore;
import wkb.core2.canvas.CanvasUtils;
import wkb.core2.canvas.Page;
import wkb.core2.canvas.action.Angle;
import wkb.core2.canvas.action.Arrow;
import wkb.core2.canvas.action.Axis;
import wkb.core2.canvas.action.BaseAction;
import wkb.core2.canvas.action.Bubble;
import wkb.core2.canvas.action.Circle;
import wkb.core2.canvas.action.Cone;
import wkb.core2.canvas.action.Cube;
import wkb.core2.canvas.action.Curve;
import wkb.core2.canvas.action.Cylinder;
import wkb.core2.canvas.action.DottedLine;
import wkb.core2.canvas.action.DottedStraight;
import wkb.core2.canvas.action.Ellipse;
import wkb.core2.canvas.action.ImageAction;
import wkb.core2.canvas.action.IsoscelesRightTriangle;
import wkb.core2.canvas.action.IsoscelesTriangle;
import wkb.core2.canvas.action.Line;
import wkb.core2.canvas.action.MarkLine;
import wkb.core2.canvas.action.Parabola;
import wkb.core2.canvas.action.Pen;
import wkb.core2.canvas.action.Polygon;
import wkb.core2.canvas.action.Rectangle;
import wkb.core2.canvas.action.RegularTriangle;
import wkb.core2.canvas.action.Rhombus;
import wkb.core2.canvas.action.RightTriangle;
import wkb.core2.canvas.action.SmartLine;
import wkb.core2.canvas.action.Square;
import wkb.core2.canvas.action.Star;
import wkb.core2.canvas.action.Straight;
import wkb.core2.canvas.action.TextAction;
import wkb.core2.export.ProjectBean;
import wkb.core2.export.Type;
import wkb.core2.export.Wkb;
import wkb.core2.util.FileUtil;
import wkb.core2.util.ImageUtils;
import wkb.core2.util.MatrixUtils;
import wkb.core2.util.StringUtils;

/**
 * 工程管理，用于导入导出
 * 
 */
public class ProjectManager {

    /**
     * JSON keys of the manifest, shared by save and import; renaming one stops import from reading
     * manifests written before the change.
     */
    private static final String ATTR_ASPECTRATIO       = "aspectratio";
    private static final String ATTR_VERSION_CODE      = "version-code";
    private static final String ATTR_VERSION           = "version";
    private static final String ATTR_PAGE_SCALE        = "scale";
    private static final String ATTR_PAGE_TRANSLATEY   = "translate-y";
    private static final String ATTR_PAGE_TRANSLATEX   = "translate-x";
    private static final String ATTR_PAGE_MATRIX       = "matrix";
    private static final String ATTR_PDF_INDEX         = "pdf-index";
    private static final String ATTR_PDFFILE           = "pdffile";
    private static final String ATTR_PDFMODEL          = "pdfmodel";
    private static final String ATTR_BACKGROUND_IMAGE  = "background-image";
    private static final String ATTR_BACKGROUND_COLOR  = "background-color";
    private static final String ATTR_CREATETIME        = "createtime";
    private static final String ATTR_THUMBNAIL         = "thumbnail";
    private static final String ATTR_PAGE_INDEX        = "page-index";
    private static final String ATTR_TOTAL_PAGES       = "totalpages";
    private static final String ATTR_NAME              = "name";
    private static final String ATTR_GUID              = "guid";
    /**
     * VERSION_NAME is stored under "version" and passed to every action's parseJson on import;
     * VERSION_CODE is stored under "version-code" and gates which page fields import reads (3 and
     * up adds pdf-index, 4 and up adds matrix, scale and translation).
     */
    public static final String VERSION_NAME            = "1.3";
    public static final int VERSION_CODE               = 4;                               //版本号   3:pdf多页功能   4:新建项目添加矩阵存储
    /**
     * The project directory name is this prefix plus the guid, so guid "abc" gives "project-abc".
     */
    private static final String PROJECT_NAME_PREFIX    = "project-";
    private static final String RESOURCE_DIR_NAME      = "resources";
    private static final String MANIFEST_FILE_NAME     = "manifest.json";
    /**
     * The thumbnail sits in the project directory root as guid plus this suffix, e.g. "abc.gnp".
     */
    private static final String THUMB_SUFFIX           = ".gnp";

    /**
     * Writes the current canvas to disk and returns true only when the manifest has been written.
     * The bean is updated with guid, filepath, thumbnail name, create time and version before any
     * disk work, so the caller's bean is changed even when false is returned. False comes from
     * failing to create the manifest, failing to save the thumbnail, or any exception while
     * building or writing the JSON.
     */
    public boolean saveProject(ProjectBean projectBean) {
        // Reusing the bean's guid makes a re-save target the same directory; a bean with no guid
        // gets a new random UUID and so a new directory.
        String guid = !StringUtils.isEmpty(projectBean.getGuid()) ? projectBean.getGuid() : UUID.randomUUID().toString();
        String mProjectName = PROJECT_NAME_PREFIX + guid;
        // Example: workspace + "project-abc" + separator, with resources under
        // ".../project-abc/resources/".
        String projectDir = WkbConfig.DEFAULT_SAVE_WORKSPACE + mProjectName + File.separator;
        String mResourceDir = projectDir + RESOURCE_DIR_NAME + File.separator;
        String thumbFileName = guid + THUMB_SUFFIX;
        String mThumbpath = projectDir + thumbFileName;
        String mManifestPath = projectDir + MANIFEST_FILE_NAME;
        File manifestFile = new File(mManifestPath);

        // 元数据
        String mCreateTimeString = StringUtils.getCurTimeStr();

        projectBean.setGuid(guid);
        // Only the directory name is stored, not the full path; importProject prepends the
        // workspace to it.
        projectBean.setFilepath(mProjectName);
        projectBean.setThumbnail(thumbFileName);
        projectBean.setCreate_date(mCreateTimeString);
        projectBean.setVersion(VERSION_NAME);

        /** 检查目录是否存在，没有则创建 */
        if (!FileUtil.checkFilePathExists(projectDir)) {
            FileUtil.createDirectory2(projectDir);
        }
        if (!FileUtil.checkFilePathExists(mResourceDir)) {
            FileUtil.createDirectory2(mResourceDir);
        }
        // The manifest file is created empty here and filled only at the end; if creation fails,
        // nothing else is written.
        if (!FileUtil.checkFilePathExists(mManifestPath)) {
            try {
                manifestFile.createNewFile();
            } catch (IOException e) {
                return false;    
            }
        }

        // The thumbnail is the drawing cache scaled to 400 by 300 and saved at quality 50. The
        // cache is closed whether or not the save succeeds.
        Bitmap thumbnail = ImageUtils.zoomBitmap(Wkb.openDrawingCache(), 400, 300);
        try {
            ImageUtils.saveImageToSD(WkbCore.INSTANCE.getContext(), mThumbpath, thumbnail, 50);
        } catch (IOException e) {
            Wkb.closeDrawingCache();
            return false;
        }
        Wkb.closeDrawingCache();

        // Stays empty unless an image PDF is open, and the manifest then records an empty pdffile.
        String pdfFileName = "";
        if (Wkb.isPdfModel()) {
            if (Wkb.getPdfType() == Type.IMAGEPDF) {
                File pdfFile = Wkb.getPdfFile();
                pdfFileName = pdfFile.getName();
                String desPath = mResourceDir + pdfFileName;
                File desFile = new File(desPath);
                // The copy is skipped when a file with that name already exists in resources, so
                // re-saving the same project copies the PDF once.
                if (!desFile.exists()) {
                    FileUtil.copyFile(pdfFile, desPath);
                }
            }
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(ATTR_NAME, mProjectName);
            jsonObject.put(ATTR_GUID, guid);
            jsonObject.put(ATTR_VERSION, VERSION_NAME);
            jsonObject.put(ATTR_VERSION_CODE, VERSION_CODE);
            jsonObject.put(ATTR_CREATETIME, mCreateTimeString);
            // Import reads this value back with getInt, as it does the background image and color
            // below.
            jsonObject.put(ATTR_ASPECTRATIO, CanvasUtils.getInstance().getCanvasAspectratio());
            jsonObject.put(ATTR_THUMBNAIL, thumbFileName);
            jsonObject.put(ATTR_BACKGROUND_IMAGE, CanvasUtils.getInstance().getBackgroundResource());
            jsonObject.put(ATTR_BACKGROUND_COLOR, CanvasUtils.getInstance().getBackgroundColor());
            // True only for an image PDF, matching the case in which the PDF was copied above, so
            // import never expects a file that was not copied.
            jsonObject.put(ATTR_PDFMODEL, CanvasUtils.getInstance().isPdfModel() && CanvasUtils.getInstance().getPdfType() == Type.IMAGEPDF);
            jsonObject.put(ATTR_PDFFILE, pdfFileName);
            jsonObject.put(ATTR_TOTAL_PAGES, CanvasUtils.getInstance().pageCount());
            // The current page index is what import later turns to.
            jsonObject.put(ATTR_PAGE_INDEX, CanvasUtils.getInstance().pageIndex());

            JSONArray pages = new JSONArray();
            for (Page page : CanvasUtils.getInstance().pageList()) {
                JSONObject pageJson = new JSONObject();
                // Left and top are always written as 0.
                pageJson.put("left", 0);
                pageJson.put("top", 0);
                pageJson.put(ATTR_PDF_INDEX, page.getPdfIndex());
                // Import reads this back with getJSONArray and rebuilds the Matrix through
                // MatrixUtils.
                pageJson.put(ATTR_PAGE_MATRIX, MatrixUtils.getMatrix(page.getMatrix()));
                pageJson.put(ATTR_PAGE_SCALE, page.getScale());
                pageJson.put(ATTR_PAGE_TRANSLATEX, page.getTranslateX());
                pageJson.put(ATTR_PAGE_TRANSLATEY, page.getTranslateY()); 
                JSONArray actionArray = new JSONArray();
                for (BaseAction action : page.getActionList()) {
                    // Each action serializes itself and is given the resources directory; an
                    // action returning null is left out of the saved page.
                    JSONObject actionJSON = action.toJson(mResourceDir);
                    if(actionJSON != null){
                    	actionArray.put(actionJSON);
                    }
                }
                pageJson.put("actions", actionArray);
                pages.put(pageJson);
            }
            jsonObject.put("pages", pages);
            // The whole manifest is built in memory first, so an exception in any page or action
            // skips the write and returns false.
            String json = jsonObject.toString();
            FileUtil.writeString2File(json, manifestFile);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Loads a saved project onto the canvas and returns true on success. All pages are parsed
     * before the canvas is touched, so a missing or malformed manifest or one with no pages leaves
     * the canvas as it was. A PDF import failure, however, happens after the reset and returns
     * false with the canvas already reset and partly configured.
     */
    public boolean importProject(ProjectBean projectBean) {
        String projectName = projectBean.getFilepath();
        String mProjectPath = WkbConfig.DEFAULT_SAVE_WORKSPACE + projectName + File.separator;
        String mResourceDir = mProjectPath + RESOURCE_DIR_NAME + File.separator;
        String mManifestPath = mProjectPath + MANIFEST_FILE_NAME;

        // Holds the top-level values between parsing and applying them; each is later cast back to
        // the type it was put in with.
        Map<String, Object> map = new HashMap<String, Object>();
        ArrayList<Page> pageList = new ArrayList<Page>();
        try {
            String json = FileUtil.readStringFromFile(WkbCore.INSTANCE.getContext(), mManifestPath);
            JSONObject obj = new JSONObject(json);
            // Id and name come from the bean rather than the manifest.
            map.put("id", projectBean.getId());
            map.put("name", projectBean.getFilepath());
            // getInt and getBoolean throw when a key is missing, so a manifest lacking any of
            // these keys fails the whole import.
            map.put(ATTR_ASPECTRATIO, obj.getInt(ATTR_ASPECTRATIO));
            map.put(ATTR_BACKGROUND_IMAGE, obj.getInt(ATTR_BACKGROUND_IMAGE));
            map.put(ATTR_BACKGROUND_COLOR, obj.getInt(ATTR_BACKGROUND_COLOR));
            map.put(ATTR_PDFMODEL, obj.getBoolean(ATTR_PDFMODEL));
            map.put(ATTR_PDFFILE, obj.getString(ATTR_PDFFILE));
            map.put(ATTR_TOTAL_PAGES, obj.getInt(ATTR_TOTAL_PAGES));
            map.put(ATTR_PAGE_INDEX, obj.getInt(ATTR_PAGE_INDEX));
            String version_name = obj.getString(ATTR_VERSION);
            // Defaults to 0 when the key is absent or not an int, which treats the manifest as the
            // oldest format with neither pdf-index nor matrix fields.
            int version_code = 0;
            try {
                version_code = obj.getInt(ATTR_VERSION_CODE);
            } catch (Exception e) {
            }

            JSONArray pages = obj.getJSONArray("pages");
            for (int i = 0; i < pages.length(); i++) {
                Page page = new Page();
                JSONObject pageObject = (JSONObject) pages.get(i);
                // Example: a version-code 3 manifest sets the PDF index, but matrix, scale and
                // translation keep the Page's defaults.
                if (version_code >= 3) {
                    page.setPdfIndex(pageObject.getInt(ATTR_PDF_INDEX));
                }
				// Remains null for manifests below version 4 and is reset for each page; it is the
				// matrix handed to MarkLine actions on this page.
				Matrix originMatrix = null;
                if (version_code >= 4) {
					originMatrix = MatrixUtils.getMatrix(pageObject.getJSONArray(ATTR_PAGE_MATRIX));
                    page.setMatrix(originMatrix);
                    page.setScale((float)pageObject.getDouble(ATTR_PAGE_SCALE));
                    page.setTranslateX((float)pageObject.getDouble(ATTR_PAGE_TRANSLATEX));
                    page.setTranslateY((float)pageObject.getDouble(ATTR_PAGE_TRANSLATEY));
                }

                // Each action's drawing data is under "path"; its class is chosen by the numeric
                // "action-type".
                JSONArray actions = pageObject.getJSONArray("actions");
                for (int j = 0; j < actions.length(); j++) {
                    JSONObject actionJson = actions.getJSONObject(j);
                    int actionType = actionJson.getInt("action-type");
                    JSONObject path = actionJson.getJSONObject("path");
                    BaseAction action;
                    switch (actionType) {
                    // Text and image actions need a Context taken from the canvas view and the
                    // movable frame layout, so those must already exist when importing.
                    case 300003:
                        action = new TextAction(CanvasUtils.getInstance().getCanvasView().getContext());
                        action.parseJson(path, mResourceDir, version_name);
                        page.addAction(action);
                        break;
                    case 300001:
                        action = new ImageAction(CanvasUtils.getInstance().getMovableFrameLayout().getContext());
                        action.parseJson(path, mResourceDir, version_name);
                        page.addAction(action);
                        break;
                    case 100002:
                        action = new Line();
                        action.parseJson(path, mResourceDir, version_name);
                        page.addAction(action);
                        break;
                    case 100003:
                        action = new DottedLine();
                        action.parseJson(path, mResourceDir, version_name);
                        page.addAction(action);
                        break;
                    case 100004:
                        action = new Pen();
                        action.parseJson(path, mResourceDir, version_name);
                        page.addAction(action);
                        break;
                    // MarkLine is the only action given the page's matrix, after it has parsed its
                    // data, through setPaint.
                    case 100005:
                        action = new MarkLine();
                        action.parseJson(path, mResourceDir, version_name);
                        ((MarkLine) action).setPaint(originMatrix);
                        page.addAction(action);
                        break;
                    case 200001:
                        action = new Straight();
                        action.parseJson(path, mResourceDir, version_name);
                        page.addAction(action);
                        break;
                    case 200002:
                        action = new DottedStraight();
                        action.parseJson(path, mResourceDir, version_name);
                        page.addAction(action);
                        break;
                    case 200003:
                        action = new Ellipse();
                        action.parseJson(path, mResourceDir, version_name);
                        page.addAction(action);
                        break;
                    case 200004:
                        action = new Rectangle();
                        action.parseJson(path, mResourceDir, version_name);
                        page.addAction(action);
                        break;
                    case 200005:
                        action = new Polygon();
                        action.parseJson(path, mResourceDir, version_name);
                        page.addAction(action);
                        break;
                    case 200006:
                        action = new Arrow();
                        action.parseJson(path, mResourceDir, version_name);
                        page.addAction(action);
                        break;
                    case 200007:
                        action = new Star();
                        action.parseJson(path, mResourceDir, version_name);
                        page.addAction(action);
                        break;
                    case 200008:
                        action = new Bubble();
                        action.parseJson(path, mResourceDir, version_name);
                        page.addAction(action);
                        break;
                    case 200009:
                        action = new Curve();
                        action.parseJson(path, mResourceDir, version_name);
                        page.addAction(action);
                        break;
                    case 200010:
                        action = new Axis();
                        action.parseJson(path, mResourceDir, version_name);
                        page.addAction(action);
                        break;
                    case 200011:
                        action = new IsoscelesTriangle();
                        action.parseJson(path, mResourceDir, version_name);
                        page.addAction(action);
                        break;
                    case 200012:
                        action = new RegularTriangle();
                        action.parseJson(path, mResourceDir, version_name);
                        page.addAction(action);
                        break;
                    case 200013:
                        action = new Square();
                        action.parseJson(path, mResourceDir, version_name);
                        page.addAction(action);
                        break;
                    case 200014:
                        action = new Circle();
                        action.parseJson(path, mResourceDir, version_name);
                        page.addAction(action);
                        break;
                    case 200015:
                        action = new Angle();
                        action.parseJson(path, mResourceDir, version_name);
                        page.addAction(action);
                        break;
                    case 200016:
                        action = new Parabola();
                        action.parseJson(path, mResourceDir, version_name);
                        page.addAction(action);
                        break;
                    case 200019:
                        action = new Rhombus();
                        action.parseJson(path, mResourceDir, version_name);
                        page.addAction(action);
                        break;
                    case 200020:
                        action = new RightTriangle();
                        action.parseJson(path, mResourceDir, version_name);
                        page.addAction(action);
                        break;
                    case 200021:
                        action = new IsoscelesRightTriangle();
                        action.parseJson(path, mResourceDir, version_name);
                        page.addAction(action);
                        break;
                    case 200022:
                        action = new Cylinder();
                        action.parseJson(path, mResourceDir, version_name);
                        page.addAction(action);
                        break;
                    case 200023:
                        action = new Cone();
                        action.parseJson(path, mResourceDir, version_name);
                        page.addAction(action);
                        break;
                    case 200017:
                        action = new Cube();
                        action.parseJson(path, mResourceDir, version_name);
                        page.addAction(action);
                        break;
                    // SmartLine takes its "circle" value from the action object itself, not from
                    // "path", and gets it before parseJson runs.
                    case 200024:
                        action = new SmartLine();
                        ((SmartLine) action).setCircle(actionJson.getInt("circle"));
                        action.parseJson(path, mResourceDir, version_name);
                        page.addAction(action);
                        break;
                    // Unknown action types are skipped silently, and the rest of the page still
                    // loads.
                    default:

                        break;
                    }
                }
                // Action index points at the last action the page took in, so a page with none
                // gets -1.
                page.setActionIndex(page.actionSize()-1);
                pageList.add(page);
            }
            // An empty page list returns false before reset, leaving the current canvas untouched.
            if (pageList.size() == 0) {
                return false;
            } else {
                // Settings are applied in order after the reset: aspect ratio, background color
                // and image, PDF, pages, project id and name, and finally the current page.
                CanvasUtils.getInstance().reset();
                CanvasUtils.getInstance().setCanvasAspectratio((Integer) map.get(ATTR_ASPECTRATIO), false);
                int backgroundColor = (Integer)map.get(ATTR_BACKGROUND_COLOR);
                CanvasUtils.getInstance().setBackgroundColor(backgroundColor);
                int bg_image = (Integer) map.get(ATTR_BACKGROUND_IMAGE);
                // A stored background image of 0 means none, and the background set by the reset
                // is kept.
                if (bg_image != 0) {
                    CanvasUtils.getInstance().setBackgroundResource(bg_image);
                }
                boolean isPdfModel = (Boolean) map.get(ATTR_PDFMODEL);
                // The PDF is loaded from the project's resources directory using the saved file
                // name, before the pages that refer to its page indexes are imported.
                if (isPdfModel) {
                    String pdfFileName = (String) map.get(ATTR_PDFFILE);
                    File pdfFile = new File(mResourceDir + pdfFileName);
                    try {
                        CanvasUtils.getInstance().importPdf(pdfFile);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                }
                CanvasUtils.getInstance().importPageList(pageList);
                CanvasUtils.getInstance().setProjectId((Long) map.get("id"));
                CanvasUtils.getInstance().setProjectName((String) map.get("name"));
                // Turns to the page index saved with the project.
                CanvasUtils.getInstance().turn2Page((Integer) map.get(ATTR_PAGE_INDEX));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
