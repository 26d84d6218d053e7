/*
 * Shows a single-line week title inflated from layout_select_week and lets callers set and read
 * that text.
 */
package wa.android.nc631.query.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import wa.android.module.nc631.yh.R;

public class SelectWeekView extends RelativeLayout {
	
	// 上层视图
	private View relativeLayout;
	
	// 标题
	private TextView week_title;

	public SelectWeekView(Context context) {
		super(context);
		
		// With attachToRoot true, inflate returns this view itself, so relativeLayout refers to
		// the SelectWeekView.
		relativeLayout = (RelativeLayout) LayoutInflater.from(context)
				.inflate(R.layout.layout_select_week, this, true);
		week_title = (TextView) this.findViewById(R.id.layout_select_week_textview);
		week_title.setSingleLine();
		// Single line plus END ellipsis cuts long titles off with an ellipsis at the end.
		week_title.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
	}
	
	public void set_week_title(String title_content){
		week_title.setText(title_content);
	}
	
	public String get_title(){
		return week_title.getText().toString();
	}
}
