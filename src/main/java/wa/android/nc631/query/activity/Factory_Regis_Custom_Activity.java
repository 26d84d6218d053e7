/*
 * Shows a searchable, pageable list of activity-registration records next to an AMap map that
 * follows the device location. Every request goes out through a provider built with the shared
 * Handler, and handleMessage picks the result by message code: code 20 carries the record list
 * that rebuilds the adapter, while other codes show toasts or the empty panel. Tapping a row opens
 * a detail screen; long-pressing selects one row, whose id the assign button sends to a person
 * picker, and the picked person codes are then submitted for that id. onCreate must start the map,
 * build the handler, then call initViews and initData in that order, because the providers need
 * the handler and the first request needs the views.
 */
package wa.android.nc631.query.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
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
import com.amap.api.maps.model.MyLocationStyle;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.common.SavedLoginConfig1;
import wa.android.constants.CommonServers;
import wa.android.libs.listview.WALoadListView;
import wa.android.module.nc631.yh.R;
import wa.android.nc631.activity.V631BaseActivity;
import wa.android.nc631.activity.adapter.SearchRegisListAdapter;
import wa.android.nc631.activity.data.ActivityRegisVO;
import wa.android.nc631.activity.data.personinfo;
import wa.android.nc631.activity.dataprovider.GetCustomNameProvider;
import wa.android.nc631.activity.dataprovider.PersonSelectSubmitlProvider;
import wa.android.nc631.apply.activity.PersonSelectActivity;
import wa.android.nc631.channel.data.ChannelNodeListVO;
import wa.android.nc631.channel.data.ChannelNodeVO;
import wa.android.nc631.channel.dataprovider.ChannelNodeProvider;
import wa.android.nc631.query.dataprovider.ApplyListProvider;
import wa.android.nc631.query.dataprovider.PersonUnReadubmitlProvider;
import wa.android.nc631.schedule.constants.Constants;

