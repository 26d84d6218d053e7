/*
 * Lists the forms of one work item, fetched in pages of 25 through CFListProvider, whose replies
 * come back to the handler keyed by msg.what. 0 carries data, 4 carries data plus an error
 * message, 5 carries data plus a flag message, and -10 means no data. If the first load returns
 * exactly one form and nothing is listed yet, the activity opens that form's detail screen
 * directly and closes itself. Otherwise referList backs the adapter: pulling down reloads from row
 * 1, and loading more appends from row pageCount*25+1. Coming back from a detail screen sets
 * isdelback and reloads row 1, so the single-form jump is not repeated.
 */
package wa.android.nc631.commonform.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.crm.agentorder.activity.OrderDetailActivity;
import wa.android.crm.agentorder.data.OrderBnsTypeVO;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.listview.WALoadListView;
import wa.android.module.nc631.yh.R;
import wa.android.nc631.activity.V631BaseActivity;
import wa.android.nc631.commonform.adapter.CFListAdapter;
import wa.android.nc631.commonform.data.FormListDataVO;
import wa.android.nc631.commonform.data.WorkSubmitVO;
import wa.android.nc631.commonform.dataprovider.CFListProvider;
import wa.android.nc631.message.dataprovider.ExceptionEncapsulationVO;

public class CFListActivity extends V631BaseActivity {
	private Button backButton;
	private LinearLayout noDataPanel;
	private TextView workname;
	private TextView title;
	private TextView nodename;
	private WALoadListView staffListView;
	private CFListAdapter adapter;
	private ProgressDialog progressDlg;
	private String strWorkname;
	private String address;
	private String workitemid = "";
	private String visitid = "";
	private String functioncode = "";
	private String pkdoc = "";
	private String winid = "";

	/**
	 * Holds every row shown so far. The adapter wraps this same list, so it is changed in place
	 * and then notifyDataSetChanged is called.
	 */
	private List<WorkSubmitVO> referList = new ArrayList<WorkSubmitVO>();

	/**
	 * Counts the pages already requested and sets the start row of the next load-more.
	 */
	private int pageCount = 1;
	/**
	 * True while the pending request is a load-more that appends rows, false for a reload from row
	 * 1.
	 */
	private boolean up = false;
	private Handler handler;

