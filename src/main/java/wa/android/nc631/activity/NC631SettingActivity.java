/*
 * Builds the settings screen as one panel group: options from the App config come first, then the
 * local cache and about options, with logout held back and drawn as a separate full-width view at
 * the bottom. When the loginrefresh preference is "0", creation sends a modifyPwd request with
 * empty passwords and stores in isPWD, from the reply's flag, whether the change-password option
 * may show. The reply rebuilds the screen through the handler. refresh runs on every onResume,
 * clearing and rebuilding the scroll view each time.
 */
package wa.android.nc631.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wa.android.common.App;
import wa.android.common.activity.AboutActivity;
import wa.android.common.activity.BaseActivity;
import wa.android.common.activity.LogoutActivity;
import wa.android.common.activity.SetConnectionActivity;
import wa.android.common.activity.SettingOption;
import wa.android.common.activity.SettingOptionNormal;
import wa.android.common.activity.SettingOptionView;
import wa.android.common.network.RequestListener;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.utils.PreferencesUtil;
import wa.android.libs.groupview.WAGroupView;
import wa.android.libs.groupview.WAPanelView;
import wa.android.libs.groupview.WARow4ValueIcon;
import wa.android.localstorage.activity.CacheDataActivity;
import wa.android.module.nc631.yh.R;
import wa.android.nc631.schedule.constants.Constants;
import wa.android.nc631.view.SettingOptionLogout;