public class Factory_Regis_Custom_Activity extends V631BaseActivity implements
		View.OnClickListener {

	private EditText inputEditText;
	private ListView searchListView;
	private RelativeLayout dataPanel;
	private LinearLayout noDataPanel;
	private ApplyListProvider applyListProvider;
	private ArrayAdapter<String> listadapter;
	private Button titlePanel__rightBtn3, search_btn;
	private WALoadListView resultListView1;
	private SearchRegisListAdapter adapter;
	private ProgressDialog progressDlg;

	private String pageline = "25";
	private ChannelNodeListVO channelNodeListVO = new ChannelNodeListVO();
	private List<ChannelNodeVO> channelNodeList = new ArrayList<ChannelNodeVO>();
	private List<String> historyData = new ArrayList<String>();
	private int pagenum = 0;
	/**
	 * Decides what onClick does for the search field: false shows the saved history, true shows
	 * the results, and each click flips it; the default handler branch and an Enter search also
	 * set it.
	 */
	private boolean isKeyUp = false;
	private Handler handler;
	private ChannelNodeProvider channelNodeProvider;
	private String url;
	String usrid;
	String persontype;
	String grpid;
	String Lon;
	String Lat;
	Button btn_add;
	/**
	 * Set by the assign button to the first selected row's pk and read later in onActivityResult,
	 * so it must survive the round trip to the person picker.
	 */
	String activityid = "";
	String status;
	String status1;
	String customname;
	GetCustomNameProvider  customNameProvider;
	PersonUnReadubmitlProvider personUnReadProvider;
	PersonSelectSubmitlProvider personSelectProvider;
	
	public AMapLocationClient mLocationClient = null;
	/**
	 * Holds the rows from the latest message 20; row clicks, long clicks and the assign button all
	 * index into it with the same offsets the adapter uses.
	 */
	private List<ActivityRegisVO> list=new ArrayList<ActivityRegisVO>();
	public MyLocationListenner mListener = new MyLocationListenner();
	public AMapLocationClientOption mLocationOption = null;
	/**
	 * Lets the listener treat only the first successful fix specially; it is never set back to
	 * true.
	 */
	boolean isFirstLoc = true;
	@Override
	@SuppressLint("HandlerLeak")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the MapView is looked up, and the MapView must get
		// onCreate before AMap() reads its map.
		setContentView(R.layout.activity_channel_searchchannelnode);
		((MapView) findViewById(R.id.AmapView)).onCreate(savedInstanceState);

		AMap();

		// The launching intent must carry extras, and status1 must be non-null, because initViews
		// calls status1.equals without a null check.
		Bundle bundle = getIntent().getExtras();
		status = bundle.getString("status");
		status1 = bundle.getString("status1");
		customname=bundle.getString("customname");
		
		SavedLoginConfig1 config1 = SavedLoginConfig1.getInstance(this);
		usrid = config1.getUserId();
		grpid = config1.getGroupid();
		// 初始化Handler
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Map<String, Object> map;
				String desc;
				String errorMap;
				// Each branch below handles a message code posted by one of the providers that
				// share this handler.
				switch (msg.what) {
				// Codes 554 and 555 both clear every row selection and redraw; 554 shows a fixed
				// success text, while 555 shows the desc value from the map it carries.
				case 554:
					map = (Map<String, Object>) msg.obj;
					desc=map.get("desc").toString();
					adapter.setIsSelectedFalse();
					adapter.notifyDataSetChanged();
					Toast.makeText(Factory_Regis_Custom_Activity.this, "分配成功", Toast.LENGTH_LONG).show();
					break;
				case 555:
					map = (Map<String, Object>) msg.obj;
					desc=map.get("desc").toString();
					adapter.setIsSelectedFalse();
					adapter.notifyDataSetChanged();
					Toast.makeText(Factory_Regis_Custom_Activity.this, desc, Toast.LENGTH_LONG).show();
					break;
				// Codes 4 and 5 both report that no data came back and close the loading dialog.
				case 4:
					errorMap = "没数据返回";
					toastMsg(errorMap);
					progressDlg.dismiss();
					break;
				case 5:
					errorMap = "没数据返回";
					toastMsg(errorMap);
					progressDlg.dismiss();
					break;
				// The received list replaces the field, so later clicks index into the same rows
				// the new adapter shows.
				case 20:
					list=(List<ActivityRegisVO>)msg.obj;
					updateChannelNodeList(list);
					progressDlg.dismiss();
					break;
				case 40:
				case 41:
					break;
				// Any code not listed shows the no-data panel, hides both lists and turns off
				// paging, so a failed reply leaves the screen empty rather than stale.
				default:
					isKeyUp = false;
					dataPanel.setVisibility(View.VISIBLE);
					noDataPanel.setVisibility(View.VISIBLE);
					resultListView1.setVisibility(View.GONE);
					resultListView1.setCanLoad(false);
					searchListView.setVisibility(View.GONE);
					progressDlg.dismiss();
					break;
				}
			}
		};

		// initViews needs the handler built above, because it passes the handler to
		// ApplyListProvider.
		initViews();

		// initData must run after initViews, because it uses the applyListProvider created there.
		initData();
		titlePanel__rightBtn3.setOnClickListener(this);
	}

	/**
	 * 高德地图及定位初始化
	 */
	private void AMap() {
		// High-accuracy mode is stored in a field so initLocationOption can read it when building
		// the client options.
		mCurrentMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy;
		mMapView = (MapView) findViewById(R.id.AmapView);
		mAmap = mMapView.getMap();
		MyLocationStyle locationStyle	=new MyLocationStyle();
		locationStyle.strokeColor(Color.BLUE);
		locationStyle.strokeWidth(5.0f);
		mAmap.setMyLocationStyle(locationStyle);
		mAmap.setMyLocationEnabled(true);

		mLocationClient = new AMapLocationClient(this); 
		mLocationClient.setLocationListener(mListener); 
		initLocationOption();
		// Locating starts only after the listener and options are set, so the first fix already
		// reaches the listener and uses the 5000 ms interval.
		mLocationClient.startLocation();

	}
	private void initLocationOption() {
		mLocationOption = new AMapLocationClientOption();

		// Requests a fix every 5000 ms with GPS preferred and active WiFi scans, using the mode
		// stored by AMap().
		mLocationOption.setGpsFirst(true);
		//设置定位间隔
		mLocationOption.setInterval(5000);

		//设置定位模式：高精度模式，
		mLocationOption.setLocationMode(mCurrentMode);

		//开启WiFi主动扫描
		mLocationOption.setWifiActiveScan(true);
		
		//设置定位参数
		mLocationClient.setLocationOption(mLocationOption);
	}

	private AMapLocationClientOption.AMapLocationMode mCurrentMode;
	private BitmapDescriptor mCurrentMarker;

	private AMap mAmap;
	private MapView mMapView;

	/**
	 * 初始化视图
	 */

	public void initViews() {
		// 获取保存的人员类型
		SharedPreferences mShareprefences = getSharedPreferences("persontype", MODE_PRIVATE);
		// An empty string is used when no person type has been saved; it is sent with every list
		// request.
		persontype = mShareprefences.getString("persontype", "");

		progressDlg = new ProgressDialog(this);
		progressDlg.setMessage(getResources().getString(
				wa.android.libs.poll.R.string.loading));
		progressDlg.setIndeterminate(true);
		search_btn = (Button) findViewById(R.id.search_btn);
		titlePanel__rightBtn3 = (Button) findViewById(R.id.titlePanel__rightBtn3);
		titlePanel__rightBtn3.setText("定位");
		titlePanel__rightBtn3.setVisibility(View.INVISIBLE);
		TextView title = (TextView) findViewById(R.id.channeltitlepanel_titleTextView);
		btn_add = (Button) findViewById(R.id.titlePanel__rightBtn2);
		title.setText("活动登记");
		Button backBtn = (Button) findViewById(R.id.chanenltitlepanel_leftBtn);
		backBtn.setOnClickListener(this);
		final ImageView deleteImageView = (ImageView) findViewById(R.id.searchChannelNode_delete);
		deleteImageView.setOnClickListener(this);
		deleteImageView.setVisibility(View.INVISIBLE);
		// When status1 is "2" the assign button is hidden, so no assignment can start from this
		// screen.
		if (status1.equals("2")){
			btn_add.setVisibility(View.GONE);
		}
		btn_add.setText("分配");
		btn_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 取第一条选中的活动登记
				activityid="";
				// Only the first selected row is used; since a long press clears all selections
				// before setting one, at most one row is selected anyway.
				for (int i = 0; i < list.size(); i++) {
					if (adapter.getIsSelected().get(i)) {
						activityid = list.get(i).getPk_actregist_b();
						break;
					}
				}
			
				// With no selection activityid stays empty and the picker is not opened, so
				// onActivityResult never gets an id that is out of date.
				if (!activityid.equals("")){
					Intent intent = new Intent(Factory_Regis_Custom_Activity.this, PersonSelectActivity.class);
					intent.putExtra("id", activityid);
					startActivityForResult(intent, 2);
			
				}
				
			}
		
		});
		applyListProvider=new ApplyListProvider(this, handler);
		dataPanel = (RelativeLayout) findViewById(R.id.searchChannelNode_dataPanel);
		noDataPanel = (LinearLayout) findViewById(R.id.searchChannelNode_nodataPanel);
		inputEditText = (EditText) findViewById(R.id.searchChannelNode_editText);
		inputEditText.clearFocus();
		
		search_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String customname = inputEditText.getText().toString();
				// Searches with the typed name; the start argument is empty, unlike the paging
				// call, which passes a computed row number.
				applyListProvider.get_salesranking_data(url, customname, "", status1, persontype, usrid, grpid, "", "title");
				progressDlg.show();
			}
		});
		inputEditText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				switch (event.getAction()) {
				case KeyEvent.ACTION_DOWN:
					// Searches on Enter, D-pad down or button X, and only when the text is not
					// empty; the search text is also saved to history.
					if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_BUTTON_X) {
						if (!inputEditText.getText().toString().equals("")) {
							addSearchHistory();
							InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(inputEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
							progressDlg.show();
							// Paging state is reset so that a later pull-up counts pages from this
							// new search.
							channelNodeListVO.clearList();
							pagenum = 0;
							isKeyUp = true;
							channelNodeList.clear();
							applyListProvider.get_salesranking_data(url, inputEditText.getText().toString(), "", status1, persontype, usrid, grpid, "", "title");
						}
					}
					break;
				}
				return false;
			}
		});
		inputEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// The clear icon is shown only while the field holds text.
				if (s.toString().equals("")) {
					deleteImageView.setVisibility(View.INVISIBLE);
				} else {
					deleteImageView.setVisibility(View.VISIBLE);
				}
			}
		});
		searchListView = (ListView) findViewById(R.id.searchChannelNode_searchlist);
		searchListView.setDivider(null);
		listadapter = new ArrayAdapter<String>(getBaseContext(),
				R.layout.item_searchhistory_list,
				R.id.textview_item_searchhistory, historyData);
		searchListView.setAdapter(listadapter);
		searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String conditionFromHis;
				// The localized "all" entry maps to an empty condition, which searches without a
				// name filter.
				if (historyData.get(position).equals(getString(wa.android.common.R.string.all))) {
					conditionFromHis = "";
				} else {
					conditionFromHis = historyData.get(position);
				}
				inputEditText.setText(conditionFromHis);
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(inputEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				channelNodeListVO.clearList();
				pagenum = 0;
				progressDlg.show();
				channelNodeList.clear();
				applyListProvider.get_salesranking_data(url, conditionFromHis, "", status1, persontype, usrid, grpid,"", "title");
				progressDlg.show();
			}
		});
		resultListView1 = (WALoadListView) findViewById(R.id.searchChannelNode_resultlist);
		resultListView1.setDivider(null);
		resultListView1.setOnRefreshListener(new WALoadListView.OnRefreshListener() {

			@Override
			public void onUpRefresh() {
				Log.i("setOnRefreshListener", "onUpRefresh");
				// Pulling down resets to page zero, clears cached nodes and sends a request with
				// an empty start.
				pagenum = 00;
				progressDlg.show();
				channelNodeListVO.clearList();
				channelNodeList.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				applyListProvider.get_salesranking_data(url, inputEditText.getText().toString(), "", status1, persontype, usrid, grpid, "", "title");
				dissmissDLG();
			}

			@Override
			public void onDownRefresh() {
				Log.i("setOnRefreshListener", "onDownRefresh");
				pagenum += 1;
				// Page size is fixed at 25: the first pull-up makes pagenum 1 and start "26", the
				// second makes it 2 and start "51".
				String start = new StringBuilder(String.valueOf(pagenum * 25 + 1)).toString();
				progressDlg.show();
				applyListProvider.get_salesranking_data(url, inputEditText.getText().toString(), "", status1, persontype, usrid, grpid, start, "title");
				dissmissDLG();
			}
		});

		resultListView1.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row's holder is needed to read whether its checkbox is currently shown.
				SearchRegisListAdapter.ViewHolder holder = (SearchRegisListAdapter.ViewHolder) view.getTag();	
				// All selections are cleared first, so a long press selects at most one row, and
				// long-pressing a row whose checkbox is visible leaves nothing selected.
				adapter.setIsSelectedFalse();
				if (holder.cb.getVisibility()==View.GONE){
					// The data index is position minus one, the same offset the row click uses
					// with list.
					adapter.getIsSelected().put(position - 1, true);
				}else {			
					adapter.getIsSelected().put(position - 1, false);
				}
				adapter.notifyDataSetChanged();
				return true;
			}
		});
		resultListView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The detail screen gets the record's id and pk together with this screen's
				// status, status1 and persontype.
				ActivityRegisVO channelNode = list.get(position-1);
				String id1=channelNode.getId();
				String pk_id=channelNode.getPk_actregist_b();
				Intent intent = new Intent();
				intent.putExtra("id", id1);
				intent.putExtra("status", status);
				intent.putExtra("status1",status1);	
				intent.putExtra("persontype",persontype);
				intent.putExtra("pk_id",pk_id);
				intent.setClass(Factory_Regis_Custom_Activity.this, Dealer_Person_RegisDetailActivity.class);
				startActivity(intent);
			}
		});
	}
	protected void dissmissDLG() {
		// Called right after each refresh request is sent, so the pull indicator stops before the
		// reply arrives.
		resultListView1.onRefreshComplete();
	}
	// 定位GPS
	private void SetGps(String lon, String lat) {
		// Builds a fresh option set with mock locations turned off and applies it to the running
		// client; the two arguments are not read.
		mLocationOption = new AMapLocationClientOption();
		
		mLocationOption.setGpsFirst(true);
		//设置定位间隔
		mLocationOption.setInterval(5000);
		//不允许模拟定位
		mLocationOption.setMockEnable(false);
		//设置定位模式：高精度模式
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		//设置定位参数
		mLocationClient.setLocationOption(mLocationOption);

	}

	/**
	 * 定位SDK监听函数,定位连接监听器
	 */
	public class MyLocationListenner implements AMapLocationListener {
		@Override
		public void onLocationChanged(AMapLocation location) {
			// Failed fixes are ignored, and so are all fixes once the map view is gone.
			if (location == null || location.getErrorCode() != 0 || mMapView == null)
				return;
			// Every successful fix refreshes Lat and Lon as strings, which the locate button checks
			// before use.
			Lat=location.getLatitude()+"";
			Lon=location.getLongitude()+"";	
			// The camera follows every successful fix, so the map stays centred on the device.
			CameraUpdate cameraUpdate = CameraUpdateFactory.changeLatLng(new LatLng(location.getLatitude(),location.getLongitude()));
			mAmap.moveCamera(cameraUpdate);
			// The first fix is handled once more, with newLatLng, before the flag is cleared.
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());

				Lat=location.getLatitude()+"";
				Lon=location.getLongitude()+"";					
				CameraUpdate u = CameraUpdateFactory.newLatLng(ll);   
				mAmap.moveCamera(u);			
			}
		}

	}

	@Override
	protected void onDestroy() {
		// Location is stopped before the client is destroyed, and the field is then nulled so
		// nothing uses the destroyed client.
		if (mLocationClient != null) {
			mLocationClient.stopLocation();
			mLocationClient.onDestroy();
		}		
		mLocationClient=null;
		if (mMapView != null) {
			mMapView.onDestroy();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// MapView needs the activity's resume and pause forwarded to it to run its rendering.
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}
	@Override
	@SuppressWarnings("unchecked")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);		
		// Only the result code is checked, not the request code; it must be 2 for the person codes
		// to be submitted.
		if (resultCode == 2) {
			String personcode= (String) data.getExtras().get("personcode");
			List<personinfo> list= new ArrayList<personinfo>();
	        // The picker returns codes joined by commas; for "a,b" two personinfo entries are
	        // built with empty names.
	        String[] person=personcode.split(",");
	        for (int i = 0; i < person.length; i++) {
	        	personinfo peron =new personinfo();
	        	peron.setPersoncode(person[i]);
	        	peron.setPersonname("");
	        	list.add(peron);	
			}	
	        Gson gson=new Gson();
	        personSelectProvider=new PersonSelectSubmitlProvider(this, handler,100);
	        // The raw comma-joined code string is sent with the activity id stored by the assign
	        // button.
	        personSelectProvider.searchActivityApply(url,activityid,personcode,usrid,grpid); 
		}    
	}
	/**
	 * 初始化数据信息
	 * 
	 */
	public void initData() {
		// 请求活动登记列表的数据
		url = Constants.getServerAddress(this)+ CommonServers.SERVER_SERVLET_WA;
		// The first request passes customname from the intent, with start "20", and uses the url
		// built just before.
		applyListProvider.get_salesranking_data(url,customname, "", status1, persontype, usrid, grpid, "20", "title");
	}

	/**
	 * 增加新的搜索纪录
	 */
	public void addSearchHistory() {
		SharedPreferences share = getSharedPreferences("searchchannelnode", MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();

		// Reads the five stored slots "1" to "5"; a slot that was never written gives null.
		List<String> history = new ArrayList<String>();
		history.add(share.getString("1", null));
		history.add(share.getString("2", null));
		history.add(share.getString("3", null));
		history.add(share.getString("4", null));
		history.add(share.getString("5", null));

		String inputText = inputEditText.getText().toString();

		if (!inputText.equals("")) {
			// New text is pushed to the front only when it differs from the newest entry, so
			// repeating a search adds no duplicate.
			if (history.get(0) == null || !inputText.equals(history.get(0))) {
				// When there is no history yet, the localized "all" text is not stored as the
				// first entry.
				if (history.get(0) != null
						|| !inputText.equals(getString(wa.android.common.R.string.all))) {
					history.add(0, inputText);
				}
			}
		}

		// All keys are cleared before rewriting, so slots beyond the new list length do not keep
		// old values.
		editor.clear();
		editor.putString("", getString(wa.android.common.R.string.all));

		// Writes at most five entries and stops at the first null; with ["a","b"] stored and input
		// "c", the result is 1=c, 2=a, 3=b, and when five are already stored the oldest drops off.
		for (int i = 1; i <= 5; i++) {
			if (history.get(i - 1) != null) {
				editor.putString(Integer.valueOf(i).toString(), history.get(i - 1));
			} else {
				break;
			}
		}
		editor.commit();
	}

	private void showResultListView() {
		dataPanel.setVisibility(View.VISIBLE);
		resultListView1.setVisibility(View.VISIBLE);
		noDataPanel.setVisibility(View.GONE);
		searchListView.setVisibility(View.GONE);
	}

	private void showSearchHistory() {
		dataPanel.setVisibility(View.VISIBLE);
		resultListView1.setVisibility(View.GONE);
		if (noDataPanel.getVisibility() == View.VISIBLE) {
			noDataPanel.setVisibility(View.GONE);
		}
		searchListView.setVisibility(View.VISIBLE);

		historyData.clear();
		SharedPreferences share = getSharedPreferences("searchchannelnode", MODE_PRIVATE);
		// Only keys "1" to "5" are read, so the entry saved under the empty key is never shown
		// here.
		for (int i = 1; i <= 5; i++) {
			String str = share.getString(Integer.valueOf(i).toString(), null);
			if (str != null) {
				historyData.add(str);
			}
		}
		listadapter.notifyDataSetChanged();
	}

	private void updateChannelNodeList(List<ActivityRegisVO> list) {
		showResultListView();
		resultListView1.setVisibility(View.VISIBLE);
		// A new adapter is built for every list, so earlier row selections are lost.
		adapter=new SearchRegisListAdapter(this, list, handler,persontype,"title");
		resultListView1.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		// Paging follows channelNodeListVO's no-more-data flag, not the size of the list received.
		if (channelNodeListVO.isNoMoreData()) {
			resultListView1.setCanLoad(false);
		} else {
			resultListView1.setCanLoad(true);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.searchChannelNode_delete:
			inputEditText.setText("");
			break;
		case R.id.searchChannelNode_editText:
			// Toggles between the history view and the results view using isKeyUp.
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
			// Locating is done only after the listener has stored a longitude; otherwise a toast
			// asks the user to tap again and the dialog is closed.
			if (Lon!= null && !Lon.equals("")) {
				SetGps(Lat,Lon);
			} else {
				Toast.makeText(this, "暂未获取到GPS位置，请重新点击定位", 1000).show();
				progressDlg.dismiss();
			}
			break;
		}
	}

}
