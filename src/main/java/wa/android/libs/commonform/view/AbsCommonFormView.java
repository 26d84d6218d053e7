package wa.android.libs.commonform.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import wa.android.libs.commonform.data.ElementDataVO;
import wa.android.libs.commonform.data.FieldValue;

/**
 * A field of a form: its name on the left, its value on the right. The value lives in the
 * field's ElementDataVO (defaultReferPK is the real value of refer, combo and address fields,
 * defaultValue the text), so the form's line lists always hold what is shown.
 */
public abstract class AbsCommonFormView extends LinearLayout {

	/**
	 * Told when a field's value changes or a field wants a choice made elsewhere.
	 */
	public interface FieldListener {
		void onFieldChanged(AbsCommonFormView view);

		void onReferClick(AbsCommonFormView view);
	}

	protected ElementDataVO element;
	/** "h" for a header field, the line index for a body field */
	protected String position = "h";
	protected TextView nameView;

	public AbsCommonFormView(Context context, ElementDataVO element) {
		super(context);
		this.element = element;
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		int pad = (int) (8 * getResources().getDisplayMetrics().density);
		setPadding(pad, pad / 2, pad, pad / 2);
		setMinimumHeight((int) (44 * getResources().getDisplayMetrics().density));
		nameView = new TextView(context);
		nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		nameView.setTextColor(Color.rgb(80, 80, 80));
		String name = element.getItemName() == null ? "" : element.getItemName();
		nameView.setText(element.isAllowEmpty() ? name : name + "*");
		addView(nameView, new LayoutParams((int) (100 * getResources().getDisplayMetrics().density), LayoutParams.WRAP_CONTENT));
		if (!element.isVisible() || "initnulltype".equals(element.getItemType())) {
			setVisibility(View.GONE);
		}
	}

	public ElementDataVO getElement() {
		return element;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	/**
	 * Whether the field keeps a key apart from its text (refer, combo, address).
	 */
	protected boolean hasRealKey() {
		return hasRealKey(element);
	}

	private static boolean hasRealKey(ElementDataVO e) {
		String type = e.getItemType();
		return "refertype".equals(type) || "combo".equals(type) || "address".equals(type);
	}

	public FieldValue getValue() {
		return valueOf(element);
	}

	/**
	 * A field's values, shown or not: the key (of a field that keeps one) as the real value.
	 */
	public static FieldValue valueOf(ElementDataVO e) {
		if (hasRealKey(e)) {
			return new FieldValue(e.getItemKey(), e.getDefaultReferPK(), e.getDefaultValue());
		}
		return new FieldValue(e.getItemKey(), e.getDefaultValue(), e.getDefaultValue());
	}

	/**
	 * Sets the field of itemKey (this one) to a value given as text.
	 */
	public void setDefaultValue(String itemKey, String value) {
		if (itemKey != null && itemKey.equals(element.getItemKey())) {
			setValue(value, value);
		}
	}

	/**
	 * Sets the value and shows it; the listener is told when it differs from before.
	 */
	public void setValue(String realValue, String showValue) {
		FieldValue old = getValue();
		if (hasRealKey()) {
			element.setDefaultReferPK(realValue);
		}
		element.setDefaultValue(showValue);
		refresh();
		if (!old.getRealValue().equals(getValue().getRealValue())) {
			notifyChanged();
		}
	}

	protected void notifyChanged() {
		if (getContext() instanceof FieldListener) {
			((FieldListener) getContext()).onFieldChanged(this);
		}
	}

	/**
	 * Shows the element's value in the widget.
	 */
	protected abstract void refresh();
}