public class NC631SettingActivity extends BaseActivity implements
		RequestListener {
	public static final String BUNDLE_KEY_OPTIONS = "BUNDLE_OPTIONS";

	public static final String BUNDLE_KEY_ABOUT_RES_ID = "BUNDLE_KEY_ABOUT_RES_ID";

	private View backBtn;

	private ScrollView setView;

	/**
	 * Local options built once in initialData and read by each refresh.
	 */
	private List<SettingOption> optionList = new ArrayList<SettingOption>();
	/**
	 * Being true, initialData always adds the local-cache option.
	 */
	public static final boolean ISNEEDCACHE = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before initialView, but the refresh its reply posts needs setView, which
		// initialView sets.
		validatePWDOption();
		initialData();
		initialView();

	}

	private void initialView() {
		setContentView(R.layout.activity_crmsetting);
		((TextView) findViewById(wa.android.salesorder.R.id.common_title_crm_title))
				.setText(wa.android.common.R.string.setting);
		backBtn = findViewById(wa.android.salesorder.R.id.common_title_crm_bkbtn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});

		this.setView = (ScrollView) findViewById(wa.android.libs.poll.R.id.setting_panel);

	}

	@Override
	protected void onResume() {
		// Rebuilding on each resume picks up any isPWD change made while another screen was on
		// top.
		refresh();
		super.onResume();
	}

	private void refresh() {
		// 自动生成列表
		this.setView.removeAllViews();
		WAPanelView panel = new WAPanelView(this);
		WAGroupView group = new WAGroupView(this);
		// Set only by a SettingOptionLogout entry; initialData always adds one, so it is non-null
		// when added to the panel below.
		View logout = null;
		loadSettingItems(panel, group);
		
		// The logout option is held for the bottom, view options become padded rows, and any other
		// option becomes an icon row that opens its trigger class.
		for (final SettingOption option : this.optionList) {
			if (option instanceof SettingOptionLogout) {
				logout = ((SettingOptionView) option).getView(this);
				continue;
			} else if (option instanceof SettingOptionView) {
				View view = ((SettingOptionView) option).getView(this);
				view.setPadding(getPxByDp(8), getPxByDp(8), getPxByDp(8), getPxByDp(8));
				group.addRow(view);
				continue;
			}
			WARow4ValueIcon row = new WARow4ValueIcon(this);
			row.setValue(option.getDes());
			row.setIcon(option.getImageResID());
			row.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					Class<?> clazz = option.getTriggerClazz();
					if (clazz != null) {
						final Intent i = new Intent(getBaseContext(), clazz);
						// Changing the connection needs confirmation: the submit-labelled negative
						// button starts the screen, the cancel-labelled positive button just
						// dismisses.
						if (clazz == SetConnectionActivity.class) {
							new AlertDialog.Builder(NC631SettingActivity.this)
									.setTitle(wa.android.libs.poll.R.string.tip)
									.setMessage(wa.android.libs.poll.R.string.isModifyConnection)
									.setNegativeButton(wa.android.R.string.submit,
												new DialogInterface.OnClickListener() {

													public void onClick(
															DialogInterface dialog,
															int which) {
														startActivity(i);
													}
												})
									.setPositiveButton(wa.android.libs.poll.R.string.cancel, null)
									.show();
						} else {
							startActivity(i);
						}
					}
				}
			});
			group.addRow(row);
		}
		LinearLayout.LayoutParams glp = (LinearLayout.LayoutParams) group.getLayoutParams();
		glp.setMargins(getPxByDp(8), 0, getPxByDp(8), 0);
		panel.addGroup(group);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(getPxByDp(8), getPxByDp(8), getPxByDp(8), 0);
		// Logout view: 44 dp high with 8 dp margins on the left, top and right.
		lp.height = getPxByDp(44);
		panel.addView(logout, lp);

		panel.setPadding(0, getPxByDp(6), 0, 0);
		this.setView.addView(panel);
	}

	/**
	 * Configured options are added before the local ones. Only the change-password row is ever
	 * skipped.
	 */
	private WAPanelView loadSettingItems(WAPanelView panel, WAGroupView group) {
		// An empty config adds nothing; refresh ignores the returned panel either way.
		if (((App) this.getApplicationContext()).getConfig().getSetOptions()
				.size() > 0) {
			for (final SettingOption option : ((App) this
					.getApplicationContext()).getConfig().getSetOptions()) {
				if (option instanceof SettingOptionView) {
					View view = ((SettingOptionView) option).getView(this);
					view.setPadding(getPxByDp(8), getPxByDp(8), getPxByDp(8), getPxByDp(8));
					Class<?> clazz = option.getTriggerClazz();
					// The view is added unless it triggers ChangePwdActivity while isPWD is
					// "false"; the ternary is just the negation of that test.
					if ((clazz == ChangePwdActivity.class
							&& PreferencesUtil.readPreference(this, "isPWD")
									.equals("false") ? false : true))
						group.addRow(view);
				} else {
					// Same change-password rule as above, applied to icon-row options.
					if (option.getTriggerClazz() == ChangePwdActivity.class
							&& PreferencesUtil.readPreference(this, "isPWD").equals("false"))
						continue;
					WARow4ValueIcon row = new WARow4ValueIcon(this);
					row.setValue(option.getDes());
					row.setIcon(option.getImageResID());
					row.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							Class<?> clazz = option.getTriggerClazz();
							if (clazz != null) {
								final Intent i = new Intent(
										getBaseContext(), clazz);
								if (clazz == SetConnectionActivity.class) {
									new AlertDialog.Builder(
											NC631SettingActivity.this)
											.setTitle(wa.android.libs.poll.R.string.tip)
											.setMessage(
													wa.android.libs.poll.R.string.isModifyConnection)
											.setNegativeButton(
													wa.android.R.string.submit,
													new android.content.DialogInterface.OnClickListener() {

														public void onClick(
																DialogInterface dialog,
																int which) {
															startActivity(i);
														}

													})
											.setPositiveButton(wa.android.libs.poll.R.string.cancel,
													null).show();
								} else {
									startActivity(i);
								}
							}
						}
					});
					group.addRow(row);
				}
			}
			return panel;
		}
		return panel;
	}

	private void initialData() {
		
		if (ISNEEDCACHE == true) {
			SettingOption cacheOption = new SettingOptionNormal();
			cacheOption.setDes("本地暂存");
			cacheOption.setTriggerClazz(CacheDataActivity.class);
			cacheOption.setImageResID(wa.android.salesorder.R.drawable.about_icon);
			this.optionList.add(cacheOption);
		}
		
		SettingOption aboutOption = new SettingOptionNormal();
		aboutOption.setDes(getString(wa.android.libs.poll.R.string.about));
		aboutOption.setTriggerClazz(AboutActivity.class);
		aboutOption.setImageResID(wa.android.common.R.drawable.set_ic_abt);
		this.optionList.add(aboutOption);

		// Its SettingOptionLogout type is what refresh checks to place this entry at the bottom.
		SettingOption logoutOption = new SettingOptionLogout();
		logoutOption.setDes(getString(wa.android.libs.poll.R.string.logoutCurrentLogin));
		logoutOption.setTriggerClazz(LogoutActivity.class);
		logoutOption
				.setImageResID(wa.android.libs.poll.R.drawable.logout_icon);
		this.optionList.add(logoutOption);
	}

	private void validatePWDOption() {
		// The flag is set to "1" before sending, so the request goes out once each time
		// loginrefresh is reset to "0".
		if (!PreferencesUtil.readPreference(this, "loginrefresh").equals("0"))
			return;
		PreferencesUtil.writePreference(this, "loginrefresh", "1");
		WAReqActionVO mPwd = WAReqActionVO.createCommonActionVO("modifyPwd");
		// Only the reply's flag for this empty-password action is read, in onRequested.
		mPwd.addPar("oldpwd", "");
		mPwd.addPar("newpwd", "");
		WARequestVO rVO = new WARequestVO(this);
		rVO.addWAActionVO("WA00038", mPwd);
		this.showProgress(wa.android.common.R.string.Loading);
		request(Constants.getServerAddress(this) + Constants.SERVER_SERVLET_WA,
				rVO);
	}

	@Override
	public boolean isSystemActivity() {
		return true;
	}

	public void onRequested(WARequestVO vo) {
		hideProgress();
		// The first WA00038 action holds the flag: -1 sets isPWD "false" and hides
		// change-password, any other value sets "true"; both post message 10 to rebuild.
		WAReqActionVO responseActinon = vo.getReqActionVO("WA00038", 0);
		switch (responseActinon.resActionVO.flag) {
		case -1:
			PreferencesUtil.writePreference(this, "isPWD", "false");
			handler.sendEmptyMessage(10);
			break;
		default:
			PreferencesUtil.writePreference(this, "isPWD", "true");
			handler.sendEmptyMessage(10);
			break;
		}
	}

	public void onRequestFailed(int code) {
		hideProgress();
		// No rebuild is posted here, so the option disappears only at the next refresh, e.g. on
		// resume.
		PreferencesUtil.writePreference(this, "isPWD", "false");
	}

	/**
	 * Truncates the scaled value: 8 dp at density 1.5 gives 12 px, and 5 dp gives 7 px, not 7.5.
	 */
	private final int getPxByDp(int dp) {
		final float scale = this.getResources().getDisplayMetrics().density;
		return (int) (dp * scale);
	}

	/**
	 * Created on the main thread, so refresh runs there; only message 10 is handled.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 10:
				refresh();
				break;
			default:
				break;
			}
		}
	};
}
