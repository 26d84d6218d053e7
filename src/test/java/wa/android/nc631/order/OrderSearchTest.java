/*
 * Covers the order list and an order's detail: filtering by state and keyword, day headers, a
 * server failure, read-only and edit modes, adding a product and submitting the update. orders()
 * starts the list as the tile does, open() taps an outlet's order and follows into its detail, and
 * chooseState() picks a state in the filter dialog. Rows are read through the base class helpers,
 * and after an update the server's orders table is compared line by line.
 */
package wa.android.nc631.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import wa.android.module.nc631.yh.R;
import wa.android.nc631.order.activity.OrderDetailActivity;
import wa.android.nc631.order.activity.OrderListActivity;
import wa.android.nc631.order.activity.OrderWriteActivity;

/** The order search, an order's detail and its update. */
public class OrderSearchTest extends OrderTestBase {

	/**
	 * The order screens' shared list id, taken from the salesorder module's R.
	 */
	private static ListView list(Activity activity) {
		return (ListView) activity.findViewById(wa.android.salesorder.R.id.listView);
	}

	/** the board's order-search tile starts the list with no extras */
	private OrderListActivity orders() {
		// An empty intent is what the order-search tile sends.
		final OrderListActivity orders = start(OrderListActivity.class, new Intent());
		waitUntil("the orders", () -> !rows(list(orders)).isEmpty());
		return orders;
	}

	private OrderDetailActivity open(OrderListActivity orders, String outlet) {
		tapRow(list(orders), outlet);
		// The detail screen is built from the intent the list started on the tap.
		final OrderDetailActivity detail = follow(orders, OrderDetailActivity.class);
		// the lines of the row show at once; the detail's own reply replaces them when it comes
		waitUntil("the order's lines", () -> !rows(list(detail)).isEmpty() && !ShadowDialog.getLatestDialog().isShowing());
		return detail;
	}

	/**
	 * Opens the state filter's dialog and clicks the button with the given id in it.
	 */
	private static void chooseState(OrderListActivity orders, int button) {
		orders.findViewById(R.id.orderStateFilter).performClick();
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
	}

	@Test
	public void searchFiltersByStateAndKeywordWithDayHeaders() {
		final OrderListActivity orders = orders();
		// By default the list shows only the submitted order.
		assertEquals(Arrays.asList("东城便利店"), names(list(orders)));
		// A row shows the state, the time of day and the outlet's address.
		assertTrue(texts(row(list(orders), "东城便利店")).containsAll(Arrays.asList("已提交", "09:30", "测试市东城路1号")));
		// The first order of a day carries that day's header.
		assertEquals(View.VISIBLE, row(list(orders), "东城便利店").findViewById(R.id.orderDate).getVisibility());

		chooseState(orders, R.id.checkedBtn);
		waitUntil("the checked orders", () -> names(list(orders)).equals(Arrays.asList("华联超市")));
		// The filter button's label shows the state that was picked.
		assertEquals("已审核", ((Button) orders.findViewById(R.id.orderStateFilter)).getText().toString());

		// a second checked order of the same day shows no day header
		server.table("orders").add(new java.util.LinkedHashMap<String, Object>(server.table("orders").get(1)));
		// The copy of the second order becomes the fourth row and gets its own id, outlet and a
		// later time.
		server.table("orders").get(3).put("orderid", "O009");
		server.table("orders").get(3).put("channelnodeid", "N004");
		server.table("orders").get(3).put("ordertime", "2024-01-04 16:00");
		// Picking the state again reloads the list from the server, so the new row shows up.
		chooseState(orders, R.id.checkedBtn);
		// The later order, 北站副食店, comes first.
		waitUntil("two checked orders", () -> names(list(orders)).equals(Arrays.asList("北站副食店", "华联超市")));
		assertEquals(View.VISIBLE, row(list(orders), "北站副食店").findViewById(R.id.orderDate).getVisibility());
		// The day header already shown above leaves none on 华联超市's row.
		assertEquals(View.GONE, row(list(orders), "华联超市").findViewById(R.id.orderDate).getVisibility());

		((EditText) orders.findViewById(R.id.staffsearch_editText)).setText("华联");
		// The keyword narrows the checked orders down to 华联超市.
		orders.findViewById(R.id.searchNameBtn).performClick();
		waitUntil("the search", () -> names(list(orders)).equals(Arrays.asList("华联超市")));
	}

	@Test
	public void serverFailureOfTheSearchIsShown() {
		// Replaces the GetOrderlist handler with one that fails with code 1 and a message.
		server.register("GetOrderlist", call -> {
			throw new StandInServer.Failure(1, "订单服务暂停");
		});
		final OrderListActivity orders = start(OrderListActivity.class, new Intent());
		// The server's message is shown to the user as a toast.
		waitUntil("the failure", () -> "订单服务暂停".equals(ShadowToast.getTextOfLatestToast()));
		// With no data the list shows its no-data panel.
		assertEquals(View.VISIBLE, orders.findViewById(wa.android.salesorder.R.id.nodataPanel).getVisibility());
	}

