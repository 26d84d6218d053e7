package wa.android.nc631.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import wa.android.common.activity.BaseActivity;
import wa.android.common.activity.WelcomeActivity1;
import wa.android.constants.CommonServers;
import wa.android.nc631.activity.data.ActivityRegisVO;
import wa.android.nc631.query.data.SalesByMaterialVO;
import wa.android.nc631.query.dataprovider.ApplyListProvider;
import wa.android.nc631.query.dataprovider.SearchRankingProvider;
import wa.android.test.AppTestBase;

/**
 * Paging rules of the query providers: a channel's sales by material come 25 rows a page, page 0
 * refreshing and later pages appending; the registration lists ask for more rows as they grow.
 */
public class QueryPagingTest extends AppTestBase {

	private final List<Message> messages = new ArrayList<Message>();

	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			Message copy = new Message();
			copy.copyFrom(msg);
			messages.add(copy);
		}
	};

	private BaseActivity screen() {
		loginWithManager("zhangsan", "123456");
		return Robolectric.buildActivity(WelcomeActivity1.class).setup().get();
	}

	private String url(BaseActivity screen) {
		return CommonServers.getServerAddress(screen) + CommonServers.SERVER_SERVLET_WA;
	}

	/** 30 materials sold today by channel N001 */
	private void thirtyMaterialsSoldToday() {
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
	}

	@Test
	public void secondPageOfSalesByMaterialIsAppended() {
		BaseActivity screen = screen();
		thirtyMaterialsSoldToday();
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
		SearchRankingProvider provider = new SearchRankingProvider(screen, handler);

		provider.get_salesranking_data(url(screen), "N001", "物料", "0", 0, 1, today + " 00:00:00", today + " 23:59:59");
		waitUntil("page 1", () -> messages.size() == 1);
		assertEquals(provider.OK, messages.get(0).what);
		List<SalesByMaterialVO> first = (List<SalesByMaterialVO>) messages.get(0).obj;
		assertEquals(25, first.size());
		assertEquals("物料30", first.get(0).getMeterialname());

		provider.get_salesranking_data(url(screen), "N001", "物料", "0", 1, 1, today + " 00:00:00", today + " 23:59:59");
		waitUntil("page 2", () -> messages.size() == 2);
		assertEquals(provider.MSG_PAGEOVER_OK, messages.get(1).what);
		assertEquals(5, ((List<?>) messages.get(1).obj).size());
	}

	@Test
	public void registrationListAsksForTheRowsItShows() {
		BaseActivity screen = screen();
		ApplyListProvider provider = new ApplyListProvider(screen, handler, 100);
		provider.get_salesranking_data(url(screen), "", "", "1", "督查APP", "U0003", "G0001", "1", "shop");
		waitUntil("the first row", () -> !messages.isEmpty());
		assertEquals(1, ((List<ActivityRegisVO>) messages.get(0).obj).size());

		provider.get_salesranking_data(url(screen), "", "", "1", "督查APP", "U0003", "G0001", "", "shop");
		waitUntil("every row", () -> messages.size() == 2);
		List<ActivityRegisVO> all = (List<ActivityRegisVO>) messages.get(1).obj;
		assertEquals(3, all.size());
		assertTrue(all.get(0).getPk_actregist_b().startsWith("RB"));
	}
}
