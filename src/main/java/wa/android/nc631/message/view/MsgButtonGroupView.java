/*
 * Builds a horizontal row of segmented buttons from a list of labels and shows which one is
 * selected through background and text color. setData creates the row with the first button
 * selected, and updateData creates it with a given index selected. Both store the labels, drawable
 * arrays and listener that the click handlers read later. A tap asks the OnActionListener first
 * and moves the selection only when doAction returns true.
 */
package wa.android.nc631.message.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.List;

import wa.android.salesorder.R;

@SuppressLint("ResourceAsColor")
public class MsgButtonGroupView extends LinearLayout {

	private Context context = null;
	private List<String> btnsName = null;
	private OnActionListener onActionListener = null;
	private Button[] buttons = null;
	private int buttonCount = 0;
	private int[] currentPressed = null;
	private int[] currentUnpress = null;

	public MsgButtonGroupView(Context context) {
		super(context);
		this.context = context;

	}

	public MsgButtonGroupView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * Only relabels buttons already built by setData or updateData, and the list needs at least as
	 * many entries as there are buttons.
	 */
	public void updateButtosName(List<String> list) {
		for (int i = 0; i < buttons.length; i++)
			buttons[i].setText(list.get(i));
	}

	/**
	 * Both drawable arrays need at least one id per label, indexed by position, such as the arrays
	 * from ButtonDrawables or ButtonDrawablesNew.
	 */
	public void setData(List<String> btnsName, int[] pressedDrawables,
			int[] unpressDrawables, OnActionListener onActionListener) {
		this.btnsName = btnsName;
		this.onActionListener = onActionListener;
		this.currentPressed = pressedDrawables;
		this.currentUnpress = unpressDrawables;
		initViews();
	}
	public void updateData(List<String> btnsName, int[] pressedDrawables,
			int[] unpressDrawables, OnActionListener onActionListener, int pressedButtonIndex) {
		this.btnsName = btnsName;
		this.onActionListener = onActionListener;
		this.currentPressed = pressedDrawables;
		this.currentUnpress = unpressDrawables;
		updateViews(pressedButtonIndex);
	}

	@SuppressLint("ResourceAsColor")
	private void initViews() {
		this.setGravity(Gravity.CENTER);
		this.setOrientation(LinearLayout.HORIZONTAL);

		buttonCount = btnsName.size();
		buttons = new Button[buttonCount];
		for (int i = 0; i < buttonCount; i++) {
			final String btnName = btnsName.get(i);
			final int index = i;
			buttons[i] = new Button(context);
			buttons[i].setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			buttons[i].setText(btnName);
			buttons[i].setGravity(Gravity.CENTER);
			if (i == 0) {
				buttons[i].setTextColor(Color.WHITE);
			} else {
				buttons[i].setTextColor(context.getResources().getColor(R.color.ziti));
			}

			if (i == 0) {
				buttons[i].setBackgroundResource(currentPressed[i]);
			} else {
				buttons[i].setBackgroundResource(currentUnpress[i]);
			}

			// When the listener accepts, every button is reset to its unpressed background and
			// ziti text color, and then the tapped one gets its pressed background and white text.
			// A false result or a missing listener leaves the row unchanged.
			buttons[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onActionListener != null && onActionListener.doAction(btnName, index)) {
						for (int i = 0; i < buttonCount; i++) {
							buttons[i].setBackgroundResource(currentUnpress[i]);
						}
						
						buttons[index]
								.setBackgroundResource(currentPressed[index]);
						for (int i = 0; i < buttonCount; i++) {
							buttons[i].setTextColor(context.getResources().getColor(R.color.ziti));
						}
						buttons[index].setTextColor(Color.WHITE);
					}
				}
			});

			this.addView(buttons[i]);
		}
	}
	/**
	 * Uses the same construction as initViews, except that the selected look goes to
	 * pressedButtonIndex instead of position 0.
	 */
	private void updateViews(int pressedButtonIndex) {
		this.setGravity(Gravity.CENTER);
		this.setOrientation(LinearLayout.HORIZONTAL);

		buttonCount = btnsName.size();
		buttons = new Button[buttonCount];
		// With three buttons, an index of 3 becomes 2, the last button. Any other index outside
		// the row leaves no button selected.
		if (buttonCount == 3) {
			if (pressedButtonIndex == 3 ) {
				pressedButtonIndex = 2;
			}
		}
		
		for (int i = 0; i < buttonCount; i++) {
			final String btnName = btnsName.get(i);
			final int index = i;
			buttons[i] = new Button(context);
			buttons[i].setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			buttons[i].setText(btnName);
			buttons[i].setGravity(Gravity.CENTER);
			if (pressedButtonIndex == i) {
				buttons[i].setBackgroundResource(currentPressed[i]);
				buttons[index].setTextColor(Color.WHITE);
			} else {
				buttons[i].setBackgroundResource(currentUnpress[i]);
				buttons[i].setTextColor(context.getResources().getColor(R.color.ziti));
			}

			buttons[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onActionListener != null && onActionListener.doAction(btnName, index)) {
						for (int i = 0; i < buttonCount; i++) {
							buttons[i].setBackgroundResource(currentUnpress[i]);
						}
						
						buttons[index]
								.setBackgroundResource(currentPressed[index]);
						for (int i = 0; i < buttonCount; i++) {
							buttons[i].setTextColor(context.getResources().getColor(R.color.ziti));
						}
						buttons[index].setTextColor(Color.WHITE);
					}
				}
			});

			this.addView(buttons[i]);
		}
	}

	/**
	 * Receives the tapped button's label and position; returning true lets the row show that
	 * button as selected.
	 */
	public interface OnActionListener {
		boolean doAction(String img_press, int index);
	}

}
