/*
 * Captures one whiteboard page as a JSON-ready record and rebuilds such a record from JSON. The
 * Page constructor reads the live canvas: the view matrix, background, PDF page rectangle, first
 * video, tags and the actions up to the current index. It also copies media files into folders
 * named in extraMap. toJson writes the record and the JSONObject constructor reads it back.
 * pptpage, video and vvtags are left out of the JSON when null, and they are read back as null
 * when absent.
 */
package wkb.core2.project;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.calritix.mp4player.MP4PlayerParams;
import net.calritix.vvview.VVTagParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wkb.core2.WkbCore;
import wkb.core2.canvas.CanvasUtils;
import wkb.core2.canvas.Page;
import wkb.core2.canvas.action.BaseAction;
import wkb.core2.export.Wkb;
import wkb.core2.util.ImageUtils;
import wkb.core2.util.MatrixUtils;
import wkb.core2.util.StringUtils;

public class BoardPage {
	public static final String MP4_SUFFIX = ".mp4";
	
	private float translateX;
	private float translateY;
	private float scale;
	private PPTPage pptPage;
	private Background background;
	private Video video;
	private VVTag[] vvtags;
	private JSONArray elements;
	
	public BoardPage(Page page, Map<String, String> extraMap) throws Exception {
		translateX = 0;
		translateY = 0;
		scale = 0;
		pptPage = null;
		background = new Background();
		video = null;
		vvtags = null;
		elements = new JSONArray();
		initialize(page, extraMap);
	}
	
	private void initialize(Page page, Map<String, String> extraMap) throws Exception {
		//字段1，2，3
		Matrix matrix = page.getMatrix();
		// Only the X scale is stored and is used as the page's single scale; the translation comes
		// from the same matrix.
		scale = MatrixUtils.getScaleXFromMatrix(matrix);
		translateX = MatrixUtils.getTxFromMatrix(matrix);
		translateY = MatrixUtils.getTyFromMatrix(matrix);
		//字段4
		background = getBackground(page, extraMap);
		//字段5
		pptPage = getPPTPage(page);
		//字段6
		video = getVideo(page, extraMap.get("videoPath"));
		//字段7
		vvtags = getVVTags(page);
		//字段8
		List<BaseAction> actionList = page.getActionList();
		elements = new JSONArray();
		int actionIndex = page.getActionIndex();
		// Exports actions 0 through actionIndex inclusive, so actions after the current index are
		// left out. For example, index 2 exports three actions and index -1 exports none. Actions
		// whose toJson returns null are skipped.
		for(int i = 0; i <= actionIndex; i++){
			JSONObject obj = actionList.get(i).toJson(extraMap.get("imagePath"));
			if(obj != null)
				elements.put(obj);
		}
	}

	private PPTPage getPPTPage(Page page) {
		PPTPage pptPage = null;
		// In PDF mode only, mapPoints treats the four values as two points and maps the container
		// corners (0,0) and (width,height) through the page matrix. Example: scale 2, translate
		// (10,20) and an 800x600 container give the rectangle (10,20,1610,1220). The stored page
		// number is 1-based.
		if(CanvasUtils.getInstance().isPdfModel()){
			Matrix matrix = page.getMatrix();
			float [] values = new float[4];
			values[0] = 0;
			values[1] = 0;
			values[2] = Wkb.getCanvasContainerWidth();
			values[3] = Wkb.getCanvasContainerHeight();
			float [] mapValues = new float[4];
			matrix.mapPoints(mapValues, values);
			
			RectF rectF = new  RectF(mapValues[0], mapValues[1], mapValues[2], mapValues[3]);
			pptPage = new PPTPage(page.getPdfIndex() + 1, rectF);
		}
		return pptPage;
	}

	private Video getVideo(Page page, String videoPath) {
		List<MP4PlayerParams> mp4list = page.copyUIMP4Params(false);
		MP4PlayerParams mp4Video = null;
		// Only the first MP4 on the page is kept.
		if(mp4list != null && mp4list.size() > 0){
			mp4Video = mp4list.get(0);
		}
		Video video = null;
		if(mp4Video != null){
			String src = mp4Video.src;
			// Sources starting with http are stored as they are; local files are copied into
			// videoPath with the .mp4 suffix, and the returned path is stored.
			if(!mp4Video.src.startsWith("http")){
				src = Common.saveFile(new File(mp4Video.src), videoPath, MP4_SUFFIX);
			}
			RectF bound = new RectF(mp4Video.left, mp4Video.top, mp4Video.left + mp4Video.width, mp4Video.top + mp4Video.height);
			video = new Video(src, bound, mp4Video.degree);
		}
		return video;
	}

	private VVTag[] getVVTags(Page page) {
		VVTag[] vvtags = null;
		List<VVTagParams> vvtagsList = page.getCurrentVVTagParams();
		// Returns null instead of an empty array when there are no tags, which makes toJson leave
		// out the vvtags key.
		if(vvtagsList != null && vvtagsList.size() > 0){
			vvtags = new VVTag[vvtagsList.size()];
			for(int i = 0; i < vvtagsList.size(); i++){
				vvtags[i] = new VVTag(vvtagsList.get(i));
			}
		}
		return vvtags;
	}

