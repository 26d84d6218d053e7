/*
 * A small horizontal header: a hidden checkmark image followed by a blue 12sp title. The title
 * view is shown only while its text is non-null and non-empty, and initial, setText and setTitle
 * all apply that rule. The image stays hidden until a caller changes it through getImage.
 */
package wa.android.nc631.query.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import wa.android.module.nc631.yh.R;

public class VisitGroupView extends LinearLayout {
	private ImageView image;
	private Context context;

	private TextView titleView;

	private static int TEXT_SIZE_TITLE = 14;
	private static final int TEXT_SIZE_TITLE_W480 = 14;
	private static final int TEXT_SIZE_TITLE_W720 = 14;
	public VisitGroupView(Context context, String text) {
		super(context);
		this.context = context;
		initial(text);
	}

	public VisitGroupView(Context context) {
		super(context);
		this.context = context;
		initial("");
	}

	public VisitGroupView(Context context, AttributeSet attrs, String text) {
		super(context, attrs);
		this.context = context;
		initial(text);
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("ResourceAsColor")
	private void initial(String text) {
		Display display = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		if (display.getWidth() >= 640) {
			TEXT_SIZE_TITLE = TEXT_SIZE_TITLE_W720;
		}

		// At least 24dp tall, for example 48px at density 2.
		setMinimumHeight((int) (24 * getResources().getDisplayMetrics().density));

		image = new ImageView(context);
		// GONE rather than INVISIBLE, so the hidden image takes no width and the title starts at
		// the left edge.
		image.setVisibility(View.GONE);
		image.setBackgroundResource(R.drawable.checkmark);
		
		
		titleView = new TextView(context);
		if(text!=null&&!"".equals(text)){
			titleView.setVisibility(View.VISIBLE);
		}else{
			titleView.setVisibility(View.GONE);
		}
		//setting text's size
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		//setting text's color
		titleView.setTextColor(getResources().getColor(wa.android.common.R.color.list_text_blue));

		titleView.setText(text);

		addView(image);
		addView(titleView);
	}
	public void setText(String text) {
		if(text!=null&&!"".equals(text)){
			titleView.setVisibility(View.VISIBLE);
		}else{
			titleView.setVisibility(View.GONE);
		}
		titleView.setText(text);
	}

	public String getTitle() {
		if (titleView != null)
		{
			return titleView.getText().toString();
		}
		return null;
	}

	public void setTitle(String title) {
		titleView.setText(title);
		// An empty string compares the same with equalsIgnoreCase as with equals. The text is set
		// before the visibility check, so even a hidden title holds the value passed in.
		if(title!=null&&!"".equalsIgnoreCase(title)){
			titleView.setVisibility(View.VISIBLE);
		}else{
			titleView.setVisibility(View.GONE);
		}
	}

	public TextView getTitleView() {
		return titleView;
	}

	public ImageView getImage() {
		return image;
	}

	/**
	 * Only the field changes. The image already added to the layout stays on screen, and getImage
	 * then returns the new one.
	 */
	public void setImage(ImageView image) {
		this.image = image;
	}

}
