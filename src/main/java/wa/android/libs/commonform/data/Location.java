/*
 * Turns each map in the "gps" list into a GpsInfoVO, whose setAttributes also reads the address,
 * and appends it. The list starts empty and is never reset, so repeated calls keep adding entries.
 */
package wa.android.libs.commonform.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Locations of an object ("location"): {gps:[{jlongitude, wlatitude, helevation, address}]}.
 */
public class Location {
	private List<GpsInfoVO> gpslist = new ArrayList<GpsInfoVO>();

	@SuppressWarnings("rawtypes")
	public void setAttributes(Map map) {
		if (map != null && map.get("gps") instanceof List) {
			for (Object o : (List) map.get("gps")) {
				GpsInfoVO vo = new GpsInfoVO();
				vo.setAttributes((Map) o);
				gpslist.add(vo);
			}
		}
	}

	public List<GpsInfoVO> getGpslist() {
		return gpslist;
	}
}
