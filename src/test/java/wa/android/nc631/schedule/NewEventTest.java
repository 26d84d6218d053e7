/*
 * Tests the visit form for new visits, edits of a signed visit, failed sends and the back key. A
 * new form comes from the M1004 board tile or from an intent built with its extras. An edit comes
 * from the detail screen's title button. pickRouteAndNode adds routes to the server's route table,
 * walks the route picker and then the node picker, and passes each finished screen's result back
 * up the chain to the form. Saves are checked in the server's events table and on the reloaded day
 * list, and a failed send is checked in the local cache.
 */
package wa.android.nc631.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import wa.android.localstorage.LocalStorageUtil;
import wa.android.module.nc631.yh.R;
import wa.android.nc631.channel.activity.SelectChannelNodeActivity;
import wa.android.nc631.channel.activity.SelectChannelRouteDetailActicity;
import wa.android.nc631.schedule.activity.DayEventListActivity;
import wa.android.nc631.schedule.activity.EventDetailActivity;
import wa.android.nc631.schedule.activity.NewEventActivity;
import wa.android.nc631.schedule.data.DayEventVO;
import wa.android.nc631.schedule.view.DateTimePickerDialog;
import wa.android.nc631.schedule.view.WALoadListView;

/** New and edited visits with the channel pickers. */
public class NewEventTest extends ScheduleTestBase {

