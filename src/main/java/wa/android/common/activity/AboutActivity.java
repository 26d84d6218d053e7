/*
 * Shows the About page: a back button, the logo from the app configuration, the app's label and
 * its version numbers joined by dots.
 */
package wa.android.common.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import wa.android.common.App;
import wa.android.common.R;

/**
 * 关于：应用的关于页标志（AppConfig.getAboutResId）、名称和版本号。
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		((TextView) findViewById(R.id.common_title_crm_title)).setText(R.string.about);
		findViewById(R.id.common_title_crm_bkbtn).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});

		App app = (App) getApplicationContext();
		int logo = app.getConfig().getAboutResId();
		// Resource id 0 means none was set, so the layout's own image stays.
		if (logo != 0) {
			((ImageView) findViewById(R.id.about_logo)).setImageResource(logo);
		}
		((TextView) findViewById(R.id.about_appname)).setText(getApplicationInfo().loadLabel(getPackageManager()));

		int[] ver = app.getAppVersion();
		StringBuilder version = new StringBuilder();
		// Version {1, 2, 3} gives "1.2.3"; a null array gives an empty version text.
		for (int i = 0; ver != null && i < ver.length; i++) {
			if (i > 0)
				version.append('.');
			version.append(ver[i]);
		}
		((TextView) findViewById(R.id.about_version)).setText(getString(R.string.about_version, version.toString()));
	}

	@Override
	public boolean isSystemActivity() {
		// Marked as a system page so opening it logs no function use.
		return true;
	}
}
