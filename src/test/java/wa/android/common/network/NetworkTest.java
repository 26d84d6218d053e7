/*
 * Checks the Network client against the test server that AppTestBase provides: how a reply's flag,
 * description and return values come back, what login stores, how an expired session is renewed or
 * reported, and which failure codes and toasts follow once the server stops. send puts one action
 * with one parameter under component WA00038, posts it, and blocks in Outcome.await until the
 * listener has been called either way; result then reads that action's reply.
 */
package wa.android.common.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import wa.android.common.SavedLoginConfig1;
import wa.android.common.utils.PreferencesUtil;
import wa.android.constants.CommonServers;
import wa.android.test.AppTestBase;

/** Replies and flags, session expiry and relogin, unreachable server, the reply cache's rule. */
public class NetworkTest extends AppTestBase {

	/** a request's outcome: the answered request or the failure code */
	private class Outcome implements RequestListener {
		WARequestVO answered;
		/**
		 * An Integer, so null means no failure was reported while error code 0 stays
		 * distinguishable.
		 */
		Integer failed;

		public void onRequested(WARequestVO vo) {
			answered = vo;
		}

		public void onRequestFailed(int error) {
			failed = error;
		}

		/**
		 * Polls through waitUntil until either callback has run, so each send returns with a
		 * settled outcome.
		 */
		void await() {
			waitUntil("the reply", new Condition() {
				public boolean holds() {
					return answered != null || failed != null;
				}
			});
		}
	}

	private Outcome send(String actiontype, String key, String value) {
		Outcome outcome = new Outcome();
		WARequestVO vo = new WARequestVO(outcome);
		WAReqActionVO action = WAReqActionVO.createCommonActionVO(actiontype);
		action.addPar(key, value);
		vo.addWAActionVO("WA00038", action);
		Network.getInstance(app).request(CommonServers.getServerAddress(app) + CommonServers.SERVER_SERVLET_WA, vo);
		outcome.await();
		return outcome;
	}

	private static String today() {
		// Today at midnight in the default time zone, the form the "day" parameter of getEventList
		// takes in these tests.
		return new SimpleDateFormat("yyyy-MM-dd 00:00:00").format(new Date());
	}

	private static WAResActionVO result(WARequestVO vo) {
		// Index 0 is the first action added under WA00038, the only one send adds.
		return vo.getReqActionVO("WA00038", 0).resActionVO;
	}

	@Test
	public void loginReplyIsParsedIntoFlagsAndMapsAndStored() {
		WARequestVO wrong = loginWithManager("zhangsan", "bad");
		assertEquals(1, wrong.getReqActionVO("WA00001", 0).resActionVO.flag);
		assertEquals("用户名或密码错误", wrong.getReqActionVO("WA00001", 0).resActionVO.desc);
		// A rejected login stores no user id.
		assertEquals("", PreferencesUtil.readPreference(app, "USER_ID"));

		WARequestVO vo = loginWithManager("zhangsan", "123456");
		WAResActionVO login = vo.getReqActionVO("WA00001", 0).resActionVO;
		assertEquals(0, login.flag);
		// The user's fields sit under "login" in the first map of the first response's return
		// values.
		Map<?, ?> user = (Map<?, ?>) ((Map<?, ?>) login.responseList.get(0).returnValue.get(0)).get("login");
		assertEquals("张三", user.get("username"));
		assertEquals("U0001", PreferencesUtil.readPreference(app, "USER_ID"));
		assertEquals("G0001", SavedLoginConfig1.getInstance(app).getGroupid());

		// an action the server doesn't know: flag -1
		assertEquals(-1, result(send("noSuchAction", "x", "1").answered).flag);
	}

	@Test
	public void expiredSessionLogsInAgainAndResends() {
		loginWithManager("zhangsan", "123456");
		server.expireSessions();
		// Counted after login so the difference below covers only this send.
		int before = server.getRequestCount();
		Outcome outcome = send("getEventList", "day", today());
		assertEquals(0, result(outcome.answered).flag);
		// the expired reply, the relogin, the re-sent request
		assertEquals(before + 3, server.getRequestCount());
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void expiredSessionWithChangedPasswordFailsWithNotice() {
		loginWithManager("zhangsan", "123456");
		// With the password changed, the automatic relogin is refused, so the request fails with
		// code 0 and a toast instead of being re-sent.
		server.table("users").get(0).put("password", "changed");
		server.expireSessions();
		Outcome outcome = send("getEventList", "day", today());
		assertEquals(Integer.valueOf(0), outcome.failed);
		assertEquals("会话超时，请重新登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unreachableServerFailsWithToastUnlessAnActionIsCached() {
		loginWithManager("zhangsan", "123456");
		// today's event list is cached by its online reply (DayEventListTest reads it back offline)
		assertEquals(0, result(send("getEventList", "day", today()).answered).flag);
		server.stop();

		// An action with no cached reply fails with code 2 once the server is down.
		assertEquals(Integer.valueOf(2), send("getUserType", "usrid", "U0001").failed);
		assertEquals("连接超时", ShadowToast.getTextOfLatestToast());

		// with the cached action the whole request is answered from the cache
		Outcome outcome = new Outcome();
		WARequestVO vo = new WARequestVO(outcome);
		WAReqActionVO cached = WAReqActionVO.createCommonActionVO("getEventList");
		cached.addPar("day", today());
		vo.addWAActionVO("WA00038", cached);
		// getUserType alone failed above; sent together with the cached getEventList, the same
		// request is answered, and result reads action 0, the cached one.
		vo.addWAActionVO("WA00038", WAReqActionVO.createCommonActionVO("getUserType"));
		Network.getInstance(app).request(CommonServers.getServerAddress(app) + CommonServers.SERVER_SERVLET_WA, vo);
		outcome.await();
		assertEquals(0, result(outcome.answered).flag);

		// an action that names no cache file passes the cache check, but the cache gives nothing
		assertEquals(Integer.valueOf(2), send("getBatchReferRelatedValues", "groupid", "G001").failed);
	}
}
