/*
 * Builds a white, padded panel in code: a title, a column of check boxes and an OK and a Cancel
 * button. setData replaces the check boxes, and checkBoxes keeps them in the same order as the
 * items. OK builds a map from item index to checked state and passes it to the selected listener.
 * Cancel only calls the cancel listener. The view never hides itself, so showing and hiding it is
 * left to the caller.
 */
package wa.android.nc631.message.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import wa.android.libs.groupview.WARowStyle;
import wa.android.module.nc631.yh.R;

/**
 * A titled list of check boxes with OK and Cancel. OK reports every item's state, checked or not,
 * under its index.
 */
public class CustomMultipleChoiceView extends LinearLayout {

	private TextView titleTextView;
	private LinearLayout itemsLayout;
	/**
	 * Starts empty, so OK pressed before setData reports an empty array instead of failing.
	 */
	private CheckBox[] checkBoxes = new CheckBox[0];
	private onSelectedListener selectedListener;
	private onCancelListener cancelListener;

	public interface onSelectedListener {
		void onSelected(SparseBooleanArray sparseBooleanArray);
	}

	public interface onCancelListener {
		void OnCancel();
	}

	public CustomMultipleChoiceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(Color.WHITE);
		WARowStyle rowStyle = new WARowStyle(context);
		setPadding(rowStyle.getRowPaddingLeft(), rowStyle.getRowPaddingTop(),
				rowStyle.getRowPaddingRight(), rowStyle.getRowPaddingBottom());

		titleTextView = new TextView(context);
		titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		titleTextView.setTextColor(Color.BLACK);
		addView(titleTextView);

		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		addView(itemsLayout);

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		buttons.setGravity(Gravity.CENTER);
		Button okButton = new Button(context);
		okButton.setText(R.string.confirm);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a listener the tap does nothing. A new array is built on each tap, so
				// the listener can keep it.
				if (selectedListener != null) {
					SparseBooleanArray checked = new SparseBooleanArray();
					for (int i = 0; i < checkBoxes.length; i++) {
						// Keys run from 0 to items.length - 1 in the order passed to setData, and
						// unchecked boxes are included as false.
						checked.put(i, checkBoxes[i].isChecked());
					}
					selectedListener.onSelected(checked);
				}
			}
		});
		Button cancelButton = new Button(context);
		cancelButton.setText(wa.android.libs.poll.R.string.cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cancel listener is called with no state, and the check boxes keep their
				// current states.
				if (cancelListener != null) {
					cancelListener.OnCancel();
				}
			}
		});
		buttons.addView(okButton);
		buttons.addView(cancelButton);
		addView(buttons);
	}

	/**
	 * One check box per item; checked gives the starting states, null for none checked.
	 */
	public void setData(String[] items, boolean[] checked) {
		// Old boxes are removed so that repeated calls replace the list instead of adding to it.
		itemsLayout.removeAllViews();
		checkBoxes = new CheckBox[items.length];
		for (int i = 0; i < items.length; i++) {
			CheckBox box = new CheckBox(getContext());
			box.setText(items[i]);
			box.setTextColor(Color.BLACK);
			// A missing or short checked array leaves the remaining boxes unchecked. For example,
			// items {a, b, c} with checked {true} checks only a.
			box.setChecked(checked != null && i < checked.length && checked[i]);
			checkBoxes[i] = box;
			itemsLayout.addView(box);
		}
	}

	public void setTitle(String title) {
		titleTextView.setText(title);
	}

	/**
	 * A later call replaces the earlier listener, and null turns OK into a no-op.
	 */
	public void setOnSelectedListener(onSelectedListener listener) {
		this.selectedListener = listener;
	}

	public void setOnCancelListener(onCancelListener listener) {
		this.cancelListener = listener;
	}
}
