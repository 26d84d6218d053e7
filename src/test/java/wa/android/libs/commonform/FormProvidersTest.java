/*
 * Calls form, stock and order providers directly from a started child-detail screen and checks the
 * messages they post. A test Handler copies each Message into a queue, and answer waits for the
 * oldest, asserts its what and returns its obj as a Map. Because the queue is FIFO, each test must
 * consume answers in the order its calls post them. answerWhat does the same but only returns the
 * what, for answers whose code is the point.
 */
package wa.android.libs.commonform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import standin.StandInServer;

import wa.android.common.activity.BaseActivity;
import wa.android.crm.agentorder.dataprovider.GetOrderListProvider;
import wa.android.crm.inquire.dataprovider.InvDetailProvider;
import wa.android.crm.inquire.dataprovider.InvListProvider;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.InvCntItemList;
import wa.android.libs.commonform.data.Location;
import wa.android.libs.commonform.dataprovider.ActionRListProvider;
import wa.android.libs.commonform.dataprovider.InvCntProvider;
import wa.android.libs.viewcf.provider.GetGpsInfolProvider;
import wa.android.nc631.commonform.activity.CFDetailChildDetailActivity;
import wa.android.test.AppTestBase;

/**
 * The form and order providers that no screen calls,
 * called as a screen would call them, against the stand-in.
 */
public class FormProvidersTest extends AppTestBase {

	/**
	 * Shared by the handler and the two readers, and filled on the main looper.
	 */
	private final List<Message> answers = new ArrayList<Message>();

	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// A copy is kept because the Looper recycles the original Message once handleMessage
			// returns.
			Message copy = new Message();
			copy.copyFrom(msg);
			answers.add(copy);
		}
	};

	/** a screen to call the providers from */
	private BaseActivity screen() {
		// The login must come before the screen is built, since the providers run under this
		// session.
		loginWithManager("zhangsan", "123456");
		return Robolectric.buildActivity(CFDetailChildDetailActivity.class,
				new Intent().putExtra("childlist", new ArrayList<Object>())).setup().get();
	}

	@SuppressWarnings("rawtypes")
	private Map answer(final int what) {
		waitUntil("message " + what, new Condition() {
			public boolean holds() {
				return !answers.isEmpty();
			}
		});
		// Removes the oldest answer, so one left unread by an earlier call would fail the what
		// check here.
		Message m = answers.remove(0);
		assertEquals(what, m.what);
		return (Map) m.obj;
	}

	@Test
	public void stockLocationAndRelatedObjectsAreFetched() {
		BaseActivity screen = screen();
		// The stock answer is expected with what 100, echoing the material code under invcnt. For
		// M002, the first item's cnt is "35".
		new InvCntProvider(screen, handler).getInvCnt("", "M002", "2024-01-05");
		Map stock = answer(100);
		assertEquals("M002", stock.get("invcnt"));
		assertEquals("35", ((InvCntItemList) stock.get("invCntItemList")).getItems().get(0).get("cnt"));

		FunInfoVO f = new FunInfoVO();
		f.setFuncode("M14");
		f.setBnstype("ChannelObj");
		List<FunInfoVO> funs = new ArrayList<FunInfoVO>();
		funs.add(f);
		// The GPS provider gets the component id and the action name and answers with what 15,
		// holding a Location whose first gps entry carries longitude and address.
		new GetGpsInfolProvider(screen, handler, "WA00038", "getActionLocation").getGpsInfo("N001", funs);
		Location where = (Location) answer(15).get("location");
		assertEquals("116.40100", where.getGpslist().get(0).getJlongitude());
		assertEquals("测试市东城路1号", where.getGpslist().get(0).getAddress());

		new ActionRListProvider(screen, "WA00038", handler).getActionRelatedList("ChannelObj", "N002", "Event", f,
				"getActionRelatedList");
		// Only the what is checked here, and it also clears this answer from the queue before the
		// next call.
		answer(0);

		new InvCntProvider(screen, handler).getInvCnt("", "M009", "2024-01-05");
		// M009 has no stock, yet the answer still comes with what 100 and an empty item list
		// rather than as a failure.
		assertEquals(0, ((InvCntItemList) answer(100).get("invCntItemList")).getItems().size());
	}

	@Test
	public void agentOrdersAndStockAreListedAndOneItemShown() {
		BaseActivity screen = screen();
		// The order list answer is what 0, carrying an orderListVO.
		new GetOrderListProvider(screen, handler).getOrderList("", "S1", "东城", "", "1", "25");
		assertNotNull(answer(0).get("orderListVO"));

		InvListProvider list = new InvListProvider(screen, handler);
		list.getInvList("饮料", "1", "25");
		answer(0);
		// The same provider object is reused after the list call; its description comes back with
		// what 1.
		list.getConditionDescription();
		assertEquals("输入物料名称查询", answer(1).get("conditiondesc"));

		new InvDetailProvider(screen, handler).getInvCnt("M001", "2024-01-05");
		answer(0);

		new InvDetailProvider(screen, handler).getInvCnt("M009", "2024-01-05");
		// On InvDetailProvider, M009 answers with what 10 instead of 0, unlike InvCntProvider,
		// which stays at 100 for the same material.
		assertEquals(10, answerWhat());
	}

	@Test
	public void aConditionDescriptionWithoutItsMapIsReportedAsAFailure() {
		BaseActivity screen = screen();
		// Replaces the server's reply with a map lacking conditiondesc, and the provider then
		// posts what 9.
		server.register("getConditionDescription", call -> StandInServer.map("other", ""));
		new InvListProvider(screen, handler).getConditionDescription();
		assertEquals(9, answerWhat());
	}

	/**
	 * Like answer, but returns only the what and makes no assertion on it.
	 */
	private int answerWhat() {
		waitUntil("a message", new Condition() {
			public boolean holds() {
				return !answers.isEmpty();
			}
		});
		return answers.remove(0).what;
	}
}
