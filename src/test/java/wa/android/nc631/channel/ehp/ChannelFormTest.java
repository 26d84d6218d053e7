/*
 * Walks the channel screens opened from the EHP board's M14 (channel nodes) and M12 (application
 * forms) tiles. Helpers open a tile, count data rows, tap a row and return the started intent, and
 * find form fields by item key and buttons by exact visible text. Tests cover node search with
 * history, creating a form with a location and then showing, editing and withdrawing it, an
 * offline save kept in local storage, a duplicate-name notice, a node edit and a refused action
 * list. Screens started by a tap are opened from the captured intent, so results are fed back by
 * hand with receiveResult.
 */
package wa.android.nc631.channel.ehp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import wa.android.libs.commonform.view.AbsCommonFormView;
import wa.android.libs.listview.WALoadListView;
import wa.android.localstorage.DataItem;
import wa.android.localstorage.LocalStorageUtil;
import wa.android.module.nc631.yh.R;
import wa.android.nc631.activity.MapActivity;
import wa.android.nc631.cache.CacheRequestActivity;
import wa.android.nc631.channel.activity.ChannelNodeDetailActivity;
import wa.android.nc631.channel.ehp.activity.ChannelApplyFormDetailActivity;
import wa.android.nc631.channel.ehp.activity.ChannelEditActivity;
import wa.android.nc631.channel.ehp.activity.NewOrEditChannelApplyFromActivity;
import wa.android.nc631.schedule.activity.AttendMapActivity;
import wa.android.nc631.schedule.data.AttendVO;
import wa.android.test.BoardTestBase;

/**
 * Channel objects and application forms from the EHP board's tiles, and a channel node's
 * edit, against the stand-in.
 */
@Config(qualifiers = "w360dp-h4000dp")
public class ChannelFormTest extends BoardTestBase {

	/**
	 * Opens the board, waits for its tiles, taps the one with this code and starts the screen the
	 * tap asked for.
	 */
	private Activity tile(String code) {
		Activity board = openBoard("zhangsan");
		return open(tapTile(board, waitForTiles(board), code, null));
	}

	private static int rows(ListView list) {
		// A missing adapter counts as 0 rows, so waits can begin before the list is filled.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private void waitForRows(final ListView list, final int n) {
		waitUntil(n + " rows", new Condition() {
			public boolean holds() {
				return rows(list) == n;
			}
		});
	}

	private Intent tapRow(Activity a, ListView list, int index) {
		// Adds the header count so index 0 is the first data row; the same value serves as both
		// position and id.
		int pos = list.getHeaderViewsCount() + index;
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
		// Returns the next started intent, or null if the tap started nothing.
		return shadowOf(a).getNextStartedActivity();
	}

	private static AbsCommonFormView field(Activity a, String itemKey) {
		// Searches the whole window and returns the first field with this item key, or null.
		for (AbsCommonFormView v : views(a.getWindow().getDecorView(), AbsCommonFormView.class)) {
			if (itemKey.equals(v.getElement().getItemKey())) {
				return v;
			}
		}
		return null;
	}

	private void waitForField(final Activity a, final String itemKey) {
		waitUntil("the field " + itemKey, new Condition() {
			public boolean holds() {
				return field(a, itemKey) != null;
			}
		});
	}

	private static View button(Activity a, String text) {
		for (TextView v : views(a.getWindow().getDecorView(), TextView.class)) {
			// Exact text match on shown views only, so hidden copies of the same label are
			// skipped. A failure lists the window's texts to show what was there.
			if (text.contentEquals(v.getText()) && v.isShown()) {
				return v;
			}
		}
		throw new AssertionError("no button " + text + " in " + texts(a.getWindow().getDecorView()));
	}

	private void waitForText(final Activity a, final String text) {
		waitUntil("the text " + text, new Condition() {
			public boolean holds() {
				return texts(a.getWindow().getDecorView()).contains(text);
			}
		});
	}

	/** an alert (not the progress dialog) is showing */
	private static boolean noticeShown() {
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		// ProgressDialog is itself an AlertDialog, so it has to be excluded by name.
		return d instanceof AlertDialog && !(d instanceof android.app.ProgressDialog) && d.isShowing();
	}

	private void waitFinished(final Activity a) {
		waitUntil("the screen to close", new Condition() {
			public boolean holds() {
				return a.isFinishing();
			}
		});
	}

