/*
 * Drives a new order through its screens under Robolectric: the outlet list, the product screen
 * for the picked outlet, the category tree, and the review screen that submits. The helpers chain
 * in that order: outlets() starts the list, productsFor() taps an outlet and follows into the
 * product screen, and review() joins two products and saves into the detail screen. Each step
 * waits until rows are laid out, because the screens fill their lists from server replies. Results
 * of child screens are passed back by hand with receiveResult, so the test plays the activity
 * stack's part, and after a submit the server's tables are checked.
 */
package wa.android.nc631.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import wa.android.module.nc631.yh.R;
import wa.android.nc631.order.activity.OrderDetailActivity;
import wa.android.nc631.order.activity.OrderListActivity;
import wa.android.nc631.order.activity.OrderWriteActivity;
import wa.android.nc631.order.activity.ProductSortActivity;
import wa.android.nc631.order.activity.WebsiteActivity;
import wa.android.nc631.order.data.OrderVO;
import wa.android.nc631.order.data.ProductSortVo;
import wa.android.nc631.order.data.WebSiteVO;

/** A new order from the outlet through the products to the submit. */
public class NewOrderTest extends OrderTestBase {

	/**
	 * Every order screen shows its rows under the same list id, taken from the salesorder module's
	 * R rather than this module's R.
	 */
	private static ListView list(Activity activity) {
		return (ListView) activity.findViewById(wa.android.salesorder.R.id.listView);
	}

	/** the board's new-order tile starts the outlet list with no extras */
	private WebsiteActivity outlets() {
		// An empty intent is what the tile sends, so the outlet screen has to load with no extras
		// at all.
		final WebsiteActivity outlets = start(WebsiteActivity.class, new Intent());
		// rows() keeps only tagged children, so this wait ends only when a real outlet row is laid
		// out, not just the header or footer.
		waitUntil("the outlets", () -> !rows(list(outlets)).isEmpty());
		return outlets;
	}

	/** J1 then J2: the outlet 华联超市 picked, its products listed */
	private OrderWriteActivity productsFor(WebsiteActivity outlets, String outlet) {
		tapRow(list(outlets), outlet);
		// The outlet screen starts the product screen for a result with request code 2; peeking
		// leaves the intent queued, so follow() can still take it.
		assertEquals(2, shadowOf(outlets).peekNextStartedActivityForResult().requestCode);
		final OrderWriteActivity write = follow(outlets, OrderWriteActivity.class);
		waitUntil("the products", () -> !rows(list(write)).isEmpty());
		return write;
	}

	private static void join(OrderWriteActivity write, String product) {
		// The check button toggles a product in and out of the order; after one click its label
		// must read "移除", which shows that the product joined.
		Button check = (Button) row(list(write), product).findViewById(R.id.checkBtn);
		check.performClick();
		assertEquals("移除", check.getText().toString());
	}

	@Test
	public void outletListSearchesAndOpensTheProductsOfTheTappedOutlet() {
		final WebsiteActivity outlets = outlets();
		// The four seeded outlets, in the order the server returns them.
		assertEquals(Arrays.asList("东城便利店", "华联超市", "南湖烟酒店", "北站副食店"), names(list(outlets)));

		((EditText) outlets.findViewById(R.id.staffsearch_editText)).setText("超市");
		// Typing alone does not filter; the search runs only when the mirror button is clicked.
		outlets.findViewById(wa.android.salesorder.R.id.staffsearch_mirror).performClick();
		waitUntil("the search", () -> names(list(outlets)).equals(Arrays.asList("华联超市")));
		// texts() covers every text in the list, so this also checks that a search result still
		// shows the outlet's address.
		assertTrue(texts(list(outlets)).contains("测试市西城路8号"));

		OrderWriteActivity write = productsFor(outlets, "华联超市");
		// The picked outlet reaches the product screen as a serializable extra under WEBSITEVO;
		// N002 is the key of 华联超市.
		WebSiteVO outlet = (WebSiteVO) write.getIntent().getSerializableExtra(WebsiteActivity.WEBSITEVO);
		assertEquals("N002", outlet.getPk_channelnode());
		assertEquals(8, names(list(write)).size());
	}

