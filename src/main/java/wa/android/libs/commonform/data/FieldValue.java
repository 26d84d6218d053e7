package wa.android.libs.commonform.data;

/**
 * The value a form field holds: the value sent (real) and the text shown.
 */
public class FieldValue {
	private String key;
	private String realValue;
	private String showValue;

	public FieldValue(String key, String realValue, String showValue) {
		this.key = key;
		this.realValue = realValue == null ? "" : realValue;
		this.showValue = showValue == null ? "" : showValue;
	}

	public String getKey() {
		return key;
	}

	public String getRealValue() {
		return realValue;
	}

	public String getShowValue() {
		return showValue;
	}

	public boolean getRealValueEmpty() {
		return realValue.trim().length() == 0;
	}
}
