/*
 * Covers the registration choosers for the inspector (wangwu) and the salesman (zhangsan), and the
 * inspector's list by shop. The first test checks which activity each chooser button starts and
 * which status extra it passes on. The second test searches the list down to shop RB002, opens its
 * detail, ends it with a long press and the right title button, and then runs the nearby search
 * from a set position. The third test makes the first load fail on the server, then checks that an
 * up-refresh sends a new request. Item positions in these lists start at 1, as ended() shows.
 */
package wa.android.nc631.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import amapstub.ShadowAMapLocationClient;
import standin.StandInServer;
import wa.android.libs.listview.WALoadListView;
import wa.android.module.nc631.yh.R;
import wa.android.nc631.activity.data.ActivityRegisVO;
import wa.android.nc631.apply.activity.Factory_Person_RegisQueryActivity;
import wa.android.nc631.apply.activity.Inspector_RegisQueryActivity;
import wa.android.nc631.query.activity.Factory_CustomOrActivity_Activity;
import wa.android.nc631.query.activity.Factory_Regis_Custom_Activity;
import wa.android.nc631.query.activity.Inspector_Custom_RegisDetailActivity;
import wa.android.nc631.query.activity.Inspector_Regis_Custom_Activity;
import wa.android.nc631.query.activity.Regis_CustomOrActivity_Activity;

/**
 * The choosers by person type, and the inspector's list by shop: search by customer,
 * nearby registrations from the position, a row's detail, and "结束" ending a long-pressed registration.
 */
public class RegisListTest extends QueryTestBase {

	@Test
	public void choosersOpenTheListsByShopAndByTitle() {
		// The inspector's tile carries "status" = "1", while the salesman's tile carries "status1"
		// (see below).
		Intent inspector = boardTile("wangwu", app.getString(R.string.regis));
		assertEquals(Regis_CustomOrActivity_Activity.class.getName(), inspector.getComponent().getClassName());
		assertEquals("1", inspector.getStringExtra("status"));
		Activity chooser = open(inspector);
		List<Button> buttons = views(chooser.getWindow().getDecorView(), Button.class);
		buttons.get(1).performClick();
		assertEquals(Inspector_Regis_Custom_Activity.class.getName(), started(chooser).getComponent().getClassName());
		// A new chooser is opened for each button, so each started intent comes from its own
		// screen.
		chooser = open(inspector);
		views(chooser.getWindow().getDecorView(), Button.class).get(2).performClick();
		assertEquals(Inspector_RegisQueryActivity.class.getName(), started(chooser).getComponent().getClassName());
		// After its third button, the inspector's chooser finishes itself.
		assertTrue(chooser.isFinishing());

		Intent salesman = boardTile("zhangsan", app.getString(R.string.regis));
		assertEquals(Factory_CustomOrActivity_Activity.class.getName(), salesman.getComponent().getClassName());
		assertEquals("1", salesman.getStringExtra("status1"));
		chooser = open(salesman);
		views(chooser.getWindow().getDecorView(), Button.class).get(1).performClick();
		Intent byShop = started(chooser);
		assertEquals(Factory_Person_RegisQueryActivity.class.getName(), byShop.getComponent().getClassName());
		// The by-shop list receives the same "status1" value.
		assertEquals("1", byShop.getStringExtra("status1"));
		chooser = open(salesman);
		views(chooser.getWindow().getDecorView(), Button.class).get(2).performClick();
		assertEquals(Factory_Regis_Custom_Activity.class.getName(), started(chooser).getComponent().getClassName());
	}

