/*
 * Shows a field whose value is picked, not typed: a boolean becomes a checkbox writing "Y" or "N",
 * and other types become a text view that, when editable, opens a chooser on click. Every choice
 * goes through setValue, which stores it in the element, refreshes the view and tells the listener
 * if the real value changed.
 */
package wa.android.libs.commonform.view;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import wa.android.libs.commonform.data.ElementDataVO;

/**
 * A field chosen rather than typed: a date (picked here), a combo (its "enumitemlist" entries
 * {name, value}), a yes/no box, or a refer or address (chosen through the screen, told by
 * FieldListener.onReferClick).
 */
public class ChooseFieldView extends AbsCommonFormView {
	/**
	 * Exactly one of valueView and checkBox is set, depending on whether the type is "boolean";
	 * refresh relies on this.
	 */
	private TextView valueView;
	private CheckBox checkBox;

	public ChooseFieldView(Context context, ElementDataVO element) {
		super(context, element);
		// Both flags must be true for the field to take changes.
		final boolean editable = element.isEditable() && element.isEnable();
		if ("boolean".equals(element.getItemType())) {
			checkBox = new CheckBox(context);
			checkBox.setEnabled(editable);
			addView(checkBox, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			// refresh runs before the listener is set, so showing the initial value does not count
			// as a change.
			refresh();
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// For a yes/no box the real and the shown value are the same.
					setValue(isChecked ? "Y" : "N", isChecked ? "Y" : "N");
				}
			});
			return;
		}
		valueView = new TextView(context);
		valueView.setTextSize(15);
		valueView.setTextColor(editable ? Color.rgb(31, 31, 31) : Color.GRAY);
		valueView.setHint(editable ? "请选择" : "");
		addView(valueView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		refresh();
		if (editable) {
			// The whole row takes clicks, not just the value text.
			setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					choose();
				}
			});
		}
	}

	private void choose() {
		// Any type other than date and combo, such as refer or address, asks the screen to choose,
		// and only if the screen is a FieldListener.
		String type = element.getItemType();
		if ("date".equals(type)) {
			// The dialog opens on today's date, not on the field's current value.
			Calendar c = Calendar.getInstance();
			new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
				public void onDateSet(DatePicker view, int year, int month, int day) {
					// DatePicker months start at 0, so year 2024, month 0, day 5 gives
					// "2024-01-05".
					String date = String.format("%04d-%02d-%02d", year, month + 1, day);
					setValue(date, date);
				}
			}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
		} else if ("combo".equals(type)) {
			final List<Map<String, String>> items = element.getEnumItemList();
			// With no entries the tap does nothing.
			if (items == null || items.isEmpty()) {
				return;
			}
			String[] names = new String[items.size()];
			for (int i = 0; i < names.length; i++) {
				names[i] = items.get(i).get("name");
			}
			new AlertDialog.Builder(getContext()).setTitle(element.getItemName())
					.setItems(names, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// which is the tapped index, the same in names and in items.
							setValue(items.get(which).get("value"), items.get(which).get("name"));
						}
					}).show();
		} else if (getContext() instanceof FieldListener) {
			((FieldListener) getContext()).onReferClick(this);
		}
	}

	@Override
	protected void refresh() {
		if (checkBox != null) {
			// Only "Y" checks the box; null or anything else leaves it clear.
			checkBox.setChecked("Y".equals(element.getDefaultValue()));
		} else {
			valueView.setText(element.getDefaultValue() == null ? "" : element.getDefaultValue());
		}
	}
}
