/*
 * A screen that lists activity registration records fetched from the server through
 * ApplyListProvider. It also shows an AMap view that follows the device's GPS fix. One Handler
 * receives every provider result and switches on msg.what to fill the result list, the
 * name-history list, or the assignment outcome. Searching by customer name, pull-to-refresh and
 * paging all call the same query with a different name or start row. Long-pressing a row marks it
 * as the single selection, which the assign button hands to PersonSelectActivity; the person codes
 * chosen there are submitted from onActivityResult. onCreate must build the handler before
 * initViews, because the providers are created with it there, and initViews must run before
 * initData, which uses the provider that initViews creates.
 */
package wa.android.nc631.apply.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.common.SavedLoginConfig1;
import wa.android.constants.CommonServers;
import wa.android.libs.listview.WALoadListView;
import wa.android.libs.listview.WALoadListView.OnRefreshListener;
import wa.android.module.nc631.yh.R;
import wa.android.nc631.activity.V631BaseActivity;
import wa.android.nc631.activity.adapter.SearchRegisListAdapter;
import wa.android.nc631.activity.adapter.SearchRegisListAdapter.ViewHolder;
import wa.android.nc631.activity.data.ActivityRegisVO;
import wa.android.nc631.activity.data.RegisDetai_NearRegisActivityCustomVO;
import wa.android.nc631.activity.data.personinfo;
import wa.android.nc631.activity.dataprovider.GetCustomNameProvider;
import wa.android.nc631.activity.dataprovider.GetNearActivityCustomProvider;
import wa.android.nc631.activity.dataprovider.PersonSelectSubmitlProvider;
import wa.android.nc631.channel.data.ChannelNodeListVO;
import wa.android.nc631.channel.data.ChannelNodeVO;
import wa.android.nc631.channel.dataprovider.ChannelNodeProvider;
import wa.android.nc631.message.constants.Constants;
import wa.android.nc631.query.activity.Factory_Person_RegisDetailActivity;
import wa.android.nc631.query.dataprovider.ApplyListProvider;

public class Factory_Person_RegisQueryActivity  extends V631BaseActivity implements View.OnClickListener  {
	
	private Button titlePanel__rightBtn3;
	private Handler handler;
	private WALoadListView resultListView;
	private RelativeLayout dataPanel;
	private LinearLayout noDataPanel;
	private EditText inputEditText;
	private Button search_btn;
	private ListView searchListView;
	private ArrayAdapter<String> listadapter;
	private SearchRegisListAdapter adapter;
	private ApplyListProvider rrap;
	private ProgressDialog progressDlg;
	/**
	 * Rows per page as text; onDownRefresh uses the same size of 25 as a literal when it computes
	 * the next start row.
	 */
	private String pageline = "25";
	private ChannelNodeProvider channelNodeProvider;
	private ChannelNodeListVO channelNodeListVO = new ChannelNodeListVO();
	private List<ChannelNodeVO> channelNodeList = new ArrayList<ChannelNodeVO>();
	private List<String> historyData = new ArrayList<String>();
	/**
	 * Zero-based page index for infinite scroll. It goes back to 0 on every new search or
	 * pull-down refresh and goes up by one per load-more.
	 */
	private int pagenum = 0;
	/**
	 * Toggle read by the edit-text click case in onClick to alternate between the history list and
	 * the result list; the default handler case and the Enter-key search also set it.
	 */
	private boolean isKeyUp = false;
	private String url;
	/**
	 * Query mode passed unchanged to every list query and to each new list adapter.
	 */
	private final String mByShop = "shop";

