/*
 * Checks the sign-in map screen, which is started with an AttendVO extra and optionally a channel
 * AttendVO holding the node's address, position and radius. setPosition fixes what the location
 * service reports, ShadowAMap.last records the markers drawn, and ShadowGeocodeSearch.addressOf
 * gives the address expected for a pair of coordinates. Idling the main looper delivers fixes and
 * timers. Submit finishes with RESULT_OK and an AttendVO whose latitude, longitude and position
 * the tests compare.
 */
package wa.android.nc631.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import amapstub.ShadowAMap;
import amapstub.ShadowGeocodeSearch;
import wa.android.module.nc631.yh.R;
import wa.android.nc631.schedule.activity.AttendMapActivity;
import wa.android.nc631.schedule.data.AttendVO;
import wa.android.test.AppTestBase;

/** The sign map: position from the location stand-in, radius check, address, submit. */
public class AttendMapActivityTest extends AppTestBase {

	/**
	 * Builds and sets up the screen with attend type 1; without a channel nothing is checked
	 * against a radius and the address comes from geocoding.
	 */
	private ActivityController<AttendMapActivity> open(AttendVO channel) {
		AttendVO send = new AttendVO();
		send.setAttendtype("1");
		Intent intent = new Intent(app, AttendMapActivity.class);
		intent.putExtra("attendVO", send);
		if (channel != null) {
			intent.putExtra("channel", channel);
		}
		return Robolectric.buildActivity(AttendMapActivity.class, intent).setup();
	}

	/**
	 * The channel's fixed address, coordinates and radius (computemaxsize), all given as strings.
	 */
	private static AttendVO channelAt(String lat, String lng, String radius) {
		AttendVO channel = new AttendVO();
		channel.setAttendposition("测试市东城路1号");
		channel.setWlatitude(lat);
		channel.setJlongitude(lng);
		channel.setComputemaxsize(radius);
		return channel;
	}

	@Test
	public void insideTheRadiusTheFixIsSubmittedWithTheChannelsAddress() {
		// The fix is 0.0005 degrees, about 55 m, north of the channel, inside the 300 radius, so
		// the channel's own address is used and only one marker is drawn.
		setPosition(app, 39.9105, 116.4010);
		ActivityController<AttendMapActivity> c = open(channelAt("39.91000", "116.40100", "300"));
		ShadowLooper.idleMainLooper();
		Activity a = c.get();
		assertEquals(1, ShadowAMap.last.markers.size());
		a.findViewById(R.id.submit).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		AttendVO result = (AttendVO) shadowOf(a).getResultIntent().getSerializableExtra("attendVO");
		assertEquals("39.9105", result.getWlatitude());
		// The fix 116.4010 comes back as "116.401", the double's string form without the trailing
		// zero.
		assertEquals("116.401", result.getJlongitude());
		assertEquals("测试市东城路1号", result.getAttendposition());
	}

	@Test
	public void outsideTheRadiusTheThirdFixIsGeocodedAndTheChannelMarked() {
		// 0.04 degrees north and 0.049 east is kilometres away, outside the radius, so no channel
		// address is taken.
		setPosition(app, 39.95, 116.45);
		ActivityController<AttendMapActivity> c = open(channelAt("39.91000", "116.40100", "300"));
		ShadowLooper.idleMainLooper();
		TextView address = (TextView) c.get().findViewById(R.id.address);
		assertEquals("", address.getText().toString());
		// Right after setup the address is still empty; four more seconds of fixes bring the
		// geocoded address of the fix.
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		assertEquals(ShadowGeocodeSearch.addressOf(39.95, 116.45), address.getText().toString());
		// the fix in red and the channel in green
		assertEquals(2, ShadowAMap.last.markers.size());
	}

	@Test
	public void aFailedFixIsNotUsed() {
		// No position is set yet, so the fix fails and the submit click must leave the screen
		// open.
		ActivityController<AttendMapActivity> c = open(null);
		ShadowLooper.idleMainLooper();
		c.get().findViewById(R.id.submit).performClick();
		assertTrue(!c.get().isFinishing());
		// Once a position exists, two seconds bring a usable fix, and submit returns it with its
		// geocoded address.
		setPosition(app, 39.9, 116.3);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		c.get().findViewById(R.id.submit).performClick();
		AttendVO result = (AttendVO) shadowOf(c.get()).getResultIntent().getSerializableExtra("attendVO");
		assertEquals("39.9", result.getWlatitude());
		assertEquals(ShadowGeocodeSearch.addressOf(39.9, 116.3), result.getAttendposition());
	}

	@Test
	public void aNearbyPlaceCanBeChosenAndRefreshLocatesAgain() {
		setPosition(app, 39.9, 116.3);
		ActivityController<AttendMapActivity> c = open(null);
		ShadowLooper.idleMainLooper();
		Activity a = c.get();
		TextView address = (TextView) a.findViewById(R.id.address);
		assertEquals(ShadowGeocodeSearch.addressOf(39.9, 116.3), address.getText().toString());

		// the user moves on; refresh looks the new place up
		setPosition(app, 39.95, 116.35);
		// Three seconds let the fix at the new position arrive before refresh geocodes it.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		a.findViewById(R.id.refresh).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(ShadowGeocodeSearch.addressOf(39.95, 116.35), address.getText().toString());

		// Choose lists nearby places in a dialog; item 1 is the second place.
		a.findViewById(R.id.choose).performClick();
		org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("测试省测试市测试区测试街道地点2", address.getText().toString());
		a.findViewById(R.id.submit).performClick();
		AttendVO result = (AttendVO) shadowOf(a).getResultIntent().getSerializableExtra("attendVO");
		assertEquals("测试省测试市测试区测试街道地点2", result.getAttendposition());
		// The submitted latitude 39.9502 differs from the fix 39.95, so it belongs to the chosen
		// place rather than the fix.
		assertEquals(39.9502, Double.parseDouble(result.getWlatitude()), 1e-6);
	}
}