	@Test
	public void submittedOrderOpensReadOnlyWithEditAndACheckedOneWithout() {
		OrderDetailActivity detail = open(orders(), "东城便利店");
		assertEquals(Arrays.asList("可乐", "苏打饼干"), names(list(detail)));
		// The quantity 5 and the contact come from the stored order.
		assertEquals("5", ((EditText) row(list(detail), "可乐").findViewById(R.id.numEdt)).getText().toString());
		assertEquals("赵经理", ((EditText) detail.findViewById(R.id.contactName)).getText().toString());
		assertEquals("2024-01-08", ((Button) detail.findViewById(R.id.sendDate)).getText().toString());
		// A submitted order opens read-only: the contact and the quantity buttons are disabled.
		assertFalse(detail.findViewById(R.id.contactName).isEnabled());
		assertFalse(row(list(detail), "可乐").findViewById(R.id.addBtn).isEnabled());
		Button edit = (Button) detail.findViewById(R.id.tasktitlepanel_rightBtn);
		assertEquals(View.VISIBLE, edit.getVisibility());
		// Editing is offered through the right-hand button.
		assertEquals("编辑", edit.getText().toString());

		final OrderListActivity orders = orders();
		chooseState(orders, R.id.checkedBtn);
		waitUntil("the checked orders", () -> names(list(orders)).equals(Arrays.asList("华联超市")));
		OrderDetailActivity checked = open(orders, "华联超市");
		// A checked order hides the right-hand button, so it cannot be edited.
		assertEquals(View.INVISIBLE, checked.findViewById(R.id.tasktitlepanel_rightBtn).getVisibility());
	}

	@Test
	public void editedOrderWithAnAddedProductIsUpdated() {
		OrderDetailActivity detail = open(orders(), "东城便利店");
		Button right = (Button) detail.findViewById(R.id.tasktitlepanel_rightBtn);
		// The first click switches to edit mode and relabels the button "提交"; the second click,
		// further down, submits.
		right.performClick();
		assertEquals("提交", right.getText().toString());
		// 可乐 goes from 5 to 6.
		row(list(detail), "可乐").findViewById(R.id.addBtn).performClick();

		detail.findViewById(R.id.newProduct).performClick();
		// The product screen is started for a result with request code 1.
		assertEquals(1, shadowOf(detail).peekNextStartedActivityForResult().requestCode);
		final OrderWriteActivity write = follow(detail, OrderWriteActivity.class);
		waitUntil("the products", () -> rows(list(write)).size() == 8);
		// Products already in the order show as joined.
		assertEquals("移除", ((Button) row(list(write), "苏打饼干").findViewById(R.id.checkBtn)).getText().toString());
		row(list(write), "洗衣粉").findViewById(R.id.checkBtn).performClick();
		write.findViewById(R.id.saveBtn).performClick();
		// Saving from a screen started for a result finishes it at once with the picked products.
		assertTrue(write.isFinishing());
		shadowOf(detail).receiveResult(write.getIntent(), shadowOf(write).getResultCode(), shadowOf(write).getResultIntent());
		// The added product is appended after the existing lines.
		assertEquals(Arrays.asList("可乐", "苏打饼干", "洗衣粉"), names(list(detail)));

		right.performClick();
		waitUntil("the update", detail::isFinishing);
		assertEquals("订单更新成功", ShadowToast.getTextOfLatestToast());
		// 可乐 is now 6, 苏打饼干 keeps its 2, and 洗衣粉 joins with 1.
		assertEquals("[{productid=P001, num=6}, {productid=P005, num=2}, {productid=P007, num=1}]",
				server.table("orders").get(0).get("lines").toString());

		// Reopening reads the order back from the server, so the update was stored.
		OrderDetailActivity again = open(orders(), "东城便利店");
		assertEquals("6", ((EditText) row(list(again), "可乐").findViewById(R.id.numEdt)).getText().toString());
		assertEquals(3, rows(list(again)).size());
	}

	@Test
	public void quantityNeverGoesBelowOne() {
		OrderDetailActivity detail = open(orders(), "东城便利店");
		// Edit mode enables the quantity buttons.
		detail.findViewById(R.id.tasktitlepanel_rightBtn).performClick();
		View line = row(list(detail), "苏打饼干");
		line.findViewById(R.id.subtractionBtn).performClick();
		line.findViewById(R.id.subtractionBtn).performClick();
		// 苏打饼干 starts at 2: the first subtract gives 1 and the second leaves it at 1.
		assertEquals("1", ((EditText) line.findViewById(R.id.numEdt)).getText().toString());

		// a cleared quantity is refused at submit
		((EditText) line.findViewById(R.id.numEdt)).setText("");
		// Taken so the next checks can prove that the refused submit sent no request.
		int requests = server.getRequestCount();
		detail.findViewById(R.id.tasktitlepanel_rightBtn).performClick();
		assertEquals("商品数量不能小于1", ShadowToast.getTextOfLatestToast());
		assertEquals(requests, server.getRequestCount());
	}
}
