/*
 * Base activity for the module's screens. Every layout passed to setContentView(int) is wrapped in
 * a right-side WAMenuView with six module buttons, and the menu key toggles that menu. Picking a
 * button opens the matching screen and finishes the current one. All four startActivity overloads
 * copy the ServerVersion extra from this activity's own launching intent onto the outgoing intent,
 * so the value travels from screen to screen. It also picks which main board opens.
 */
package wa.android.nc631.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import wa.android.common.activity.BaseActivity;
import wa.android.libs.menuview.WAMenuView;
import wa.android.nc631.channel.activity.SearchChannelNodeActivity;
import wa.android.nc631.mainboard.MainBoardEHPActivity;
import wa.android.nc631.message.activity.MessageIndexActivity;
import wa.android.nc631.query.activity.QueryIndexActivity;
import wa.android.nc631.schedule.activity.DayEventListActivity;
import wa.android.salesorder.R;

public class V631BaseActivity extends BaseActivity {

	private WAMenuView menuView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		findViewById(android.R.id.content);

	}

	@Override
	public void startActivity(Intent intent) {
		// getStringExtra gives null when this activity's intent has no ServerVersion, and that
		// null is passed on.
		intent.putExtra("ServerVersion", getIntent().getStringExtra("ServerVersion"));
		super.startActivity(intent);
	}
	
	@Override
	public void startActivity(Intent intent, Bundle options) {
		intent.putExtra("ServerVersion", getIntent().getStringExtra("ServerVersion"));
		super.startActivity(intent, options);
	}
	
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		intent.putExtra("ServerVersion", getIntent().getStringExtra("ServerVersion"));
		super.startActivityForResult(intent, requestCode);
	}
	
	@Override
	public void startActivityForResult(Intent intent, int requestCode,Bundle options) {
		intent.putExtra("ServerVersion", getIntent().getStringExtra("ServerVersion"));
		super.startActivityForResult(intent, requestCode,options);
	}

	@Override
	public void setContentView(int layoutResID) {
		// menuView is only assigned here, so onKeyDown relies on setContentView(int) having run;
		// each call builds a fresh menu.
		menuView = new WAMenuView(this, WAMenuView.MenuOrientation.RIGHT);
		menuView.setView(layoutResID);

		String[] buttonlist = new String[] {
				getString(R.string.mainboardmodule), getString(R.string.schedulemodule),
				getString(R.string.messagemodule), getString(R.string.channelmodule),
				getString(R.string.querymodule), getString(R.string.settingmodule) };
		// Icon order matches buttonlist and the case numbers in startMenuActivity: 0 main board, 1
		// schedule, 2 messages, 3 channel, 4 query, 5 settings.
		int[] iconlist = new int[] { wa.android.module.nc631.yh.R.drawable.mainboardmenuicon,
				wa.android.module.nc631.yh.R.drawable.schedulemenuicon, wa.android.module.nc631.yh.R.drawable.messagemenuicon,wa.android.module.nc631.yh.R.drawable.channelmenuicon,wa.android.module.nc631.yh.R.drawable.querymenuicon, wa.android.common.R.drawable.settingmenuicon};

		menuView.setTopBtnandTxts(iconlist, buttonlist,new WAMenuView.OnTopBtnsClickListener() {

			@Override
			public void onClick(View v, int which) {
				// Clicks count only while the menu is open.
				if (menuView.isShow()) {
				startMenuActivity(which);
				}

			}

		});
		super.setContentView(menuView);
	}

	/**
	 * which indexes the six buttons in the order set in setContentView.
	 */
	private void startMenuActivity(int which) {
		Intent intent = null;
		switch (which) {
		case 0:
			// ServerVersion "ehp2" opens the EHP main board; any other value, null included, opens
			// the standard one.
			if("ehp2".equals(getIntent().getStringExtra("ServerVersion"))){
				intent = new Intent(this, MainBoardEHPActivity.class);
			}else{			
				intent = new Intent(this, MainBoardActivity.class);
			}
			// CLEAR_TOP reuses an existing instance of the target in the task and removes the
			// screens above it.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			break;
		case 1:
			intent = new Intent(this, DayEventListActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			break;
		case 2:
			intent = new Intent(this, MessageIndexActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			break;
		case 3:
			intent = new Intent(this, SearchChannelNodeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			break;

		case 4:
			intent = new Intent(this, QueryIndexActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			break;
		case 5:	
			// Settings is the only target started without CLEAR_TOP.
			intent=new Intent(this,NC631SettingActivity.class);
			break;
		}

		// Goes through the override above, so ServerVersion is copied here too.
		this.startActivity(intent);
		// The current screen is finished, so the back stack does not keep it.
		this.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Menu key hides an open menu, or hides the soft keyboard and then opens the menu.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (menuView.isShow()) {
				menuView.dismiss();
			} else {
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);				
				imm.hideSoftInputFromWindow(menuView.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);	
				menuView.show();
			}
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	
}