	/**
	 * Returns null when no alert has been shown yet, so callers can compare it directly with an
	 * expected text.
	 */
	private static String alertMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}

	/** picks a route, then one of its nodes, through the two pickers, and hands the result back */
	private void pickRouteAndNode(NewEventActivity form, int nodeRow) {
		// Adds 25 empty routes to the table before the picker loads, which together with the
		// existing routes gives the 27 that the paging checks count.
		for (int i = 101; i <= 125; i++) {
			Map<String, Object> route = new java.util.LinkedHashMap<String, Object>();
			route.put("routeid", "R" + i);
			route.put("routename", "测试线" + i);
			route.put("nodes", new java.util.ArrayList<Object>());
			// The rows are added to the server's table directly, so the picker's first request
			// already sees them.
			table("channelroutes").add(route);
		}
		form.findViewById(R.id.newEvent_channelClickArea).performClick();
		Intent pickerIntent = next(form);
		assertEquals(SelectChannelNodeActivity.class.getName(), pickerIntent.getComponent().getClassName());
		SelectChannelNodeActivity picker = this.<SelectChannelNodeActivity> start(pickerIntent).get();
		waitForLoad(picker, "progressDlg");
		ListView routes = (ListView) picker.findViewById(R.id.searchChannelNode_resultlist);
		// 27 routes: the load-more adds rows 26-27 after the first page, not the first page again
		int frame = routes.getHeaderViewsCount() + routes.getFooterViewsCount();
		// The first page holds 25 routes.
		assertEquals(25, routes.getAdapter().getCount() - frame);
		((WALoadListView.OnRefreshListener) get(routes, "onRefreshListener")).onDownRefresh();
		waitForLoad(picker, "progressDlg");
		// With 27 after the second page, the next page added only the two remaining routes instead
		// of repeating the first page.
		assertEquals(27, routes.getAdapter().getCount() - frame);
		// a route row leads with the route's name, a node row with the node's
		assertEquals("东城线", ((TextView) routes.getAdapter().getView(1, null, routes).findViewById(R.id.item_textView2)).getText().toString());
		routes.performItemClick(null, 1, 1);
		Intent routeIntent = next(picker);
		assertEquals("R001", routeIntent.getStringExtra("routeid"));
		final SelectChannelRouteDetailActicity nodes = this.<SelectChannelRouteDetailActicity> start(routeIntent).get();
		waitForLoad(nodes, "progressDlg");
		ListView nodeList = (ListView) nodes.findViewById(R.id.selectRouteDetail_listView);
		assertEquals("东城便利店", ((TextView) nodeList.getAdapter().getView(0, null, nodeList).findViewById(R.id.item_textView2)).getText().toString());
		// The tap goes to the row's item_layout view, taken from a row built by the adapter.
		nodeList.getAdapter().getView(nodeRow, null, nodeList).findViewById(R.id.item_layout).performClick();
		// The node picker finishes only after the click's posted work runs on the main looper.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(nodes.isFinishing());
		// Each picker finishes once it gets its child's result, so the node's choice reaches the
		// form only through this chain.
		shadowOf(picker).receiveResult(routeIntent, shadowOf(nodes).getResultCode(), shadowOf(nodes).getResultIntent());
		assertTrue(picker.isFinishing());
		shadowOf(form).receiveResult(pickerIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	@Test
	public void newVisitWithPickedNodeIsSavedAndShowsOnItsDay() {
		Intent intent = tileIntent("M1004");
		NewEventActivity form = this.<NewEventActivity> start(intent).get();
		// Saving with no node picked shows the node-required tip instead of sending anything.
		form.findViewById(R.id.titlePanel__rightBtn2).performClick();
		assertEquals(form.getString(wa.android.salesorder.R.string.tipChannelNodeCantNull), alertMessage());

		pickRouteAndNode(form, 0);
		assertEquals("东城便利店", ((TextView) form.findViewById(R.id.newEvent_channelNode)).getText().toString());
		assertEquals("东城线", ((TextView) form.findViewById(R.id.newEvent_channelRoute)).getText().toString());
		// The theme is filled in from the picked node's name.
		assertEquals("拜访东城便利店", ((EditText) form.findViewById(R.id.newEvent_theme)).getText().toString());

		// an end before the begin is refused
		form.findViewById(R.id.newEvent_endTimeArea).performClick();
		DateTimePickerDialog picker = (DateTimePickerDialog) get(form, "dateTimePickerDialog");
		String begin = (String) get(form, "beginTimeString");
		// The first 11 characters of a "yyyy-MM-dd HH:mm:ss" begin time are the date and the
		// space, so this sets the end to midnight of the begin day.
		picker.setInitTime(begin.substring(0, 11) + "00:00:00");
		picker.getOkBtn().performClick();
		// The form checks the times on save, and an end before the begin only shows the tip.
		form.findViewById(R.id.titlePanel__rightBtn2).performClick();
		assertEquals(form.getString(wa.android.salesorder.R.string.tipEndBeforBegin), alertMessage());

		form.findViewById(R.id.newEvent_endTimeArea).performClick();
		// 23:55 on the same day gives an end after the begin.
		picker.setInitTime(begin.substring(0, 11) + "23:55:00");
		picker.getOkBtn().performClick();
		((EditText) form.findViewById(R.id.newEvent_demo)).setText("带新品资料");
		form.findViewById(R.id.titlePanel__rightBtn2).performClick();
		final Activity saving = form;
		// The form finishes only after the server has replied to the save.
		waitUntil("the save", new Condition() {
			public boolean holds() {
				return saving.isFinishing();
			}
		});
		// New records are added at the end of the events table, so the last one is the visit just
		// saved.
		Map<String, Object> saved = table("events").get(table("events").size() - 1);
		assertEquals("N001", saved.get("channelid"));
		assertEquals("R001", saved.get("routid"));
		assertEquals("带新品资料", saved.get("demo"));
		Intent list = next(form);
		assertEquals(DayEventListActivity.class.getName(), list.getComponent().getClassName());

		// The day list started after the save must open on the visit's date, the first 10
		// characters of the begin time.
		DayEventListActivity day = this.<DayEventListActivity> start(list).get();
		waitForLoad(day, "progressDlg");
		assertEquals(begin.substring(0, 10), ((wa.android.nc631.schedule.calendar.DateCalendarView) get(day, "calendarView")).GetDateShortString());
		boolean found = false;
		android.widget.ListAdapter rows = (android.widget.ListAdapter) get(day, "dayEventListAdapter");
		for (int i = 0; i < rows.getCount(); i++) {
			// A row only counts when both the theme and the saved record's eventid match, so
			// another visit with the same theme cannot pass the check.
			found |= "拜访东城便利店".equals(((DayEventVO) rows.getItem(i)).getTheme()) && saved.get("eventid").equals(((DayEventVO) rows.getItem(i)).getEventid());
		}
		assertTrue(found);
	}

	@Test
	public void editingASignedVisitLocksItsTimesAndSavesTheSummary() {
		DayEventListActivity day = openDayList();
		// Row 2 is the signed visit E002, as the next assertion confirms.
		day.dayEventListView.performItemClick(null, 2, 2);
		Intent detailIntent = next(day);
		assertEquals("E002", ((DayEventVO) detailIntent.getSerializableExtra("dayEvent")).getEventid());
		EventDetailActivity detail = this.<EventDetailActivity> start(detailIntent).get();
		waitForDetail(detail);
		detail.findViewById(wa.android.salesorder.R.id.titlePanel__rightBtn).performClick();
		Intent editIntent = next(detail);
		assertEquals(NewEventActivity.class.getName(), editIntent.getComponent().getClassName());
		// The detail tells the form the visit is signed, and the form then removes the time and
		// channel listeners.
		assertTrue(editIntent.getBooleanExtra("isSignOK", false));
		NewEventActivity form = this.<NewEventActivity> start(editIntent).get();
		assertFalse(form.findViewById(R.id.newEvent_beginTimeArea).hasOnClickListeners());
		assertFalse(form.findViewById(R.id.newEvent_channelClickArea).hasOnClickListeners());
		EditText summary = (EditText) form.findViewById(R.id.newEvent_visitSummary);
		assertEquals("货架补齐", summary.getText().toString());
		// The summary can still be changed on a signed visit.
		summary.setText("货架补齐，新品上架");
		form.findViewById(R.id.titlePanel__rightBtn2).performClick();
		final Activity saving = form;
		waitUntil("the save", new Condition() {
			public boolean holds() {
				return saving.isFinishing();
			}
		});
		assertEquals("货架补齐，新品上架", record("events", "eventid", "E002").get("visitsummary"));
		assertEquals(DayEventListActivity.class.getName(), next(form).getComponent().getClassName());

		// Restarting the detail with the same intent reloads it, so the new summary must come from
		// the server.
		EventDetailActivity again = this.<EventDetailActivity> start(detailIntent).get();
		waitForDetail(again);
		assertTrue(texts(again.getWindow().getDecorView()).toString(), texts(again.getWindow().getDecorView()).contains("货架补齐，新品上架"));
	}

	@Test
	public void aNewVisitThatCannotBeSentIsKeptAsADraft() {
		Intent intent = new Intent(app, NewEventActivity.class);
		Calendar now = Calendar.getInstance();
		intent.putExtra("savetype", app.getString(wa.android.salesorder.R.string.newDayEvent));
		// %tF gives the date and %<tH and %<tM reuse the same Calendar for hour and minute, with
		// seconds fixed at zero.
		intent.putExtra("curDate", String.format("%tF %<tH:%<tM:00", now));
		// Passing the node in the extras lets the form save without the pickers.
		intent.putExtra("nodeid", "N002");
		intent.putExtra("nodename", "华联超市");
		NewEventActivity form = this.<NewEventActivity> start(intent).get();
		// Stopping the server before the save makes the send fail, which leads to the draft
		// question.
		server.stop();
		form.findViewById(R.id.titlePanel__rightBtn2).performClick();
		waitUntil("the draft question", new Condition() {
			public boolean holds() {
				return "当前网络信号不好，是否暂存？".equals(alertMessage());
			}
		});
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming the draft writes the cache in posted work, so the looper must run before the
		// cache is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(1, LocalStorageUtil.getDataFromCache(form).size());
		// Index 1 of the draft's description holds the theme built from the node name.
		assertEquals("拜访华联超市", LocalStorageUtil.getDataFromCache(form).get(0).getDescData().get(1));
	}

	@Test
	public void backAsksBeforeTheEditsAreDropped() {
		NewEventActivity form = this.<NewEventActivity> start(tileIntent("M1004")).get();
		// Back is sent as a down and an up event; the form asks on the full key press instead of
		// finishing.
		form.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		form.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(form.isFinishing());
		assertEquals(form.getString(wa.android.salesorder.R.string.isGiveUpEdit), alertMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// After confirming, the form finishes once its posted work runs.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(form.isFinishing());
	}

}
