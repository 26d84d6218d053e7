/*
 * Changes the test server's data before logging in and checks what the login does with it. Flag 3
 * on the function list gives a toast and still opens MainBoardActivity. The M15 entry's
 * functiontype decides the isSurroundButtonShowing preference.
 */
package wa.android.test;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import wa.android.common.utils.PreferencesUtil;
import wa.android.nc631.activity.MainBoardActivity;

/** The login decorator's branches: a failing function list, the surround button setting. */
public class NC631ModuleTest extends AppTestBase {

	@SuppressWarnings("unchecked")
	@Test
	public void failingFunctionListShowsItsTextAndFallsBackToThe631Board() {
		((Map<String, Object>) server.data.get("settings")).put("channelFunListFlag", "3");
		// Even with the function list failing, the login still ends on MainBoardActivity.
		Intent board = loginThroughScreen("zhangsan", "123456");
		assertEquals(MainBoardActivity.class.getName(), board.getComponent().getClassName());
		waitUntil("the toast", new Condition() {
			public boolean holds() {
				return "获取功能列表失败".equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@SuppressWarnings("unchecked")
	@Test
	public void surroundButtonFollowsTheM15Entry() {
		loginThroughScreen("zhangsan", "123456");
		// With the server's default function list, the preference is 1.
		assertEquals("1", PreferencesUtil.readPreference(app, "isSurroundButtonShowing"));

		List<Map<String, Object>> funcs = (List<Map<String, Object>>) ((Map<String, Object>) server.data.get("funlist")).get("func");
		for (Map<String, Object> func : funcs) {
			if ("M15".equals(func.get("code"))) {
				// Turning M15 into a list entry is enough for the next login to set the preference
				// to 0.
				func.put("functiontype", "list");
			}
		}
		loginThroughScreen("zhangsan", "123456");
		assertEquals("0", PreferencesUtil.readPreference(app, "isSurroundButtonShowing"));
	}
}