	/**
	 * Set after returning from a detail screen, so that a one-row result is listed instead of
	 * reopening that row.
	 */
	private boolean isdelback = false;
	private boolean isOrder;
	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cflist);

		// Created before getData, because getData hands it to the provider whose replies it
		// handles.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					@SuppressWarnings("unchecked")
					Map<String, Object> map = (Map<String, Object>) msg.obj;
					updateList(map);
					listViewComplete();
					break;
				// The error and flag cases show only the first message, then still list whatever
				// data the map carries.
				case 4:
					@SuppressWarnings("unchecked")
					Map<String, Object> mapforerror = (Map<String, Object>) msg.obj;
					ExceptionEncapsulationVO ex = (ExceptionEncapsulationVO) mapforerror.get("exception");
					toastMsg(ex.getMessageList().get(0));
					updateList(mapforerror);
					listViewComplete();
					break;
				case 5:
					@SuppressWarnings("unchecked")
					Map<String, Object> mapforflag = (Map<String, Object>) msg.obj;
					ExceptionEncapsulationVO exflge = (ExceptionEncapsulationVO) mapforflag.get("flagexception");
					toastMsg(exflge.getFlagmessageList().get(0));
					updateList(mapforflag);
					listViewComplete();
					break;
				case -10:
					showNoDataView();
					listViewComplete();
					break;
				}
			}
			// Ends the pull-to-refresh animation and dismisses the progress dialog for every reply
			// kind.
			private void listViewComplete(){
				staffListView.onRefreshComplete();
				progressDlg.dismiss();
			}
		};
		getData();
	}

	/**
	 * Reads the intent extras, finds the list and the empty panel, and starts the first request at
	 * row "1". The title views are found later, in initView.
	 */
	private void getData() {
		Intent intent = getIntent();
		address = intent.getStringExtra("nodename");
		strWorkname = intent.getStringExtra("workname");
		workitemid = intent.getStringExtra("workitemid");
		visitid = intent.getStringExtra("visitid");
		functioncode = intent.getStringExtra("functioncode");
		pkdoc = intent.getStringExtra("pkdoc");
		winid = intent.getStringExtra("winid");
		isOrder = intent.getBooleanExtra("isOrder", false);
		staffListView = (WALoadListView) findViewById(R.id.cflist);
		noDataPanel=(LinearLayout)findViewById(wa.android.salesorder.R.id.stafflist_nodataPanel);
		
		progressDlg = new ProgressDialog(this); // Progress Dialog
		progressDlg.setMessage(getResources().getString(wa.android.libs.poll.R.string.loading));
		progressDlg.setIndeterminate(true);
		progressDlg.setCancelable(false);

		CFListProvider rvr = new CFListProvider(this, handler);
		progressDlg.show();
		rvr.getCFList(visitid, workitemid, "1",isOrder);
	}

	@SuppressWarnings("unchecked")
	private void updateList(Map map) {
		FormListDataVO mlbv = (FormListDataVO) map.get("formlistdata");
		// A missing or empty page during load-more keeps the current rows and turns further
		// loading off. On a reload it binds the views and shows the empty panel instead.
		if(mlbv==null ||mlbv.getBilllist()==null||mlbv.getBilllist().size()==0){
			if(up){
				toastMsg(getResources().getString(R.string.nomoreData));
				staffListView.setCanLoad(false);
				return;
			}else {
				initView();
				initData();
				showNoDataView();
				return;
			}
		}
		// The jump needs exactly one form, no return from a detail screen yet, and no rows already
		// listed.
		if (1 == mlbv.getBilllist().size() && (!isdelback) && referList.isEmpty()) {
			Intent intent = new Intent();
			String billid = mlbv.getBilllist().get(0).getBillid();
			if(isOrder){
				FunInfoVO funInfoVO = new FunInfoVO();
				funInfoVO.setName(strWorkname);
				funInfoVO.setFuncode(functioncode);
				intent.putExtra("funInfo", funInfoVO);
				intent.putExtra("id", billid);
				// Opening the order directly allows copying, while opening it from a list tap
				// passes false.
				intent.putExtra("canCopy", true);
				OrderBnsTypeVO ordertype=new OrderBnsTypeVO();
				ordertype.setId("1");
				intent.putExtra("workitemid", workitemid);
				intent.putExtra("ordertype", ordertype);
				intent.setClass(this, OrderDetailActivity.class);
			}else{
				isdelback = false;
				intent.putExtra("functioncode", functioncode);
				intent.putExtra("pkdoc", pkdoc);
				intent.putExtra("winid", winid);
				intent.putExtra("billid", billid);
				intent.setClass(this, CFDetailActivity.class);
			}
			startActivity(intent);
			finish();
		} else {
			// Listeners and the adapter over referList are bound once, on the first load that
			// needs them.
			if (adapter == null) {
				// initView must run before initData, because initData writes to workname and
				// nodename, which initView looks up.
				initView();
				initData();
			}
			// start update list
			List<WorkSubmitVO> wlist = mlbv.getBilllist();
			// A reload replaces the rows, while a load-more keeps them and appends.
			if (!up)
				referList.clear();
			referList.addAll(wlist);
			adapter.notifyDataSetChanged();
			// A page shorter than 25 rows means the end has been reached. A full page of 25 allows
			// another load, which then starts at row 26.
			if (wlist.size() < 25) {
				staffListView.setCanLoad(false);
			} else {
				staffListView.setCanLoad(true);
			}
			//end
			staffListView.onRefreshComplete();
			staffListView.setVisibility(View.VISIBLE);
			noDataPanel.setVisibility(View.GONE);
		}
	}

	private void showNoDataView(){
		staffListView.onRefreshComplete();
		staffListView.setVisibility(View.GONE);
		noDataPanel.setVisibility(View.VISIBLE);		
	}
	
	private void initData() {
		adapter = new CFListAdapter(this, referList);
		staffListView.setAdapter(adapter);

		@SuppressWarnings("unused")
		Intent intent = getIntent();

		workname.setText(strWorkname != null ? strWorkname : "");
		nodename.setText(address != null ? address : "");
	}

	private void initView() {
		title = (TextView) findViewById(R.id.chantitle);
		title.setText(getResources().getString(R.string.cfList));
		backButton = (Button) findViewById(wa.android.libs.poll.R.id.backBtn);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		staffListView.setOnRefreshListener(new WALoadListView.OnRefreshListener() {
			@Override
			public void onUpRefresh() {
				// Resets paging so the next load-more starts again at row 26.
				up = false;
				pageCount = 1;
				CFListProvider rvr = new CFListProvider(CFListActivity.this, handler);
				progressDlg.show();
				rvr.getCFList(visitid, workitemid, "1",isOrder);
			}

			@Override
			public void onDownRefresh() {
				up = true;
				// With pageCount 1 this requests from row 26, then pageCount becomes 2, so the
				// following request starts at row 51.
				int startLine = pageCount * 25 + 1;

				CFListProvider rvr = new CFListProvider(CFListActivity.this, handler);
				progressDlg.show();
				rvr.getCFList(visitid, workitemid, String.valueOf(startLine),isOrder);
				pageCount++;
			}
		});
		staffListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View v, int arg2, long arg3) {
				int position = (int) arg3;
				String billid = referList.get(position).getBillid();
				Intent intent = new Intent();

				if(isOrder){
					FunInfoVO funInfoVO = new FunInfoVO();
					funInfoVO.setName(strWorkname);
					funInfoVO.setFuncode(functioncode);
					intent.putExtra("funInfo", funInfoVO);
					intent.putExtra("id", billid);
					intent.putExtra("canCopy", false);
					OrderBnsTypeVO ordertype=new OrderBnsTypeVO();
					ordertype.setId("1");
					intent.putExtra("workitemid", workitemid);
					intent.putExtra("ordertype", ordertype);
					intent.setClass(CFListActivity.this, OrderDetailActivity.class);			
				}else{
					intent.putExtra("functioncode", functioncode);
					intent.putExtra("pkdoc", pkdoc);
					intent.putExtra("winid", winid);
					intent.putExtra("billid", billid);
					intent.setClass(CFListActivity.this, CFDetailActivity.class);
				}
				// When this returns, onActivityResult reloads the list whatever the result code.
				startActivityForResult(intent, 10);
			}
		});
		workname = (TextView) findViewById(R.id.channelname);
		nodename = (TextView) findViewById(R.id.channeladdress);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Keeps a single remaining form in the list instead of jumping back into it.
		isdelback = true;
		up = false;
		pageCount = 1;
		CFListProvider rvr = new CFListProvider(CFListActivity.this, handler);
		progressDlg.show();
		rvr.getCFList(visitid, workitemid, "1",isOrder);
	}
}
