/*
 * A row view for one attendance or permission rule, showing a label with either a text value or a
 * switch-style checkbox. Call setItem after construction. Passing a listener hides the value and
 * shows the checkbox, whose background swaps between on and off drawables to follow its checked
 * state, and each change is forwarded to the listener's onclick.
 */
package wa.android.nc631.attendance.view;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import wa.android.module.nc631.yh.R;

/**
 * 用来展示 考勤的一条规则或者是权限规则的其中一条。
 * 
 */
public class ItemTextView extends RelativeLayout {
	private TextView nameTextView;
	private TextView value;
	private CheckBox checkBox;
	private Context context;

	/**
	 * 
	 * @param context
	 */
	public ItemTextView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	private void initView() {
		inflate(context, R.layout.attendance_item, this);
		nameTextView = (TextView) findViewById(R.id.attendance_text);
		value = (TextView) findViewById(R.id.attendance_text_value);
		checkBox = (CheckBox) findViewById(R.id.attendance__checkbox);
		// With clicking disabled, taps on the checkbox itself do not toggle it, so its state
		// changes only through code such as setChecked.
		checkBox.setClickable(false);
	}

	/**
	 * 
	 * @param name
	 * @param item
	 *            传入当前item的不同值
	 * @param listener
	 *            开关状态变化的回调，不为空时显示开关
	 * @param isCanclick
	 *            开关是否处于开启状态
	 */
	public void setItem(String name, String item, final itemclick listener,
			boolean isCanclick) {
		nameTextView.setText(name);
		value.setText(item);
		// With a null listener only the two texts are set; the checkbox visibility and value
		// visibility are not touched here.
		if (listener != null) {
			value.setVisibility(View.GONE);
			checkBox.setVisibility(View.VISIBLE);
			// The initial state is set before the new listener is attached, so it does not reach
			// this call's callback; a listener from an earlier setItem call is still registered at
			// this point and would fire.
			checkBox.setChecked(isCanclick);
			if (isCanclick) {
				checkBox.setBackgroundResource(wa.android.libs.poll.R.drawable.cell_ic_switchon);
			} else {
				checkBox.setBackgroundResource(wa.android.libs.poll.R.drawable.cell_ic_switchoff);
			}
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// The background is swapped before the callback runs, so the switch image
					// already matches the new state.
					setcheck(isChecked);
					listener.onclick(isChecked);
				}

				private void setcheck(boolean isChecked) {
					if (isChecked) {
						checkBox.setBackgroundResource(wa.android.libs.poll.R.drawable.cell_ic_switchon);
					} else {
						checkBox.setBackgroundResource(wa.android.libs.poll.R.drawable.cell_ic_switchoff);
					}
				}
			});
		}
	}

	/**
	 * 
	 * 开关状态变化的回调
	 * 
	 */
	public interface itemclick {
		/**
		 * 
		 * @param isopen
		 *            当前是否开启
		 */
		public void onclick(boolean isopen);
	}
}
