/*
 * Calls data providers directly, each with a handler whose messages are copied into posted. Before
 * each test a login runs through LoginManager, a BaseActivity is built as host and the servlet URL
 * is built from the app's server address. Each test starts one request, waits with reply for the
 * first posted message, and checks its what code and the parsed objects in its obj.
 */
package wa.android.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import wa.android.common.activity.BaseActivity;
import wa.android.constants.CommonServers;
import wa.android.nc631.activity.data.RegisDetai_NearRegisActivityCustomVO;
import wa.android.nc631.activity.dataprovider.ApplyListProvider;
import wa.android.nc631.activity.dataprovider.GetCustomNameProvider;
import wa.android.nc631.channel.data.DynamicItemVO;
import wa.android.nc631.channel.dataprovider.DynamicItemProvider;
import wa.android.nc631.query.data.QueryAttachmentListVO;
import wa.android.nc631.query.data.SalesRankingVO;
import wa.android.nc631.query.dataprovider.VisitHisAttachListProvider;

/** Requesters that no screen calls: each sends its action to the stand-in and posts the reply it parses. */
public class DormantProvidersTest extends AppTestBase {

	private BaseActivity host;
	private String url;
	/**
	 * Messages the handler gets, in arrival order; a test that starts a second request reads index
	 * 1.
	 */
	private final List<Message> posted = new ArrayList<Message>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// The Looper recycles a message once handleMessage returns, so a copy is kept; the
			// original would have its fields cleared.
			posted.add(Message.obtain(msg));
		}
	};

	@Before
	public void logIn() {
		// The login reply is dropped; only the logged-in state it leaves in the app matters to the
		// requests that follow.
		loginWithManager("zhangsan", "123456");
		host = Robolectric.buildActivity(BaseActivity.class).setup().get();
		url = CommonServers.getServerAddress(host) + CommonServers.SERVER_SERVLET_WA;
	}

	private Message reply() {
		waitUntil("the provider's message", new Condition() {
			public boolean holds() {
				return !posted.isEmpty();
			}
		});
		// Only the first message is returned; later ones still collect in posted.
		return posted.get(0);
	}

	@Test
	public void dynamicItemProviderPostsTheFieldNamesOfTheDynamicItem() {
		new DynamicItemProvider(host, handler, 1).getDynamicItem(url);
		Message msg = reply();
		// The what codes differ by provider and outcome: 0 here, 2 for a customer search result, 5
		// for a refused search.
		assertEquals(0, msg.what);
		DynamicItemVO item = (DynamicItemVO) ((Map<?, ?>) msg.obj).get("dynamicItem");
		assertEquals("address", item.getLocationkey());
		assertEquals("tel", item.getTelephone());
	}

	@Test
	public void visitAttachmentListProviderPostsTheVisitsFiles() {
		new VisitHisAttachListProvider(host, handler).getVisitHisAttachList(url, "V001");
		Message msg = reply();
		assertEquals(0, msg.what);
		QueryAttachmentListVO list = (QueryAttachmentListVO) ((Map<?, ?>) msg.obj).get("channellist");
		// The expected count comes from the server's own record for visit V001, and the VO keeps
		// its count as a String, so both sides are compared as text.
		List<?> files = (List<?>) server.find("events", "visitid", "V001").get("attachments");
		assertEquals(String.valueOf(files.size()), list.getCount());
		assertEquals("门头.txt", list.getAttachmentlist().get(0).getFilename());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void customNameProviderPostsTheCustomersAroundItsPoint() {
		GetCustomNameProvider provider = new GetCustomNameProvider(host, handler, 1);
		// A valid pair of coordinates; the second call below replaces the first one with text that
		// is not a number.
		provider.searchCustomName(url, "118.830122", "32.076622", "业务员APP", "1", "U001", "G001");
		Message msg = reply();
		assertEquals(2, msg.what);
		List<RegisDetai_NearRegisActivityCustomVO> customers = (List<RegisDetai_NearRegisActivityCustomVO>) ((Map<?, ?>) msg.obj)
				.get("custominfo");
		assertEquals(2, customers.size());
		assertEquals("新街口店", customers.get(0).getCustomname());
		assertEquals("JS002", customers.get(1).getCustomcode());

		// a refused search is told with the server's text, not answered with the earlier customers
		provider.searchCustomName(url, "东经", "32.076622", "业务员APP", "1", "U001", "G001");
		// Condition has one method, so a lambda works here; it waits for a second message.
		waitUntil("the second reply", () -> posted.size() > 1);
		assertEquals(5, posted.get(1).what);
		assertEquals("坐标错误：东经", posted.get(1).obj);
	}

	@SuppressWarnings("unchecked")
	@Test
	public void salesRankingRequesterPostsTheRankingOfTheDays() {
		// Start and end are both midnight of the day the test runs, so the range is that one day.
		String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
		new ApplyListProvider(host, handler).get_salesranking_data(url, today + " 00:00:00", today + " 00:00:00", 0);
		Message msg = reply();
		assertEquals(0, msg.what);
		List<String> names = new ArrayList<String>();
		for (SalesRankingVO row : (List<SalesRankingVO>) msg.obj) {
			names.add(row.getNodename());
		}
		// The list of names is the failure message, so a failed run shows which names came back.
		assertTrue(names.toString(), names.contains("新街口店"));
	}
}
