/*
 * Represents a text box: a TextareaView owns the editable text, and the touch-drawing methods are
 * empty because the action draws nothing itself. toJson copies the text, box position and size
 * from rectF, the edit text's color, its size in sp and the params matrix into superPath before
 * serializing; parseJson reverses this, rebuilding the text area and dirty rect from the loaded
 * values. The box is selectable but not rotatable and starts at the default text area dimensions.
 */
package wkb.core2.canvas.action;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.widget.EditText;

import org.json.JSONObject;

import wkb.core2.R;
import wkb.core2.WkbCore;
import wkb.core2.util.DisplayUtil;
import wkb.core2.view.TextareaView;

public class TextAction extends BaseAction {
	
	private Context mContext;

	public TextAction(Context context){
		super();
		this.actionType = 300003;
		this.mContext = context;
		this.textareaView = new TextareaView(mContext);
		textareaView.init();
		
		this.superPath.setActionType(actionType);

        params.setRotatable(false);
        params.setSelectable(true);
        params.setWidth(WkbCore.INSTANCE.getResources().getDimension(R.dimen.textarea_default_width));
        params.setHeight(WkbCore.INSTANCE.getResources().getDimension(R.dimen.textarea_default_height));
	}
	
	public TextAction(Context context, EditText editText){
		super();
        this.actionType = 300003;
		this.mContext = context;
        // The configured pen color for type 300003 is taken from the given EditText before the
        // text area is built from it.
        config.setPenColor(300003, editText.getCurrentTextColor());
		this.textareaView = new TextareaView(mContext);
		textareaView.init(editText);
		
		this.superPath.setActionType(actionType);

		params.setRotatable(false);
        params.setSelectable(true);
		params.setWidth(WkbCore.INSTANCE.getResources().getDimension(R.dimen.textarea_default_width));
        params.setHeight(WkbCore.INSTANCE.getResources().getDimension(R.dimen.textarea_default_height));
	}

	@Override
	public void moveTo(float x, float y) {
	}

	@Override
	public void lineTo(float x, float y) {
		
	}

	@Override
	public void lineEnd(float x, float y) {
	}

    @Override
    public void pointsTranslate(Matrix matrix) {
    }

	@Override
	public void restitute(Matrix matrix) {

	}

    @Override
	public boolean isAvailable() {
		// No points are needed, unlike the shapes; visibility alone decides whether toJson
		// serializes.
		return params.isVisible();
	}
	
	@Override
	public JSONObject toJson(String imagePath) throws Exception{
		if(!isAvailable())
			return null;
		
		superPath.setText(getTextValue());
		superPath.setWidth(rectF.width());
		superPath.setHeight(rectF.height());
		superPath.setDx(rectF.left);
		superPath.setDy(rectF.top);
		superPath.setPenColor(getTextareaView().getEditText().getCurrentTextColor());
		// Text size is stored in sp, converted from the edit text's pixel size.
		superPath.setTextSize(DisplayUtil.px2sp(getTextareaView().getEditText().getTextSize()));
        superPath.setMatrix(params.getMatrix());

		return superPath.toJson(imagePath);
	}

	@Override
	public BaseAction copy() {
		// Only the text is carried over; position, color and matrix are not copied.
		BaseAction copy = new TextAction(mContext);
		copy.setTextValue(getTextValue());
		return copy;
	}

	@Override
	public void parseJson(JSONObject json, String imagePath,String version) throws Exception {

        // superPath gets the current params matrix before parsing; if reading it back afterwards
        // throws, the exception is printed and params keep their previous matrix.
        superPath.setMatrix(params.getMatrix());
		superPath.parseJson(json, imagePath, version);
        try {
            params.setMatrix(superPath.getMatrix());
        }catch (Exception e){
            e.printStackTrace();
        }
        config.setPenColor(300003, superPath.getPenColor());
		// The box is dx, dy plus width and height: dx 10, dy 20, width 100, height 40 give (10,
		// 20, 110, 60), used for both the text area and the dirty rect.
		getTextareaView().init(superPath.getText(), superPath.getPenColor(),
				superPath.getTextSize(), new RectF(superPath.getDx(), superPath.getDy(), superPath.getDx()
                + superPath.getWidth(), superPath.getDy() + superPath.getHeight()));
		setDirtyRect(superPath.getDx(), superPath.getDy(), superPath.getDx()
				+ superPath.getWidth(), superPath.getDy() + superPath.getHeight());
    }
}
