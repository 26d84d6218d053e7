package wa.android.libs.commonform.data;

import java.util.Map;

/**
 * The framework's name for wa.android.nc631.data.GpsInfoVO; its setAttributes also reads the address.
 */
public class GpsInfoVO extends wa.android.nc631.data.GpsInfoVO {
	private static final long serialVersionUID = 1L;

	public void setAttributes(Map map) {
		super.setAttributes(map);
		setAddress((String) map.get("address"));
	}
}
