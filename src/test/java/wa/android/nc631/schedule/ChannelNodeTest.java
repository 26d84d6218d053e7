/*
 * Exercises the channel node screens reached from tile M18. It covers search with paging and a
 * history kept in the "searchchannellist" preferences, and a found node's detail with its contact
 * rows and location panel. It also covers uploading a location for a node without one through
 * AttendMapActivity, and MapActivity showing registrations near the fix. openSearch and openDetail
 * chain the screens as a user would, waiting for the progressDlg load each time; row finds a
 * detail row by its label. Map checks read markers from ShadowAMap.last and registrations from the
 * LoginVO instance.
 */
package wa.android.nc631.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import amapstub.ShadowAMap;
import wa.android.libs.emailview.WAPubliceEmailIntentActivity;
import wa.android.nc631.schedule.view.WARow4NameValue;
import wa.android.module.nc631.yh.R;
import wa.android.nc631.LoginVO;
import wa.android.nc631.activity.MapActivity;
import wa.android.nc631.channel.activity.ChannelNodeDetailActivity;
import wa.android.nc631.channel.activity.SearchChannelNodeActivity;
import wa.android.nc631.schedule.activity.AttendMapActivity;
import wa.android.nc631.schedule.data.AttendVO;

/** Channel search, a node's detail and actions, its location, the map. */
public class ChannelNodeTest extends ScheduleTestBase {

	private SearchChannelNodeActivity openSearch() {
		Intent intent = tileIntent("M18");
		assertEquals(SearchChannelNodeActivity.class.getName(), intent.getComponent().getClassName());
		SearchChannelNodeActivity search = this.<SearchChannelNodeActivity> start(intent).get();
		waitForLoad(search, "progressDlg");
		return search;
	}

	/**
	 * The search results list, which also carries header and footer views.
	 */
	private static ListView results(Activity search) {
		return (ListView) search.findViewById(R.id.searchChannelNode_resultlist);
	}

	/** the rows of the result list (its header not counted) */
	private static int rows(Activity search) {
		// With header or footer views the list's adapter counts them too, so they are subtracted
		// to get only the result rows.
		return results(search).getAdapter().getCount() - results(search).getHeaderViewsCount() - results(search).getFooterViewsCount();
	}

