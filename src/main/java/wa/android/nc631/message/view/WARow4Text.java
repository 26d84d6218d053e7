/*
 * A vertical row with an optional title TextView above a WebView that renders the body as HTML.
 * Padding and minimum height come from WARowStyle and the screen density, as in the name/value
 * row. setValue shows the title only when one is given and loads the text as UTF-8 text/html with
 * an empty base URL.
 */
package wa.android.nc631.message.view;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import wa.android.libs.groupview.WARowStyle;

public class WARow4Text extends LinearLayout {

	private TextView titleTextView;
	/**
	 * Despite its name, this is a WebView, so the body text is interpreted as HTML markup rather
	 * than plain text.
	 */
	private WebView textTextView;
	final String mimeType = "text/html";
	final String encoding = "utf-8";
	private Context context;

	public WARow4Text(Context context) {
		super(context);
		this.context = context;
		init();
	}

	/**
	 * 初始化操作
	 */
	private void init() {
		this.setOrientation(LinearLayout.VERTICAL); //纵向排列
		WARowStyle rowStyle = new WARowStyle(context);
		this.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT)); //LayoutParams(宽， 高) 获取布局参数
		// getDisplayMetrics 获取屏幕当前的参数    density 是比例
		this.setMinimumHeight((int) (48 * getResources().getDisplayMetrics().density)); // 设置最小高度
		this.setPadding(rowStyle.getRowPaddingLeft(), rowStyle.getRowPaddingTop(),
				rowStyle.getRowPaddingRight(), rowStyle.getRowPaddingBottom());  // 设置每个边的边距
		titleTextView = new TextView(context); // new 属性出来
		titleTextView.setLayoutParams(new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT)); // 设置所占的宽高
		// The title stays hidden until setValue receives a non-null title. A later null title does
		// not hide it again.
		titleTextView.setVisibility(View.GONE);  // 设置隐藏/ 不隐藏
		textTextView = new WebView(context);
		textTextView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));

		this.addView(titleTextView);
		this.addView(textTextView);
	}

	public void setValue(String title, String text) {
		if (title != null) {
			titleTextView.setVisibility(View.VISIBLE);
			titleTextView.setText(title);
		}
		// Any exception from loading is printed and swallowed, so the row keeps whatever the
		// WebView showed before.
		try {
			textTextView.loadDataWithBaseURL("", text, mimeType, encoding, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
