/*
 * Starts from the board as a logged-in user and checks that three order tiles open the outlet
 * list, the order search and the shipment confirmation, then that confirming a shipment lowers the
 * tile badge from 2 to 1. Each tile's intent is started by hand with open(), and results are
 * passed back through receiveResult up to the board, which then reloads its badge.
 */
package wa.android.nc631.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.annotation.Config;

import wa.android.module.nc631.yh.R;
import wa.android.nc631.order.activity.OrderListActivity;
import wa.android.nc631.order.activity.ReceviceSureListActivity;
import wa.android.nc631.order.activity.WebsiteActivity;
import wa.android.test.BoardTestBase;

/** From the app's start: the board's order tiles open the order screens; a receipt lowers the badge. */
@Config(qualifiers = "w360dp-h4000dp")
public class OrderBoardTest extends BoardTestBase {

	/**
	 * The order screens' shared list id, taken from the salesorder module's R.
	 */
	private static ListView list(Activity activity) {
		return (ListView) activity.findViewById(wa.android.salesorder.R.id.listView);
	}

	/**
	 * Counts only tagged children, so the list's header and footer are left out; unlike rows() it
	 * does not idle the looper.
	 */
	private static int rowCount(ListView list) {
		int rows = 0;
		for (int i = 0; i < list.getChildCount(); i++) {
			rows += list.getChildAt(i).getTag() != null ? 1 : 0;
		}
		return rows;
	}

	@Test
	public void orderTilesOpenTheOrderScreensAndAReceiptLowersTheBadge() {
		final Activity board = openBoard("zhangsan");
		final ListView tiles = waitForTiles(board);
		// The wait passes once the adapter's count is 0 or more, meaning the badge has loaded.
		waitUntil("the badge", () -> adapter(tiles).count >= 0);
		assertEquals(2, adapter(tiles).count);

		Intent newOrder = tapTile(board, tiles, "M1001", null);
		assertEquals(WebsiteActivity.class.getName(), newOrder.getComponent().getClassName());
		final Activity outlets = open(newOrder);
		// The outlet list started from the tile shows all four outlets.
		waitUntil("the outlets", () -> rowCount(list(outlets)) == 4);

		Intent search = tapTile(board, tiles, "M1002", null);
		assertEquals(OrderListActivity.class.getName(), search.getComponent().getClassName());
		final Activity orders = open(search);
		waitUntil("the orders", () -> texts(list(orders)).contains("东城便利店"));

		Intent confirm = tapTile(board, tiles, "M1003", null);
		assertEquals(ReceviceSureListActivity.class.getName(), confirm.getComponent().getClassName());
		final Activity shipments = open(confirm);
		// Two outlets have shipments waiting for receipt.
		waitUntil("the outlets with shipments", () -> rowCount(list(shipments)) == 2);
		// the first outlet: 华联超市, below the list's header
		View row = list(shipments).getChildAt(1);
		// Position 1, because the list's header takes position 0.
		list(shipments).performItemClick(row, 1, 0);
		final Activity lines = open(shadowOf(shipments).getNextStartedActivity());
		waitUntil("the lines", () -> rowCount(list(lines)) == 1);
		// Confirms the shipment's one line; the screen finishes once the server replies.
		lines.findViewById(R.id.sureBtn).performClick();
		waitUntil("the receipt", lines::isFinishing);

		shadowOf(shipments).receiveResult(lines.getIntent(), shadowOf(lines).getResultCode(), null);
		// The board gets the confirm intent it started, so it knows which tile returned and
		// reloads the badge.
		shadowOf(board).receiveResult(confirm, shadowOf(shipments).getResultCode(), null);
		waitUntil("the badge's reload", () -> adapter(tiles).count == 1);
		// Only the first shipment is marked received; the second keeps its status "0".
		assertEquals("1", server.table("orderShipments").get(0).get("istatus"));
		assertEquals("0", server.table("orderShipments").get(1).get("istatus"));
	}
}
