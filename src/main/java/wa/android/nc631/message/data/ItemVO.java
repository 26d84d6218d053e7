package wa.android.nc631.message.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One cell: its name ("@name"), id ("@id") and value, with the form attributes the server sends.
 */
public class ItemVO implements Serializable {
	public String id;
	private String name;
	private List<String> value;
	private String checkstatus;
	private String mode;
	private String readonly;
	private String referid;
	private String refertype;
	private String valuedesc;

	public ItemVO(String name, String value) {
		this.name = name;
		this.value = new ValueList();
		this.value.add(value);
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * The value as a one-element list; written into a text it reads as the value itself.
	 */
	public List<String> getValue() {
		return value;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public void setReadonly(String readonly) {
		this.readonly = readonly;
	}

	public void setReferid(String referid) {
		this.referid = referid;
	}

	public void setRefertype(String refertype) {
		this.refertype = refertype;
	}

	public void setValuedesc(String valuedesc) {
		this.valuedesc = valuedesc;
	}

	public void setCheckstatus(String checkstatus) {
		this.checkstatus = checkstatus;
	}

	/**
	 * A list of values whose text is the values joined by commas, e.g. "a" or "a,b".
	 */
	static class ValueList extends ArrayList<String> {
		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < size(); i++) {
				if (i > 0) {
					sb.append(",");
				}
				sb.append(get(i));
			}
			return sb.toString();
		}
	}
}
