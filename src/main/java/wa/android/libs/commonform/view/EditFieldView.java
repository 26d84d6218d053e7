/*
 * A typed field: every edit is written straight into the element's default value, while the
 * listener is told only when focus leaves and the text differs from what it was when focus came.
 * The refreshing flag keeps refresh's own setText from being written back.
 */
package wa.android.libs.commonform.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import wa.android.libs.commonform.data.ElementDataVO;

/**
 * A field typed in: text, number or long text. The value is kept on every key; the listener is
 * told when the field loses focus.
 */
public class EditFieldView extends AbsCommonFormView {
	private EditText editText;
	/**
	 * True only while refresh sets the text.
	 */
	private boolean refreshing;
	/**
	 * The text held when focus was gained, compared on losing it.
	 */
	private String focusValue = "";

	public EditFieldView(Context context, ElementDataVO element) {
		super(context, element);
		editText = new EditText(context);
		editText.setTextSize(15);
		String type = element.getItemType();
		// All three number types accept signed decimals.
		if ("number".equals(type) || "decimal".equals(type) || "integer".equals(type)) {
			editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
		} else if ("textarea".equals(type)) {
			editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
			editText.setMinLines(2);
		}
		editText.setEnabled(element.isEditable() && element.isEnable());
		addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		refresh();
		editText.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				if (!refreshing) {
					// Skipped during refresh, so the element keeps the value refresh read from it.
					EditFieldView.this.element.setDefaultValue(s.toString());
				}
			}
		});
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				String now = EditFieldView.this.element.getDefaultValue() == null ? "" : EditFieldView.this.element.getDefaultValue();
				if (hasFocus) {
					focusValue = now;
				} else if (!now.equals(focusValue)) {
					notifyChanged();
				}
			}
		});
	}

	@Override
	protected void refresh() {
		refreshing = true;
		String value = element.getDefaultValue() == null ? "" : element.getDefaultValue();
		// setText runs only when the text differs, so a refresh with the same value does not
		// replace the text.
		if (!value.equals(editText.getText().toString())) {
			editText.setText(value);
		}
		refreshing = false;
	}
}