	@Test
	public void searchWithHistoryAndPagingOpensTheNodeDetail() {
		// i from 5 to 30 adds 26 nodes to the 4 already there; the first page shows 25 and the
		// next page brings the total to 30.
		for (int i = 5; i <= 30; i++) {
			Map<String, Object> node = new LinkedHashMap<String, Object>();
			node.put("id", "N1" + i);
			node.put("code", "WD1" + i);
			node.put("name", "测试门店" + i);
			table("channelnodes").add(node);
		}
		SearchChannelNodeActivity search = openSearch();
		assertEquals(25, rows(search));
		// the next page
		((wa.android.nc631.schedule.view.WALoadListView.OnRefreshListener) get(results(search), "onRefreshListener")).onDownRefresh();
		// The downward refresh loads the next page and appends it, 25 plus 5.
		waitForLoad(search, "progressDlg");
		assertEquals(30, rows(search));

		EditText input = (EditText) search.findViewById(R.id.searchChannelNode_editText);
		input.setText("华联");
		// Enter runs the search; "华联" matches one node, and the term is stored under key "1" of
		// the history.
		input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		waitForLoad(search, "progressDlg");
		assertEquals(1, rows(search));
		SharedPreferences history = search.getSharedPreferences("searchchannellist", 0);
		assertEquals("华联", history.getString("1", null));

		// the history offers the search again, and "all"
		input.setText("");
		// A click on the emptied field shows the history list: the earlier search and the "all"
		// entry.
		search.findViewById(R.id.searchChannelNode_editText).performClick();
		ListView historyList = (ListView) search.findViewById(R.id.searchChannelNode_searchlist);
		assertEquals(View.VISIBLE, historyList.getVisibility());
		assertEquals(2, historyList.getAdapter().getCount());
		// Item 0 repeats the "华联" search, again with one result.
		historyList.performItemClick(null, 0, 0);
		waitForLoad(search, "progressDlg");
		assertEquals(1, rows(search));

		// Position 1 is the first result after the header; the detail is opened with its id, name
		// and ts.
		results(search).performItemClick(null, 1, 1);
		Intent detail = next(search);
		assertEquals(ChannelNodeDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("N002", detail.getStringExtra("channelid"));
		assertEquals("华联超市", detail.getStringExtra("channelname"));
		assertEquals("2024-01-01 10:00:00", detail.getStringExtra("ts"));
	}

	/**
	 * Searches for the name, opens the first result and waits for the detail's load; the
	 * controller is returned so callers can deliver results to the detail.
	 */
	private ActivityController<ChannelNodeDetailActivity> openDetail(String name) {
		SearchChannelNodeActivity search = openSearch();
		EditText input = (EditText) search.findViewById(R.id.searchChannelNode_editText);
		input.setText(name);
		input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		waitForLoad(search, "progressDlg");
		results(search).performItemClick(null, 1, 1);
		ActivityController<ChannelNodeDetailActivity> c = start(next(search));
		waitForLoad(c.get(), "progressDlg");
		return c;
	}

	/**
	 * A missing label fails the test with an AssertionError naming the label.
	 */
	private static WARow4NameValue row(Activity detail, String name) {
		for (WARow4NameValue row : views(detail.findViewById(R.id.channelNodeDetail_groupPanelView), WARow4NameValue.class)) {
			if (name.equals(row.getNameTextView().getText().toString())) {
				return row;
			}
		}
		throw new AssertionError("no row " + name);
	}

	@Test
	public void nodeDetailRowsCallSmsMailAndTheMapOfItsPlace() {
		ChannelNodeDetailActivity detail = openDetail("东城").get();
		// "东城" finds the node 东城便利店, code WD001, which has a position.
		assertEquals("WD001", row(detail, "网点编码").getValueTextView().getText().toString());
		assertEquals("东城便利店", row(detail, "网点名称").getValueTextView().getText().toString());
		assertEquals(detail.getString(R.string.havelocatioinMsg),
				((android.widget.TextView) detail.findViewById(R.id.channelNodeDetail_location)).getText().toString());

		row(detail, "邮箱").performClick();
		Intent mail = next(detail);
		assertEquals(WAPubliceEmailIntentActivity.class.getName(), mail.getComponent().getClassName());
		assertEquals("dongcheng@example.com", mail.getStringArrayExtra("emailreciever")[0]);

		row(detail, "电话").performClick();
		AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
		// The positive button confirms the call; idling the main looper runs the dial that the
		// button posts.
		call.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent dial = next(detail);
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:010-88880001", dial.getDataString());

		row(detail, "手机").performClick();
		// The mobile row opens its own dialog; item 1 of it sends an SMS.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() != call);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent sms = next(detail);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13800000001", sms.getDataString());

		// the location panel opens the map with the node's one point; the first fix puts the
		// registrations near it in the point's place (none near this node)
		detail.findViewById(R.id.channelNodeDetail_location).performClick();
		Intent mapIntent = next(detail);
		assertEquals(MapActivity.class.getName(), mapIntent.getComponent().getClassName());
		// The map gets the node's single point, latitude 39.91.
		assertEquals(39.91, mapIntent.getDoubleArrayExtra("latitudes")[0], 1e-6);
		// The fix at 39.92, 116.41 lies near the node's point.
		setPosition(app, 39.92, 116.41);
		this.<Activity> start(mapIntent);
		waitUntil("the registrations near the fix", new Condition() {
			public boolean holds() {
				// The nearby registrations have arrived once LoginVO holds a registration item.
				return LoginVO.getInstance().getRegisitem() != null;
			}
		});
		assertEquals(0, ShadowAMap.last.markers.size());
		assertNotNull(ShadowAMap.last.myLocation);
	}

	@Test
	public void aNodeWithoutPlaceGetsItsLocationUploaded() {
		// "北站" finds node N004, which has no position, so its panel shows the no-location text.
		ActivityController<ChannelNodeDetailActivity> c = openDetail("北站");
		ChannelNodeDetailActivity detail = c.get();
		assertEquals(detail.getString(R.string.nolocationMsg),
				((android.widget.TextView) detail.findViewById(R.id.channelNodeDetail_location)).getText().toString());
		detail.findViewById(R.id.channelNodeDetail_uplodatlocation).performClick();
		Intent mapIntent = next(detail);
		assertEquals(AttendMapActivity.class.getName(), mapIntent.getComponent().getClassName());
		// Attend type 10 marks a location upload for the node, not a sign-in.
		assertEquals("10", ((AttendVO) mapIntent.getSerializableExtra("attendVO")).getAttendtype());
		setPosition(app, 39.96, 116.38);
		Activity map = this.<Activity> start(mapIntent).get();
		ShadowLooper.idleMainLooper();
		map.findViewById(R.id.submit).performClick();
		// The map's result goes to the detail as it would on return, which starts the upload and
		// the reload.
		shadowOf(detail).receiveResult(mapIntent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
		waitUntil("the upload and reload", new Condition() {
			public boolean holds() {
				// N004 must hold the new latitude and the main looper must be idle, so the reload
				// is already posted before waitForLoad.
				return "39.96".equals(record("channelnodes", "id", "N004").get("wlatitude"))
						&& shadowOf(Looper.getMainLooper()).isIdle();
			}
		});
		waitForLoad(detail, "progressDlg");
		assertEquals("39.96", row(detail, "纬度").getValueTextView().getText().toString());
		assertEquals(detail.getString(R.string.havelocatioinMsg),
				((android.widget.TextView) detail.findViewById(R.id.channelNodeDetail_location)).getText().toString());
		// The upload button stays visible after the node has a position.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.channelNodeDetail_uplodatlocation).getVisibility());
	}

	/** the map screen opened on one labelled point, as a registration's detail opens it */
	private Intent mapOfThePlace() {
		// The flags are empty strings, with one point at 32.05, 118.78 and one label.
		Intent it = new Intent(app, MapActivity.class);
		it.putExtra("isregis", "");
		it.putExtra("statushb", "");
		it.putExtra("latitudes", new double[] { 32.05 });
		it.putExtra("longitudes", new double[] { 118.78 });
		it.putExtra("lables", new String[] { "测试地点" });
		return it;
	}

	@Test
	public void theMapOfARegistrationShowsTheRegistrationsNearby() {
		loginWithManager("wangwu", "123456");
		setPosition(app, 32.05, 118.78);
		Intent it = mapOfThePlace();
		// Radius 20 and person type 3 choose which registrations near the fix are fetched.
		it.putExtra("radius", "20");
		it.putExtra("persontype", "3");
		this.<Activity> start(it);
		waitUntil("the registrations nearby", new Condition() {
			public boolean holds() {
				ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
				// Two registration markers arrive; the check idles one second each time it runs.
				return ShadowAMap.last.markers.size() == 2;
			}
		});
		List<String> titles = new java.util.ArrayList<String>();
		for (com.amap.api.maps.model.Marker m : ShadowAMap.last.markers) {
			titles.add(m.getTitle());
		}
		// the registrations replace the given point
		assertTrue(titles.toString(), !titles.contains("测试地点"));
	}

	@Test
	public void tappingThePlaceBeforeTheRegistrationsArriveClosesItsWindow() {
		loginWithManager("wangwu", "123456");
		// With no registration item and the server stopped, the screen keeps only the given point.
		LoginVO.getInstance().setRegisitem(null);
		server.stop(); // the registrations nearby never come in
		this.<Activity> start(mapOfThePlace());
		ShadowLooper.idleMainLooper();
		com.amap.api.maps.model.Marker place = ShadowAMap.last.markers.get(0);
		// The point's info window starts shown; clickMarker reports the click as handled and the
		// window closes.
		assertTrue(place.isInfoWindowShown());
		assertTrue(ShadowAMap.last.clickMarker(place));
		assertFalse(place.isInfoWindowShown());
	}
}
