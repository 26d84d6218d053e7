package wa.android.nc631.message.data;

import java.util.Map;

import wa.android.nc631.data.ValueObject;

/**
 * The hint the server gives for the recipient search box.
 */
public class SearchConditionVO extends ValueObject {
	private String conditiondesc;

	public String getConditiondesc() {
		return conditiondesc;
	}

	@SuppressWarnings("rawtypes")
	public void setAttributes(Map mapvalue) {
		if (mapvalue != null) {
			conditiondesc = getMapStringValue(mapvalue, "conditiondesc");
		}
	}
}
