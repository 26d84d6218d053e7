/*
 * An Android screen that lists activity registrations through ApplyListProvider, shows the user's
 * position on an AMap map, and lets the user search by customer name, page through results, open a
 * registration's detail, end a selected registration and fetch nearby customers. Every provider
 * created here is given the same Handler from onCreate, and the handler switches on msg.what to
 * fill the result list, show errors, reload or store nearby customer names. onCreate must build
 * the handler before initViews, because the providers made there capture it. initViews must run
 * before initData, because initData calls the provider that initViews creates. The location
 * listener keeps Lat and Lon as strings, and the locate button and the detail intent read them.
 */
package wa.android.nc631.query.activity;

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
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.common.SavedLoginConfig1;
import wa.android.constants.CommonServers;
import wa.android.libs.listview.WALoadListView;
import wa.android.module.nc631.yh.R;
import wa.android.nc631.LoginVO;
import wa.android.nc631.activity.V631BaseActivity;
import wa.android.nc631.activity.adapter.SearchRegisListAdapter;
import wa.android.nc631.activity.data.ActivityRegisVO;
import wa.android.nc631.activity.data.RegisDetai_NearRegisActivityCustomVO;
import wa.android.nc631.activity.data.personinfo;
import wa.android.nc631.activity.dataprovider.GetCustomNameProvider;
import wa.android.nc631.activity.dataprovider.GetNearActivityCustomProvider;
import wa.android.nc631.activity.dataprovider.PersonSelectSubmitlProvider;
import wa.android.nc631.channel.data.ChannelNodeListVO;
import wa.android.nc631.channel.data.ChannelNodeVO;
import wa.android.nc631.channel.dataprovider.ChannelNodeProvider;
import wa.android.nc631.query.dataprovider.ApplyListProvider;
import wa.android.nc631.query.dataprovider.PersonUnReadubmitlProvider;
import wa.android.nc631.schedule.constants.Constants;

/**
 * Holds the list, search and location state that the click, key, refresh and handler callbacks
 * share with each other.
 */
