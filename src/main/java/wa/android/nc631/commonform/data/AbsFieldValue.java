/*
 * Base for keyed form field values; subclasses supply toWAParameter, and getRealValueEmpty reports
 * false unless overridden.
 */
package wa.android.nc631.commonform.data;

import wa.android.common.network.WAParValueVO;

public abstract class AbsFieldValue {
	protected String key = null;

	public AbsFieldValue(String key) {
		this.key = key;
	}

	public boolean getRealValueEmpty() {
		return false;
	}

	public abstract WAParValueVO toWAParameter();
}
