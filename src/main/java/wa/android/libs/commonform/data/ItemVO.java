package wa.android.libs.commonform.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One cell of a detail row: a name and its value list (the first entry is the text).
 */
public class ItemVO implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	private String name;
	private List<String> value = new ArrayList<String>();
	private String mode;
	private String readonly;
	private String referid;
	private String refertype;
	private String valuedesc;
	private String checkstatus;

	public ItemVO(String name, String value) {
		this.name = name;
		this.value.add(value);
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List<String> getValue() {
		return value;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getReadonly() {
		return readonly;
	}

	public void setReadonly(String readonly) {
		this.readonly = readonly;
	}

	public String getReferid() {
		return referid;
	}

	public void setReferid(String referid) {
		this.referid = referid;
	}

	public String getRefertype() {
		return refertype;
	}

	public void setRefertype(String refertype) {
		this.refertype = refertype;
	}

	public String getValuedesc() {
		return valuedesc;
	}

	public void setValuedesc(String valuedesc) {
		this.valuedesc = valuedesc;
	}

	public String getCheckstatus() {
		return checkstatus;
	}

	public void setCheckstatus(String checkstatus) {
		this.checkstatus = checkstatus;
	}
}
