/*
 * Home screen with five buttons, each opening one module: day schedule events, channel node
 * search, queries, messages and settings. Every button shares this activity as its click listener,
 * and onClick maps the clicked view's id to the target activity.
 */
package wa.android.nc631.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import wa.android.common.activity.BaseActivity;
import wa.android.common.activity.SettingActivity2;
import wa.android.libs.poll.R;
import wa.android.nc631.channel.activity.SearchChannelNodeActivity;
import wa.android.nc631.message.activity.MessageIndexActivity;
import wa.android.nc631.query.activity.QueryIndexActivity;
import wa.android.nc631.schedule.activity.DayEventListActivity;

public class OldMainBoardActivity extends BaseActivity implements View.OnClickListener{

	private Button schedulebtn;
	private Button channelbtn;
	private Button querybtn;
	private Button messagebtn;
	private Button setbtn;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout comes from the libs.poll R class, while init finds the buttons by ids from
		// the module's R class.
		this.setContentView(R.layout.activity_mainboard);
		this.init();
	}


	private void init(){
		this.schedulebtn=(Button)this.findViewById(wa.android.module.nc631.yh.R.id.activity_mainboardschedulebtn);
		this.channelbtn=(Button)this.findViewById(wa.android.module.nc631.yh.R.id.activity_mainboardchannelbtn);
		this.querybtn=(Button)this.findViewById(wa.android.module.nc631.yh.R.id.activity_mainboardquerybtn);
		this.messagebtn=(Button)this.findViewById(wa.android.module.nc631.yh.R.id.activity_mainboardmessagebtn);
		this.setbtn=(Button)this.findViewById(wa.android.module.nc631.yh.R.id.activity_mainboardsetbtn);
		// One listener for all five buttons; onClick tells them apart by id.
		this.setbtn.setOnClickListener(this);
		this.messagebtn.setOnClickListener(this);
		this.querybtn.setOnClickListener(this);
		this.channelbtn.setOnClickListener(this);
		this.schedulebtn.setOnClickListener(this);
	}
	
	public void onClick(View v) {
		// A single Intent is reused for whichever branch matches; an id outside the five buttons
		// starts nothing.
		Intent i=new Intent();
		if(v.getId()==wa.android.module.nc631.yh.R.id.activity_mainboardschedulebtn){
			i.setClass(this, DayEventListActivity.class);
			this.startActivity(i);
		}else if(v.getId()==wa.android.module.nc631.yh.R.id.activity_mainboardchannelbtn){
			i.setClass(this, SearchChannelNodeActivity.class);
			this.startActivity(i);
		}else if(v.getId()==wa.android.module.nc631.yh.R.id.activity_mainboardquerybtn){
			i.setClass(this, QueryIndexActivity.class);
			this.startActivity(i);
		}else if(v.getId()==wa.android.module.nc631.yh.R.id.activity_mainboardmessagebtn){
			i.setClass(this, MessageIndexActivity.class);
			this.startActivity(i);
		}else if(v.getId()==wa.android.module.nc631.yh.R.id.activity_mainboardsetbtn){
			i.setClass(this, SettingActivity2.class);
			this.startActivity(i);
		}
	}

}