	@Test
	public void inspectorListSearchesFindsNearbyOpensARowAndEndsARegistration() {
		Intent inspector = boardTile("wangwu", app.getString(R.string.regis));
		Activity chooser = open(inspector);
		views(chooser.getWindow().getDecorView(), Button.class).get(1).performClick();
		final Activity list = open(started(chooser));
		final ListView rows = (ListView) list.findViewById(R.id.searchChannelNode_resultlist);
		waitForRows(rows, 3);
		// Two bills give three rows, one for each shop.
		assertEquals(3, rows(rows)); // one row per shop of the two bills

		EditText box = (EditText) list.findViewById(R.id.searchChannelNode_editText);
		box.setText("鼓楼");
		list.findViewById(R.id.search_btn).performClick();
		// The search for "鼓楼" leaves one shop, RB002.
		waitUntil("the found shop", () -> rows(rows) == 1);
		assertEquals("RB002", ((ActivityRegisVO) rows.getAdapter().getItem(1)).getPk_actregist_b());

		tapRow(rows, 1);
		Intent detail = started(list);
		assertEquals(Inspector_Custom_RegisDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("RB002", detail.getStringExtra("pk_id"));
		// The detail gets the row's pk as "pk_id" and the inspector's status "1".
		assertEquals("1", detail.getStringExtra("status"));

		// end the found registration
		rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getAdapter().getView(1, null, rows), 1, 1);
		// Clears earlier toasts so that the latest toast can only come from the end action.
		ShadowToast.reset();
		list.findViewById(R.id.titlePanel__rightBtn2).performClick();
		// After ending, the list reloads all three rows, and RB002 now has a non-empty dcsj.
		waitUntil("the ended registration", () -> rows(rows) == 3 && ended(rows, "RB002"));
		assertEquals("结束成功", ShadowToast.getTextOfLatestToast());

		// nearby: a fix beside 新街口店; the shop without a position is not near
		setPosition(list, 32.0412, 118.7831);
		// The position set above is reported before the nearby button is pressed, so the nearby
		// search has a fix to measure from.
		ShadowAMapLocationClient.reportNow();
		list.findViewById(R.id.titlePanel__rightBtn3).performClick();
		// Two of the three rows count as near; the shop without a position is not among them, and
		// RB001 comes first.
		waitUntil("the nearby registrations", () -> rows(rows) == 2);
		assertEquals("RB001", ((ActivityRegisVO) rows.getAdapter().getItem(1)).getPk_actregist_b());
	}

	@Test
	public void inspectorListPullsToRefreshAfterAFailedFirstLoad() {
		// Every call to this method fails with code 1, so the first load shows the message as a
		// toast.
		server.register("getActivityRegis_Custom_Inspector", call -> {
			throw new StandInServer.Failure(1, "暂无登记");
		});
		Activity chooser = open(boardTile("wangwu", app.getString(R.string.regis)));
		views(chooser.getWindow().getDecorView(), Button.class).get(1).performClick();
		Activity list = open(started(chooser));
		waitUntil("the failure", () -> "暂无登记".equals(ShadowToast.getTextOfLatestToast()));
		// Recorded after the failure, so any later increase can only come from the refresh.
		int asked = server.getRequestCount();
		// The list's private onRefreshListener is read through the base class's field helper;
		// calling onUpRefresh directly stands for the user's pull.
		WALoadListView.OnRefreshListener refresh = field(list.findViewById(R.id.searchChannelNode_resultlist), "onRefreshListener");
		refresh.onUpRefresh();
		waitUntil("the list asked again", () -> server.getRequestCount() > asked);
	}

	/**
	 * Scans positions 1 to rows(rows) inclusive for the row with the given pk. It is true only if
	 * that row's dcsj is non-null and non-empty. An absent pk gives false. For example, with three
	 * rows and RB002 at position 2 carrying a dcsj, it returns true.
	 */
	private static boolean ended(ListView rows, String pk) {
		for (int i = 1; i <= rows(rows); i++) {
			ActivityRegisVO row = (ActivityRegisVO) rows.getAdapter().getItem(i);
			if (pk.equals(row.getPk_actregist_b())) {
				return row.getDcsj() != null && row.getDcsj().length() > 0;
			}
		}
		return false;
	}
}