public class Inspector_Regis_Custom_Activity extends
        V631BaseActivity implements View.OnClickListener {
    private WALoadListView resultListView;
    private ListView searchListView;
    private LinearLayout noDataPanel;
    private RelativeLayout dataPanel;

    private EditText inputEditText;
    private Button btn_add;
    private Handler handler; // 消息处理
    private ProgressDialog progressDlg; // 显示正在加载的进度条
    private ChannelNodeListVO channelNodeListVO = new ChannelNodeListVO(); // 查询结果VO
    private ChannelNodeProvider channelNodeProvider; // 查询支持类

    private SearchRegisListAdapter adapter;
    private List<ChannelNodeVO>   channelNodeList = new ArrayList<ChannelNodeVO>();
    private ArrayAdapter<String> listadapter;
    private List<String> historyData = new ArrayList<String>();
    /**
     * Zero-based page index. New searches and pull-down reset it to 0, and each pull-up increments
     * it to compute the next start row.
     */
    private int pagenum = 0;
    /**
     * Toggled when the search field is clicked to switch between the history list and the results.
     * Enter searches set it to true, and the handler's error path resets it to false.
     */
    private boolean isKeyUp = false;
    private String url;
    /**
     * "2" titles the screen as a report screen. In SetGps, "1" selects the five-argument nearby
     * request.
     */
    private String status;// 2进入活动核报
    String usrid;
    String grpid;
    private String customname;
    private ApplyListProvider rrap;
    PersonSelectSubmitlProvider cp;
    PersonUnReadubmitlProvider cpp;
    /**
     * Set to the pk_actregist_b of the last clicked row, and onActivityResult submits selected
     * persons for it.
     */
    String activityid = "";
    /**
     * Page size as a string. onDownRefresh parses it to compute the start row.
     */
    private String pageline = "25";

    private Button titlePanel__rightBtn3;
    TextView LocationResult;
    String persontype;
    /**
     * Rows from the last message 20. Adapter positions map into it as position - 1, and the end
     * button scans it for the selected row.
     */
    private List<ActivityRegisVO> list = new ArrayList<ActivityRegisVO>();
    String itemno;
    private AMap mAMap;
    private MapView mMapView;
    private BitmapDescriptor mCurrentMarker;
    private AMapLocationClientOption.AMapLocationMode mCurrentMode;
    // 定位相关
    boolean isFirstLoc = true;
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    public MyLocationListener mListener = new MyLocationListener();
    String Lat;
    String Lon;
    private GetNearActivityCustomProvider gacp;
    GetCustomNameProvider cppp;
    /**
     * Nearby customers from handler message 2. showSearchHistory rebuilds the history list from
     * their names.
     */
    List<RegisDetai_NearRegisActivityCustomVO> customlist;
    private Button search_btn;
    /**
     * Passed unchanged to every get_salesranking_data call and to the list adapter.
     */
    private final String mByShop = "shop";

    @SuppressLint("HandlerLeak")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_searchchannelnode);
        LocationResult = (TextView) findViewById(R.id.LocationResult);
        mMapView = (MapView) findViewById(R.id.AmapView);
        // MapView must receive the saved state before AMap() asks it for its map.
        mMapView.onCreate(savedInstanceState);
        AMap();
        Bundle bundle = getIntent().getExtras();
        // The launching intent must carry extras, and initViews needs status to be non-null for
        // its title check.
        status = bundle.getString("status");

        SavedLoginConfig1 config = SavedLoginConfig1.getInstance(this);

        usrid = config.getUserId();
        grpid = config.getGroupid();
        customname = bundle.getString("customname");
        // 人员类型
        if (LoginVO.getInstance().getPersontype() != null) {
            persontype = LoginVO.getInstance().getPersontype().toString();
        }
        // If LoginVO has no person type, the shared preference "persontype" is used, with "" as
        // the default.
        if (persontype == null) {
            SharedPreferences sp = this.getSharedPreferences("persontype", MODE_PRIVATE);
            persontype = sp.getString("persontype", "");
        }
        // Every provider created in this screen posts its results here, so the cases below are the
        // screen's only response path.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {

                    // A new result list replaces list, and updateChannelNodeList builds a fresh
                    // adapter over it.
                    case 20:
                        list = (List<ActivityRegisVO>) msg.obj;
                        updateChannelNodeList(list);
                        progressDlg.dismiss();
                        break;
                    // After the success toast, toast() calls initData, which reloads the list with
                    // the initial customer name.
                    case 22:
                        Toast.makeText(Inspector_Regis_Custom_Activity.this,
                                "结束成功", Toast.LENGTH_SHORT).show();
                        toast();
                        break;
                    // Message 40 falls through to 41, and both are ignored.
                    case 40:

                    case 41:
                        break;
                    // Message 5 shows its text here and then falls through to the case 4 code and
                    // the default code.
                    case 5:
                        String errorMsg2 = (String) msg.obj;
                        toastMsg(errorMsg2);
                    case 4:
                        String errMsg = (String) msg.obj;
                        // The what check keeps a message 5 from showing its text twice as it falls
                        // through, so only a real 4 shows it here.
                        if (msg.what == 4) {
                            toastMsg(errMsg);
                        }
                    // This code runs for any unlisted code and for 4 and 5 by fall-through. It
                    // shows the no-data panel, hides both lists, disables loading more and
                    // dismisses the dialog.
                    default:
                        isKeyUp = false;
                        dataPanel.setVisibility(View.VISIBLE);
                        noDataPanel.setVisibility(View.VISIBLE);
                        resultListView.setVisibility(View.GONE);
                        resultListView.setCanLoad(false);
                        searchListView.setVisibility(View.GONE);
                        progressDlg.dismiss();
                        break;
                    // Still matched even though it comes after default. It appends each nearby
                    // customer's name from the "custominfo" entry to historyData without clearing
                    // it first, and showSearchHistory later rebuilds that list from customlist.
                    case 2:

                        Map map2 = (Map) msg.obj;
                        customlist = (List<RegisDetai_NearRegisActivityCustomVO>) map2
                                .get("custominfo");
                        for (int i = 0; i < customlist.size(); i++) {

                            historyData.add(customlist.get(i).getCustomname());

                        }
                        progressDlg.dismiss();
                        break;
                }
            }
        };

        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        // The location client is stopped before it is destroyed, then nulled. The map view is
        // destroyed before the base class tears down the activity.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        mLocationClient = null;
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView needs its host's resume and pause calls forwarded to keep the map rendering in
        // step with the activity.
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    /**
     * Zooms the map to level 14 and turns on the my-location layer. It then creates a location
     * client wired to mListener and starts periodic location.
     */
    private void AMap() {
        mCurrentMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy;
        // 初始化地图
        mMapView = (MapView) findViewById(R.id.AmapView);

        mAMap = mMapView.getMap();

        mAMap.moveCamera(CameraUpdateFactory.zoomTo(14));
        // 显示定位
        mAMap.setMyLocationEnabled(true);
        mLocationClient = new AMapLocationClient(this);
        mLocationClient.setLocationListener(mListener);

        // Options are applied before startLocation, so the very first request already prefers GPS
        // and uses the interval.
        initLocationOption();
        mLocationClient.startLocation();
    }

    private void initLocationOption() {
        // 初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        // 优先使用GPS定位
        mLocationOption.setGpsFirst(true);
        // With a 5000 ms interval, a fix arrives about every five seconds, and each one recenters
        // the map.
        mLocationOption.setInterval(5000);
        // Mock locations are refused, so the coordinates sent to the nearby search come from real
        // fixes only.
        mLocationOption.setMockEnable(false);
        mLocationOption.setWifiActiveScan(true);

        // 给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
    }

    /**
     * On each fix with error code 0, it updates Lat and Lon and recenters the camera on that
     * point.
     */
    public class MyLocationListener implements AMapLocationListener {
        @Override
        public void onLocationChanged(AMapLocation alocation) {

            // Failed fixes are ignored, so Lat and Lon keep the last good values, or stay null if
            // there has been no good fix.
            if (alocation == null || alocation.getErrorCode() != 0) {
                return;

            }
            if (mMapView == null) {
                return;
            }
            // The locate button and the detail screen read these strings. They stay null until the
            // first successful fix arrives.
            Lat = alocation.getLatitude() + "";
            Lon = alocation.getLongitude() + "";
            CameraUpdate cu = CameraUpdateFactory.changeLatLng(new LatLng(
                    alocation.getLatitude(), alocation.getLongitude()));
            mAMap.moveCamera(cu);

            // On the first good fix, it clears the flag and moves the camera to the same point
            // again with newLatLng.
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(alocation.getLatitude(),
                        alocation.getLongitude());
                Lat = alocation.getLatitude() + "";
                Lon = alocation.getLongitude() + "";
                mAMap.moveCamera(CameraUpdateFactory.newLatLng(ll));

            }
        }

    }

    /**
     * Called after a registration is ended, to request the list again.
     */
    private void toast() {

        initData();
    }

    /**
     * 功能描述: 这是用来要加载控件监听控件的地方
     */
    public void initViews() {
        // One indeterminate dialog serves every request. Only the handler dismisses it after a
        // request, except on the locate button's no-fix path.
        progressDlg = new ProgressDialog(this);
        progressDlg.setMessage(getResources().getString(
                wa.android.libs.poll.R.string.loading));
        progressDlg.setIndeterminate(true);
        TextView channeltitlepanel_titleTextView = (TextView) findViewById(R.id.channeltitlepanel_titleTextView);
        search_btn = (Button) findViewById(R.id.search_btn);

        // Any status other than "2", including a missing one in the intent, gets the registration
        // title. A null status fails here.
        if (status.equals("2")) {
            channeltitlepanel_titleTextView.setText("活动核报");
        } else {
            channeltitlepanel_titleTextView.setText("活动登记");
        }

        titlePanel__rightBtn3 = (Button) findViewById(R.id.titlePanel__rightBtn3);// 定位
        titlePanel__rightBtn3.setText("定位");
        titlePanel__rightBtn3.setOnClickListener(this);
        Button leftBtn = (Button) findViewById(R.id.chanenltitlepanel_leftBtn);
        leftBtn.setOnClickListener(this);
        final ImageView deleteImageView = (ImageView) findViewById(R.id.searchChannelNode_delete);
        deleteImageView.setOnClickListener(this);
        deleteImageView.setVisibility(View.INVISIBLE);
        btn_add = (Button) findViewById(R.id.titlePanel__rightBtn2);

        btn_add.setText("结束");
        btn_add.setOnClickListener(this);
        // Created with the handler, so initData and every search below depend on this line running
        // first.
        rrap = new ApplyListProvider(Inspector_Regis_Custom_Activity.this, handler);
        dataPanel = (RelativeLayout) findViewById(R.id.searchChannelNode_dataPanel);
        // 初始化查询数据Panel
        noDataPanel = (LinearLayout) findViewById(R.id.searchChannelNode_nodataPanel);
        inputEditText = (EditText) findViewById(R.id.searchChannelNode_editText);
        inputEditText.clearFocus();
        // Sends the raw, untrimmed text with an empty start row. It does not reset pagenum or
        // clear the lists, unlike the Enter search.
        search_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String customname = inputEditText.getText().toString();
                rrap.get_salesranking_data(url, customname, "",
                        status, persontype, usrid, grpid, "",
                        mByShop);
                progressDlg.show();
            }

        });
        inputEditText.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                switch (event.getAction()) {

                    case KeyEvent.ACTION_DOWN:

                        // Enter, D-pad down or button X on key down starts a fresh search from the
                        // first page, but only when the field is not empty.
                        if (((keyCode == KeyEvent.KEYCODE_ENTER)
                                || (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) || (keyCode == KeyEvent.KEYCODE_BUTTON_X))) {
                            if (!inputEditText.getText().toString().equals("")) {
                                addSearchHistory();
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(inputEditText.getWindowToken(),
                                        InputMethodManager.HIDE_NOT_ALWAYS);
                                progressDlg.show();
                                channelNodeListVO.clearList();
                                pagenum = 0;
                                isKeyUp = true;
                                channelNodeList
                                        .clear();
                                rrap.get_salesranking_data(url, inputEditText
                                        .getText().toString(), "", status,
                                        persontype, usrid, grpid, "",
                                        mByShop);
                                progressDlg.show();

                            }

                        }
                        break;

                    default:
                        break;
                }

                // Returns false, so the EditText still handles the key itself.
                return false;
            }
        });
        // The delete icon shows only while the field has text.
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable arg0) {
                if (arg0.toString().equals("")) {
                    deleteImageView.setVisibility(View.INVISIBLE);
                } else {
                    deleteImageView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
            }
        });
        searchListView = (ListView) findViewById(R.id.searchChannelNode_searchlist);
        searchListView.setDivider(null);
        // The adapter wraps historyData itself, so changes made to that list appear after
        // notifyDataSetChanged.
        listadapter = new ArrayAdapter<String>(getBaseContext(),
                R.layout.item_searchhistory_list,
                R.id.textview_item_searchhistory, historyData);
        searchListView.setAdapter(listadapter);
        searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                String param = null;
                // Picking the localized "all" entry searches with an empty name, and any other
                // entry searches for that name.
                if (historyData.get(arg2).equals(
                        getString(wa.android.common.R.string.all))) {
                    param = "";
                } else {
                    param = historyData.get(arg2);
                }
                inputEditText.setText(param);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(inputEditText.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);

                channelNodeListVO.clearList();
                pagenum = 0;

                progressDlg.show();

                channelNodeList.clear();
                rrap.get_salesranking_data(url, param, "", status,
                        persontype, usrid, grpid, "", mByShop);
                progressDlg.show();
            }
        });
        resultListView = (WALoadListView) findViewById(R.id.searchChannelNode_resultlist);
        resultListView.setDivider(null);

        resultListView.setOnRefreshListener(new WALoadListView.OnRefreshListener() {
            // 下拉刷新列表
            @Override
            public void onUpRefresh() {
                Log.i("setOnRefreshListener", "onUpRefresh");
                pagenum = 0;
                progressDlg.show();
                channelNodeListVO.clearList();
                channelNodeList.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                rrap.get_salesranking_data(url, inputEditText.getText()
                        .toString().trim(), "", status, persontype, usrid,
                        grpid, "", mByShop);
                // Ends only the refresh animation, right after the request is sent. The rows come
                // later through handler message 20.
                dissmissDLG();
            }

            // 上提列表加载更多数据
            @Override
            public void onDownRefresh() {
                Log.i("setOnRefreshListener", "onDownRefresh");
                pagenum++;

                // With pageline 25, the first pull-up gives pagenum 1 and start row 1*25+1 = 26,
                // and the second gives 51.
                int b = pagenum * Integer.parseInt(pageline) + 1;
                String c = b + "";
                progressDlg.show();
                rrap.get_salesranking_data(url, inputEditText.getText()
                        .toString().trim(), "", status, persontype, usrid,
                        grpid, c, mByShop);
                dissmissDLG();
            }
        });

        resultListView
                .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                    @Override
                    public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
                                                   int position, long arg3) {

                        // Row positions are shifted by one, so the item index is position - 1. All
                        // selections are cleared first, so at most this row is then marked.
                        SearchRegisListAdapter.ViewHolder holder = (SearchRegisListAdapter.ViewHolder) arg1
                                .getTag();
                        SearchRegisListAdapter.setIsSelectedFalse();

                        // A hidden checkbox marks the row as selected, and a visible one unmarks
                        // it.
                        if (holder.cb.getVisibility() == View.GONE) {
                            SearchRegisListAdapter.getIsSelected().put(
                                    position - 1, true);
                        } else {
                            SearchRegisListAdapter.getIsSelected().put(
                                    position - 1, false);
                        }
                        adapter.notifyDataSetChanged();
                        return true;
                    }
                });
        resultListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View view,
                                            int position, long arg3) {
                        Log.i("position", position + "");

                        // Reads from list, the rows last delivered by message 20, using the same
                        // one-row offset as the long click.
                        ActivityRegisVO activityRegisVO = list.get(position - 1);
                        String id = activityRegisVO.getId();
                        String customname1 = activityRegisVO.getCustomname();
                        String pk_id = activityRegisVO.getPk_actregist_b();
                        String itemoo = activityRegisVO.getPk_actregist_b();
                        // Remembered so that a later onActivityResult submits persons for this
                        // registration.
                        activityid = pk_id;
                        Intent intent = new Intent();
                        intent.putExtra("id", id);
                        intent.putExtra("status", status);
                        // Lat and Lon are passed as they stand, which is null if no fix has
                        // arrived yet.
                        intent.putExtra("Lon", Lon);
                        intent.putExtra("Lat", Lat);
                        intent.putExtra("persontype", persontype);
                        intent.putExtra("itemoo", itemoo);
                        intent.putExtra("customname1", customname1);
                        intent.putExtra("pk_id", pk_id);
                        intent.setClass(Inspector_Regis_Custom_Activity.this,
                                Inspector_Custom_RegisDetailActivity.class);

                        startActivity(intent);

                    }
                });
    }

    /**
     * Only ends the WALoadListView refresh state. The progress dialog is left for the handler to
     * dismiss.
     */
    protected void dissmissDLG() {
        resultListView.onRefreshComplete();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 2 carries "personcode" as comma-separated codes, and data must not be null.
        // "a,b" gives two entries with empty names. An empty string gives one entry with an empty
        // code. They are submitted for activityid, the registration whose detail was last opened.
        if (resultCode == 2) {
            String sr = (String) data.getExtras().get("personcode");
            List<personinfo> personlist = new ArrayList<personinfo>();
            String[] ss = sr.split(",");
            for (int i = 0; i < ss.length; i++) {
                personinfo peron = new personinfo();
                peron.setPersoncode(ss[i]);
                peron.setPersonname("");
                personlist.add(peron);
            }
            Gson gson = new Gson();
            System.out.println("提交后的json===" + gson.toJson(personlist));
            // The submit goes through the shared handler with code 100, and its reply is handled
            // by the same switch as the list results.
            cp = new PersonSelectSubmitlProvider(this, handler, 100);

            cp.searchActivityApply(url, activityid, gson.toJson(personlist), usrid,
                    grpid);
        }
    }

    /**
     * 功能描述: 初始化数据
     */
    public void initData() {
        // Every later request reads url, so nothing may search before this runs.
        url = Constants.getServerAddress(this)
                + CommonServers.SERVER_SERVLET_WA;

        // The first load uses the customer name from the intent and passes "20" where the paging
        // calls pass a start row.
        rrap.get_salesranking_data(url, customname,
                "", status, persontype, usrid, grpid, "20", mByShop);
    }

    public void addSearchHistory() {
    }

    /**
     * Requests customers near the given point. Status "1" uses the five-argument overload, and any
     * other status passes an extra empty string.
     */
    private void SetGps(String Lat, String Lon) {
        gacp = new GetNearActivityCustomProvider(this, handler, 100);
        if ("1".equals(status)) {
            gacp.searchActivityApply(url, usrid, Lon, Lat, persontype);
        } else {
            gacp.searchActivityApply(url, usrid, Lon, Lat, persontype, "");
        }

    }

    private void showResultListView() {
        dataPanel.setVisibility(View.VISIBLE);
        resultListView.setVisibility(View.VISIBLE);
        noDataPanel.setVisibility(View.GONE);
        searchListView.setVisibility(View.GONE);
    }

    /**
     * Rebuilds the history list from the nearby customers, skipping null names, and always appends
     * the localized "all" entry last.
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
        historyData.add((String) getResources().getText(
                wa.android.common.R.string.all));

        listadapter.notifyDataSetChanged();
    }


    /**
     * Builds a new adapter over list2 on every delivery rather than appending rows. Loading more
     * stays enabled unless channelNodeListVO reports no more data.
     */
    private void updateChannelNodeList(List<ActivityRegisVO> list2) {
        showResultListView();
        resultListView.setVisibility(View.VISIBLE);

        adapter = new SearchRegisListAdapter(this, list2, handler, persontype, mByShop);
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
            // Each click on the field alternates between the history list and the results, using
            // isKeyUp as the toggle.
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
            case R.id.searchChannelNode_delete:
                inputEditText.setText("");
                break;
            case R.id.titlePanel__rightBtn2:// 结束登记

                List<Integer> lst = new ArrayList<Integer>();

                String pk_id = null;

                // Scans the rows in list order and stops at the first one marked selected in the
                // adapter's shared selection map.
                for (int i = 0; i < list.size(); i++) {
                    if (SearchRegisListAdapter.getIsSelected().get(i)) {

                        ActivityRegisVO activityRegisVO = list.get(i);
                        pk_id = activityRegisVO.getPk_actregist_b();
                        break;

                    }
                }
                // Sends the end request only when a selected row has a non-empty pk_actregist_b.
                // The server address is rebuilt first.
                if (!TextUtils.isEmpty(pk_id)) {
                    url = Constants.getServerAddress(this)
                            + CommonServers.SERVER_SERVLET_WA;
                    cpp = new PersonUnReadubmitlProvider(
                            Inspector_Regis_Custom_Activity.this, handler, 1);
                    cpp.searchActivityApply(url, usrid, "1", pk_id);
                }
                break;
            case R.id.titlePanel__rightBtn3:// 定位刷新

                progressDlg.show();
                // The nearby search needs a fix. Lon stays null until the first good fix, so
                // before that the user gets a retry prompt and the dialog is closed.
                if (Lon != null && !Lon.equals("")) {
                    SetGps(Lat, Lon);
                } else {
                    Toast.makeText(Inspector_Regis_Custom_Activity.this,
                            "暂未获取到GPS位置，请重新点击定位", 1000).show();
                    progressDlg.dismiss();
                }
                break;
        }
    }
}
