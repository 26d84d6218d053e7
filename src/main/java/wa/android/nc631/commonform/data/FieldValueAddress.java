/*
 * Holds a key and one string value for a form field, both given to the constructor.
 */
package wa.android.nc631.commonform.data;

import wa.android.common.network.WAParValueVO;

public class FieldValueAddress extends AbsFieldValue {
	private String value = null;
	public FieldValueAddress(String key, String value) {
		super(key);
		this.value = value;
	}
	@Override
	public WAParValueVO toWAParameter() {
		return null;
	}
	
}
