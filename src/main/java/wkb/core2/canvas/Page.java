/*
 * Holds one page's drawing history as an ordered list of actions with a cursor, actionIndex, that
 * marks the last applied step; -1 means none. preStep and nextStep move the cursor for undo and
 * redo. Adding or deleting an action first drops every step after the cursor, keeping a per-type
 * counter in step. draw paints the visible actions up to the cursor, while pan, zoom and rotate
 * gestures go to a PageTouchUtils whose returned matrices are passed on to every action. The page
 * also keeps its video, recording and outline entries, merging in those set from the project when
 * they are read.
 */
package wkb.core2.canvas;

import android.graphics.Canvas;
import android.graphics.Matrix;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.calritix.mp3player.MP3PlayerParams;
import net.calritix.mp4player.MP4PlayerParams;
import net.calritix.vvview.VVTagParams;

import wkb.core2.canvas.action.BaseAction;
import wkb.core2.canvas.action.MarkAction;
import wkb.core2.canvas.action.Pen;
import wkb.core2.canvas.action.tools.ActionCount;

public class Page {

	private PageTouchUtils pageUtils = new PageTouchUtils();

	/**
	 * 当前page页的操作步骤
	 */
	private List<BaseAction> actions = new ArrayList<>();

	/**
	 * Index of the last applied action. Steps after it are undone, and the next add or delete
	 * discards them.
	 */
	private int actionIndex;

	/**
	 * Counts every action held in the list by type, including undone ones until they are
	 * discarded.
	 */
	private ActionCount actionCount = new ActionCount();

	/**
	 * Page所属pdf索引
	 */
	private int pdfIndex;

	// 课件视频
	private MP4PlayerParams videoFromProject;
	// UI参数
	private final List<MP4PlayerParams> uimp4Params = new CopyOnWriteArrayList<>();

	// 录音列表
	private final List<MP3PlayerParams> uimp3Params = new CopyOnWriteArrayList<>();

	// 大纲项
	private final List<VVTagParams> vvTagParams = new CopyOnWriteArrayList<>();
	// 课件大纲项
	private List<VVTagParams> vvTagsFromProject;

	/**
	 * 构造函数
	 */
	public Page() {
		actionIndex = -1;
	}

