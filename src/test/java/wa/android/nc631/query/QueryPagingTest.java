package wa.android.nc631.query;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;
import wa.android.module.nc631.yh.R;
import wa.android.nc631.query.activity.SearchRankingActivity;
import wa.android.nc631.schedule.view.WALoadListView;

/**
 * Paging rules of the query screens, through their load-more: a channel's sales by material come 25 rows a
 * page and the second page is added to the first, or asked for again after it failed; the inspector's
 * registration list asks for the rows of the next page.
 */
public class QueryPagingTest extends QueryTestBase {

	/** a channel with thirty materials sold today, its sales by material open on the first page */
	private ListView salesOfThirtyMaterials() {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
		for (int i = 1; i <= 30; i++) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("meterialid", "X" + i);
			m.put("meterialname", "物料" + i);
			m.put("munit", "箱");
			server.table("queryMaterials").add(m);
			Map<String, Object> sale = new LinkedHashMap<String, Object>();
			sale.put("channelid", "N001");
			sale.put("meterialid", "X" + i);
			sale.put("date", today);
			sale.put("quantity", String.valueOf(100 + i));
			sale.put("money", String.valueOf(1000 + i));
			server.table("querySales").add(sale);
		}
		Intent intent = new Intent(app, SearchRankingActivity.class);
		intent.putExtra("id", "N001");
		intent.putExtra("name", "新街口店");
		intent.putExtra("flag", "0");
		intent.putExtra("startdate", today + " 00:00:00");
		intent.putExtra("enddate", today + " 00:00:00");
		loginWithManager("zhangsan", "123456");
		final Activity screen = open(intent);
		final ListView list = (ListView) screen.findViewById(R.id.search_ranking_item_list);
		waitForRows(list, 25);
		assertEquals(25, rows(list));
		return list;
	}

	@Test
	public void secondPageOfSalesByMaterialIsAppended() {
		final ListView list = salesOfThirtyMaterials();
		loadMore(list);
		waitUntil("the second page", () -> rows(list) == 32); // the seed's two and the thirty
	}

	@Test
	public void aFailedLoadMoreAsksForTheSamePageAgain() {
		final ListView list = salesOfThirtyMaterials();
		StandInServer.Action sales = server.action("getSalesByMaterial");
		server.register("getSalesByMaterial", call -> {
			throw new StandInServer.Failure(1, "销售服务暂停");
		});
		loadMore(list);
		waitUntil("the failure", () -> "销售服务暂停".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		server.register("getSalesByMaterial", sales);
		loadMore(list);
		waitUntil("the second page", () -> rows(list) == 32);
	}

	@Test
	public void inspectorsRegistrationListLoadsTheNextRows() {
		@SuppressWarnings("unchecked")
		List<Map<String, Object>> lines = (List<Map<String, Object>>) server.table("regisBills").get(0).get("lines");
		for (int i = 1; i <= 25; i++) {
			Map<String, Object> line = new LinkedHashMap<String, Object>(lines.get(0));
			line.put("pk_actregist_b", "RBX" + i);
			line.put("customname", "门店" + i);
			lines.add(line);
		}
		Activity chooser = open(boardTile("wangwu", app.getString(R.string.regis)));
		views(chooser.getWindow().getDecorView(), Button.class).get(1).performClick();
		Activity screen = open(started(chooser));
		final ListView list = (ListView) screen.findViewById(R.id.searchChannelNode_resultlist);
		waitForRows(list, 20);
		assertEquals(20, rows(list)); // the first 20 of 28

		loadMore(list);
		waitUntil("the next rows", () -> rows(list) == 26);
	}

	/** the list's load-more, as a released pull at its foot fires it */
	private static void loadMore(ListView list) {
		WALoadListView.OnRefreshListener listener = field(list, "onRefreshListener");
		listener.onDownRefresh();
	}
}
