package wa.android.libs.commonform.data;

import java.io.Serializable;

/**
 * A filter value sent with a refer query: the field key, its value and where it sits.
 */
public class RelateFomula implements Serializable {
	private static final long serialVersionUID = 1L;
	private String rfkey;
	private String rfvalue;
	private String position;

	public RelateFomula(String rfkey, String rfvalue, String position) {
		this.rfkey = rfkey;
		this.rfvalue = rfvalue;
		this.position = position;
	}

	public String getRfkey() {
		return rfkey;
	}

	public String getRfvalue() {
		return rfvalue;
	}

	public String getPosition() {
		return position;
	}
}
