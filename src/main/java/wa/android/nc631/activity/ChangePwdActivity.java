/*
 * Lets the user change the login password from three fields: old, new and the new one repeated.
 * Submit checks the fields and sends a "modifyPwd" action under component "WA00038". onRequested
 * reads the result back from that same component. On success it saves the new password in
 * SavedLoginConfig and closes the screen; otherwise it shows the server's description. A progress
 * indicator is shown on submit and hidden in both callbacks.
 */
package wa.android.nc631.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.RequestListener;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.common.network.WAResStructVO;
import wa.android.common.network.login.SavedLoginConfig;
import wa.android.module.nc631.yh.R;
import wa.android.nc631.schedule.constants.Constants;

public class ChangePwdActivity extends BaseActivity implements View.OnClickListener,
		RequestListener {

	private EditText pwdOG;
	private EditText pwdNew;
	private EditText pwdAg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changepwd);
		initView();
	}

	private void initView() {
		((TextView) findViewById(wa.android.salesorder.R.id.common_title_crm_title))
				.setText(wa.android.salesorder.R.string.settings_changePassword);
		View backBtn = findViewById(wa.android.salesorder.R.id.common_title_crm_bkbtn);
		backBtn.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		pwdOG = (EditText) findViewById(R.id.pwdOG);
		pwdNew = (EditText) findViewById(R.id.pwdNew);
		pwdAg = (EditText) findViewById(R.id.pwdAg);
		findViewById(R.id.submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			// Old and new must be non-empty. The repeat field is only checked below, so an empty
			// repeat with a non-empty new password fails as a mismatch.
			if (pwdNew.getText().toString().equals("")
					|| pwdOG.getText().toString().equals("")) {
				toastMsg(wa.android.salesorder.R.string.settings_pwdNull);
				return;
			}
			if (!pwdNew.getText().toString().equals(pwdAg.getText().toString())) {
				toastMsg(wa.android.salesorder.R.string.settings_pwdError);
				return;
			}
			WAReqActionVO mPwd;
			mPwd = WAReqActionVO.createCommonActionVO("modifyPwd");
			mPwd.addPar("oldpwd", pwdOG.getText().toString());
			mPwd.addPar("newpwd", pwdNew.getText().toString());
			WARequestVO rVO = new WARequestVO(this);
			// This component key must match the one read back in onRequested, or the result is
			// never found.
			rVO.addWAActionVO("WA00038", mPwd);
			showProgress(wa.android.common.R.string.Loading);
			request(Constants.getServerAddress(this) + Constants.SERVER_SERVLET_WA, rVO);
			break;

		default:
			break;
		}
	}

	@Override
	public void onRequested(WARequestVO rvo) {
		hideProgress();
		List<WAReqActionVO> actionList = rvo.getReqComponentVO("WA00038").actionList;
		for (WAReqActionVO action : actionList) {
			try {
				WAResActionVO aVO = action.resActionVO;
				String actiontype = action.getActiontype();
				// A flag of 0 marks success. Any other flag shows desc when present and leaves the
				// form open for another try.
				if (aVO.flag == 0) {
					WAResStructVO structVO = aVO.responseList.get(0);
					Map map = (Map) structVO.returnValue.get(0);
					if (actiontype == "modifyPwd") {
						toastMsg(wa.android.salesorder.R.string.settings_pwd_succeed);
						SavedLoginConfig config = SavedLoginConfig
								.getInstance(this);
						// The new password is read again from the field, not from the response,
						// and written between prepair2Modify and commitModify.
						config.prepair2Modify(this);
						config.setPassword(pwdNew.getText().toString());
						config.commitModify();
						ChangePwdActivity.this.finish();
					}
				} else {
					if (aVO.desc != null)
						toastMsg(aVO.desc);
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onRequestFailed(int reqID) {
		// Only the progress indicator is hidden; no message is shown and the entered fields stay
		// as they were.
		hideProgress();
	}
}
