/*
 * Exercises the goods receipt: the list of outlets with shipments and its status filter, a
 * shipment's lines, confirming an arrived quantity, and the pending count behind the board's
 * badge. outlets() starts the list, open() taps an outlet and follows the detail started for
 * request code 1, and pendingCount() asks the count provider directly, as the board does. After a
 * confirmation the test checks the server's orderShipments table and then a freshly started list.
 */
package wa.android.nc631.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import wa.android.common.utils.PreferencesUtil;
import wa.android.constants.CommonServers;
import wa.android.module.nc631.yh.R;
import wa.android.nc631.message.constants.Constants;
import wa.android.nc631.order.activity.ReceviceSureListActivity;
import wa.android.nc631.order.activity.WebsitRecevieDetailActivity;
import wa.android.nc631.order.dataprovider.WebSiteReveciveCountProvider;

/** Outlets with shipments, a shipment's lines, the receipt and the board's badge. */
public class ReceiptTest extends OrderTestBase {

	/**
	 * The order screens' shared list id, taken from the salesorder module's R.
	 */
	private static ListView list(Activity activity) {
		return (ListView) activity.findViewById(wa.android.salesorder.R.id.listView);
	}

	/** the board's confirm-goods tile starts the list for a result, with no extras */
	private ReceviceSureListActivity outlets() {
		// An empty intent is what the confirm-goods tile sends.
		final ReceviceSureListActivity outlets = start(ReceviceSureListActivity.class, new Intent());
		waitUntil("the outlets", () -> !rows(list(outlets)).isEmpty());
		return outlets;
	}

	private WebsitRecevieDetailActivity open(ReceviceSureListActivity outlets, String outlet) {
		tapRow(list(outlets), outlet);
		// The detail is started for a result with request code 1, so its outcome reaches the list.
		assertEquals(1, shadowOf(outlets).peekNextStartedActivityForResult().requestCode);
		final WebsitRecevieDetailActivity detail = follow(outlets, WebsitRecevieDetailActivity.class);
		waitUntil("the shipment's lines", () -> !rows(list(detail)).isEmpty());
		return detail;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** the board's badge, as the board asks for it */
	private int pendingCount(Activity board) {
		// -1 means no reply yet; the handler writes the count on success and -2 on any other
		// reply, so a failure also ends the wait.
		final int[] count = { -1 };
		// The provider takes a BaseActivity, so the screen passed in has to be one.
		new WebSiteReveciveCountProvider((wa.android.common.activity.BaseActivity) board, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// A message with what 0 carries a map whose "data" entry is the count.
				count[0] = msg.what == 0 ? (Integer) ((Map<?, ?>) msg.obj).get("data") : -2;
			}
		}).requestWebSiteReveciveCount(Constants.getServerAddress(board) + CommonServers.SERVER_SERVLET_WA,
				PreferencesUtil.readPreference(board, "USER_ID"));
		waitUntil("the count", () -> count[0] != -1);
		return count[0];
	}

	@Test
	public void outletsWithShipmentsFilterByStatus() {
		final ReceviceSureListActivity outlets = outlets();
		// Only the outlets with pending shipments are listed.
		assertEquals(Arrays.asList("华联超市", "南湖烟酒店"), names(list(outlets)));
		assertTrue(texts(row(list(outlets), "华联超市")).containsAll(Arrays.asList("待收货", "08:20")));

		outlets.findViewById(R.id.statusFilter).performClick();
		// The received button in the status dialog switches the list to received shipments.
		ShadowDialog.getLatestDialog().findViewById(R.id.recevicedBtn).performClick();
		waitUntil("the received", () -> names(list(outlets)).equals(Arrays.asList("华联超市")));
		// A received row shows its status and the time it was received.
		assertTrue(texts(row(list(outlets), "华联超市")).containsAll(Arrays.asList("已收货", "16:30")));

		WebsitRecevieDetailActivity received = open(outlets, "华联超市");
		assertEquals(Arrays.asList("苹果汁"), names(list(received)));
		// A received shipment hides the bottom bar, so it cannot be confirmed again.
		assertEquals(View.GONE, received.findViewById(wa.android.common.R.id.bottom).getVisibility());
	}

	@Test
	public void confirmedReceiptIsStoredAndTheBadgeGoesDown() {
		ReceviceSureListActivity outlets = outlets();
		// Two shipments are pending before the receipt.
		assertEquals(2, pendingCount(outlets));
		WebsitRecevieDetailActivity detail = open(outlets, "华联超市");
		assertEquals("钱店长", ((TextView) detail.findViewById(R.id.contactName)).getText().toString());
		View line = row(list(detail), "橙汁");
		// Ordered 4, nothing received so far, and the editable arrived quantity starts at 4.
		assertEquals("4", text(line, R.id.ordernum));
		assertEquals("0", text(line, R.id.totalrevnum));
		assertEquals("4", text(line, R.id.sendnumEdt));

		// one case less arrived
		line.findViewById(R.id.subtractionBtn).performClick();
		// 4 - 1 = 3 cases arrived.
		assertEquals("3", text(line, R.id.sendnumEdt));

		detail.findViewById(R.id.sureBtn).performClick();
		// The detail finishes only after the server has stored the receipt.
		waitUntil("the receipt", detail::isFinishing);
		assertEquals("到货确认成功", ShadowToast.getTextOfLatestToast());
		Map<String, Object> shipment = server.table("orderShipments").get(0);
		assertEquals("1", shipment.get("istatus"));
		// The stored received total is the 3 entered above.
		assertEquals("3", shipment.get("totalrevnum"));

		shadowOf(outlets).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), null);
		// An OK result from the detail closes the list with OK, which tells the board to reload
		// its badge.
		assertTrue(outlets.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(outlets).getResultCode());
		// One shipment is still pending.
		assertEquals(1, pendingCount(outlets));

		// the line now shows as received
		final ReceviceSureListActivity again = outlets();
		// The received filter now lists 华联超市 with the confirmed line.
		again.findViewById(R.id.statusFilter).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.recevicedBtn).performClick();
		waitUntil("the received", () -> names(list(again)).equals(Arrays.asList("华联超市")));
		View received = row(list(open(again, "华联超市")), "橙汁");
		// The received total shows the confirmed 3.
		assertEquals("3", text(received, R.id.totalrevnum));
	}

	@Test
	public void receiptNeedsALineAndAQuantityOfAtLeastOne() {
		WebsitRecevieDetailActivity detail = open(outlets(), "南湖烟酒店");
		View line = row(list(detail), "洗衣粉");
		line.findViewById(R.id.subtractionBtn).performClick();
		// One subtract leaves the arrived quantity at 1, and one add brings it back to 2.
		assertEquals("1", text(line, R.id.sendnumEdt));
		line.findViewById(R.id.addBtn).performClick();
		assertEquals("2", text(line, R.id.sendnumEdt));

		TextView select = (TextView) detail.findViewById(R.id.selectBtn);
		// This click leaves no line selected, so the confirm must be refused.
		select.performClick();
		// Taken so the test can prove that the refused confirm sent no request.
		int requests = server.getRequestCount();
		detail.findViewById(R.id.sureBtn).performClick();
		assertEquals("请选择到货商品", ShadowToast.getTextOfLatestToast());
		assertEquals(requests, server.getRequestCount());
		// The second shipment's received total is still "0", so nothing was stored.
		assertEquals("0", server.table("orderShipments").get(1).get("totalrevnum"));
	}
}
