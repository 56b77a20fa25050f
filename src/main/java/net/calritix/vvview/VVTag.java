/*
 * Draggable tag view that shows either a right/wrong mark or an audio/video media tag, built from
 * a VVTagParams object it shares with the caller. A right/wrong tag stacks a close button, a short
 * vertical line and a ROWTag. A media tag puts a MediaTag and a close button inside a FrameLayout.
 * initialize must run before anything else, because every method reads params. Drags write
 * left/top back into params, translate maps the whole box through a matrix, and each change
 * rebuilds or resizes the children through initUI. BASESIZE is static, so all tags share one
 * scale.
 */
package net.calritix.vvview;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.calritix.alertdialog.R;

public class VVTag extends MovableView {

	/**
	 * Child sizes are multiples of this value. It is shared by every instance and overwritten by
	 * updateBaseSize, so the last tag initialized with a saved size sets the scale for later ones.
	 */
	public static float BASESIZE = 42;//基准尺寸

	/**
	 * This view writes left, top, width, height and editmodel back into this object, so the caller
	 * sees dragged and transformed geometry.
	 */
	private VVTagParams params;

	private MediaTag mediaTag;
	private OnCloseClickListener onCloseClickListener;
	private OnTouchListener onTouchListener;
	private OnTagClickListener onTagClickListener;

	/**
	 * True only when params.editable and params.editmodel are both set. It drives close-button
	 * visibility and whether dragging is allowed.
	 */
	private boolean tagEditable;

	public VVTag(Context context) {
		this(context, null);
	}