	@SuppressLint("HandlerLeak")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The MapView must receive onCreate with the saved state before AMap() asks it for its
		// map; onResume, onPause and onDestroy below forward the rest of its lifecycle.
		setContentView(R.layout.activity_channel_searchchannelnode);
		((MapView) findViewById(R.id.AmapView)).onCreate(savedInstanceState);
		AMap();
		// Created on the main thread, so provider results are handled on the UI thread, where the
		// dialogs, toasts and views below may be touched.
		handler = new Handler(){
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 5 :
						progressDlg.dismiss();
						toastMsg("没数据返回");
						break;
					case 4 :
						progressDlg.dismiss();
						toastMsg("没数据返回");
						break;
					case  0:
					case  20:
						// The response list becomes the list field. The assign button and row taps
						// index it, so these positions must match what the adapter shows.
						list =(List<ActivityRegisVO>)(msg.obj);
						if(list ==null){
							progressDlg.dismiss();
							return;
						}
						updateChannelNodeList(list);
						progressDlg.dismiss();
						break;

					case  2:
						Map cpp=(Map)(msg.obj);
						// The result map carries the customer records under "custominfo"; their
						// names are appended to the history list without clearing it first.
						customlist =(List<RegisDetai_NearRegisActivityCustomVO>)(cpp.get("custominfo"));
						if(customlist ==null){
							progressDlg.dismiss();
							return;
						}
						for(int i=0;i<customlist.size();i++){
							historyData.add(customlist.get(i).getCustomname());		
						}
						progressDlg.dismiss();
					break;
					case   555:
						Map map1=(Map)(msg.obj);
						if(map1 ==null){
							Toast.makeText(Factory_Person_RegisQueryActivity.this,"分配失败",Toast.LENGTH_LONG).show();
							return ;
						}
						String desc1= map1.get("desc").toString();
						// After an assignment result, every row's selection flag is cleared and
						// the list redrawn, so a later assign press needs a new long-press first.
						SearchRegisListAdapter.setIsSelectedFalse();
						adapter.notifyDataSetChanged();
						Toast.makeText(Factory_Person_RegisQueryActivity.this,desc1,Toast.LENGTH_LONG).show();
						break;
					case   554:
						Map map=(Map)(msg.obj);
						if(map ==null){
							Toast.makeText(Factory_Person_RegisQueryActivity.this,"分配没返回数据",Toast.LENGTH_LONG).show();
							return ;
						}
						String desc= map.get("desc").toString();
						SearchRegisListAdapter.setIsSelectedFalse();
						adapter.notifyDataSetChanged();
						// Unlike the previous case, this one shows a fixed success text and not
						// the server's desc.
						Toast.makeText(Factory_Person_RegisQueryActivity.this,"分配成功",Toast.LENGTH_LONG).show();
						break;
					case 21:
					case 40:
						break;
					default :
						// Any other what value is treated as an empty result. It shows the no-data
						// panel and stops load-more so the list does not keep asking for pages.
						isKeyUp = false;
						dataPanel.setVisibility(View.VISIBLE);
						noDataPanel.setVisibility(View.VISIBLE);
						resultListView.setVisibility(View.GONE);
						resultListView.setCanLoad(false);
						searchListView.setVisibility(View.GONE);
						progressDlg.dismiss();
						break;
				}
			}
		};

		initViews();

		initData();
		titlePanel__rightBtn3.setOnClickListener(this);
	}
		String persontype;
		String grpid,usrid,customname;
	    String status;
	    String status1;
	    String Lon;
	    String Lat;
	    List<RegisDetai_NearRegisActivityCustomVO> customlist;
	    private AMap mAMap;
	    private MapView mMapView;
	    private GetNearActivityCustomProvider gacp;
	    PersonSelectSubmitlProvider cp;
	    GetCustomNameProvider  cppp;
		String customname1;

	/**
	 * Centres the map at zoom 14 with the my-location layer on, then starts periodic location
	 * updates. The option must be set on the client before startLocation, which is why
	 * initLocationOption runs in between.
	 */
	private void AMap() {
		mCurrentMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy;

		mMapView = (MapView) findViewById(R.id.AmapView);
		mAMap = mMapView.getMap();
		mAMap.moveCamera(CameraUpdateFactory.zoomTo(14));
		mAMap.setMyLocationEnabled(true);

		mLocationClient = new AMapLocationClient(this);
		mLocationClient.setLocationListener(mListener);

		// 设置定位参数
		initLocationOption();
		mLocationClient.startLocation();

	}

	/**
	 * Asks for a fix every 5000 ms, GPS first, with mock locations refused and Wi-Fi scanning
	 * allowed.
	 */
	private void initLocationOption() {
		// 初始化mLocationOption对象
		mLocationOption = new AMapLocationClientOption();

		// 可选，设置是否GPS优先
		mLocationOption.setGpsFirst(true);
		// 可选,设置定位间隔
		mLocationOption.setInterval(5000);
		mLocationOption.setMockEnable(false);
		// 可选，设置是否使用设备的wifi进行定位
		mLocationOption.setWifiActiveScan(true);
		// 设置定位参数
		mLocationClient.setLocationOption(mLocationOption);
	}

	/**
	 * Created in AMap() and released in onDestroy; set to null after release so the null check
	 * there skips a second stop.
	 */
	public AMapLocationClient mLocationClient = null;
	public AMapLocationClientOption mLocationOption = null;
	private AMapLocationClientOption.AMapLocationMode mCurrentMode;
	private BitmapDescriptor mCurrentMarker;



	/**
	 * Every successful fix overwrites Lat and Lon as decimal strings. SetGps and the assignment
	 * detail screen read these strings.
	 */
	public class MyLocationListener implements AMapLocationListener {

		@Override
		public void onLocationChanged(AMapLocation alocation) {
			// AMap reports a successful fix with error code 0; any other code leaves the previous
			// Lat, Lon and camera unchanged.
			if (alocation != null && alocation.getErrorCode() == 0) {
				if (mMapView != null) {


					Lat = alocation.getLatitude()+"";
					Lon = alocation.getLongitude() + "";
					CameraUpdate cameraUpdate =  CameraUpdateFactory.changeLatLng(new LatLng(alocation.getLatitude(), alocation.getLongitude()));
					mAMap.moveCamera(cameraUpdate);
					// Only the first successful fix enters this block; it repeats the coordinate
					// and camera update with a new LatLng.
					if (isFirstLoc) {
						isFirstLoc = false;
						LatLng ll = new LatLng(alocation.getLatitude(), alocation.getLongitude());
						Lat = alocation.getLatitude()+"";
						Lon = alocation.getLongitude() + "";
						mAMap.moveCamera(CameraUpdateFactory.newLatLng(ll));
					}
				}
			}


		}
	}

	public MyLocationListener mListener = new MyLocationListener();
	private boolean isFirstLoc = true;

	@Override
	protected void onDestroy() {
		// Location updates are stopped and the client destroyed before the map itself, so no fix
		// arrives for an already destroyed MapView.
		if (mLocationClient != null) {
			mLocationClient.stopLocation();
			mLocationClient.onDestroy();
		}
		mLocationClient = null;
		mMapView.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	private List<ActivityRegisVO> list = new ArrayList<ActivityRegisVO>();
	public void initViews() {
		// The person type comes from a private preferences file and falls back to an empty string;
		// it is passed to every query and to the detail screen.
		SharedPreferences sharedPreferences1 = getSharedPreferences(
				"persontype", Activity.MODE_PRIVATE);
		persontype = sharedPreferences1.getString("persontype",
				"");

		// The launching intent must carry extras with a non-null status1, since status1.equals
		// below is called without a null check.
		Bundle bundle = this.getIntent().getExtras();
		status = bundle.getString("status");
		status1 = bundle.getString("status1");
		SavedLoginConfig1 config1 = SavedLoginConfig1.getInstance(this);
		usrid = config1.getUserId();
		grpid = config1.getGroupid();
		customname = bundle.getString("customname");

		progressDlg = new ProgressDialog(this);
		progressDlg
				.setMessage(getResources().getString(wa.android.libs.poll.R.string.loading));
		progressDlg.setIndeterminate(true);
		search_btn = (Button) findViewById(R.id.search_btn);
		TextView activityapply_name = (TextView) findViewById(R.id.channeltitlepanel_titleTextView);
		activityapply_name.setText("活动登记");
		titlePanel__rightBtn3 = (Button) findViewById(R.id.titlePanel__rightBtn3);
		titlePanel__rightBtn3.setOnClickListener(this);
		titlePanel__rightBtn3.setText("定位");
		Button backBtn = (Button) findViewById(R.id.chanenltitlepanel_leftBtn);
		backBtn.setOnClickListener(this);
		final ImageView deleteImageView = (ImageView) findViewById(R.id.searchChannelNode_delete);
		deleteImageView.setOnClickListener(this);
		deleteImageView.setVisibility(View.INVISIBLE);
		btn_add = (Button) findViewById(R.id.titlePanel__rightBtn2);
		rrap = new ApplyListProvider(this, handler);
		// When status1 is "2" the assign button is hidden, and no row can be handed to
		// PersonSelectActivity.
		if (status1.equals("2")) {
			btn_add.setVisibility(View.GONE);
		}
		btn_add.setText("分配");
		btn_add.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				activityid = "";
				// Scans every row and keeps the key of the last selected one. Long-press keeps at
				// most one flag true, so normally only that row counts. With no selection
				// activityid stays empty and nothing starts.
				for (int i = 0; i < list.size(); i++) {
					if (SearchRegisListAdapter.getIsSelected().get(i)) { // 得到点击的item索引
						activityid = list.get(i).getPk_actregist_b();
					}
				}
				if (!(activityid.equals(""))) {
					Intent intent = new Intent(
							Factory_Person_RegisQueryActivity.this,
							PersonSelectActivity.class);
					intent.putExtra("id", activityid);
					// The chosen key stays in the activityid field, because onActivityResult
					// submits the picked persons against it after this screen resumes.
					startActivityForResult(intent, 2);
				}
			}
		});
		dataPanel = (RelativeLayout) findViewById(R.id.searchChannelNode_dataPanel);
		noDataPanel = (LinearLayout) findViewById(R.id.searchChannelNode_nodataPanel);
		inputEditText = (EditText) findViewById(R.id.searchChannelNode_editText);
		inputEditText.clearFocus();
		search_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String customname = inputEditText.getText().toString();
				// Searches with the typed name and an empty start row, which asks for the first
				// page.
				rrap.get_salesranking_data(url, customname, "", status1,persontype, usrid, grpid, "", mByShop);
				progressDlg.show();

			}
		});
		inputEditText.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				switch (event.getAction()) {
					case KeyEvent.ACTION_DOWN:
						// Enter, D-pad down or gamepad X on key-down starts a fresh search, but
						// only for a non-empty query. Paging state is reset first so the new
						// results begin at page 0.
						if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode ==KeyEvent.KEYCODE_BUTTON_X)
								&& !(inputEditText.getText().toString().equals(""))) {

							addSearchHistory();
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(inputEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
							progressDlg.show();
							channelNodeListVO.clearList();
							pagenum = 0;
							isKeyUp = true;
							channelNodeList.clear();

							rrap.get_salesranking_data(url,
									inputEditText.getText().toString(), "", status1,persontype,
									usrid, grpid, "",mByShop);
							progressDlg.show();
						}
						break;
		}// End switch
		// Returning false lets the edit text still handle the key itself.
		return false;
	}
});
inputEditText.addTextChangedListener(new TextWatcher() {
	@Override
	public void afterTextChanged(Editable s) {
		// The clear icon is shown only while the field has text.
		if (s.toString().equals("")) {
			deleteImageView.setVisibility(View.INVISIBLE);
		} else {
			deleteImageView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
});

		searchListView = (ListView) findViewById(R.id.searchChannelNode_searchlist);
                  searchListView.setDivider(null);
		// The adapter is built over historyData itself, so filling or clearing that list and
		// calling notifyDataSetChanged updates the suggestions.
		listadapter = new ArrayAdapter<String>(getBaseContext(),
				R.layout.item_searchhistory_list,
				R.id.textview_item_searchhistory, historyData);
		searchListView.setAdapter(listadapter);
		searchListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
									long arg3) {
				String conditionFromHis;
				// The trailing "all" entry maps to an empty condition, which queries without a
				// name filter. Any other position is also used to index customlist, so the two
				// lists must line up.
				if((historyData.get(position)).equals(getString(wa.android.common.R.string.all))) 
				{
					conditionFromHis ="";
				}
				else{
					conditionFromHis = historyData.get(position);
					customname1 = customlist.get(position).getCustomname();
				}

				inputEditText.setText(conditionFromHis);

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(inputEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				channelNodeListVO.clearList();
				pagenum = 0;
				progressDlg.show();
				channelNodeList.clear();
				rrap.get_salesranking_data(url, conditionFromHis, "", status1,persontype, usrid, grpid, "",mByShop);
				progressDlg.show();
			}
		});

		resultListView = (WALoadListView) findViewById(R.id.searchChannelNode_resultlist);
		           resultListView.setDivider(null);
		resultListView.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onUpRefresh() {
				Log.i("setOnRefreshListener", "onUpRefresh");
				pagenum = 0;
				progressDlg.show();
				channelNodeListVO.clearList();
				channelNodeList.clear();
				adapter.notifyDataSetChanged();
				rrap.get_salesranking_data(url,
						inputEditText.getText().toString(), "", status1,persontype, usrid, grpid, "",mByShop);
				progressDlg.show();
				dissmissDLG();
			}

			@Override
			public void onDownRefresh() {
				Log.i("setOnRefreshListener", "onDownRefresh");
				pagenum++;
				int line = 0;
				// Start row for the next page, one-based: pagenum 1 gives "26" and pagenum 2 gives
				// "51", which follows 25 rows per page.
				line = pagenum * 25 + 1;
				String from_line = line + "";

				rrap.get_salesranking_data(url,
						inputEditText.getText().toString(), "", status1,persontype, usrid, grpid, from_line,mByShop);
				progressDlg.show();
				dissmissDLG();
			}
		});

		resultListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					public boolean onItemLongClick(AdapterView<?> arg0,
												   View arg1, int position, long arg3) {
						// The list's positions are one ahead of the adapter's rows (position 1 is
						// row 0), hence position - 1 here and arg2 - 1 in the click handler. All
						// flags are cleared first, so at most one row stays selected.
						ViewHolder holder = (ViewHolder) arg1.getTag();
						SearchRegisListAdapter.setIsSelectedFalse();
						// A hidden checkbox means the row becomes the single selected one; otherwise its flag is cleared.
						if (holder.cb.getVisibility() == View.GONE) {
							SearchRegisListAdapter.getIsSelected().put(
									position - 1, true);
						} else {
							SearchRegisListAdapter.getIsSelected().put(
									position - 1, false);
						}
						adapter.notifyDataSetChanged();

						// Returning true consumes the long press, so the item click that opens the
						// detail screen does not also fire.
						return true;
					}
				});
		resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2,long arg3) {
				Log.i("position", arg2 + "");
				ActivityRegisVO channelNode = list.get(arg2-1);
				String id = channelNode.getId();
				customname1 = channelNode.getCustomname();
				String pk_id = channelNode.getPk_actregist_b();
				Intent intent = new Intent();
				intent.putExtra("id", id);
				intent.putExtra("status", status);
				intent.putExtra("status1", status1);
				// Lat and Lon are null until the first successful location fix, and are passed on
				// as they are.
				intent.putExtra("Lon",Lon);
				intent.putExtra("Lat",Lat);
				intent.putExtra("persontype",persontype);
				intent.putExtra("customname1",customname1);
				intent.putExtra("pk_id",pk_id);
				intent.setClass(Factory_Person_RegisQueryActivity.this,
						Factory_Person_RegisDetailActivity.class);
				startActivity(intent);
			}
		});
	}

	  private Button btn_add;
	/**
	 * Queries nearby customers for the user at the given point. The provider takes longitude
	 * before latitude, so the arguments are swapped here relative to this method's parameters.
	 */
	private void  SetGps(String lat,String lng){
	    gacp=new GetNearActivityCustomProvider(this,handler,100);
	    gacp.searchActivityApply(url,usrid,lng,lat,persontype);
    }

	/**
	 * Only ends the list's refresh or load-more indicator; the progress dialog is closed by the
	 * handler.
	 */
	protected void dissmissDLG() {
		resultListView.onRefreshComplete();
	}

	String activityid="";
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is checked rather than the request code. The returned data must carry a
		// non-null "personcode" extra.
		if (resultCode == 2) {

			String personcode = (String)data.getExtras().get("personcode");
			List<personinfo> list = new ArrayList<personinfo>();
			// Person codes arrive comma-separated: "a,b" yields two personinfo entries. That list
			// is only printed as JSON, and the raw string is what gets submitted.
			String[] person = personcode.split(",");
			for (int i = 0; i < person.length; i++) {
				personinfo peron = new personinfo();
				peron.setPersoncode(person[i]);
				peron.setPersonname("");
				list.add(peron);
			}
			Gson gson = new Gson();
			System.out.println("提交后的json==="+gson.toJson(list));

			cp = new PersonSelectSubmitlProvider(this, handler, 100);

			// Submits against activityid, which the assign button set before launching the picker.
			cp.searchActivityApply(url,activityid,personcode,usrid,grpid);

		}

	}
	public void initData() {
		// The endpoint is the configured server address plus the servlet path; every provider call
		// in this screen uses it.
		url = Constants.getServerAddress(this)+ CommonServers.SERVER_SERVLET_WA;


		// The first query uses the customer name from the launching intent and "20" as its start
		// row.
		rrap.get_salesranking_data(url, customname, "",status1,persontype, usrid, grpid,"20",mByShop);
	}

	public void addSearchHistory() {
	}

	/**
	 * Results mode: the result list is shown and both the no-data panel and the history list are
	 * hidden.
	 */
	private void showResultListView() {
		dataPanel.setVisibility(View.VISIBLE);
		resultListView.setVisibility(View.VISIBLE);
		noDataPanel.setVisibility(View.GONE);
		searchListView.setVisibility(View.GONE);

	}

	private void showSearchHistory() {
		dataPanel.setVisibility(View.VISIBLE);
		resultListView.setVisibility(View.GONE);
		if (noDataPanel.getVisibility() == View.VISIBLE) {
			noDataPanel.setVisibility(View.GONE);
		}
		searchListView.setVisibility(View.VISIBLE);
		 // The history is rebuilt from the current customer records, skipping null names, and the
		 // "all" entry always goes last.
		 historyData.clear();
		if(customlist ==null){
		}else{
			for(int i=0;i<customlist.size();i++){
				String str = customlist.get(i).getCustomname();
				if(str !=null){
					historyData.add(str);
				}

			}
		}

		historyData.add((String) getResources().getText(wa.android.common.R.string.all));
		listadapter.notifyDataSetChanged();
	}
	private void updateChannelNodeList(List<ActivityRegisVO> list) {
		showResultListView();
		resultListView.setVisibility(View.VISIBLE);

		// A new adapter is built for each response, so the shown rows always mirror the list just
		// received instead of adding to earlier pages.
		adapter = new SearchRegisListAdapter(this,list,handler,persontype,mByShop);
		resultListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		// Load-more is enabled only while channelNodeListVO does not report that no more data is
		// left.
		if (channelNodeListVO.isNoMoreData()) {
			resultListView.setCanLoad(false);
		} else {
			resultListView.setCanLoad(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.searchChannelNode_delete:
				inputEditText.setText("");
				break;
			case R.id.searchChannelNode_editText:
				// Each tap on the field switches view: the first shows the name history, the next
				// the results, and so on.
				if (!isKeyUp) {
					showSearchHistory();
					isKeyUp = true;
				} else {
					showResultListView();
					isKeyUp = false;
				}
				break;
			case R.id.chanenltitlepanel_leftBtn:
				finish();
				break;
			case R.id.titlePanel__rightBtn3:
				progressDlg.show();
				// Without a fix yet, the user is asked to tap again and the dialog is closed.
				// Otherwise the nearby-customer query starts with the last stored coordinates.
				if(Lon ==null || Lon.equals("")){
					Toast.makeText(Factory_Person_RegisQueryActivity.this, "暂未获取到GPS位置，请重新点击定位", 1000).show();
					progressDlg.dismiss();
				}else {
					SetGps(Lat,Lon);
				}

				break;
			default:
				break;
		}
	}
}
