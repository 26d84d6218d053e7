/*
 * Lets the user change the server ip and port; the fields start with the saved values, and saving
 * stores them as an http address and ends the current session.
 */
package wa.android.common.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import wa.android.common.R;
import wa.android.common.network.Network;
import wa.android.common.network.login.SavedLoginConfig;

/**
 * 连接设置：修改服务器地址和端口，保存后下一个请求即发往新地址。
 */
public class SetConnectionActivity extends BaseActivity {

	private EditText ipEdit;
	private EditText portEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setconnection);
		((TextView) findViewById(R.id.common_title_crm_title)).setText(wa.android.libs.poll.R.string.setConnection);
		findViewById(R.id.common_title_crm_bkbtn).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
		ipEdit = (EditText) findViewById(R.id.setconnection_ip);
		portEdit = (EditText) findViewById(R.id.setconnection_port);
		// The fields are read from SavedLoginConfig, while saving goes through the login manager.
		SavedLoginConfig config = SavedLoginConfig.getInstance(this);
		ipEdit.setText(config.getIp());
		portEdit.setText(config.getPort());
		findViewById(R.id.setconnection_save).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				save();
			}
		});
	}

	private void save() {
		String ip = ipEdit.getText().toString().trim();
		String port = portEdit.getText().toString().trim();
		// Both fields are trimmed and must be non-empty; otherwise a toast is shown and nothing
		// changes.
		if (ip.length() == 0 || port.length() == 0) {
			toastMsg(R.string.setconnection_empty);
			return;
		}
		Network network = Network.getInstance(this);
		network.getLoginManager().setServerAddress("http", ip, port);
		// 会话属于原来的服务器
		network.clearSession();
		toastMsg(R.string.setconnection_saved);
		// Closing right after saving returns to the page that opened this one.
		finish();
	}

	@Override
	public boolean isSystemActivity() {
		// System page: no function-use log.
		return true;
	}
}