	public VVTag(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * updateBaseSize runs before editmodel because editmodel calls initUI, whose default sizes and
	 * child sizes depend on BASESIZE.
	 */
	public void initialize(final VVTagParams params){
		this.params = params;

		updateBaseSize();

		editmodel(params.editmodel);

		// Reports each touch with the tag id and keeps params.left/top in step with drags, so
		// later translate and initUI calls start from the dragged spot.
		moveListener = new MoveListener() {
			@Override
			public void onTouch() {
				if(onTouchListener!=null){
					onTouchListener.onTouch(params.tagid);
				}
			}

			@Override
			public void onMove(float left, float top) {
				params.left =left;
				params.top =top;
			}
		};
	}

	public String getTarget(){
		return this.params.target;
	}

	/**
	 * Does nothing for right/wrong tags, because mediaTag is only assigned for audio and video.
	 */
	public void animate(boolean start){
		if(mediaTag!=null){
			mediaTag.animate(start);  
		}
	}

	public void editmodel(boolean editmodel) {
		this.params.editmodel = editmodel;
		tagEditable = params.editable&&params.editmodel;
		// Only a tag that is both editable and in edit mode can be dragged.
		movable = tagEditable;
		this.initUI();
	}

	/**
	 * For right/wrong tags, top is moved 1.55×BASESIZE down before mapping and back up after,
	 * close to the 1.5×BASESIZE taken by the close button and line. With BASESIZE 42, top 100 and
	 * a scale of 2, 100 becomes 165.1, then 330.2, then 265.1.
	 */
	public void translate(Matrix m){
		float[] src = new float[4]; // 原坐标：左上角 src[0]、src[1]，右下角 src[2]、src[3]

		float left = params.left;  // 位置参数: left,top,width,height
		float top =  params.top;  	
		float width =  params.width; 
		float height =  params.height;
		if(params.type == VVTagParams.VV_RIGHT ||
				params.type == VVTagParams.VV_WRONG){
			top += BASESIZE*1.55f;
		}

		src[0]=left;
		src[1]=top;
		src[2]=left+width;
		src[3]=top+height;

		float[] dst = new float[4];
		// The two corners are mapped as x,y point pairs.
		m.mapPoints(dst, src); 
		params.left = dst[0];
		params.top = dst[1];

		if(params.type == VVTagParams.VV_RIGHT ||
				params.type == VVTagParams.VV_WRONG){
			params.top -= BASESIZE*1.55f;
		}

		// The size comes from the mapped corners, so a scale of 2 turns a width of 84 into 168.
		params.width = dst[2]-dst[0];
		params.height = dst[3]-dst[1];


		this.initUI();
	}

	private void initUI(){
		FrameLayout.LayoutParams flp=new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Margins place the tag inside its parent FrameLayout; the int cast drops any fraction.
		// Types other than the four codes get only this positioning.
		flp.topMargin = (int) params.top;
		flp.leftMargin =(int) params.left;
		this.setLayoutParams(flp);

		switch (params.type) {
		case VVTagParams.VV_RIGHT:
		case VVTagParams.VV_WRONG:
			updateROWTag();
			break;
		case VVTagParams.VV_AUDIO:
		case VVTagParams.VV_VIDEO:
			updateMediaTag();
			break;
		}
	}

	/**
	 * The first call builds the children. Later calls find them by index (frame 0, then MediaTag 0
	 * and close 1 inside it), which must match the add order in initMediaTag.
	 */
	private void updateMediaTag() {
		if(this.getChildCount()==0){
			initMediaTag();
		}else{
			FrameLayout frameLayout = (FrameLayout) this.getChildAt(0);
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams((int)params.width, (int)params.height);
			frameLayout.setLayoutParams(llp);
			mediaTag = (MediaTag)frameLayout.getChildAt(0);
			// The MediaTag is BASESIZE/2 smaller than the frame on each side. With BASESIZE 42 the
			// default 206×83 frame gives 185×62.
			int mediaTagWidth = (int)(params.width-BASESIZE/2);
			int mediaTagHeight = (int)(params.height-BASESIZE/2);
			mediaTag.updateUI( mediaTagWidth,mediaTagHeight);

			ImageView close = (ImageView)frameLayout.getChildAt(1);
			if(tagEditable){
				close.setVisibility(View.VISIBLE);
			}else{
				close.setVisibility(View.INVISIBLE);
			}
		}
	}

	private void initMediaTag(){
		// A tag with no saved size gets a default frame: with BASESIZE 42, (int)206.64 gives 206
		// and (int)83.16 gives 83.
		if(params.width <=0){
			params.width = (int) (BASESIZE*4.92f);
			params.height = (int) (BASESIZE*1.98f);
		}

		// Clears any earlier children so the index lookups in updateMediaTag stay valid.
		this.removeAllViews();

		FrameLayout frameLayout = new FrameLayout(this.getContext());
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams((int)params.width, (int)params.height);
		frameLayout.setLayoutParams(llp);
		this.addView(frameLayout);

		mediaTag = new MediaTag(frameLayout.getContext());
		int mediaTagWidth = (int)(params.width-BASESIZE/2);
		int mediaTagHeight = (int)(params.height-BASESIZE/2);
		mediaTag.initialize(params.type,params.text, mediaTagWidth, mediaTagHeight);
		frameLayout.addView(mediaTag);
		// Forwards MediaTag's play flag together with this tag's id.
		mediaTag.setOnIconClickListener(new MediaTag.OnIconClickListener() {
			@Override
			public void onIconClick(int type, boolean play) {
				if(onTagClickListener!=null){
					onTagClickListener.onTagClick(params.tagid, play);
				}
			}
		});

		ImageView close = new ImageView(this.getContext());
		close.setImageResource(R.drawable.vv_close);
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams((int)BASESIZE, (int)BASESIZE);
		// With only a horizontal gravity set, FrameLayout puts the close button at the top of its
		// right edge, over the MediaTag.
		flp.gravity = Gravity.RIGHT;
		close.setLayoutParams(flp);
		frameLayout.addView(close);
		close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(onCloseClickListener!=null){
					onCloseClickListener.onCloseClick(params.tagid);
				}
			}
		});

		if(tagEditable){
			close.setVisibility(View.VISIBLE);
		}else{
			close.setVisibility(View.INVISIBLE);
		}
	}

	private void updateROWTag() {
		if(this.getChildCount()==0){
			initROWTag();
		}else{
			ROWTag rowTag = (ROWTag)this.getChildAt(2);
			rowTag.updateUI((int)params.width,(int)params.width,tagEditable);

			ImageView close = (ImageView)this.getChildAt(0);
			TextView line = (TextView)this.getChildAt(1);//竖线

			if(tagEditable){ 
				close.setVisibility(View.VISIBLE);
				line.setVisibility(View.VISIBLE);
			}else{
				close.setVisibility(View.INVISIBLE);
				line.setVisibility(View.INVISIBLE);
			}
		}
	}

	private void initROWTag(){
		// The default height is 3.5×BASESIZE: the close button (1), the line (0.5) and the square
		// mark (2). At 42 that gives 84×147.
		if(params.width <=0){
			params.width = BASESIZE*2;
			params.height = BASESIZE*3.5f;
		}
		this.removeAllViews();
		this.setOrientation(VERTICAL);
		this.setGravity(Gravity.CENTER_HORIZONTAL);

		ImageView close = new ImageView(this.getContext());
		close.setImageResource(R.drawable.vv_close);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams((int)BASESIZE, (int)BASESIZE);
		close.setLayoutParams(llp);
		this.addView(close);
		close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(onCloseClickListener!=null){
					onCloseClickListener.onCloseClick(params.tagid);
				}
			}
		});

		TextView line = new TextView(this.getContext());
		// The line is 3 px wide. (int)BASESIZE/2 uses integer division, so 43 gives 21.
		LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(3, (int)BASESIZE/2);
		line.setLayoutParams(llp1);
		line.setBackgroundColor(Color.parseColor("#C6D2E6"));
		this.addView(line);
		// INVISIBLE rather than GONE keeps the space, so the mark does not shift when edit mode
		// toggles.
		if(tagEditable){ 
			close.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
		}else{
			close.setVisibility(View.INVISIBLE);
			line.setVisibility(View.INVISIBLE);
		}

		ROWTag rowTag = new ROWTag(this.getContext());
		// VV_RIGHT uses vv_right; any other type here, meaning VV_WRONG, uses vv_wrong.
		rowTag.initialize(params.type==VVTagParams.VV_RIGHT?BitmapFactory.decodeResource(
				this.getResources(), R.drawable.vv_right):
					BitmapFactory.decodeResource(this.getResources(), R.drawable.vv_wrong), (int)params.width,(int)params.width,tagEditable);
		rowTag.setOnResizeListener(new ROWTag.OnResizeListener() {
			@Override
			public void onResize() {
				// After a resize, params stores the whole view's size, including the close button
				// and line, not just the mark.
				params.width = VVTag.this.getWidth();
				params.height = VVTag.this.getHeight();
			}
		});
		this.addView(rowTag);
	}


	/**
	 * Recovers BASESIZE from a saved size so a reloaded tag keeps its proportions. A media height
	 * of 83 gives 41.92, and a mark width of 84 gives 42. With no saved size, BASESIZE stays as it
	 * is.
	 */
	private void updateBaseSize() {
		if(params.width>0){
			switch (params.type) {
			case VVTagParams.VV_AUDIO:
			case VVTagParams.VV_VIDEO:
				BASESIZE = params.height/1.98f;

				break;
			case VVTagParams.VV_RIGHT:
			case VVTagParams.VV_WRONG:
				BASESIZE = params.width/2.0f;
				break;
			}
		}
	}

	public void setOnTouchListener(OnTouchListener onTouchListener) {
		this.onTouchListener = onTouchListener;
	}
	
	public void setOnCloseClickListener(OnCloseClickListener onCloseClickListener) {
		this.onCloseClickListener = onCloseClickListener;
	}

	public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
		this.onTagClickListener = onTagClickListener;
	}

	public static interface OnTouchListener{
		void onTouch(String vvtagId);
	}

	public static interface OnCloseClickListener{
		void onCloseClick(String vvtagId);
	}

	/**
	 * play is the flag MediaTag passes with its icon click.
	 */
	public static interface OnTagClickListener{
		void onTagClick(String vvtagId,boolean play);
	}
}