	private Background getBackground(Page page, Map<String, String> extraMap) throws Exception{
		Background background = null;
		//获取当前带有背景色的Bitmap
		if(CanvasUtils.getInstance().getBackgroundResource() != 0){
			// Reached when the background resource is nonzero. The bitmap is saved under a random
			// name into imagePath, which must end with a separator because the two are
			// concatenated. It is recorded as type 2 with the file name only. Otherwise the
			// current color is recorded as type 1.
			Bitmap bm = CanvasUtils.getInstance().getBackgroundBitmap();
			String fileName = UUID.randomUUID().toString() + Project.PNG_SUFFIX;
			String filePath = extraMap.get("imagePath") + fileName; // .gnp存放路径
			try {
				ImageUtils.saveImageToSD(WkbCore.INSTANCE.getContext(), filePath, bm, 100);
				background = new Background(2, fileName);
				// The bitmap is recycled on both paths. A save failure is rethrown as a plain
				// Exception that carries only the message, so constructing the page fails.
				bm.recycle();
			} catch (Exception e) {
				background = new Background(1, StringUtils.valueOfColor(Color.WHITE));
				bm.recycle();
				throw new Exception(e.getMessage());
			}
		} else {
			int backgroundColor = CanvasUtils.getInstance().getBackgroundColor();
			background = new Background(1, StringUtils.valueOfColor(backgroundColor));
		}
		return background;
	}

	public JSONObject toJson() throws JSONException{
		JSONObject obj = new JSONObject();
		obj.put("translatex", translateX);
		obj.put("translatey", translateY);
		obj.put("scale", scale);
		if(pptPage != null)
			obj.put("pptpage", pptPage.toJson());
		obj.put("background", background.toJson());
		if(video != null){
			obj.put("video", video.toJson());
		}
		if(vvtags != null)
			obj.put("vvtags", vvtags2Json());
		
		obj.put("elements", elements);
		return obj;
	}

	private JSONArray vvtags2Json() throws JSONException {
		JSONArray tags = new JSONArray();
		for(int i = 0; i < vvtags.length; i++){
			tags.put(vvtags[i].toJson());
		}
		return tags;
	}
	
	public BoardPage(JSONObject obj) throws JSONException{
		translateX = (float) obj.getDouble("translatex");
		translateY = (float) obj.getDouble("translatey");
		scale = (float) obj.getDouble("scale");
		// A stored scale of 0 is read back as 1.0.
		if(scale == 0) scale = 1.0f;
		//字段2
		if(obj.has("pptpage")){
			pptPage = new PPTPage(obj.getJSONObject("pptpage"));
		} else {
			pptPage = null;
		}
		//字段3
		if(obj.has("background")){
			background = new Background(obj.getJSONObject("background"));
		} else {
			background = null;
		}
		//字段4
		if(obj.has("video")){
			video = new Video(obj.getJSONObject("video"));
		} else {
			video = null;
		}
		//字段5
		if(obj.has("vvtags")){
			vvtags = json2VVTags(obj.getJSONArray("vvtags"));
		} else {
			vvtags = null;
		}
		
		// Elements stay as the raw JSONArray and are not parsed into actions here. A missing key
		// throws JSONException, as it does for the three numeric keys above.
		elements = obj.getJSONArray("elements");
	}
	
	private VVTag[] json2VVTags(JSONArray vvtags) throws JSONException {
		VVTag vvtagArr[] = new VVTag[vvtags.length()];
		for(int i = 0; i < vvtagArr.length; i++){
			vvtagArr[i] = new VVTag(vvtags.getJSONObject(i));
		}
		return vvtagArr;
	}

	public float getTranslateX() {
		return translateX;
	}

	public float getTranslateY() {
		return translateY;
	}

	public float getScale() {
		return scale;
	}

	public Background getBackground() {
		return background;
	}

	public PPTPage getPptPage() {
		return pptPage;
	}

	public Video getVideo() {
		return video;
	}

	public VVTag[] getVVTags() {
		return vvtags;
	}

	/**
	 * Maps each tag's rectangle through the matrix by its top-left and bottom-right corners and
	 * truncates the results to int. Example: left 10, top 20, width 30, height 40 under scale 2
	 * become left 20, top 40, width 60, height 80. vvtags must be non-null, since its length is
	 * read directly.
	 */
	public List<VVTagParams> getVVTagParams(Matrix matrix) throws JSONException {
		List<VVTagParams> vvlist = new ArrayList<VVTagParams>();
		
		for(int i = 0; i < vvtags.length; i++){
			VVTagParams vvparam = vvtags[i].toParams();
			float[] mapValues = new float[4];
			float originValues[] = new float[4];
			originValues[0] = vvparam.left;
			originValues[1] = vvparam.top;
			originValues[2] = vvparam.left + vvparam.width;
			originValues[3] = vvparam.top + vvparam.height;
			matrix.mapPoints(mapValues, originValues);
			vvparam.left = (int)mapValues[0];
			vvparam.top = (int)mapValues[1];
			vvparam.width = (int)(mapValues[2] - mapValues[0]);
			vvparam.height = (int)(mapValues[3] - mapValues[1]);
			vvlist.add(vvparam);
		}
		return vvlist;
	}

	public JSONArray getElements() {
		return elements;
	}
}
