/*
 * Models a whole project as JSON: metadata, an optional PPT or PDF source, background music, board
 * size and the list of BoardPage records. initFromWkb fills the object from the CanvasUtils
 * singleton. It copies audio, PDF or HTML slides and page media into the folders given by the
 * extraMap keys audioPath, pptPath, imagePath and videoPath. getString then serializes the object.
 * fromJson restores the fields from a parsed object and fills in defaults for optional keys.
 * Setters supply id, name and creation time, which initFromWkb does not set.
 */
package wkb.core2.project;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.calritix.mp3player.MP3Info;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wkb.core2.canvas.CanvasUtils;
import wkb.core2.canvas.Page;
import wkb.core2.export.Type;
import wkb.core2.util.FileUtil;

public class Project {
	public static final String ATTR_ID = "id";
	public static final String ATTR_NAME = "name";
	public static final String ATTR_PLATFORM = "platform";
	public static final String ATTR_VERSION_CODE = "versioncode";
	public static final String ATTR_PRODUCT_TYPE = "ptype";
	public static final String ATTR_CREATETIME = "createtime";
	public static final String ATTR_PPT = "ppt";
	public static final String ATTR_CURRENT_PAGE = "currentpage";
	public static final String ATTR_ASPECTRATIO  = "aspectratio";
	public static final String ATTR_MUSIC = "music";
	public static final String ATTR_WIDTH = "boardwidth";
	public static final String ATTR_HEIGHT = "boardheight";
	public static final String ATTR_PAGES = "pages";
	/**
	 * The constructor stores this as a string in versionCode, which getString writes out.
	 */
	public static final int VERSION = 5;
	/**
	 * Extensions given to copied background images, music files and image PDFs, in that order.
	 */
	public static final String PNG_SUFFIX = ".gnp";
	public static final String MP3_SUFFIX = ".mp3";
	public static final String PDF_SUFFIX = ".fdp";
	
	private String id;
	private String name;
	private String platform;
	private String versionCode;
	private String ptype;
	private String createTime;
	private PPT ppt;
	private int currentPage;
	private int aspectratio;
	private Music music;
	private int width;
	private int height;
	/**
	 * Can be null, because fromJson stores null when the pages array is empty.
	 */
	private List<BoardPage> boardPages;
	
	public Project(){
		versionCode = String.valueOf(VERSION);
		ptype = "80";
	}
	
	public String getString() throws Exception{
		JSONObject obj = new JSONObject();
		// org.json drops a key whose value is null, so an unset id, name or createTime is left
		// out. fromJson then throws on a missing id or createtime.
		obj.put(ATTR_ID, id);
		obj.put(ATTR_NAME, name);
		// The platform is always written as Android, whatever the platform field holds.
		obj.put(ATTR_PLATFORM, "Android");
		obj.put(ATTR_VERSION_CODE, versionCode);
		obj.put(ATTR_PRODUCT_TYPE, ptype);
		obj.put(ATTR_CREATETIME, createTime);
		if(ppt != null)
			obj.put(ATTR_PPT, ppt.toJson());
		obj.put(ATTR_CURRENT_PAGE, currentPage);
		obj.put(ATTR_ASPECTRATIO, aspectratio);
		if(music != null){
			obj.put(ATTR_MUSIC, music.toJson());
		}
		obj.put(ATTR_WIDTH, width);
		obj.put(ATTR_HEIGHT, height);
		// With no pages this puts an empty array, which fromJson reads back as no pages.
		obj.put(ATTR_PAGES, pages2Json());
		return obj.toString();
	}
	
	private JSONArray pages2Json() throws Exception {
		JSONArray pages = null;
		if(boardPages != null && boardPages.size() > 0){
			pages = new JSONArray();
			for(BoardPage page : boardPages){
				pages.put(page.toJson());
			}
			return pages;
		}
		return new JSONArray();
	}

	public void initFromWkb(Map<String, String> extraMap) throws Exception{
		// Stored 1-based, so page index 0 is saved as 1; fromJson also falls back to 1.
		currentPage = CanvasUtils.getInstance().pageIndex() + 1;
		aspectratio = CanvasUtils.getInstance().getCanvasAspectratio();
		width = CanvasUtils.getInstance().getCanvasContainerWidth();
		height = CanvasUtils.getInstance().getCanvasContainerHeight();
		// Music is recorded only when the player has a current track, and getUIMP3Player must not
		// return null.
		MP3Info mp3Info = CanvasUtils.getInstance().getUIMP3Player().getCurrentTrack();
		if(mp3Info != null){
			music = saveMusic(extraMap, mp3Info);
		}
		setPPT(extraMap);
		// Each page becomes a BoardPage that copies its own media. An exception from any page
		// propagates and leaves boardPages partly filled.
		setPages(CanvasUtils.getInstance().pageList(), extraMap);
	}
	
