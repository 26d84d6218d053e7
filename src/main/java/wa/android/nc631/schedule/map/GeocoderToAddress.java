/*
 * Turns a latitude and longitude given as strings into an address through the AMap reverse
 * geocoding search. The constructor parses the coordinates once, and getAddress starts an
 * asynchronous query whose result goes to the registered RequestBack. The listener reads the
 * callback field when the result arrives, so setRequestBack must run before that.
 */
package wa.android.nc631.schedule.map;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

public class GeocoderToAddress {
	private GeocodeSearch geocodeSearch;
	private Context context;
	private double mLat;
	private double mLon;
	private RequestBack requestBack;

	public GeocoderToAddress(Context activity, String jlongitude,
			String wlatitude) {
		this.context = activity;
		try {
			// Latitude comes from wlatitude and longitude from jlongitude; text that cannot be
			// parsed, or null, falls back to the fixed values 40 and 116.
			mLat = Double.parseDouble(wlatitude);
		} catch (Exception e) {
			mLat =40;
		}
		try {
			mLon =Double.parseDouble(jlongitude);
		} catch (Exception e) {
			mLon =116;
		}
	}

	public void setRequestBack(RequestBack requestBack) {
		this.requestBack = requestBack;
	}

	public void getAddress() {
		LatLonPoint latLonPoint = new LatLonPoint(mLat, mLon);

		// Each call creates a new search object with its own listener.
		geocodeSearch = new GeocodeSearch(context);
		geocodeSearch
				.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {

					@Override
					public void onRegeocodeSearched(RegeocodeResult result,
							int rCode) {
						// Without a registered callback the result is dropped.
						if (requestBack != null) {
							requestBack.onFinishRegeocodeSearched(result, rCode);
						}
					}

					// Only reverse geocoding is requested, so this forward-search callback has
					// nothing to do.
					@Override
					public void onGeocodeSearched(GeocodeResult geocodeResult,
							int errorCode) {

					}
				});
		// The query uses a radius of 10 and the "autonavi" coordinate type.
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 10, "autonavi");

		geocodeSearch.getFromLocationAsyn(query);
	}

	public interface RequestBack {

		void onFinishRegeocodeSearched(RegeocodeResult result, int rCode);

	}
}
