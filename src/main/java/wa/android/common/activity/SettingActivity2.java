/*
 * Settings page that rebuilds its rows on every resume: one row per option in the app
 * configuration, an About row, then a logout view below the group. Options that bring their own
 * view appear as that view; the others become icon rows that open their activity, and opening the
 * connection settings first asks for confirmation.
 */
package wa.android.common.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import wa.android.common.App;
import wa.android.common.R;
import wa.android.libs.groupview.WAGroupView;
import wa.android.libs.groupview.WAPanelView;
import wa.android.libs.groupview.WARow4ValueIcon;
import wa.android.nc631.view.SettingOptionLogout;

/**
 * 设置（旧版主界面用）：应用配置的设置项，然后是关于和退出登录。
 */
public class SettingActivity2 extends BaseActivity {

	private ScrollView setView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting2);
		((TextView) findViewById(R.id.common_title_crm_title)).setText(R.string.setting);
		findViewById(R.id.common_title_crm_bkbtn).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
		setView = (ScrollView) findViewById(R.id.setting_panel);
	}

	@Override
	protected void onResume() {
		// Rebuilding on each resume picks up options the configuration changed meanwhile and the
		// current checkbox states.
		refresh();
		super.onResume();
	}

	private void refresh() {
		// A ScrollView takes only one direct child, so the old panel goes before a new one is
		// added.
		setView.removeAllViews();
		WAPanelView panel = new WAPanelView(this);
		WAGroupView group = new WAGroupView(this);
		for (final SettingOption option : ((App) getApplicationContext()).getConfig().getSetOptions()) {
			// Such options supply their whole row and skip the icon row below.
			if (option instanceof SettingOptionView) {
				group.addRow(((SettingOptionView) option).getView(this));
				continue;
			}
			group.addRow(newRow(option.getDes(), option.getImageResID(), option.getTriggerClazz()));
		}
		group.addRow(newRow(getString(R.string.about), R.drawable.set_ic_abt, AboutActivity.class));
		panel.addGroup(group);

		SettingOptionLogout logoutOption = new SettingOptionLogout();
		logoutOption.setTriggerClazz(LogoutActivity.class);
		// Height 44 and margins 8 are in dp: at density 2.0 the view is 88 px high with 16 px
		// margins on the left, top and right.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				(int) (44 * getResources().getDisplayMetrics().density));
		int margin = (int) (8 * getResources().getDisplayMetrics().density);
		lp.setMargins(margin, margin, margin, 0);
		panel.addView(logoutOption.getView(this), lp);
		setView.addView(panel);
	}

	private View newRow(String des, int icon, final Class<?> clazz) {
		WARow4ValueIcon row = new WARow4ValueIcon(this);
		row.setValue(des);
		row.setIcon(icon);
		row.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// An option without a class gives a row that does nothing when tapped.
				if (clazz == null) {
					return;
				}
				final Intent i = new Intent(SettingActivity2.this, clazz);
				if (clazz == SetConnectionActivity.class) {
					// Confirming is on the negative button, labelled submit; the positive button,
					// labelled cancel, only closes the dialog.
					new AlertDialog.Builder(SettingActivity2.this).setTitle(wa.android.libs.poll.R.string.tip)
							.setMessage(wa.android.libs.poll.R.string.isModifyConnection)
							.setNegativeButton(wa.android.R.string.submit, new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog, int which) {
									startActivity(i);
								}
							}).setPositiveButton(wa.android.libs.poll.R.string.cancel, null).show();
				} else {
					startActivity(i);
				}
			}
		});
		return row;
	}

	@Override
	public boolean isSystemActivity() {
		return true;
	}
}