	@Test
	public void outletListLoadsTheNextPageFromItsFooter() {
		// 21 added outlets plus the 4 seeded ones make 25, which is more than one page of 20.
		for (int i = 1; i <= 21; i++) {
			Map<String, Object> outlet = new LinkedHashMap<String, Object>();
			outlet.put("pk_channelnode", "X" + i);
			outlet.put("vname", "测试网点" + i);
			server.table("orderOutlets").add(outlet);
		}
		final WebsiteActivity outlets = outlets();
		final ListView list = list(outlets);
		// The adapter also counts the list's header and footer, hence the minus 2: the first page
		// holds 20 of the 25 outlets.
		assertEquals(20, list.getAdapter().getCount() - 2);

		// Scrolling to the last position lays out the footer, so withText() can find its "上拉加载更多"
		// text.
		list.setSelection(list.getCount() - 1);
		withText(list, "上拉加载更多").performClick();
		// The footer click fetches the second page: 20 + 5 = 25 outlets.
		waitUntil("the second page", () -> list.getAdapter().getCount() - 2 == 25);
		list.setSelection(list.getCount() - 1);
		// Called only to idle the main looper and lay the rows out again before the footer's text
		// is read.
		rows(list);
		// With all 25 loaded, the footer no longer offers another page.
		assertFalse(texts(list).contains("上拉加载更多"));
	}

	@Test
	public void categoryTreePicksAWholeBranchAndKeywordAndJoinMarkTheProducts() {
		final OrderWriteActivity write = productsFor(outlets(), "华联超市");

		// The sort filter opens the category screen on top of the product screen.
		write.findViewById(R.id.sortFilter).performClick();
		final ProductSortActivity top = follow(write, ProductSortActivity.class);
		waitUntil("the categories", () -> !rows(list(top)).isEmpty());
		assertEquals(Arrays.asList("全部", "饮料", "食品", "日化"), names(list(top)));
		// The jump button shows only for categories that have children: 饮料 has sub-categories and
		// 日化 has none.
		assertEquals(View.VISIBLE, row(list(top), "饮料").findViewById(R.id.jumpChildBtn).getVisibility());
		assertEquals(View.GONE, row(list(top), "日化").findViewById(R.id.jumpChildBtn).getVisibility());

		tapRow(list(top), "饮料");
		// Peeked before follow() consumes it, so that the same intent can be passed to
		// receiveResult later.
		Intent nestedIntent = shadowOf(top).peekNextStartedActivity();
		final ProductSortActivity nested = follow(top, ProductSortActivity.class);
		waitUntil("the sub-categories", () -> !rows(list(nested)).isEmpty());
		assertEquals(Arrays.asList("全部", "碳酸饮料", "果汁"), names(list(nested)));

		// "全部" at a nested level is the whole parent category
		tapRow(list(nested), "全部");
		// Picking "全部" finishes the nested screen at once with its result set.
		assertTrue(nested.isFinishing());
		// The nested result is fed to the top screen, which then finishes and hands the pick on.
		shadowOf(top).receiveResult(nestedIntent, shadowOf(nested).getResultCode(), shadowOf(nested).getResultIntent());
		assertTrue(top.isFinishing());
		// The pick travels under the "productsortvo" extra; C01 is the id of 饮料 itself, not of one
		// of its children.
		ProductSortVo picked = (ProductSortVo) shadowOf(top).getResultIntent().getSerializableExtra("productsortvo");
		assertEquals("C01", picked.getId());

		// The top screen's own start intent serves as the request intent; the product screen then
		// reloads only that category.
		shadowOf(write).receiveResult(top.getIntent(), shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
		waitUntil("the drinks", () -> names(list(write)).equals(Arrays.asList("可乐", "雪碧", "橙汁", "苹果汁")));

		((EditText) write.findViewById(R.id.staffsearch_editText)).setText("橙");
		// The keyword search runs inside the category already picked, so only 橙汁 remains of the
		// four drinks.
		write.findViewById(R.id.searchNameBtn).performClick();
		waitUntil("the search", () -> names(list(write)).equals(Arrays.asList("橙汁")));
		join(write, "橙汁");

		write.findViewById(R.id.saveBtn).performClick();
		// Saving starts the review screen for a result with request code 4.
		assertEquals(4, shadowOf(write).peekNextStartedActivityForResult().requestCode);
		// getNextStartedActivity consumes the intent: the OrderVO holds the one joined product,
		// P003, and the outlet's contact.
		OrderVO order = (OrderVO) shadowOf(write).getNextStartedActivity().getSerializableExtra("ordervo");
		assertEquals(1, order.getProductListVO().getMeteriallist().size());
		assertEquals("P003", order.getProductListVO().getMeteriallist().get(0).getId());
		assertEquals("钱店长", order.getContact_name());
	}

	/**
	 * Set by review() so that the submit test can pass the detail screen's result back to the
	 * product screen afterwards.
	 */
	private OrderWriteActivity lastWrite;

	/** J1, J2 then J4: two products joined, saved into the review screen */
	private OrderDetailActivity review(WebsiteActivity outlets) {
		OrderWriteActivity write = productsFor(outlets, "华联超市");
		lastWrite = write;
		join(write, "可乐");
		join(write, "香皂");
		write.findViewById(R.id.saveBtn).performClick();
		OrderDetailActivity detail = follow(write, OrderDetailActivity.class);
		// Lets the detail screen fill its lines before the caller reads them.
		shadowOf(Looper.getMainLooper()).idle();
		return detail;
	}

	private static void pickToday(OrderDetailActivity detail) {
		detail.findViewById(R.id.sendDate).performClick();
		// Idles the looper so that the date picker dialog is showing before it is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Accepts the dialog's preset date unchanged; the tests below expect that to be today.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void reviewedOrderIsSubmittedAndShowsInTheOrderList() {
		WebsiteActivity outlets = outlets();
		final OrderDetailActivity detail = review(outlets);
		ListView lines = list(detail);
		// The review lists the lines in the order the products were joined.
		assertEquals(Arrays.asList("可乐", "香皂"), names(lines));
		assertEquals("钱店长", ((EditText) detail.findViewById(R.id.contactName)).getText().toString());
		// A new order's right-hand button reads "提交", so one click submits.
		assertEquals("提交", ((Button) detail.findViewById(R.id.tasktitlepanel_rightBtn)).getText().toString());

		pickToday(detail);
		Calendar today = Calendar.getInstance();
		// Calendar months count from 0, hence the +1; nothing is zero-padded, so 5 March 2024
		// gives "2024-3-5".
		String date = today.get(Calendar.YEAR) + "-" + (today.get(Calendar.MONTH) + 1) + "-" + today.get(Calendar.DAY_OF_MONTH);
		assertEquals(date, ((TextView) detail.findViewById(R.id.sendDate)).getText().toString());

		// Each add click raises the quantity by one: 1 becomes 2 and then 3.
		row(lines, "可乐").findViewById(R.id.addBtn).performClick();
		row(lines, "可乐").findViewById(R.id.addBtn).performClick();
		assertEquals("3", ((EditText) row(lines, "可乐").findViewById(R.id.numEdt)).getText().toString());

		detail.findViewById(R.id.tasktitlepanel_rightBtn).performClick();
		// The detail screen finishes only after the server has accepted the order.
		waitUntil("the submit", detail::isFinishing);
		assertEquals("订单提交成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

		// The new order is appended, so it is the table's last row.
		List<Map<String, Object>> orders = server.table("orders");
		Map<String, Object> saved = orders.get(orders.size() - 1);
		assertEquals("N002", saved.get("channelnodeid"));
		assertEquals("1", saved.get("orderstate"));
		assertEquals(date, saved.get("senddate"));
		// 可乐 is stored as P001 with the 3 set above, and 香皂 as P008, still at 1.
		assertEquals("[{productid=P001, num=3}, {productid=P008, num=1}]", saved.get("lines").toString());

		// the product screen and the outlet list close behind it
		shadowOf(lastWrite).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), null);
		// An OK result from the review closes the product screen, which passes the result on in
		// turn.
		assertTrue(lastWrite.isFinishing());
		shadowOf(outlets).receiveResult(lastWrite.getIntent(), shadowOf(lastWrite).getResultCode(), null);
		assertTrue(outlets.isFinishing());

		// A fresh order list, started as the order-search tile starts it.
		final OrderListActivity search = start(OrderListActivity.class, new Intent());
		waitUntil("the orders", () -> names(list(search)).contains("华联超市"));
		// The new order's row shows the submitted state.
		assertTrue(texts(row(list(search), "华联超市")).contains("已提交"));
	}

