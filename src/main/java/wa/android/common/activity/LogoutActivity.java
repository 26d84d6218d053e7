/*
 * Has no screen of its own: it ends the session, tells login-state listeners about the logout and
 * replaces the task with the login page.
 */
package wa.android.common.activity;

import android.content.Intent;
import android.os.Bundle;

import wa.android.common.network.Network;

/**
 * 退出登录：丢弃会话，回到登录界面（清掉其上的所有界面）。
 */
public class LogoutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Network network = Network.getInstance(this);
		network.clearSession();
		network.performLoginStateChanged(Network.LOGIN_STATE_LOGOUT);

		Intent intent = new Intent(this, WelcomeActivity1.class);
		// These flags empty the task, so back cannot return to pages that need a login.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean isSystemActivity() {
		return true;
	}
}
