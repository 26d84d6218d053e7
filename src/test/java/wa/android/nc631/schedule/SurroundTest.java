/*
 * Tests the nearby-nodes map opened from the day list's surround button. The map is replaced by
 * amapstub shadows, where ShadowAMap.last is the newest map and keeps its markers. The position is
 * set close to the east route's nodes, so the first range shows two marks and a wider range from
 * the title menu shows three. A mark's panel offers the node's visit or a new visit, or opens the
 * node's detail, whose edit action appears once the server offers it.
 */
package wa.android.nc631.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import amapstub.ShadowAMap;
import com.amap.api.maps.model.Marker;
import wa.android.module.nc631.yh.R;
import wa.android.nc631.channel.activity.ChannelNodeDetailActivity;
import wa.android.nc631.channel.ehp.activity.ChannelEditActivity;
import wa.android.nc631.schedule.activity.DayEventListActivity;
import wa.android.nc631.schedule.activity.EventDetailActivity;
import wa.android.nc631.schedule.activity.NewEventActivity;
import wa.android.nc631.schedule.data.DayEventVO;
import wa.android.nc631.surround.activity.MySurroundActivity;
import wa.android.nc631.surround.map.BaseMarkWithNum;

/** The nearby map from the day list, its marks, range and panel; a node's edit action. */
public class SurroundTest extends ScheduleTestBase {

	/**
	 * Finds a mark by the number on its BaseMarkWithNum object; a missing number fails the test
	 * instead of returning null.
	 */
	private Marker marker(String num) {
		for (Marker m : ShadowAMap.last.markers) {
			if (m.getObject() instanceof BaseMarkWithNum && num.equals(((BaseMarkWithNum) m.getObject()).num)) {
				return m;
			}
		}
		throw new AssertionError("no mark " + num);
	}

	private void waitForMarks(final int count) {
		waitUntil(count + " marks", new Condition() {
			public boolean holds() {
				// Each check runs a second of looper time, so delayed map work keeps moving while
				// the condition is polled.
				ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
				// The count must match exactly, so a stale extra mark fails the wait as well.
				return ShadowAMap.last != null && ShadowAMap.last.markers.size() == count;
			}
		});
	}

	@Test
	public void nearbyNodesAreMarkedTheRangeWidensAndAMarkOffersItsVisit() {
		// The position is set before the day list opens so that the surround map starts from it.
		setPosition(app, 39.9101, 116.4011);
		DayEventListActivity day = openDayList();
		View surroundBtn = day.findViewById(R.id.surroundbtn);
		assertEquals(View.VISIBLE, surroundBtn.getVisibility());
		surroundBtn.performClick();
		Intent intent = next(day);
		assertEquals(MySurroundActivity.class.getName(), intent.getComponent().getClassName());
		// The map screen needs the function info that the day list passes along.
		assertNotNull(intent.getSerializableExtra("funInfo"));
		Activity map = this.<Activity> start(intent).get();
		// within 1 km: the two nodes of the east route, both with a visit today
		waitForMarks(2);
		ShadowAMap.last.clickMarker(marker("1"));
		assertEquals(View.VISIBLE, map.findViewById(R.id.markDetail).getVisibility());
		assertEquals("东城便利店", ((TextView) map.findViewById(R.id.markname)).getText().toString());
		// A node with a visit today offers to check that visit rather than to create one.
		assertEquals(map.getString(R.string.surround_check_schedule), ((TextView) map.findViewById(R.id.schedule)).getText().toString());
		map.findViewById(R.id.schedule).performClick();
		Intent visit = next(map);
		assertEquals(EventDetailActivity.class.getName(), visit.getComponent().getClassName());
		assertEquals("E001", ((DayEventVO) visit.getSerializableExtra("dayEvent")).getEventid());

		// 10 km takes in the south node, whose visit is not today: it offers a new one
		((Button) map.findViewById(wa.android.salesorder.R.id.common_title_crm_rightbtn)).performClick();
		AlertDialog ranges = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(ranges).clickOnItem(4);
		waitForMarks(3);
		ShadowAMap.last.clickMarker(marker("3"));
		assertEquals("南湖烟酒店", ((TextView) map.findViewById(R.id.markname)).getText().toString());
		// For a node without a visit today, the same button text offers a new visit.
		assertEquals(map.getString(R.string.surround_new_schedule), ((TextView) map.findViewById(R.id.schedule)).getText().toString());
		map.findViewById(R.id.schedule).performClick();
		Intent newVisit = next(map);
		assertEquals(NewEventActivity.class.getName(), newVisit.getComponent().getClassName());
		// The new visit form gets the marked node's id, N003.
		assertEquals("N003", newVisit.getStringExtra("nodeid"));
		// no map app here to navigate with
		map.findViewById(R.id.toHere).performClick();
		// With no map app installed, the tap only shows the map-app toast.
		assertEquals(map.getString(R.string.formapapp), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theMarksPanelOpensTheNodeWhoseEditActionTheServerOffers() {
		setPosition(app, 39.9101, 116.4011);
		DayEventListActivity day = openDayList();
		day.findViewById(R.id.surroundbtn).performClick();
		Activity map = this.<Activity> start(next(day)).get();
		waitForMarks(2);
		// Mark 2 is the N002 node; tapping its panel opens that node's detail.
		ShadowAMap.last.clickMarker(marker("2"));
		map.findViewById(R.id.markDetail).performClick();
		Intent nodeIntent = next(map);
		assertEquals(ChannelNodeDetailActivity.class.getName(), nodeIntent.getComponent().getClassName());
		assertEquals("N002", nodeIntent.getStringExtra("channelid"));
		final ChannelNodeDetailActivity node = this.<ChannelNodeDetailActivity> start(nodeIntent).get();
		final Button edit = (Button) node.findViewById(R.id.chanenltitlepanel_rightBtn);
		// The edit button appears, with its text set, only after the server's reply, so the test
		// waits for both.
		waitUntil("the edit action", new Condition() {
			public boolean holds() {
				return edit.getVisibility() == View.VISIBLE && "编辑".equals(edit.getText().toString());
			}
		});
		assertEquals("编辑", edit.getText().toString());
		edit.performClick();
		Intent editIntent = next(node);
		assertEquals(ChannelEditActivity.class.getName(), editIntent.getComponent().getClassName());
		// The edit screen is given the node's id, the ChannelObj type and the function info.
		assertEquals("N002", editIntent.getStringExtra("objid"));
		assertEquals("ChannelObj", editIntent.getStringExtra("type"));
		assertTrue(editIntent.hasExtra("funinfo"));
	}
}
