/*
 * Shows one application's details: the applicant, supplier, dates, two header fields and a list of
 * approval opinions. onCreate sets the layout, creates the handler, binds the views in init, and
 * then starts the fetch in initData. initData needs the handler to exist already, because it hands
 * it to ActivityApplyProvider. When the handler receives what 0, UpdateUI fills the header and
 * appends one list row per body entry, and an expand button shows or hides that list.
 */
package wa.android.nc631.query.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.common.SavedLoginConfig1;
import wa.android.constants.CommonServers;
import wa.android.module.nc631.yh.R;
import wa.android.nc631.activity.V631BaseActivity;
import wa.android.nc631.activity.data.ApplyBodyVO;
import wa.android.nc631.activity.data.ApplyVO;
import wa.android.nc631.activity.dataprovider.ActivityApplyProvider;
import wa.android.nc631.query.adapter.MyRequestAdapter;
import wa.android.nc631.query.data.Model;
import wa.android.nc631.schedule.constants.Constants;

public class ApplyDetailActivity extends V631BaseActivity {

	private TextView tv_top = null; // 顶部标题
	private Button btn_add = null;

	private TextView F_NAME = null; // 申请人
	private TextView F_supplier = null; // 供应商
	private TextView starttime = null; // 开始时间
	private TextView endtime = null; // 结束时间
	private TextView atm = null; // atm
	private TextView map_click = null;
	private Button expand = null;
	private Handler handler;

	private String url;
	private ProgressDialog progressDlg;
	private Button titlePanel_leftBtn2;
	public ListView ListView;
	public List<Model> list = null;
	private ActivityApplyProvider ActivityApplyProvider;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_schedule_applydetaillevent);
		// Only what 0 is handled; its obj must be a Map whose applyinfo entry is an ApplyVO, and
		// every other code, failures included, is ignored.
		handler = new Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {
					case 0:
						ApplyVO map = (ApplyVO) ((Map) msg.obj)
								.get("applyinfo");
						UpdateUI(map);
						break;
					default:
						break;
				}

			}
		};
		// init runs before the request is sent because UpdateUI writes to the views and the list
		// it sets up.
		init();
		initData();// url cp 配置

	}

	// 初始化控件
	private void init() {
		// 申请详情

		tv_top = (TextView) findViewById(R.id.titlePanel__titleTextView2);
		tv_top.setText("申请详情");
		btn_add = (Button) findViewById(R.id.titlePanel__rightBtn2);

		F_NAME = (TextView) findViewById(R.id.F_NAME);
		F_supplier = (TextView) findViewById(R.id.F_supplier);
		starttime = (TextView) findViewById(R.id.starttime);
		endtime = (TextView) findViewById(R.id.endtime);
		atm = (TextView) findViewById(R.id.atm);
		map_click = (TextView) findViewById(R.id.map_click);
		btn_add.setVisibility(View.GONE);

		titlePanel_leftBtn2 = (Button) findViewById(R.id.titlePanel_leftBtn2);
		titlePanel_leftBtn2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView = (ListView) findViewById(R.id.request_list);
		// Rows accumulate in this list across UpdateUI calls; nothing here clears it.
		list = new ArrayList<Model>();
		expand = (Button) findViewById(R.id.expand);
		expand.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The button's own label holds the toggle state: 展开 means the list is hidden and a
				// click shows it, while any other label hides it.
				if ("展开".equals(expand.getText().toString())) {
					ListView.setVisibility(ListView.VISIBLE);
					expand.setText("隐藏");
				} else {
					ListView.setVisibility(ListView.GONE);
					expand.setText("展开");
				}

			}
		});
	}

	// 初始化数据
	public void initData() {

		Intent in = new Intent();
		// The record id comes from the launching intent's id extra; without it the screen closes
		// at once.
		String id = getIntent().getStringExtra("id");

		if (id != null) {

			url = Constants.getServerAddress(this)
					+ CommonServers.SERVER_SERVLET_WA;
			// The provider gets handler code 100, and the user and group ids come from the saved
			// login config.
			cp = new ActivityApplyProvider(this, handler, 100);
			SavedLoginConfig1 config = SavedLoginConfig1
					.getInstance(this);
			String userid = config.getUserId();
			String groupid = config.getGroupid();
			cp.searchActivityApply(url, id, userid, groupid);
		} else {
			finish();
		}

	}

	ActivityApplyProvider cp;

	@SuppressWarnings("unchecked")
	private void UpdateUI(ApplyVO map) {

		ApplyVO appvo = new ApplyVO();
		appvo = map;
		atm.setText(appvo.getAtm());
		map_click.setText(appvo.getIscu());
		endtime.setText(appvo.getEdate());
		F_NAME.setText(appvo.getname());
		starttime.setText(appvo.getSdate());
		F_supplier.setText(appvo.getSuppliername());
		List<ApplyBodyVO> bodylist = appvo.getApplyBodyList();
		// Each body row maps opinion to F_NAME, date to F_NAME1 and person name to F_CODE, with an
		// empty comm field. The adapter is rebuilt over the whole list after each row, so with
		// three rows the last adapter holds all three.
		for (int i = 0; i < bodylist.size(); i++) {
			ApplyBodyVO appvo1 = new ApplyBodyVO();
			appvo1 = bodylist.get(i);
			String date = appvo1.getdate(); // 日期
			String personname = appvo1.getpersonname(); // 人员姓名
			String opinion = appvo1.getopinion(); // 意见
			Model m = new Model();
			m.setF_NAME(opinion);
			m.setF_NAME1(date);
			m.set_comm("");
			m.setF_CODE(personname);
			list.add(m);
			ListView.setAdapter(new MyRequestAdapter(this, list));

		}
	}

}
