/*
 * Shows the current user's activity registrations and lets them search by customer name, page
 * through results, open a row's detail, end a selected row and look up nearby customers from the
 * device position. onCreate starts the map and location client, reads the status from the intent
 * extras, reads the user and group ids from saved login and reads the person type from shared
 * preferences. It then builds the handler, wires the views and sends the first query. Each
 * provider posts its result to that one handler, which switches on msg.what to refresh the list,
 * fill the customer suggestions or reload after an end. Queries search by "title" when the status
 * is "1" and by "shop" otherwise, and the latest location fix is kept as text for the locate
 * button and the detail screen.
 */
package wa.android.nc631.apply.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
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
import wa.android.nc631.query.activity.Inspector_RegisDetailActivity;
import wa.android.nc631.query.dataprovider.ApplyListProvider;
import wa.android.nc631.query.dataprovider.PersonUnReadubmitlProvider;
import wa.android.nc631.schedule.constants.Constants;

/**
 * Also the click listener for the title-bar buttons, the delete icon and the search box; onClick
 * dispatches on the view id.
 */
public class Inspector_RegisQueryActivity extends V631BaseActivity implements OnClickListener {

	private AMap mAMap;
	private BitmapDescriptor mCurrentMarker;
	private MapView mMapView;
	private AMapLocationClientOption.AMapLocationMode mCurrentMode;
	String itemno;
	String grpid;
	String usrid;
	String activityid ="";
	private RelativeLayout dataPanel;
	private LinearLayout noDataPanel;
	private ProgressDialog progressDlg;
	private Button titlePanel__rightBtn3;
	private Button btn_add;
	private WALoadListView resultListView;
	private SearchRegisListAdapter adapter;
	private ListView searchListView;
	private Button search_btn;
	private ChannelNodeListVO channelNodeListVO = new ChannelNodeListVO();
	private ArrayAdapter<String> listadapter;
	private List<ChannelNodeVO> channelNodeList = new ArrayList<ChannelNodeVO>();
	private List<String> historyData = new ArrayList<String>();
	private EditText inputEditText;
	private android.os.Handler handler;
	/**
	 * Zero-based page counter for pull-up loading; a search, a history pick or a pull-down refresh
	 * resets it to 0.
	 */
	private int pagenum = 0;
	/**
	 * Flips search-box taps between the suggestion list and the result list; a keyboard search
	 * sets it and an error message clears it.
	 */
	private boolean isKeyUp = false;
	/**
	 * Nearby customers from the last message with what 2; showSearchHistory rebuilds the
	 * suggestions from it.
	 */
	List<RegisDetai_NearRegisActivityCustomVO> customlist;
	private ChannelNodeProvider channelNodeProvider;	
	String persontype;
	private String pageline = "25";
	private String status;
	/**
	 * Servlet address, built in initData and reused by every later request, so no query can be
	 * sent before initData has run.
	 */
	private String url;
	PersonSelectSubmitlProvider cp;
	PersonUnReadubmitlProvider cpp;
	GetCustomNameProvider cppp;
	private GetNearActivityCustomProvider gacp;
	private String customname;
	private ApplyListProvider rrap;
	/**
	 * Rows currently shown; its indexes match the adapter's selection map and the clicked list
	 * position minus one.
	 */
	private List<ActivityRegisVO> list = new ArrayList<ActivityRegisVO>();
    /**
     * 定位SDK的核心类
     */
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    public MyLocationListener mListener = new MyLocationListener();
    private boolean isFirstLoc = true; // 是否首次定位
    /**
     * Text form of the latest valid fix; both stay null until the listener gets one, which the
     * locate button checks.
     */
    String Lat;
    String Lon;
    private final String mByShop = "shop";
    private final String mByTitle = "title";
	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_channel_searchchannelnode);
		
		// The map and location client start before the extras are read, so the first fixes can
		// arrive while the rest of onCreate is still running.
		AMap();
		Bundle bundle=this.getIntent().getExtras();
		status=bundle.getString("status");
		// A status of "2" is turned into "3" before any other use, so every later check sees only
		// "1", "3" or another value; "3" gives the reporting title.
		if(status.equalsIgnoreCase("2")){
			status="3";
		}
		SavedLoginConfig1 config1 = SavedLoginConfig1.getInstance(this);
		usrid = config1.getUserId();
		grpid = config1.getGroupid();
		customname =bundle.getString("customname");
		SharedPreferences personspf = getSharedPreferences("persontype", MODE_PRIVATE);
		persontype = personspf.getString("persontype", "");
		// The handler is created before initViews because the list provider built there keeps this
		// instance for its callbacks.
		handler = new android.os.Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Adds each nearby customer's name to the suggestion data, then closes the
				// progress dialog.
				case 2://客户名称
					Map resultMap = (Map) msg.obj;
					customlist = (List<RegisDetai_NearRegisActivityCustomVO>) resultMap
							.get("custominfo");
					for (int i = 0; i < customlist.size(); i++) {
						String customName = customlist.get(i).getCustomname();
						historyData.add(customName);
					}
					progressDlg.dismiss();
					break;
				// Error codes 5 and 4 show the message text in msg.obj and then, with no break,
				// run the default branch. That branch shows the no-data panel, hides both lists
				// and stops further loading.
				case 5:// 获取数据失败
					String errorMsg = (String) msg.obj;
					toastMsg(errorMsg);
				case 4:
					errorMsg = (String) msg.obj;
					toastMsg(errorMsg);
				default:
					isKeyUp = false;
					dataPanel.setVisibility(View.VISIBLE);
					noDataPanel.setVisibility(View.VISIBLE);
					resultListView.setVisibility(View.GONE);
					resultListView.setCanLoad(false);
					searchListView.setVisibility(View.GONE);
					progressDlg.dismiss();
					break;
				// A loaded result: msg.obj replaces the row list, which is then shown through a
				// new adapter.
				case 20:
					list = (List<ActivityRegisVO>) msg.obj;
					updateChannelNodeList(list);
					progressDlg.dismiss();
					break;
			// After the end request succeeds, the list is queried again through toast(), which
			// calls initData.
			case 22:// 结束成功			
				Toast.makeText(Inspector_RegisQueryActivity.this,"结束成功", 1000).show();
				toast();
				break;
				case 41:
					break;
				case 40:
					break;
				}
			}
		};
		initViews();
		initData();
	}

	@Override  
    protected void onDestroy() 
    {  
		
		// Location updates are stopped before the client is destroyed, and the field is nulled
		// afterwards. The MapView gets onDestroy to match the onCreate in AMap().
		if (mLocationClient != null) {
			mLocationClient.stopLocation();
			mLocationClient.onDestroy();
			
		}
		mLocationClient=null;
		mMapView.onDestroy();
		
		super.onDestroy(); 
     }  

	@Override
	protected void onResume() {
		super.onResume();
		// MapView must get the activity's resume and pause calls so its rendering follows the
		// screen lifecycle.
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	/**
	 * Sets up the map at zoom 14 with the my-location layer on, then starts the location client.
	 * Its fixes go to mListener.
	 */
	private void AMap() {
		mCurrentMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy;
		mMapView = (MapView) findViewById(R.id.AmapView);
		mMapView.onCreate(null);
		mAMap = mMapView.getMap();
		mAMap.moveCamera(CameraUpdateFactory.zoomTo(14.0F));
		mAMap.setMyLocationEnabled(true);

		mLocationClient = new AMapLocationClient(this);
		mLocationClient.setLocationListener(mListener);
		initLocationOption();
		mLocationClient.startLocation();

	}

    /**
     * Asks for GPS first, a fix every 5000 ms, no mock locations and active Wi-Fi scans. AMap()
     * calls this before startLocation so the client starts with these options.
     */
    private void initLocationOption() {

        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setGpsFirst(true);
        mLocationOption.setInterval(5000L);
        mLocationOption.setMockEnable(false);
        mLocationOption.setWifiActiveScan(true);
        
        mLocationClient.setLocationOption(mLocationOption);
    }
    private void toast() {
		initData();
	}
	
	/**
	 * Needs status and handler set before it runs: the title text depends on status, and the list
	 * provider is built with the handler.
	 */
	public void initViews() {
		progressDlg = new android.app.ProgressDialog(this);
		progressDlg.setMessage(getResources().getString(wa.android.libs.poll.R.string.loading));
		progressDlg.setIndeterminate(true);
		search_btn = (Button) findViewById(R.id.search_btn);
		TextView title=(TextView)this.findViewById(R.id.channeltitlepanel_titleTextView);
		if(status.equals("3")){
			title.setText("活动核报");
			
		}else{
			title.setText("活动登记");
		}
		titlePanel__rightBtn3 = (Button) findViewById(R.id.titlePanel__rightBtn3);
		titlePanel__rightBtn3.setText("定位");
		titlePanel__rightBtn3.setOnClickListener(this);
		Button backBtn = (Button) findViewById(R.id.chanenltitlepanel_leftBtn);
		backBtn.setOnClickListener(this);
		final ImageView deleteImageView = (ImageView) findViewById(R.id.searchChannelNode_delete);
		deleteImageView.setOnClickListener(this);
		deleteImageView.setVisibility(View.INVISIBLE);
		btn_add = (Button) findViewById(R.id.titlePanel__rightBtn2);
		btn_add.setText("结束");
		btn_add.setOnClickListener(this);
		rrap = new ApplyListProvider(this,handler);
		dataPanel = (RelativeLayout) findViewById(R.id.searchChannelNode_dataPanel);
		noDataPanel = (LinearLayout) findViewById(R.id.searchChannelNode_nodataPanel);
		inputEditText = (EditText) findViewById(R.id.searchChannelNode_editText);
		inputEditText.clearFocus();
		inputEditText.setOnClickListener(this);
		// Searches with the box text as it is. The page index is empty, and the search kind is
		// "title" for status "1" and "shop" otherwise.
		search_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String customname = inputEditText.getText().toString();
				if(status.equalsIgnoreCase("1")){
					rrap.get_salesranking_data(url, customname, "", status, persontype, usrid,grpid, "","title");
				}else{
					rrap.get_salesranking_data(url, customname, "", status, persontype, usrid,grpid, "","shop");
				}	
				progressDlg.show();					
			}
		});
		// A search runs only on key-down of Enter, D-pad down or button X, and only when the box
		// has text. It resets paging and sets isKeyUp so the next tap on the box shows the
		// results. Returning false lets the EditText still handle the key.
		inputEditText.setOnKeyListener(new OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				switch (event.getAction()) {
				case KeyEvent.ACTION_DOWN:
					if ((keyCode == KeyEvent.KEYCODE_ENTER
							|| keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_BUTTON_X)
							&& !inputEditText.getText().toString().equals("")) {
						addSearchHistory();
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(inputEditText.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
						progressDlg.show();
						channelNodeListVO.clearList();
						pagenum = 0;
						isKeyUp = true;
						channelNodeList.clear();
						if(status.equalsIgnoreCase("1")){
							rrap.get_salesranking_data(url, inputEditText.getText().toString(), "", status, persontype, usrid,grpid, "","title");
						}else{
							rrap.get_salesranking_data(url, inputEditText.getText().toString(), "", status, persontype, usrid,grpid, "","shop");
						}
						progressDlg.show();
					}

					break;

				default:
					break;
				}
				return false;
			}
		});
		inputEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The delete icon shows only while the box has text; tapping it clears the box,
				// which hides the icon again.
				String searchtext = s.toString();
				if (searchtext.equals("")) {
					deleteImageView.setVisibility(View.INVISIBLE);
				} else {
					deleteImageView.setVisibility(View.VISIBLE);
				}
			}
		});
		searchListView = (ListView) findViewById(R.id.searchChannelNode_searchlist);
		searchListView.setDivider(null);
		listadapter = new ArrayAdapter<String>(getBaseContext(),	
				R.layout.item_searchhistory_list, R.id.textview_item_searchhistory,
				historyData);
		searchListView.setAdapter(listadapter);
		searchListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The trailing "all" entry becomes an empty condition, so the query runs with no
				// customer filter; any other entry is searched as its own name.
				String conditionFromHis = "";
				if (historyData.get(position).equals(
						getString(wa.android.common.R.string.all))) {
					conditionFromHis="";
				} else {
					conditionFromHis=historyData.get(position);
				}
				inputEditText.setText(conditionFromHis);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(inputEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				channelNodeListVO.clearList();
				pagenum = 0;
				progressDlg.show();
				channelNodeList.clear();
				if(status.equalsIgnoreCase("1")){
					rrap.get_salesranking_data(url, conditionFromHis, "", status, persontype, usrid,grpid, "","title");
				}else{
					rrap.get_salesranking_data(url, conditionFromHis, "", status, persontype, usrid,grpid, "","shop");
				}	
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
				if(status.equalsIgnoreCase("1")){
					rrap.get_salesranking_data(url, inputEditText.getText().toString().trim(), "", status, persontype, usrid,grpid, "","title");
				}else{
					rrap.get_salesranking_data(url, inputEditText.getText().toString().trim(), "", status, persontype, usrid,grpid, "","shop");
				}	
				dissmissDLG();
			}

			@Override
			public void onDownRefresh() {
				Log.i("setOnRefreshListener", "onDownRefresh");
				// The next page's start row is pagenum * 25 + 1: the first pull-up gives pagenum 1
				// and "26", the second gives 2 and "51".
				pagenum = pagenum+1;
				String pageIndex = new StringBuilder(String.valueOf(pagenum * 25 + 1)).toString();
				progressDlg.show();
				if(status.equalsIgnoreCase("1")){
					rrap.get_salesranking_data(url, inputEditText.getText().toString().trim(), "", status, persontype, usrid,grpid, pageIndex,"title");
				}else{
					rrap.get_salesranking_data(url, inputEditText.getText().toString().trim(), "", status, persontype, usrid,grpid, pageIndex,"shop");
				}	
				dissmissDLG();
			}
		});
		resultListView.setOnItemLongClickListener(new OnItemLongClickListener() {


			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				
				// Clears every selection and then sets only the pressed row, so at most one row is
				// ever selected. A row whose checkbox is hidden becomes selected; a visible one
				// becomes unselected. The map key is position - 1, the same offset the item click
				// uses for list.
				ViewHolder holder = (ViewHolder) arg1.getTag();
				SearchRegisListAdapter.setIsSelectedFalse();
				if(holder.cb.getVisibility() == View.GONE){
					SearchRegisListAdapter.getIsSelected().put(position-1, true);
				}else{
					SearchRegisListAdapter.getIsSelected().put(position-1, false);
				}
				adapter.notifyDataSetChanged();
					return true;
			}
		});
		
		resultListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2,
					long arg3) {
				Log.i("position", new StringBuilder(String.valueOf(arg2)).toString());
				// Opens the detail screen for the tapped row with request code 3. It also keeps
				// the row's pk_actregist_b in activityid, which onActivityResult uses for the
				// person submission.
				ActivityRegisVO chnode = list.get(arg2-1);
				String id = chnode.getId();
				String customname1 = chnode.getCustomname();
				String pk_id = chnode.getPk_actregist_b();
				String itemno = chnode.getPk_actregist_b();
				activityid = pk_id;
				Intent intent = new Intent();
				intent.putExtra("id", id);
				intent.putExtra("status", status);
				intent.putExtra("Lon", Lon);
				intent.putExtra("Lat", Lat);
				intent.putExtra("persontype", persontype);
				intent.putExtra("itemno", itemno);
				intent.putExtra("customname1", customname1);
				intent.putExtra("pk_id", pk_id);
				intent.setClass(Inspector_RegisQueryActivity.this, Inspector_RegisDetailActivity.class);
				startActivityForResult(intent, 3);
			}
		});
	}

	/**
	 * Only ends the list's refresh state; it does not touch the progress dialog.
	 */
	protected void dissmissDLG() {
		resultListView.onRefreshComplete();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 2 carries a comma-separated "personcode". Each code becomes a personinfo
		// with an empty name, for example "a,b" gives two entries, and the array is sent as JSON
		// for activityid, the registration whose detail was opened. Result code 3 only reloads the
		// list.
		if (resultCode == 2) {
			Bundle bundle=data.getExtras();
			String personcode=(String)bundle.get("personcode");
			List<personinfo>list=new ArrayList<personinfo>();
			String []person=personcode.split(",");
			for(int i=0;i<person.length;i++){
				personinfo peron=new personinfo();
				peron.setPersoncode(person[i]);
				peron.setPersonname("");
				list.add(peron);
			}
			Gson gson=new Gson();
			System.out.println("提交后的json==="+gson.toJson(list));
			cp = new PersonSelectSubmitlProvider(this, handler, 100);
			cp.searchActivityApply(url, activityid, gson.toJson(list),usrid,grpid);		
			
		} else if (resultCode == 3) {
			initData();
		}

	}

	public void initData() {
		// Rebuilds the servlet address on every reload and queries with the customer name from the
		// intent extras, not the box text.
		url=Constants.getServerAddress(this)+ CommonServers.SERVER_SERVLET_WA;
		if(status.equals("1")){
			rrap.get_salesranking_data(url, customname, "", status, persontype, usrid,grpid, "20","title");
		}else{
			rrap.get_salesranking_data(url, customname, "", status, persontype, usrid,grpid, "20","shop");
		}
	}
	

	public void addSearchHistory() {

	}

	/**
	 * Looks up customers near the given position. For status "1" it uses the five-argument
	 * request; for any other status it adds an empty sixth argument. The result comes back through
	 * the handler.
	 */
	private void SetGps(String lat, String lon) {
		gacp = new GetNearActivityCustomProvider(this, handler, 100);
		if ("1".equals(status)) {
			gacp.searchActivityApply(url, usrid, lon, lat,persontype);
		} else {
			gacp.searchActivityApply(url, usrid, lon, lat,persontype,"");
		}
	}

	/**
	 * Shows the result list and hides the no-data panel and the suggestion list.
	 */
	private void showResultListView() {
		dataPanel.setVisibility(View.VISIBLE);
		resultListView.setVisibility(View.VISIBLE);
		noDataPanel.setVisibility(View.GONE);
		searchListView.setVisibility(View.GONE);
	}

	/**
	 * Rebuilds the suggestions from customlist, skipping null names, and always appends the "all"
	 * entry last. The list therefore has at least one entry, for example two names give three
	 * rows.
	 */
	private void showSearchHistory() {
		dataPanel.setVisibility(View.VISIBLE);
		resultListView.setVisibility(View.GONE);
		if (noDataPanel.getVisibility() == View.VISIBLE) {
			noDataPanel.setVisibility(View.GONE);
		}
		searchListView.setVisibility(View.VISIBLE);
		historyData.clear();

		if (customlist != null) {
			for (int i = 0; i < customlist.size(); i++) {
				String str = customlist.get(i).getCustomname();
				if (str != null) {
					historyData.add(str);
				}
			}
		}

		historyData.add((String) this.getResources().getText(
				wa.android.common.R.string.all));
		listadapter.notifyDataSetChanged();
	}

	/**
	 * Builds a new adapter over the given rows, always with the "title" kind, and sets it on the
	 * list.
	 */
	private void updateChannelNodeList(List<ActivityRegisVO> list) {
		showResultListView();
		resultListView.setVisibility(View.VISIBLE);
		adapter = new SearchRegisListAdapter(this, list, handler,persontype,"title");
		resultListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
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
		// Finds the first selected row in list order and sends its pk_actregist_b to be ended. If
		// no row is selected, nothing is sent. A success arrives as what 22, which reloads the
		// list.
		case R.id.titlePanel__rightBtn2:
			
			String pk_item_id=null;
			List<String[]>mStringsID=new ArrayList<String[]>();
				for(int i=0;i<list.size();i++){	
					boolean ischeck=SearchRegisListAdapter.getIsSelected().get(i);
					if(ischeck){
						pk_item_id=list.get(i).getPk_actregist_b();
						break;
					}			
				}							
				if(!TextUtils.isEmpty(pk_item_id)){
					url=Constants.getServerAddress(this)+CommonServers.SERVER_SERVLET_WA; 
					cpp = new PersonUnReadubmitlProvider(this, handler,1);
					cpp.searchActivityApply(url, usrid, "1",pk_item_id);

					
				}else{
					break;
			}
			break;
		// Runs the nearby-customer lookup only after a fix has filled Lon; otherwise it shows a
		// retry message and closes the dialog it just opened.
		case R.id.titlePanel__rightBtn3:
			progressDlg.show();
			if (Lon == null || Lon.equals("")) {
				Toast.makeText(this, "暂未获取到GPS位置，请重新点击定位", 1000).show();
				progressDlg.dismiss();
				break;
			} else {
				SetGps(Lat, Lon);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListener implements AMapLocationListener {

		@Override
		public void onLocationChanged(AMapLocation location) {
			// Callbacks that come with no location, a failed fix, or before the map view exists, are ignored.
			// Every valid fix refreshes Lat and Lon and recentres the camera.
			if (location == null || mMapView == null || location.getErrorCode() != 0)
				return;
			Lat = String.valueOf(location.getLatitude());
			Lon = String.valueOf(location.getLongitude());
			CameraUpdate cameraUpdate = CameraUpdateFactory.changeLatLng(new LatLng(location.getLatitude(),
					location.getLongitude()));
			mAMap.moveCamera(cameraUpdate);
			// The first valid fix only clears isFirstLoc; the position and camera were already
			// updated above.
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				Lat = String.valueOf(location.getLatitude());
				Lon = String.valueOf(location.getLongitude());
				mAMap.moveCamera(CameraUpdateFactory.newLatLng(ll));
			}

		}
	}

}
