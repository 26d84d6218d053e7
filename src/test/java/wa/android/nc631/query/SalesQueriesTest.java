package wa.android.nc631.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import wa.android.module.nc631.yh.R;

/**
 * The four sales queries of the query menu (shown when the server has new reports): a name
 * search with its history, the date or month field, the result groups as name/value rows and the no-data view.
 */
public class SalesQueriesTest extends QueryTestBase {

	@Test
	public void fourSalesQueriesShowTheirGroupsAndAnUnknownNameShowsNoData() {
		@SuppressWarnings("unchecked")
		Map<String, Object> reports = (Map<String, Object>) server.data.get("queryReports");
		reports.put("ishavanewrf", "Y");
		Activity menu = queryMenu("zhangsan");

		Activity daily = clickOpen(menu, R.id.dalysalesl);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(daily, R.id.channldate));
		List<String> rows = query(daily, "新街口");
		assertTrue(rows.toString(), rows.contains("新街口店"));
		assertTrue(rows.toString(), rows.contains("850.00")); // today's two sales at N001
		query(daily, "没有这家店");
		waitUntil("the no-data view", () -> daily.findViewById(wa.android.salesorder.R.id.messagemain_nodataPanel).getVisibility() == View.VISIBLE);
		EditText box = (EditText) daily.findViewById(R.id.staffsearch_editText);
		box.performClick();
		ListView history = (ListView) daily.findViewById(wa.android.salesorder.R.id.search_listview);
		assertEquals(3, history.getAdapter().getCount()); // the two terms and "all"
		tapRow(history, 1);
		assertEquals("新街口", box.getText().toString());

		Activity dealers = clickOpen(menu, R.id.shopl);
		assertEquals(new SimpleDateFormat("yyyy-MM").format(new Date()), text(dealers, R.id.channldate));
		assertTrue(query(dealers, "鼓楼").contains("鼓楼店"));

		Activity managers = clickOpen(menu, R.id.managerl);
		rows = query(managers, "李四");
		assertTrue(rows.toString(), rows.contains("李四"));
		assertTrue(rows.toString(), rows.contains("2")); // the channels he manages

		Activity credit = clickOpen(menu, R.id.otherl);
		assertEquals(View.GONE, credit.findViewById(R.id.channldate).getVisibility());
		rows = query(credit, "");
		assertTrue(rows.toString(), rows.contains("仙林超市")); // an empty name lists every dealer
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** types a name, taps query and returns the texts of the result panel once it is replaced */
	private List<String> query(final Activity screen, String name) {
		final ScrollView scroll = (ScrollView) screen.findViewById(wa.android.salesorder.R.id.messagedetail_detailContentScrollView);
		final View before = scroll.getChildCount() > 0 ? scroll.getChildAt(0) : null;
		final View noData = screen.findViewById(wa.android.salesorder.R.id.messagemain_nodataPanel);
		final boolean noDataBefore = noData.getVisibility() == View.VISIBLE;
		((EditText) screen.findViewById(R.id.staffsearch_editText)).setText(name);
		if (noDataBefore) {
			noData.setVisibility(View.GONE);
		}
		screen.findViewById(R.id.channlquery).performClick();
		waitUntil("the query's answer", () -> (scroll.getChildCount() > 0 && scroll.getChildAt(0) != before)
				|| noData.getVisibility() == View.VISIBLE);
		return texts(scroll);
	}
}
