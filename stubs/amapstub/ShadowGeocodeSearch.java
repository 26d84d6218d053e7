/*
 * Stand-in for AMap's web geocoder (a remote service that can't be reached here): a reverse
 * geocode answers with an address made from the coordinates it gets and three places around
 * them, reporting AMap's success code 1000. Registered in robolectric.properties.
 */
package amapstub;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Implements(GeocodeSearch.class)
public class ShadowGeocodeSearch {

	public static final int SUCCESS = 1000;

	private GeocodeSearch.OnGeocodeSearchListener listener;

	@Implementation
	protected void __constructor__(Context context) {
	}

	@Implementation
	protected void setOnGeocodeSearchListener(GeocodeSearch.OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	/** the address the stand-in gives for a point */
	public static String addressOf(double latitude, double longitude) {
		return String.format(Locale.US, "测试市测试区(%.5f,%.5f)", latitude, longitude);
	}

	static RegeocodeAddress answer(RegeocodeQuery query) {
		LatLonPoint point = query.getPoint();
		RegeocodeAddress address = new RegeocodeAddress();
		address.setProvince("测试省");
		address.setCity("测试市");
		address.setDistrict("测试区");
		address.setTownship("测试街道");
		address.setFormatAddress(addressOf(point.getLatitude(), point.getLongitude()));
		List<PoiItem> pois = new ArrayList<PoiItem>();
		for (int i = 1; i <= 3; i++) {
			LatLonPoint p = new LatLonPoint(point.getLatitude() + i * 0.0001, point.getLongitude());
			pois.add(new PoiItem("poi" + i, p, "地点" + i, addressOf(p.getLatitude(), p.getLongitude())));
		}
		address.setPois(pois);
		return address;
	}

	@Implementation
	protected RegeocodeAddress getFromLocation(RegeocodeQuery query) throws AMapException {
		return answer(query);
	}

	@Implementation
	protected void getFromLocationAsyn(final RegeocodeQuery query) {
		final GeocodeSearch.OnGeocodeSearchListener l = listener;
		// Unlike AMap's GeocodeSearch, which asks AMap's web service and can report an error code,
		// this stub builds the answer locally, delivers it on the next main-looper turn and always
		// reports code 1000.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (l != null) {
					l.onRegeocodeSearched(new RegeocodeResult(query, answer(query)), SUCCESS);
				}
			}
		});
	}
}
