package wa.android.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import wa.android.common.network.WARequestVO;
import wa.android.common.network.login.LoginManager;
import wa.android.common.network.login.SavedLoginConfig;
import wa.android.module.nc631.yh.R;

/** Change password from the settings screen; a wrong old password; the field checks. */
public class ChangePwdTest extends SettingsTestBase {

	@Test
	public void newPasswordIsSavedAndTheNextLoginUsesIt() {
		final Activity change = openChangePwd();
		submit(change, "123456", "654321", "654321");
		// The screen finishing is the only sign the test waits on that the server accepted the
		// change; the toast and saved password are read after it.
		waitUntil("the change", new Condition() {
			public boolean holds() {
				return change.isFinishing();
			}
		});
		assertEquals(app.getString(wa.android.salesorder.R.string.settings_pwd_succeed), ShadowToast.getTextOfLatestToast());
		assertEquals("654321", SavedLoginConfig.getInstance(app).getPassword());

		// The saved password alone does not prove the server changed it, so two fresh logins
		// compare flags: 1 for the old password and 0 for the new one.
		assertEquals(1, loginFlag("zhangsan", "123456"));
		assertEquals(0, loginFlag("zhangsan", "654321"));
	}

	@Test
	public void wrongOldPasswordShowsTheServersText() {
		Activity change = openChangePwd();
		// Earlier screens may have left a toast, so it is cleared here; otherwise waitUntil would
		// return at once on a leftover text.
		ShadowToast.reset();
		submit(change, "000000", "654321", "654321");
		waitUntil("the answer", new Condition() {
			public boolean holds() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
		// A refused change keeps the screen open and leaves the saved password as it was before.
		assertFalse(change.isFinishing());
		assertEquals("123456", SavedLoginConfig.getInstance(app).getPassword());
	}

	@Test
	public void emptyOrUnrepeatedPasswordsAreNotSent() {
		Activity change = openChangePwd();
		// Comparing the request count before and after shows that neither bad submission reached
		// the server; the toasts are read straight after each click because no reply is awaited.
		int requests = server.getRequestCount();
		submit(change, "", "654321", "654321");
		assertEquals(app.getString(wa.android.salesorder.R.string.settings_pwdNull), ShadowToast.getTextOfLatestToast());
		submit(change, "123456", "654321", "654320");
		assertEquals(app.getString(wa.android.salesorder.R.string.settings_pwdError), ShadowToast.getTextOfLatestToast());
		assertEquals(requests, server.getRequestCount());
	}

	private Activity openChangePwd() {
		Activity settings = openSettings("zhangsan");
		return open(tapRow(settings, app.getString(wa.android.salesorder.R.string.settings_changePassword)));
	}

	private static void submit(Activity change, String old, String pwd, String again) {
		((EditText) change.findViewById(R.id.pwdOG)).setText(old);
		((EditText) change.findViewById(R.id.pwdNew)).setText(pwd);
		((EditText) change.findViewById(R.id.pwdAg)).setText(again);
		change.findViewById(R.id.submit).performClick();
	}

	private int loginFlag(String usercode, String password) {
		WARequestVO vo = loginWithManager(usercode, password);
		// The flag is read from the first action of the login component in the answered request.
		return vo.getReqActionVO(LoginManager.LOGIN_COMPONENT_ID, 0).resActionVO.flag;
	}
}