	/**
	 * 向前
	 */
	public void preStep() {
		if(actionIndex == -1) return;
		
		try{
			// If the step at the cursor is missing, the exception is caught before the decrement,
			// so the cursor stays where it was.
			getAction(actionIndex).params().setSelected(false);
			getAction(actionIndex).hideImage();
			
			//如果是批注则需要显示被批注的元素
			// A mark whose target was deleted since has nothing to show, and is undone all the same.
			if(getAction(actionIndex).getActionType() == 600001){
				BaseAction markAction = getActionById(((MarkAction)getAction(actionIndex)).getMarkActionId());
				if(markAction != null) markAction.params().setVisible(true);
			}
			actionIndex--;
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}

	/**
	 * 向后
	 */
	public void nextStep() {
		// At the newest step there is nothing to redo. Otherwise the next step is shown again and,
		// if it is a mark, its target is hidden again, mirroring preStep.
		if(actionIndex == (actions.size() - 1)) return;
		actionIndex ++;
		if(actionIndex > -1) { 
			getAction(actionIndex).showImage();
		}
		if(getAction(actionIndex).getActionType() == 600001){
			BaseAction markAction = getActionById(((MarkAction)getAction(actionIndex)).getMarkActionId());
			if(markAction != null) markAction.params().setVisible(false);
		}
	}

	/**
	 * 添加操作步骤
	 * @param action
	 */
	public void addAction(BaseAction action) {
		// An id already in the list, or an action reporting itself unavailable, is ignored.
		// Example: with five actions and the cursor at 2, steps 3 and 4 are discarded, the new
		// action becomes step 3 and the cursor moves to it.
		if(getActionById(action.getActionId()) != null){
			return;
		}
		if(!action.isAvailable()){
			return;
		}
		refreshActionList();
		actions.add(action);
		actionIndex  = actions.size() - 1;
		actionCount.incrementAndGet(action.getActionType());
	}

	/**
	 * 获取action
	 * @param index
	 * @return
	 */
	public BaseAction getAction(int index) {
		// Only the upper bound is checked: an index past the end gives null, while a negative
		// index reaches ArrayList.get and throws.
		if(actions != null && index <= (actions.size() - 1)) return actions.get(index);
		return null;
	}

	/**
	 * 获取action
	 * @param actionId
	 * @return
	 */
	public BaseAction getActionById(String actionId) {
		// Linear scan that returns the first action whose id equals the given one, or null.
		for(BaseAction action : actions){
			if(action.getActionId().equals(actionId)){
				return action;
			}
		}
		return null;
	}

	/**
	 * 返回绘图列表
	 * @return
	 */
	public List<BaseAction> getActionList() {
		// Returns the live list, not a copy. Adding, deleting or clearing can replace it with a
		// new list, so a reference held across those calls may go stale.
		return actions;
	}

	/**
	 * 返回绘图步骤数量
	 * @return
	 */
	public int actionSize() {
		return actions.size();
	}
	
	/**
	 * 返回指定类型的绘图步骤数量
	 * @return
	 */
	public int actionSize(int type) {
		// Read from the counter, so undone steps not yet discarded are still counted.
		return actionCount.get(type);
	}
	
	public void hideAction(BaseAction action){
		this.refreshActionList();
		action.params().setVisible(false);
		// The target is not removed but hidden, and a delete mark naming its id is recorded as a
		// new step, so undoing that step makes the target visible again.
		this.addAction(new MarkAction(MarkAction.MARK_TYPE_DELETE, action.getActionId()));
	}
	
	/**
	 * 删除操作步骤
	 */
	public void deleteAction(BaseAction action) {
		if(action != null){
			// Steps after the cursor are discarded before the removal, and the cursor then moves
			// to the new last action.
			refreshActionList();
			actions.remove(action);
			actionIndex = actions.size() - 1;
			actionCount.decrementAndGet(action.getActionType());
		}
	}
	
	/**
	 * 删除操作步骤
	 */
	public void deleteAction(String actionId) {
		BaseAction action = getActionById(actionId);
		if(action != null){
			refreshActionList();
			actions.remove(action);
			actionIndex = actions.size() - 1;
			actionCount.decrementAndGet(action.getActionType());
		}
	}

	/**
	 * 设置历史索引
	 * @param index
	 */
	public void setActionIndex(int index) {
		// There is no bounds check; draw pulls an index past the end back to the last action.
		actionIndex = index;
	}

	/**
	 * 获取历史索引
	 * @return
	 */
	public int getActionIndex() {
		return actionIndex;
	}

	private void refreshActionList(){
		// Nothing changes when the cursor already points at the last action. With the cursor at -1
		// the whole history goes; otherwise the kept head is copied, since subList is only a view
		// of the old list. Example: with six actions and the cursor at 3, the counts of steps 4
		// and 5 are taken off and four actions remain.
		if(actionIndex < (actions.size()-1)){
			if(actionIndex == -1){
				actions = new ArrayList<BaseAction>();
				actionCount = new ActionCount();
			}else{
				refreshActionCount();
				actions = new ArrayList<BaseAction>(actions.subList(0, actionIndex + 1));
			}
			actionIndex = actions.size() - 1;
		}
	}

	private void refreshActionCount(){
		for(int i=actionIndex + 1; i<actions.size(); i++){
			actionCount.decrementAndGet(actions.get(i).getActionType());
		}
	}

	/**
	 * 绘制页面
	 * @param canvas
	 */
	public void draw(Canvas canvas) {
		// Draws steps 0 through the cursor in list order, so later actions paint over earlier
		// ones. Hidden actions, such as targets of a delete mark, are skipped.
		for(int i=0; i<=actionIndex; i++){
			// Clamps a cursor left past the end, e.g. after clear or clearExceptImage, which do
			// not touch actionIndex.
			if(i > actions.size() - 1){
				actionIndex = actions.size() - 1;
				break;
			}
			BaseAction action = actions.get(i);
			if(action.params().isVisible()) {
				// Actions of type 100004 are cast to Pen and drawn through pointsTranslate instead
				// of draw.
				if(action.getActionType() != 100004){
					action.draw(canvas);
				}else{
					((Pen) action).pointsTranslate(canvas);
				}
			}
		}
	}

	/**
	 * 清除绘图列表
	 */
	public void clear() {
		// The new PageTouchUtils reads the page flags from the config again, so earlier movable,
		// scalable, rotatable, onewaymovement or lockScale settings are lost. The project video
		// and outline items stay set and are joined back on the next get.
		pageUtils = new PageTouchUtils();
		actions = new ArrayList<>();
		actionCount = new ActionCount();

		uimp4Params.clear();
		uimp3Params.clear();

		vvTagParams.clear();

		restoreTransParams();
	}
	
	/**
	 * 清除除图片外的绘图步骤
	 */
	public void clearExceptImage() {
		Iterator<BaseAction> iterator = actions.iterator();  
        while (iterator.hasNext()) {
        	BaseAction action = iterator.next();  
            // Only actions of type 300001 survive. The cursor is left as it is, and draw clamps it
            // if it now points past the end.
            if(action.getActionType() != 300001) {
            	iterator.remove();
            	actionCount.decrementAndGet(action.getActionType());
            }
        }
        restoreTransParams();
	}
	
	/**
	 * 页面多点拖动
	 * @param x1
	 * @param y1
	 * @param x2
	 * @param y2
	 */
	public Matrix pageMultiTouchMove(float x1, float y1, float x2, float y2){
		// The first call of a gesture only records the fingers and returns null. Each later call
		// returns that step's change, which is handed to every action.
		Matrix matrix = pageUtils.pageMultiTouchMove(x1, y1, x2, y2);
		if(matrix != null) {
			for(BaseAction action : actions){
				action.pageMultiDrag(matrix);
			}
		}
		return matrix;
	}
	
	/**
	 * 多点拖动结束，将本次触屏总矩阵应用到各步骤
	 */
	public void pageMultiTouchUp(){
		// Hands each action the matrix accumulated over the whole gesture; gives null when no
		// two-finger gesture was in progress.
		Matrix matrix = pageUtils.pageMultiTouchUp();
		if(matrix != null){
			for(BaseAction action : actions){
				action.pageMultiDragUp(matrix);
			}
		}
	}
	
	/**
	 * 页面移动
	 * @param x
	 * @param y
	 * @return
	 */
	public Matrix pageTouchMove(float x, float y){
		Matrix matrix = pageUtils.pageTouchMove(x, y);
		if(matrix != null){
			for(BaseAction action : actions){
				action.pageDrag(matrix);
			}
		}
		return matrix;
	}
	
	/**
	 * The one-finger counterpart of pageMultiTouchUp, passing the whole drag's matrix to each
	 * action.
	 */
	public void pageTouchUp(){
		Matrix matrix = pageUtils.pageTouchUp();
		if(matrix != null){
			for(BaseAction action : actions){
				action.pageDragUp(matrix);
			}
		}
	}

	public void movable(boolean movable){
		pageUtils.movable(movable);
	}
	
	/**
	 * 锁定缩放
	 */
	public void lockScale(){
		pageUtils.lockScale();
	}
	
	/**
	 * 解锁缩放
	 */
	public void unlockScale(){
		pageUtils.unlockScale();
	}

	public void scalable(boolean scalable){
		pageUtils.scalable(scalable);
	}

	public void rotatable(boolean rotatable){
		pageUtils.rotatable(rotatable);
	}

	public void onewaymovement(boolean onewaymovement){
		pageUtils.onewaymovement(onewaymovement);
	}
	
	/**
	 * The cumulative page transform held by PageTouchUtils, returned live.
	 */
	public Matrix getMatrix(){
		return pageUtils.getMatrix();
	}
	
	public void setMatrix(Matrix matrix){
		pageUtils.setMatrix(matrix);
	}
	
	public float getScale() {
		return pageUtils.getScale();
	}
	
	public void setScale(float scale) {
		pageUtils.setScale(scale);
	}
	
	public float getTranslateX() {
		return pageUtils.getTranslateX();
	}
	
	public void setTranslateX(float translateX) {
		pageUtils.setTranslateX(translateX);
	}
	
	public float getTranslateY() {
		return pageUtils.getTranslateY();
	}

	public void setTranslateY(float translateY) {
		pageUtils.setTranslateY(translateY);
	}

	public void restitute(){
		// Resets the page transform first, then asks every action to undo its own transform.
		restoreTransParams();
		for(BaseAction action : actions){
			action.restitute(null);
		}
	}
	
	private void restoreTransParams(){
		pageUtils.restoreTransParams();
	}

	/**
	 * @return {@link #pdfIndex}
	 */
	public int getPdfIndex() {
		return pdfIndex;
	}

	/**
	 * @param pdfIndex {@link #pdfIndex}
	 */
	public void setPdfIndex(int pdfIndex) {
		this.pdfIndex = pdfIndex;
	}

	public List<MP4PlayerParams> getUIMP4Params() {
		// The project video, if set, is appended once before the list is returned.
		joinProjectVideo();
		return uimp4Params;
	}

	public List<MP4PlayerParams> copyUIMP4Params(boolean fromWebview) {
		List<MP4PlayerParams> mp4ParamList = new ArrayList<>();
		// Returns at most one entry: the first whose source flag matches.
		for(MP4PlayerParams mp4 : uimp4Params) {
			if(mp4.fromWebview == fromWebview) {
				mp4ParamList.add(mp4);
				break;// 只一次加载进来
			}
		}
		return mp4ParamList;
	}

	public void addMP4PlayerParams(List<MP4PlayerParams> mp4Params) {
		for(MP4PlayerParams result : mp4Params) {
			uimp4Params.add(result);
		}
	}

	public void removeMP4PlayerParams(MP4PlayerParams params) {
		if (this.uimp4Params.contains(params)) this.uimp4Params.remove(params);
	}

	public void clearMP4PlayerParams() {
		this.uimp4Params.clear();
	}

	/**
	 * Counts the list as it stands, so a project video that getUIMP4Params has not yet joined is
	 * left out.
	 */
	public int countUIMP4Params(boolean fromWebview) {
		int num = 0;
		for(MP4PlayerParams mp4 : uimp4Params) {
			if(mp4.fromWebview == fromWebview)
				num++;
		}
		return num;
	}

	public void setProjectVideo(MP4PlayerParams projectVideo) {
		this.videoFromProject = projectVideo;
	}

	private void joinProjectVideo() {
		if(videoFromProject != null && !uimp4Params.contains(videoFromProject)) {
			uimp4Params.add(videoFromProject);
		}
	}

	public List<MP3PlayerParams> getUIMP3Params() {
		return uimp3Params;
	}

	public void clearMP3PlayerParams() {
		this.uimp3Params.clear();
	}

	public void addMP3PlayerParams(List<MP3PlayerParams> mp3Results) {
		for(MP3PlayerParams result : mp3Results) {
			uimp3Params.add(result);
		}
	}

	public List<VVTagParams> getVVTagParams() {
		joinProjectVVTags();
		return vvTagParams;
	}

	public List<VVTagParams> getCurrentVVTagParams() {
		return vvTagParams;
	}

	/**
	 * A shallow copy of the current outline items, made without joining the project ones.
	 */
	public List<VVTagParams> copyVVTagParams() {
		List<VVTagParams> vvTagParams = new ArrayList<>();
		for(VVTagParams vvTagParam : this.vvTagParams) {
			vvTagParams.add(vvTagParam);
		}
		return vvTagParams;
	}

	public void addVVTagParams(List<VVTagParams> vvTagParams) {
		for(VVTagParams vvTagParam : vvTagParams) {
			this.vvTagParams.add(vvTagParam);
		}
	}

	public void removeVVTagParams(VVTagParams vvTagParam) {
		if (this.vvTagParams.contains(vvTagParam))
			this.vvTagParams.remove(vvTagParam);
	}

	public void clearVVTagParams() {
		this.vvTagParams.clear();
	}

	public int countVVTagParams() {
		return vvTagParams.size();
	}

	public void setProjectVVTags(List<VVTagParams> vvTagsFromProject) {
		this.vvTagsFromProject = vvTagsFromProject;
	}

	private void joinProjectVVTags() {
		if(vvTagsFromProject == null) return;
		// Null entries and items already present by equals are skipped, so repeated reads add
		// nothing twice.
		for(VVTagParams vvTagParam : vvTagsFromProject) {
			if(vvTagParam != null && !vvTagParams.contains(vvTagParam)) {
				vvTagParams.add(vvTagParam);
			}
		}
	}
}
