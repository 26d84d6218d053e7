/*
 * Start and login page built in code. It fills the server, user and password fields from the saved
 * login configuration and logs in at once when hasParam is set while the launch intent is handled.
 * Otherwise the button first stores the typed server address and then logs in. Success hands over
 * to the login decorator module and, for a launch with a notification extra, to the notification
 * processor, then closes this page.
 */
package wa.android.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import wa.android.common.App;
import wa.android.common.Module;
import wa.android.common.NotificationProcessor;
import wa.android.common.intenthandler.SpeLoginUtil;
import wa.android.common.network.Network;
import wa.android.common.network.RequestListener;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.login.LoginManager;
import wa.android.common.network.login.SavedLoginConfig;

/**
 * 启动页兼登录页：服务器地址（ip:端口）、用户名、密码。
 * 其它应用带serverIp/serverPort/loginName/loginPass启动时直接登录；
 * 登录成功后交给登录装饰模块（它打开主界面），启动Intent带的通知交给通知处理器。
 */
public class WelcomeActivity1 extends BaseActivity {
	/**
	 * When true once the launch intent has been handled in onCreate, login runs without a tap and
	 * the server field is not read.
	 */
	private boolean hasParam = false;

	private EditText serverText;
	private EditText userText;
	private EditText passwordText;
	private Button loginButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The views must exist before the fields are filled below.
		setContentView(createLoginView());
		SpeLoginUtil.shouldSpeLoginUtil(this, getIntent());
		SavedLoginConfig config = SavedLoginConfig.getInstance(this);
		// Without a saved ip the field stays empty and shows its hint.
		if (config.getIp().length() > 0) {
			serverText.setText(config.getIp() + ":" + config.getPort());
		}
		userText.setText(config.getUserName());
		passwordText.setText(config.getPassword());
		if (hasParam) {
			login();
		}
	}

	private View createLoginView() {
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		layout.setPadding(pad, pad, pad, pad);
		ImageView logo = new ImageView(this);
		int logoRes = ((App) getApplicationContext()).getConfig().getWelcomeResId();
		// Resource id 0 means no logo was configured; the image view is still added, empty.
		if (logoRes != 0) {
			logo.setImageResource(logoRes);
		}
		layout.addView(logo);
		serverText = addField(layout, "服务器地址", "IP:端口", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
		userText = addField(layout, "用户名", "用户名", InputType.TYPE_CLASS_TEXT);
		passwordText = addField(layout, "密码", "密码", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		loginButton = new Button(this);
		loginButton.setText("登录");
		loginButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (saveServerAddress()) {
					login();
				}
			}
		});
		layout.addView(loginButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return layout;
	}

	private EditText addField(LinearLayout layout, String label, String hint, int inputType) {
		TextView labelView = new TextView(this);
		labelView.setText(label);
		layout.addView(labelView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		EditText edit = new EditText(this);
		edit.setHint(hint);
		edit.setSingleLine(true);
		edit.setInputType(inputType);
		layout.addView(edit, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return edit;
	}

	/**
	 * 地址框的"ip:端口"存为登录服务器地址；没有端口时用80
	 */
	private boolean saveServerAddress() {
		String address = serverText.getText().toString().trim();
		if (address.startsWith("http://")) {
			address = address.substring("http://".length());
		}
		if (address.length() == 0) {
			toastMsg("请输入服务器地址");
			return false;
		}
		String ip = address;
		String port = "80";
		// The last colon splits: "host:8080" gives ip "host" and port "8080", and in "a:b:8080"
		// the ip is "a:b".
		int colon = address.lastIndexOf(':');
		if (colon >= 0) {
			ip = address.substring(0, colon);
			port = address.substring(colon + 1);
		}
		Network.getInstance(this).getLoginManager().setServerAddress("http", ip, port);
		return true;
	}

	private void login() {
		String usercode = userText.getText().toString().trim();
		// The user name is trimmed but the password is used as typed, spaces included.
		String password = passwordText.getText().toString();
		if (usercode.length() == 0) {
			toastMsg("请输入用户名");
			return;
		}
		if (password.length() == 0) {
			toastMsg("请输入密码");
			return;
		}
		// Disabled until one of the two callbacks runs, so a second tap cannot start another login
		// meanwhile.
		loginButton.setEnabled(false);
		showProgress();
		Network.getInstance(this).getLoginManager().login(usercode, password, new RequestListener() {

			public void onRequested(WARequestVO vo) {
				hideProgress();
				loginButton.setEnabled(true);
				// Reads the first action of the login component in the returned request.
				WAReqActionVO action = vo.getReqActionVO(LoginManager.LOGIN_COMPONENT_ID, 0);
				// No action or no response gives a general failure text, a nonzero flag shows the
				// server's own description, and only flag 0 counts as success.
				if (action == null || action.resActionVO == null) {
					toastMsg("登录失败");
				} else if (action.resActionVO.flag != 0) {
					toastMsg(action.resActionVO.desc);
				} else {
					onLoginSuccessfully(vo);
				}
			}

			// Failure only closes the progress dialog and re-enables the button; no message is
			// shown here.
			public void onRequestFailed(int code) {
				hideProgress();
				loginButton.setEnabled(true);
			}
		});
	}

	private void onLoginSuccessfully(WARequestVO vo) {
		App app = (App) getApplicationContext();
		Module module = app.getLoginVODecorator();
		if (module != null) {
			// By default a Module starts its main activity from this page.
			module.onLoginSuccessfully(vo, this);
		}
		NotificationProcessor processor = app.getNotificationProcessor();
		Intent intent = getIntent();
		// A notification is handled only when a processor is registered and the launch intent
		// carries an "mnc" extra.
		if (processor != null && intent.getStringExtra("mnc") != null) {
			processor.processNotificationIntent(intent, this);
		}
		// Finishing removes the login page, so back from the opened screens does not return to it.
		finish();
	}

	public boolean isHasParam() {
		return hasParam;
	}

	public void setHasParam(boolean hasParam) {
		this.hasParam = hasParam;
	}
}
