/*
 * A vertical layout holding one red 12-size centred TextView in a fixed 40 by 40 pixel box, whose
 * text can be replaced and read back.
 */
package wa.android.nc631.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/*
 * 显示包含文字的红点，类似短信提示图标
 */

public class TextDrawableView extends LinearLayout {

	private final String TAG = "TextDrawableView";
	TextView tv = null;
	ImageView iv = null;

	public TextDrawableView(Context context,String str) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		
		tv = new TextView(context);
		tv.setText(str);
		tv.setTextSize(12);
		tv.setBackgroundColor(Color.TRANSPARENT);
		tv.setTextColor(Color.RED);
		tv.setGravity(Gravity.CENTER);
		// LayoutParams sizes are raw pixels, so the box does not scale with screen density.
		addView(tv, new LinearLayout.LayoutParams(40,40));

	}
	
	public void reWriteText(String str){
		tv.setText(str);
	}
	
	public String getText(){
		return tv.getText().toString(); 
	}
	
}
