/*
 * Two Robolectric tests send the schedule's save to a port nothing listens on, so the save fails
 * and leaves a draft in LocalStorageUtil's cache. They then point the app back at the test server
 * with pointAppAtServer and resend the draft from the drafts screen. The failed save must come
 * before pointAppAtServer. resend clears ShadowToast, so the later toast checks see only the
 * resend's answer.
 */
package wa.android.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.net.ServerSocket;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.Network;
import wa.android.constants.CommonServers;
import wa.android.localstorage.LocalStorageUtil;
import wa.android.localstorage.R;
import wa.android.localstorage.activity.CacheDataActivity;
import wa.android.nc631.cache.CacheRequestActivity;
import wa.android.nc631.cache.CacheUti;
import wa.android.nc631.schedule.data.NewEventDetail;
import wa.android.nc631.schedule.dataprovider.SaveEventProvider;

/**
 * A save that fails for want of a network is kept as a draft (after asking, or at once with a
 * notice), listed under 本地暂存, resent and then deleted; a draft the server refuses stays; long-press deletes it.
 */
public class DraftsTest extends SettingsTestBase {

	@Test
	public void failedSaveIsKeptListedResentAndDeleted() throws Exception {
		Activity settings = openSettings("zhangsan");
		// askFirst is true, so the failure shows an offer whose positive button keeps the draft;
		// the end is one hour after the begin, so the server accepts it later.
		saveEventWithoutNetwork(settings, true, "拜访华联", "2024-05-01 09:00", "2024-05-01 10:00");
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		// This must follow the failed save: from here on requests reach the test server, so the
		// resend can succeed.
		pointAppAtServer();

		Activity drafts = openDrafts(settings);
		ListView list = (ListView) drafts.findViewById(R.id.Staff_list);
		// With one draft the adapter counts 2 and the draft sits at position 1, so position 0 is a
		// row that is not a draft; the count of 1 after deleting in the second test bears this
		// out.
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("拜访华联", ((TextView) row.findViewById(R.id.cachelist_desc)).getText().toString());

		final Activity resend = resend(drafts, list);
		// The resend activity finishing is taken as the sign that the server's answer was handled.
		waitUntil("the resent draft's answer", new Condition() {
			public boolean holds() {
				return resend.isFinishing();
			}
		});
		assertEquals(app.getString(wa.android.libs.commonform.R.string.requestSuccess), ShadowToast.getTextOfLatestToast());
		// A draft the server accepted is removed from the cache, which leaves none.
		assertEquals(0, LocalStorageUtil.getDataFromCache(app).size());
		assertEquals("拜访华联", last(server.table("events")).get("theme"));
	}

	@Test
	public void refusedDraftStaysUntilLongPressDeletesIt() throws Exception {
		Activity settings = openSettings("zhangsan");
		// kept without asking, with a notice
		saveEventWithoutNetwork(settings, false, "倒序", "2024-05-01 10:00", "2024-05-01 09:00");
		assertEquals("当前网络信号不好，已暂存", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		clickDialog(DialogInterface.BUTTON_NEGATIVE);
		pointAppAtServer();

		Activity drafts = openDrafts(settings);
		ListView list = (ListView) drafts.findViewById(R.id.Staff_list);
		final Activity resend = resend(drafts, list);
		waitUntil("the refusal", new Condition() {
			public boolean holds() {
				return resend.isFinishing();
			}
		});
		assertEquals("结束时间不能早于开始时间", ShadowToast.getTextOfLatestToast());
		// A refused draft stays in the cache.
		assertEquals(1, LocalStorageUtil.getDataFromCache(app).size());

		// The listener is called directly at position 1, the only draft, so no row view is passed.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		// Confirming empties the cache and leaves the list with only its non-draft row.
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, LocalStorageUtil.getDataFromCache(app).size());
		assertEquals(1, list.getAdapter().getCount());
	}

	/** the schedule's save, with the app pointed at an address nobody answers; askFirst as the screen sets it */
	private void saveEventWithoutNetwork(Activity activity, boolean askFirst, String theme, String begin, String end)
			throws Exception {
		// Binding port 0 takes a free port; closing the socket at once leaves that port without a
		// listener, so the save's connection fails.
		ServerSocket socket = new ServerSocket(0);
		int deadPort = socket.getLocalPort();
		socket.close();
		Network.getInstance(app).getLoginManager().setServerAddress("http", "127.0.0.1", String.valueOf(deadPort));

		NewEventDetail event = new NewEventDetail();
		event.setTheme(theme);
		event.setBegintime(begin);
		event.setEndtime(end);
		// The dialog is shown before the save and handed to the provider; the last assertion
		// requires the failed save to have closed it.
		ProgressDialog progress = new ProgressDialog(activity);
		progress.show();
		SaveEventProvider provider = new SaveEventProvider((BaseActivity) activity, new Handler(), 100);
		// The theme given here is what the drafts list later shows as the row's description.
		provider.setSaveData(askFirst, progress, CacheUti.getCurTime(), theme);
		provider.saveNewEvent(CommonServers.getServerAddress(app) + CommonServers.SERVER_SERVLET_WA, event);
		// Both the ask-first offer and the plain notice carry the 网络异常 title, so this one
		// condition serves both tests.
		waitUntil("the offer to keep a draft", new Condition() {
			public boolean holds() {
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				return dialog != null && dialog.isShowing() && "网络异常".equals(shadowOf(dialog).getTitle().toString());
			}
		});
		assertFalse(progress.isShowing());
	}

	private Activity openDrafts(Activity settings) {
		// tapRow returns the intent the row starts; the screen is opened only after it is checked
		// to name CacheDataActivity.
		Intent intent = tapRow(settings, "本地暂存");
		assertEquals(CacheDataActivity.class.getName(), intent.getComponent().getClassName());
		return open(intent);
	}

	/** taps the first draft and opens the screen that resends it */
	private Activity resend(Activity drafts, ListView list) {
		// Position 1 and id 1 address the first draft, past the non-draft row at position 0.
		list.performItemClick(null, 1, 1);
		Intent intent = shadowOf(drafts).getNextStartedActivity();
		assertEquals(CacheRequestActivity.class.getName(), intent.getComponent().getClassName());
		// Clears the toast left by the save, so the caller's toast assertions see only the
		// resend's answer.
		ShadowToast.reset();
		return open(intent);
	}

	/**
	 * The newest row is the list's last element; an empty table throws IndexOutOfBoundsException.
	 */
	private static Map<String, Object> last(java.util.List<Map<String, Object>> table) {
		return table.get(table.size() - 1);
	}
}