	/** 保存音频 */
	private Music saveMusic(Map<String, String> extraMap, MP3Info mp3Info) {
		String path = Common.saveFile(new File(mp3Info.getPath()), extraMap.get("audioPath"), MP3_SUFFIX);
		// The display name joins title and author with one space; for example, title Song and
		// author Band give Song Band.
		return new Music(path, mp3Info.getTitle() + " " + mp3Info.getAuthor());
	}

	private void setPPT(Map<String, String> extraMap) throws IOException {
		if(CanvasUtils.getInstance().isPdfModel()){
			Type type = CanvasUtils.getInstance().getPdfType();
			// IMAGEPDF copies the PDF file itself as type 1 and ANIMPDF copies the HTML slide
			// folder as type 2. Any other type leaves ppt unchanged.
			if(type == Type.IMAGEPDF){
				String path = Common.saveFile(CanvasUtils.getInstance().getPdfFile(), extraMap.get("pptPath"), PDF_SUFFIX);
				this.ppt = new PPT(1, path);
			} else if(type == Type.ANIMPDF){
				String path = savePPT(CanvasUtils.getInstance().getPPTPath(), extraMap.get("pptPath"));
				this.ppt = new PPT(2, path);
			}
		}
	}
	
	/** 保存动画型PPT到项目文件夹，返回拷贝后的文件夹名 */
	private String savePPT(String pptPath, String docuPath) throws IOException {
		String folderName = null;
		if(pptPath.endsWith(".html")){
			pptPath = pptPath.replace("file://", "");
			pptPath = pptPath.substring(0, pptPath.lastIndexOf(File.separator) + 1);
			File srcFile = new File(pptPath);
			folderName = UUID.randomUUID().toString();
			FileUtil.copyDirectory(srcFile, new File(docuPath + folderName));
		}
		return folderName;
	}

	private void setPages(List<Page> pages, Map<String, String> extraMap) throws Exception {
		// A fresh list replaces any earlier pages before the loop starts.
		boardPages = new ArrayList<BoardPage>();
		for(int i = 0; i < pages.size(); i++) {
			Page page = pages.get(i);
			BoardPage boardPage = new BoardPage(page, extraMap);
			boardPages.add(boardPage);
		}
	}
	
	/**
	 * The keys id, versioncode, ptype, createtime, aspectratio, boardwidth, boardheight and pages
	 * are required, and a missing one throws JSONException. name and platform default to an empty
	 * string, currentpage to 1, and ppt and music to null.
	 */
	public void fromJson(JSONObject obj) throws JSONException{
		id = obj.getString(ATTR_ID);
		if(obj.has(ATTR_NAME)){
			name = obj.getString(ATTR_NAME);
		} else {
			name = "";
		}
		
		if(obj.has(ATTR_PLATFORM)){
			platform = obj.getString(ATTR_PLATFORM);
		} else {
			platform = "";
		}
		versionCode = obj.getString(ATTR_VERSION_CODE);
		ptype = obj.getString(ATTR_PRODUCT_TYPE);
		createTime = obj.getString(ATTR_CREATETIME);
		
		if(obj.has(ATTR_PPT)){
			ppt = new PPT(obj.getJSONObject(ATTR_PPT));
		} else {
			ppt = null;
		}
		
		if(obj.has(ATTR_CURRENT_PAGE)){
			currentPage = obj.getInt(ATTR_CURRENT_PAGE);
		} else {
			currentPage = 1;
		}
		aspectratio = obj.getInt(ATTR_ASPECTRATIO);
		
		if(obj.has(ATTR_MUSIC)){
			music = new Music(obj.getJSONObject(ATTR_MUSIC));
		} else {
			music = null;
		}
		
		width = obj.getInt(ATTR_WIDTH);
		height = obj.getInt(ATTR_HEIGHT);
		boardPages = getPagesFromJson(obj.getJSONArray(ATTR_PAGES));
	}

	private List<BoardPage> getPagesFromJson(JSONArray array) throws JSONException {
		if(array == null){
			return null;
		}
		int count = array.length();
		// An empty array yields null rather than an empty list, so callers of getBoardPages must
		// handle null.
		if(count == 0){
			return null;
		}
		List<BoardPage> list = new ArrayList<BoardPage>();
		for(int i = 0; i < count; i ++){
			list.add(new BoardPage(array.getJSONObject(i)));
		}
		return list;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public String getPtype() {
		return ptype;
	}

	public void setPtype(String ptype) {
		this.ptype = ptype;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public PPT getPpt() {
		return ppt;
	}

	public void setPpt(PPT ppt) {
		this.ppt = ppt;
	}

	public int getCurrentPage() {
		return currentPage;
	}
	
	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}
	
	public int getAspectratio() {
		return aspectratio;
	}

	public void setAspectratio(int aspectratio) {
		this.aspectratio = aspectratio;
	}

	public Music getMusic() {
		return music;
	}
	
	public void setMusic(Music music) {
		this.music = music;
	}
	
	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public List<BoardPage> getBoardPages() {
		return boardPages;
	}
	
	public void setBoardPages(List<BoardPage> boardPages) {
		this.boardPages = boardPages;
	}
}
