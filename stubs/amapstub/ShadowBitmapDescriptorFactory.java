/*
 * Stand-in for the marker art of AMap's map renderer: the default marker is an image packed in
 * the map SDK's native resources, which don't load here, so defaultMarker() answers null. The
 * stand-in draws a plain marker, one solid colour of the asked hue (red by default).
 * Registered in robolectric.properties.
 */
package amapstub;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(BitmapDescriptorFactory.class)
public class ShadowBitmapDescriptorFactory {

	@Implementation
	protected static BitmapDescriptor defaultMarker() {
		return defaultMarker(BitmapDescriptorFactory.HUE_RED);
	}

	@Implementation
	protected static BitmapDescriptor defaultMarker(float hue) {
		Bitmap marker = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
		marker.eraseColor(Color.HSVToColor(new float[] { hue, 1f, 1f }));
		return BitmapDescriptorFactory.fromBitmap(marker);
	}
}