	@Test
	public void submitNeedsADateAContactAndASelectedLine() {
		final OrderDetailActivity detail = review(outlets());
		// The count is taken so the end of the test can prove that no refused submit sent a
		// request.
		int requests = server.getRequestCount();
		View submit = detail.findViewById(R.id.tasktitlepanel_rightBtn);

		// The checks run in a fixed order: date, then contact, then at least one selected line;
		// each refusal only shows a toast.
		submit.performClick();
		assertEquals("请选择日期", ShadowToast.getTextOfLatestToast());

		pickToday(detail);
		((EditText) detail.findViewById(R.id.contactName)).setText("");
		// The contact is cleared after the date is set, so the contact check is the one that
		// fails.
		submit.performClick();
		assertEquals("联系人不能为空", ShadowToast.getTextOfLatestToast());

		((EditText) detail.findViewById(R.id.contactName)).setText("钱店长");
		TextView select = (TextView) detail.findViewById(R.id.selectBtn);
		// After this click no line is selected, as the "请选择产品" toast after the next submit shows.
		select.performClick();
		assertEquals("取消全选", select.getText().toString());
		submit.performClick();
		assertEquals("请选择产品", ShadowToast.getTextOfLatestToast());

		// one line checked again: the selection is partial
		((android.widget.CheckBox) row(list(detail), "香皂").findViewById(R.id.selectCB)).setChecked(true);
		// A partial selection changes the button's label to "多选".
		assertEquals("多选", select.getText().toString());
		// After three refused submits the screen is still open and the request count is unchanged.
		assertFalse(detail.isFinishing());
		assertEquals(requests, server.getRequestCount());
	}
}
