/*
 * A horizontal row of equally weighted TextViews that act as a segmented selector. setData builds
 * the row with the first button highlighted, and updateData builds it with a chosen index
 * highlighted. A click asks the OnActionListener first. Only when doAction returns true does the
 * row repaint every button as unpressed and the clicked one as pressed with white text.
 * Backgrounds come from the pressed and unpress arrays by button position, so both arrays need at
 * least as many entries as the names list. updateButtosName only relabels buttons that one of the
 * build methods has already created.
 */
package wa.android.nc631.message.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import wa.android.common.R;

/**
 * 类似状态按钮控件
 */

@SuppressLint("ResourceAsColor")
public class MsgButtonGroupViewForNewUE extends LinearLayout {

	/**
	 * One TextView per name, recreated by each build. The click handlers read this field when they
	 * run, not a copy taken at build time.
	 */
	private TextView buttons[];
	private float TEXT_SIZE = 14.0f; //字体大小
	private int buttonCount;
	private List<String> btnsName;  // 按钮所有名称
	private Context context;
	private OnActionListener onActionListener;
	/**
	 * Drawable resource ids looked up by button position. Each click repaints from these arrays,
	 * so they must cover every index below buttonCount.
	 */
	private int currentPressed[]; // 当前点击时候的背景
	private int currentUnpress[]; // 当前未点击时候的背景

	public MsgButtonGroupViewForNewUE(Context context) {
		super(context);
		this.context = context;
	}

	public MsgButtonGroupViewForNewUE(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	/**
	 * Relabels the existing buttons in place. It needs setData or updateData to have run so that
	 * buttons exists, and the list must have at least buttons.length names.
	 */
	public void updateButtosName(List<String> btnsName) {
		for (int i = 0; i < buttons.length; i++) {
			buttons[i].setText(btnsName.get(i));
		}
	}

	/**
	 * Stores the arguments and builds the row with button 0 selected. The click handlers read the
	 * stored listener and arrays later.
	 */
	public void setData(List<String> btnsName,
			int pressed[], int unpress[], OnActionListener onActionListener) {
		this.btnsName = btnsName;
		this.onActionListener = onActionListener;
		this.currentPressed = pressed;
		this.currentUnpress = unpress;
		initViews();
	}
	
	/**
	 * Like setData, but the button at index starts selected. An index that matches no button
	 * leaves all buttons unpressed, apart from the three-button remap in updateViews.
	 */
	public void updateData(List<String> btnsName,
			int pressed[], int unpress[], OnActionListener onActionListener, int index) {
		this.btnsName = btnsName;
		this.onActionListener = onActionListener;
		this.currentPressed = pressed;
		this.currentUnpress = unpress;
		updateViews(index);
	}

	@SuppressLint("ResourceAsColor")
	private void initViews() {
		this.setGravity(Gravity.CENTER);
		this.setOrientation(LinearLayout.HORIZONTAL);

		// The button count comes from the names list, so an empty list builds no buttons.
		buttonCount = btnsName.size();
		buttons = new TextView[buttonCount];
		
		for (int i = 0; i < buttonCount; i++) {
			final String btnName = btnsName.get(i);
			final int index = i;
			buttons[i] = new TextView(context);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			layoutParams.weight = 1;
			// Every button after the first gets a -1dp left margin, so neighbouring backgrounds
			// overlap by about one pixel instead of sitting edge to edge.
			if (i == 0)
				layoutParams.setMargins(0, 0, 0, 0);
			else
				layoutParams.setMargins(dpToPx(-1), 0, 0, 0);

			buttons[i].setLayoutParams(layoutParams);
			buttons[i].setText(btnName);
			buttons[i].setGravity(Gravity.CENTER);
			buttons[i].setTextSize(TEXT_SIZE);
			if (i == 0) {
				buttons[i].setTextColor(Color.WHITE);
			} else {
				buttons[i].setTextColor(getResources().getColor(R.color.list_text_blue));
			}

			// The initial selection is fixed at button 0: pressed background and white text, while
			// the rest are unpressed and blue.
			if (i == 0) {
				buttons[i].setBackgroundResource(currentPressed[i]);
			} else {
				buttons[i].setBackgroundResource(currentUnpress[i]);
			}

			buttons[i].setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// With no listener a click does nothing at all, not even a change of
					// highlight.
					if (null == onActionListener)
						return;
					else {
						// The listener can veto the selection by returning false. The action still
						// happens but the highlight stays where it was.
						if (onActionListener.doAction(btnName, index)) {
							// Every button is reset before the clicked one is marked, so exactly
							// one button ends up pressed.
							for (int j = 0; j < buttonCount; j++) {
								buttons[j].setBackgroundResource(currentUnpress[j]);
								buttons[j].setTextColor(getResources().getColor(R.color.list_text_blue));
							}
							buttons[index]
									.setBackgroundResource(currentPressed[index]);
							buttons[index].setTextColor(Color.WHITE);
						}
					}
				}
			});
			this.addView(buttons[i]);
		}

	}

	
	private void updateViews(int index) {
		this.setGravity(Gravity.CENTER);
		this.setOrientation(LinearLayout.HORIZONTAL);

		buttonCount = btnsName.size();
		buttons = new TextView[buttonCount];
		// With three buttons an index of 3 becomes 2, so the last button is selected instead of
		// none.
		if (buttonCount == 3 && index == 3) {
			index = 2;
		}
		for (int i = 0; i < buttonCount; i++) {
			final String btnName = btnsName.get(i);
			final int ind = i;
			buttons[i] = new TextView(context);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			layoutParams.weight = 1;
			if (i == 0)
				layoutParams.setMargins(0, 0, 0, 0);
			else
				layoutParams.setMargins(dpToPx(-1), 0, 0, 0);

			buttons[i].setLayoutParams(layoutParams);
			buttons[i].setText(btnName);
			buttons[i].setGravity(Gravity.CENTER);
			buttons[i].setTextSize(TEXT_SIZE);
			
			// Only the button whose position equals index gets the pressed background and white
			// text; every other button gets the unpressed background and blue text.
			if (index == i) {
				buttons[i].setBackgroundResource(currentPressed[i]);
				buttons[ind].setTextColor(Color.WHITE);
			} else {
				buttons[i].setBackgroundResource(currentUnpress[i]);
				buttons[i].setTextColor(getResources().getColor(R.color.list_text_blue));
			}

			buttons[i].setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (null == onActionListener)
						return;
					else {
						if (onActionListener.doAction(btnName, ind)) {
							for (int j = 0; j < buttonCount; j++) {
								buttons[j].setBackgroundResource(currentUnpress[j]);
								buttons[j].setTextColor(getResources().getColor(R.color.list_text_blue));
							}
							buttons[ind]
									.setBackgroundResource(currentPressed[ind]);
							buttons[ind].setTextColor(Color.WHITE);
						}
					}
				}
			});
			this.addView(buttons[i]);
		}
	}

	/**
	 * The dp value is multiplied by the screen density and truncated toward zero. For example,
	 * -1dp is -1px at density 1.5 ((int) -1.5) but 0px at density 0.75.
	 */
	public int dpToPx(int dp) {
		float density = getResources().getDisplayMetrics().density;
		return (int) (dp * density);
	}

	/**
	 * Implemented by the owner to react to a click. Its return value decides whether the view
	 * moves the selection to the clicked button.
	 */
	public interface OnActionListener {

		/**
		 * @param btnName 按钮名字
		 * @param position 按钮索引
		 * @return 是否执行选择按钮背景处理
		 */
		boolean doAction(String btnName, int position);
	}

}
