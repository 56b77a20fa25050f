/*
 * Mutable record of one tag's type, position, size, edit flags, text and ids. VVTag reads it and
 * writes geometry and edit mode back.
 */
package net.calritix.vvview;

public class VVTagParams {

	/**
	 * VVTag treats 7010xx codes as right/wrong marks and 7020xx codes as media tags.
	 */
	public static final int VV_RIGHT = 701001;
	public static final int VV_WRONG = 701002;
	public static final int VV_AUDIO = 702001;
	public static final int VV_VIDEO = 702002;
	
	public float left;
	public float top;
	public float width;
	public float height;
	public boolean editable = false;//是否可编辑
	public boolean editmodel = false; //全局编辑模式
	public String target;//目标ID
	public int type;
	public String text;//媒体信息也使用此字段
	public String tagid;
	
	public VVTagParams(int type){
		this(type,null,null);
	}
	public VVTagParams(int type,String text,String target){
		this.type=type;
		this.text = text;
		this.target = target;
	}
}
