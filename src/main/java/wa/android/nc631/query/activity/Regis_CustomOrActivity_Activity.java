/*
 * Relays the "status" extra it was started with to one of two follow-up screens, closing itself
 * after starting either; the other two handlers just close it. Each handler takes a View, matching
 * the signature Android requires for click handlers named in a layout.
 */
package wa.android.nc631.query.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import wa.android.module.nc631.yh.R;
import wa.android.nc631.apply.activity.Inspector_RegisQueryActivity;

public class Regis_CustomOrActivity_Activity extends Activity {

	private String status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_or_custom);
		Intent it = getIntent();
		Bundle bundle = it.getExtras();

		status = bundle.getString("status");

	}

	public void login_back(View v) {
		this.finish();
	}

	/**
	 * Finishing after the start keeps this chooser out of the back stack.
	 */
	public void gochange(View v) {
		Intent it = new Intent(this,Inspector_Regis_Custom_Activity.class);
		it.putExtra("status", status);
		this.startActivity(it);
		this.finish();
	}

	public void gobackcomm(View v) {
		Intent it = new Intent(this,Inspector_RegisQueryActivity.class);
		it.putExtra("status", status);
		this.startActivity(it);
		this.finish();
	}

	public void cancle(View v) {
		this.finish();
	}
}
