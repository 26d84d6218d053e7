/*
 * Tests the sales ranking screen and one channel's sales by material. The ranking is run for a
 * time type and a measure, each chosen by a button; the first row is then tapped. The test asserts
 * the intent that opens SearchRankingActivity, with its flag and its start and end dates. The
 * by-material screen is started by hand with those same extras. Its searches fill a history whose
 * entries re-run their own terms.
 */
package wa.android.nc631.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.Date;

import org.junit.Test;

import wa.android.module.nc631.yh.R;
import wa.android.nc631.query.activity.SalesRankingActivity;
import wa.android.nc631.query.activity.SearchRankingActivity;
import wa.android.nc631.query.data.SalesByMaterialVO;
import wa.android.nc631.query.data.SalesRankingVO;

/**
 * The sales ranking for this month by amount, then one channel's sales by material
 * with a search that goes into the history and a history entry that searches its own term; the week period.
 */
public class SalesRankingTest extends QueryTestBase {

	@Test
	public void monthRankingByAmountIsSortedAndExcludesOlderSales() {
		// The middle time type together with select_monney gives the month ranking by amount.
		final Activity ranking = clickOpen(queryMenu("zhangsan"), R.id.salestatistics);
		ranking.findViewById(R.id.select_time_type_middle).performClick();
		ranking.findViewById(R.id.select_monney).performClick();
		ranking.findViewById(R.id.select_queryButton).performClick();
		final ListView list = (ListView) ranking.findViewById(R.id.query_listview);
		waitForRows(list, 1);
		// Starting at Double.MAX_VALUE lets the first row pass. Each later amount must not exceed
		// the one before it; for example, 850.00 then 300.00 passes, but 300.00 then 850.00 fails.
		double last = Double.MAX_VALUE;
		for (int i = 0; i < rows(list); i++) {
			SalesRankingVO row = (SalesRankingVO) list.getAdapter().getItem(i);
			// N004's only sale is 40 days old, before this month.
			assertFalse("N004 sold 40 days ago", "N004".equals(row.getNodeid()));
			assertTrue(Double.parseDouble(row.getTalsalmoney()) <= last);
			last = Double.parseDouble(row.getTalsalmoney());
		}
		String month = new SimpleDateFormat("yyyy-MM").format(new Date());

		tapRow(list, 0);
		Intent intent = started(ranking);
		assertEquals(SearchRankingActivity.class.getName(), intent.getComponent().getClassName());
		// The flag is "1" for this month-by-amount run and "0" in the week-by-number run below.
		assertEquals("1", intent.getStringExtra("flag"));
		// The start is the first day of the month at midnight, in the form yyyy-MM-01 00:00:00.
		assertEquals(month + "-01 00:00:00", intent.getStringExtra("startdate"));
	}

	@Test
	public void channelSalesSearchGoesIntoHistoryAndAHistoryEntrySearchesItsTerm() {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// These are the extras the ranking passes on a tap. Start and end are both today, so only
		// today's sales count.
		Intent intent = new Intent(app, SearchRankingActivity.class);
		intent.putExtra("id", "N001");
		intent.putExtra("name", "新街口店");
		intent.putExtra("flag", "0");
		intent.putExtra("startdate", today + " 00:00:00");
		intent.putExtra("enddate", today + " 00:00:00");
		loginWithManager("zhangsan", "123456");
		final Activity screen = open(intent);
		final ListView list = (ListView) screen.findViewById(R.id.search_ranking_item_list);
		waitForRows(list, 2);
		assertEquals(2, rows(list)); // today's two materials at N001

		EditText box = (EditText) screen.findViewById(R.id.search_ranking_edt);
		// Each search adds its term to the history.
		search(box, "酸奶");
		waitUntil("the found material", () -> rows(list) == 1);
		assertEquals("酸奶200g", ((SalesByMaterialVO) list.getAdapter().getItem(1)).getMeterialname());
		search(box, "纯牛奶");
		waitUntil("the other material", () -> rows(list) == 1
				&& "纯牛奶250ml".equals(((SalesByMaterialVO) list.getAdapter().getItem(1)).getMeterialname()));

		box.performClick();
		final ListView history = (ListView) screen.findViewById(R.id.search_sales_ranking_history);
		waitUntil("the history", () -> history.getVisibility() == View.VISIBLE);
		// Newest first after "all", so position 2 holds 酸奶.
		assertEquals(3, history.getAdapter().getCount()); // all, 纯牛奶, 酸奶
		tapRow(history, 2);
		// The entry re-runs its own term, which brings back 酸奶200g and not the last searched 纯牛奶.
		waitUntil("the history term's result", () -> rows(list) == 1
				&& "酸奶200g".equals(((SalesByMaterialVO) list.getAdapter().getItem(1)).getMeterialname()));
	}

	@Test
	public void weekRankingRunsFromThisMondayToToday() {
		loginWithManager("zhangsan", "123456");
		final Activity ranking = open(new Intent(app, SalesRankingActivity.class));
		// The left time type with select_num gives the week ranking by number.
		ranking.findViewById(R.id.select_time_type_left).performClick();
		ranking.findViewById(R.id.select_num).performClick();
		ranking.findViewById(R.id.select_queryButton).performClick();
		final ListView list = (ListView) ranking.findViewById(R.id.query_listview);
		waitForRows(list, 1); // today's sales are in this week
		tapRow(list, 0);
		Intent intent = started(ranking);
		LocalDate today = LocalDate.now();
		// LocalDate.with(MONDAY) gives the Monday of the current ISO week, which is today itself
		// on a Monday; on a Wednesday it is two days earlier. Its toString is yyyy-MM-dd, matching
		// the app's date form.
		assertEquals(today.with(DayOfWeek.MONDAY) + " 00:00:00", intent.getStringExtra("startdate"));
		assertEquals(today + " 00:00:00", intent.getStringExtra("enddate"));
		assertEquals("0", intent.getStringExtra("flag"));
	}
}
