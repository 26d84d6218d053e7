/*
 * A single label and value row. It is a horizontal layout at least 48dp tall, padded from
 * WARowStyle, holding a right-aligned name view and a left-aligned value view. The constructor
 * builds both views once. setValue fills them, and the getters hand out the views so callers can
 * restyle them.
 */
package wa.android.nc631.message.view;

import android.content.Context;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import wa.android.libs.groupview.WARowStyle;
import wa.android.module.nc631.yh.R;

/**
 * 同一个组内每一行 名字和值 形式
 */
public class WARow4NameValue extends LinearLayout {

	private TextView nameTextView;
	private TextView valueTextView;
	private Context context;

	public WARow4NameValue(Context context) {
		super(context);
		this.context = context;
		init();
	}

	private void init() {
		WARowStyle rowStyle = new WARowStyle(context);
		this.setOrientation(LinearLayout.HORIZONTAL);  // 设置线性布局横向
		this.setGravity(Gravity.CENTER_VERTICAL);   // 设置垂直居中
		this.setLayoutParams(new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));  //设置布局的大小
		// 48dp is converted to pixels, for example 96px at density 2.0.
		this.setMinimumHeight((int) (48 * getResources().getDisplayMetrics().density)); // 按屏幕密度换算最小高度
        // 设置四个边的边距
        this.setPadding(rowStyle.getRowPaddingLeft(), rowStyle.getRowPaddingTop(),
			        rowStyle.getRowPaddingRight(), rowStyle.getRowPaddingBottom());

		nameTextView = new TextView(context);  // new 属性出来
		// Both children have zero width and split the row by weight 0.4 to 1.0, so the name gets
		// about 29% of the space (0.4/1.4) and the value about 71%.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.weight = 0.4f;
		
		nameTextView.setLayoutParams(layoutParams);
		nameTextView.setPadding(0, 0, rowStyle.getNamePaddingRight(), 0);
		nameTextView.setEllipsize(TruncateAt.END);
		nameTextView.setTextColor(context.getResources().getColor(R.color.buleword));
		nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
		// The name is right-aligned so that it ends next to the value column.
		nameTextView.setGravity(Gravity.RIGHT);
		// Names longer than two lines are cut off with an ellipsis at the end.
		nameTextView.setMaxLines(2);  // 设置最大行数

		LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams1.weight = 1.0f;
		
		valueTextView = new TextView(context);
		valueTextView.setMaxLines(2);
		valueTextView.setLayoutParams(layoutParams1);
		valueTextView.setGravity(Gravity.LEFT);
		valueTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
		valueTextView.setTextColor(context.getResources().getColor(
				wa.android.common.R.color.list_text_black));
		// TruncateAt.valueOf("END") resolves to the same constant as TruncateAt.END used for the
		// name view.
		valueTextView.setEllipsize(TruncateAt.valueOf("END"));
		valueTextView.setMaxLines(2);
		this.addView(nameTextView);
		this.addView(valueTextView);
	}

	/**
	 * Replaces both texts. Calling it again on the same row simply overwrites the previous pair.
	 */
	public void setValue(String name, String value) {
		nameTextView.setText(name);
		valueTextView.setText(value);
	}

	public TextView getNameTextView() {
		return nameTextView;
	}

	public TextView getValueTextView() {
		return valueTextView;
	}
}
