/*
 * Shows a choice screen that forwards the status and status1 extras it received to one of two
 * follow-up activities, or simply closes. onCreate reads the extras before any button handler
 * runs. Both navigation handlers copy these extras into the new intent and then finish this
 * screen, so Back does not return here.
 */
package wa.android.nc631.query.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import wa.android.module.nc631.yh.R;
import wa.android.nc631.apply.activity.Factory_Person_RegisQueryActivity;

public class Factory_CustomOrActivity_Activity extends Activity{

	private String status;
	private String status1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();		
		status = bundle.getString("status");
		status1 = bundle.getString("status1");
		setContentView(R.layout.activity_or_custom);
	}
	
	public void login_back(View v){

		this.finish();
	}
	public void gochange(View v){
		Intent it=new Intent(Factory_CustomOrActivity_Activity.this,Factory_Person_RegisQueryActivity.class);
		it.putExtra("status", status);			
		it.putExtra("status1", status1);	
		startActivity(it);
		this.finish();
		
	}
	public void gobackcomm(View v){
		Intent it=new Intent(Factory_CustomOrActivity_Activity.this,Factory_Regis_Custom_Activity.class);
		it.putExtra("status", status);			
		it.putExtra("status1", status1);
		startActivity(it);
		this.finish();
	}
	public void cancle(View v){
		this.finish();
	}
}
