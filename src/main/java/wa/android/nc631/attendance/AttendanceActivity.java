/*
 * Shows the attendance auto-report rule stored on the device as a read-only panel. initView binds
 * the title, back button, scroll view and no-data panel, and must run first. initdata then loads
 * the rule list. An empty list shows the no-data panel; otherwise updateUI draws one group per
 * rule, followed by an explanatory tip.
 */
package wa.android.nc631.attendance;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wa.android.libs.groupview.WAGroupView;
import wa.android.libs.groupview.WAPanelView;
import wa.android.module.nc631.yh.R;
import wa.android.nc631.activity.V631BaseActivity;
import wa.android.nc631.attendance.data.AttendanceRule;
import wa.android.nc631.attendance.view.ItemTextView;

public class AttendanceActivity extends V631BaseActivity{
	private Button backButton;
	private TextView titleTextView;
	private ScrollView scrollView;
	private LinearLayout nodataLayout;
	
	private List<AttendanceRule> list;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attendance);
		initView();
		initdata();
	}
	/**
	 * Relies on scrollView and nodataLayout, which initView has already bound in onCreate.
	 */
	private void initdata(){
		list = getAttendanceRules();
		// With no rule, the scroll view is hidden and the no-data panel shown, and nothing else is
		// drawn.
		if(list.size() == 0){
			scrollView.setVisibility(View.GONE);
			nodataLayout.setVisibility(View.VISIBLE);
		}else{
			updateUI();
		}
		
	}
	
	private void updateUI(){
		WAPanelView detailView = new WAPanelView(this);
		// A ScrollView can host only one direct child, so any earlier panel is removed before the
		// new one is added.
		if (scrollView.getChildCount()!=0) {
			detailView.removeAllViews();
			scrollView.removeAllViews();
		}
		// Each rule becomes one group of four rows: start time, end time, interval and
		// auto-report. Every row receives the rule's isAuto flag.
		for (AttendanceRule item:list) {
			WAGroupView groupview = new WAGroupView(this);

			ItemTextView itemTextView = new ItemTextView(this);
			itemTextView.setItem("开始时间", item.getStartTime(), null, item.isAuto());
			groupview.addRow(itemTextView);

			ItemTextView itemTextView1 = new ItemTextView(this);
			itemTextView1.setItem("截止时间", item.getEndTime(), null, item.isAuto());
			groupview.addRow(itemTextView1);

			ItemTextView itemTextView2 = new ItemTextView(this);
			// The interval is shown in minutes with a suffix. For example, a frequency of 30
			// displays as "30分".
			itemTextView2.setItem("时间间隔", item.getFrequency()+"分", null, item.isAuto());
			groupview.addRow(itemTextView2);
			
			
			ItemTextView itemTextView3 = new ItemTextView(this);
			// This row has no value text, and its callback is empty, so toggling it here changes
			// nothing stored.
			itemTextView3.setItem("自动上报", null, new ItemTextView.itemclick() {
				@Override
				public void onclick(boolean y) {
				}
			}, item.isAuto());
			
			groupview.addRow(itemTextView3);

			detailView.addGroup(groupview);
		}
		TextView tips = new TextView(this);
		tips.setTextColor(getResources().getColor(wa.android.common.R.color.approval_gray));
		tips.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		// Density is multiplied before casting to int. At density 1.5 the left padding is 16*1.5 =
		// 24px.
		tips.setPadding((int)(16*getResources().getDisplayMetrics().density),(int)(8*getResources().getDisplayMetrics().density),(int)(16*getResources().getDisplayMetrics().density),(int)(8*getResources().getDisplayMetrics().density));
		tips.setText("自动上报启用后，每隔一段时间会自动上报一次考勤，无需再手动上报");
		detailView.addView(tips);
		
		scrollView.addView(detailView);
	}
	/**
	 * Yields at most one rule, built from this context. It is kept only when its start time is
	 * non-empty. The method also assigns the list field, which initdata then overwrites with the
	 * same list.
	 */
	private List<AttendanceRule> getAttendanceRules(){
		list = new ArrayList<AttendanceRule>();
		AttendanceRule aRule = new AttendanceRule(this);
		if(!TextUtils.isEmpty(aRule.getStartTime())){
			list.add(aRule);
		}
		return list;
	}
	private void initView(){
		titleTextView = (TextView) findViewById(wa.android.salesorder.R.id.title);
		// The title is replaced only when the launching intent carries a non-empty "name" extra.
		if(!TextUtils.isEmpty(getIntent().getStringExtra("name")))
			titleTextView.setText(getIntent().getStringExtra("name"));
		backButton = (Button)findViewById(wa.android.common.R.id.title_backBtn);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		scrollView = (ScrollView)findViewById(R.id.detailContentScrollView);
		nodataLayout = (LinearLayout)findViewById(wa.android.salesorder.R.id.nodataPanel);
	}
}