	@Test
	public void channelNodesSearchWithHistoryAndOpenTheirDetail() {
		Activity list = tile("M14");
		WALoadListView rows = (WALoadListView) list.findViewById(R.id.channelObjectList_listView);
		// Four channel nodes are listed before any search.
		waitForRows(rows, 4);

		EditText input = (EditText) list.findViewById(R.id.channelObjectList_editText);
		input.setText("南湖");
		input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		waitForRows(rows, 1);
		// The search is stored in the "searchchannelnode" preferences under key "1".
		assertEquals("南湖", list.getSharedPreferences("searchchannelnode", 0).getString("1", null));

		// The only match is N003, and the intent carries its id and name.
		Intent detail = tapRow(list, rows, 0);
		assertEquals(ChannelNodeDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("N003", detail.getStringExtra("channelid"));
		assertEquals("南湖烟酒店", detail.getStringExtra("channelname"));

		// Clicking the input shows the history list, with the latest search first.
		input.performClick();
		ListView history = (ListView) list.findViewById(R.id.channelObjectListt_historylist);
		assertEquals(View.VISIBLE, history.getVisibility());
		assertEquals("南湖", history.getAdapter().getItem(0));
	}

	@Test
	public void applicationFormIsCreatedLocatedShownEditedAndReturned() {
		final Activity list = tile("M12");
		final WALoadListView rows = (WALoadListView) list.findViewById(R.id.channelObjectList_listView);
		waitForRows(rows, 1);
		assertTrue(texts(list.getWindow().getDecorView()).contains("待审批"));
		// the status tabs: approved holds none, pending the one form
		final android.view.ViewGroup tabs = (android.view.ViewGroup) list.findViewById(R.id.channelObjectList_buttonGroupView);
		// The request count is noted so the wait knows the tab's request went out; it then also
		// waits for the progress dialog to close.
		final int asked = server.getRequestCount();
		tabs.getChildAt(2).performClick();
		waitUntil("the approved tab", new Condition() {
			public boolean holds() {
				return server.getRequestCount() > asked && !ShadowDialog.getLatestDialog().isShowing();
			}
		});
		assertEquals(0, rows(rows));
		// Back on the pending tab, the one form returns.
		tabs.getChildAt(1).performClick();
		waitForRows(rows, 1);

		// The title bar's right button starts the new-form screen.
		list.findViewById(R.id.tasktitlepanel_rightBtn).performClick();
		Intent create = shadowOf(list).getNextStartedActivity();
		final Activity form = open(create);
		waitForField(form, "vname");
		// The location button starts the map screen. Its result is faked with an AttendVO, whose
		// position then fills the addressinfo field.
		form.findViewById(R.id.channelNodeDetail_uplodatlocation).performClick();
		Intent locate = shadowOf(form).getNextStartedActivity();
		assertEquals(AttendMapActivity.class.getName(), locate.getComponent().getClassName());
		AttendVO place = new AttendVO();
		place.setAttendposition("测试市东城路9号");
		place.setJlongitude("116.402");
		place.setWlatitude("39.911");
		place.setHelevation("44");
		shadowOf(form).receiveResult(locate, Activity.RESULT_OK, new Intent().putExtra("attendVO", place));
		assertEquals("测试市东城路9号", field(form, "addressinfo").getValue().getShowValue());

		((EditText) field(form, "vname").getChildAt(1)).setText("东城新店");
		// Saving closes the form with RESULT_OK and appends the form as row 1 of channelForms,
		// with the chosen longitude.
		button(form, "保存").performClick();
		waitFinished(form);
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		Map<String, Object> saved = server.table("channelForms").get(1);
		assertEquals("116.402", ((Map<?, ?>) saved.get("location")).get("jlongitude"));

		// Feeding the result to the list makes it reload, and the new form becomes the second row.
		shadowOf(list).receiveResult(create, Activity.RESULT_OK, null);
		waitForRows(rows, 2);
		final Activity detail = open(tapRow(list, rows, 1));
		waitForText(detail, "东城新店");
		assertTrue(texts(detail.getWindow().getDecorView()).contains("测试市东城路9号"));
		// The uploaded-location button opens the map with the saved latitude as the first of its
		// latitudes.
		button(detail, "已上传位置信息").performClick();
		Intent map = shadowOf(detail).getNextStartedActivity();
		assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals(39.911, map.getDoubleArrayExtra("latitudes")[0], 1e-9);

		// The edit intent carries the saved form's id as mainid, and the edit waits for the saved
		// name before replacing it.
		button(detail, "修改").performClick();
		Intent editIntent = shadowOf(detail).getNextStartedActivity();
		assertEquals((String) saved.get("id"), editIntent.getStringExtra("mainid"));
		final Activity edit = open(editIntent);
		waitUntil("the saved name in the form", new Condition() {
			public boolean holds() {
				return field(edit, "vname") != null && "东城新店".equals(((EditText) field(edit, "vname").getChildAt(1)).getText().toString());
			}
		});
		((EditText) field(edit, "vname").getChildAt(1)).setText("东城旗舰店");
		button(edit, "保存").performClick();
		waitFinished(edit);
		// Still two rows: the edit updates the form in place instead of adding one.
		assertEquals(2, server.table("channelForms").size());

		// Withdrawing needs the confirm dialog's positive button. The detail then closes with
		// result code 100 and the form is removed, leaving one row.
		button(detail, "收回").performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFinished(detail);
		assertEquals(100, shadowOf(detail).getResultCode());
		assertEquals(1, server.table("channelForms").size());
	}

	@Test
	public void saveWhileTheServerIsUnreachableOffersOfflineStorage() {
		Activity list = tile("M12");
		list.findViewById(R.id.tasktitlepanel_rightBtn).performClick();
		final Activity form = open(shadowOf(list).getNextStartedActivity());
		waitForField(form, "vname");
		((EditText) field(form, "vname").getChildAt(1)).setText("离线新店");
		// Stopping the server makes the save fail, which should offer to keep the form.
		server.stop();
		button(form, "保存").performClick();
		waitUntil("the offer to keep the form", new Condition() {
			public boolean holds() {
				return noticeShown();
			}
		});
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil("the kept form", new Condition() {
			public boolean holds() {
				// Accepting the offer stores one item in the local cache. Its metadata names
				// CacheRequestActivity, and description entry 1 quotes the entered name.
				return LocalStorageUtil.getDataFromCache(form).size() == 1;
			}
		});
		DataItem kept = LocalStorageUtil.getDataFromCache(form).get(0);
		assertEquals(CacheRequestActivity.class.getName(), kept.getMateData().getClassname());
		assertEquals("\"离线新店\"申请单", kept.getDescData().get(1));
	}

	@Test
	public void formNamedLikeAnExistingOutletShowsTheServersNoticeAndStays() {
		// the "+" on the board's M12 tile
		Activity board = openBoard("zhangsan");
		ListView tiles = waitForTiles(board);
		// Every tile row is built fresh with getView, and the add button of the M12 one is
		// clicked; the board itself then starts the form.
		for (int i = 0; i < tiles.getAdapter().getCount(); i++) {
			if ("M12".equals(((wa.android.libs.commonform.data.FuncVO) tiles.getAdapter().getItem(i)).getCode())) {
				tiles.getAdapter().getView(i, null, tiles).findViewById(R.id.add_button).performClick();
			}
		}
		final Activity form = open(shadowOf(board).getNextStartedActivity());
		waitForField(form, "vname");
		((EditText) field(form, "vname").getChildAt(1)).setText("华联超市");
		button(form, "保存").performClick();
		waitUntil("the server's notice", new Condition() {
			public boolean holds() {
				return noticeShown();
			}
		});
		// The server's message is shown as an alert, the form stays open, and no second form is
		// stored.
		assertEquals("已有同名网点：华联超市", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		assertTrue(!form.isFinishing());
		assertEquals(1, server.table("channelForms").size());
	}

	@Test
	public void channelNodeEditSavesAndTheDetailShowsTheChange() {
		Activity list = tile("M14");
		WALoadListView rows = (WALoadListView) list.findViewById(R.id.channelObjectList_listView);
		waitForRows(rows, 4);
		// Row 1 is opened, and its edit button only becomes visible once the node has loaded.
		final Activity node = open(tapRow(list, rows, 1));
		final Button edit = (Button) node.findViewById(R.id.chanenltitlepanel_rightBtn);
		waitUntil("the node's edit action", new Condition() {
			public boolean holds() {
				return edit.getVisibility() == View.VISIBLE;
			}
		});
		edit.performClick();
		Intent editIntent = shadowOf(node).getNextStartedActivity();
		assertEquals(ChannelEditActivity.class.getName(), editIntent.getComponent().getClassName());
		final Activity form = open(editIntent);
		waitForField(form, "linkman");
		((EditText) field(form, "linkman").getChildAt(1)).setText("周店长");
		button(form, "保存").performClick();
		waitFinished(form);
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
		// The change lands in row 1 of channelnodes, the node that was tapped.
		assertEquals("周店长", server.table("channelnodes").get(1).get("linkman"));

		// Returning RESULT_OK to the node screen makes it reload and show the new contact.
		shadowOf(node).receiveResult(editIntent, Activity.RESULT_OK, null);
		waitForText(node, "周店长");
		assertNotNull(node);
	}

	@Test
	public void aRefusedActionListIsToldOnTheNodeDetail() {
		// Every action list request now fails with code 1 and this message, which the node detail
		// must show as a toast.
		server.register("getChannelActionList", call -> {
			throw new standin.StandInServer.Failure(1, "没有可用的操作");
		});
		Activity list = tile("M14");
		WALoadListView rows = (WALoadListView) list.findViewById(R.id.channelObjectList_listView);
		waitForRows(rows, 4);
		open(tapRow(list, rows, 1));
		waitUntil("the refusal", () -> "没有可用的操作".equals(ShadowToast.getTextOfLatestToast()));
	}
}
