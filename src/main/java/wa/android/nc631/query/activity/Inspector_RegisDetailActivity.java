/*
 * Shows the details of one registration or verification bill, chosen by the status extra, and lets
 * the inspector finish the inspection with a short report. onCreate reads the login ids and intent
 * extras, and init wires the views, buttons and an AMap location client. Each onResume asks
 * RegisDetailRequestProvider for the bill, and a what-0 message on the shared Handler passes the
 * result Map to UpdtateUI, which fills the rows and the customer list. The finish button opens two
 * dialogs in turn, and their answers go to PersonUnReadubmitlProvider; a what-22 message then
 * closes the activity with result 3.
 */
package wa.android.nc631.query.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import wa.android.common.SavedLoginConfig1;
import wa.android.constants.CommonServers;
import wa.android.module.nc631.yh.R;
import wa.android.nc631.LoginVO;
import wa.android.nc631.activity.MapActivity;
import wa.android.nc631.activity.V631BaseActivity;
import wa.android.nc631.activity.data.CustomVO;
import wa.android.nc631.activity.data.RegisItemVO;
import wa.android.nc631.activity.dataprovider.RegisDetailRequestProvider;
import wa.android.nc631.message.constants.Constants;
import wa.android.nc631.query.adapter.CustomAdapter;
import wa.android.nc631.query.data.Model;
import wa.android.nc631.query.data.StorageList;
import wa.android.nc631.query.dataprovider.PersonUnReadubmitlProvider;
import wa.android.nc631.query.view.SimpleDialog;
import wa.android.nc631.query.view.SimpleDialog1;

public class Inspector_RegisDetailActivity extends V631BaseActivity {

	private Button expand;
	private TextView F_NAME;
	private TextView tv_billno;
	private TextView status;
	private TextView time;
	private TextView check_person;
	private TextView check_phone;
	private TextView area;// 办事处
	private TextView center_area;// 中心城市
	private TextView Smallarea;// 小区名
	private TextView F_supplier;
	private TextView F_supplier_type;
	private TextView F_area_custom;
	private TextView F_catgory;
	private TextView activity_type1;
	private TextView atm_type;
	private TextView isOrFalse;
	private TextView demo;
	private TextView factory_atm;
	private TextView sdate;
	private TextView edate;// 结束日期
	private TextView content;
	private TextView problem;
	private TextView tv_remark;
	private TextView tv_billno_key;
	private TextView tv_top;
	private TextView tv_remarkremark;
	private TextView tv_billdate;// 下单日期
	private TextView billmaker;// 报销人
	private TextView remark;
	private TextView hebao_atm;
	private Button btn_add;
	private Button titlePanel_leftBtn2;
	private Button titlePanel__rightBtn2;
	private Button select;
	private Button titlePanel__rightBtn3;
	private Button check;
	private RelativeLayout r1;
	private RelativeLayout r2;
	private LinearLayout layout_list;
	private Context mContext;
	/**
	 * Public so that code holding this activity can reach the list views directly.
	 */
	public ListView image_listview;
	public ListView ListView;
	private Button submit_check;

	private RelativeLayout takephoto;

	RegisDetailRequestProvider rrap;

	public List<Model> list = null;

	String id;
	public ListView custom_listview;

	/**
	 * Starts empty and is bound to the customer list in init, so the list has no rows and no
	 * clicks until UpdtateUI binds the real data.
	 */
	private ArrayList<CustomVO> list_custom;// 存放所有客户信息的集合
	String usrid;
	String grpid;
	public AMapLocationClient mLocationClient = null;
	public AMapLocationListener mListener = null;
	public AMapLocationClientOption mLocationOption = null;
	/**
	 * Replaced by the bill's customer list in UpdtateUI; row clicks index into it, so it must stay
	 * the same list the adapter shows.
	 */
	ArrayList<CustomVO> custom = new ArrayList<CustomVO>();
	List<CustomVO> custom_empty = new ArrayList<CustomVO>();
	/**
	 * Bill number from the intent; initData1 uses it as the lookup key and the finish dialogs send
	 * it as a one-element JSON array.
	 */
	String itemno;
	String pk_id;
	String status1;
	String persontype;
	/**
	 * Text from the first dialog's two fields, held until the second dialog sends them with the
	 * report request.
	 */
	String sEditText01;
	String sEditText02;
	/**
	 * Start as the coordinates passed in the intent (0.0 when the extra is absent) and are
	 * overwritten by each successful location fix.
	 */
	double Lat;
	double Lon;
	/**
	 * Camera relaunches left after a saved photo: the what-2 case decrements it first and
	 * relaunches while it is still zero or more, so from 5 it relaunches at 4, 3, 2, 1 and 0, and
	 * stops when it reaches -1.
	 */
	private int photocount = 5;
	private Double geoLat = 0.0;
	private Double geoLng = 0.0;// 经纬度
	private Double geoEle = 10.0;
	private String addressString = "";
	private RegisItemVO regisitem;
	private String url;
	PersonUnReadubmitlProvider cpp;
	/**
	 * Activity number from the "id" extra; it names the photo folder and is forwarded to the
	 * customer detail screen.
	 */
	String activityId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_schedule_inspectorregisdetaillevent);

		this.mContext = this;

		SavedLoginConfig1 slconfig = SavedLoginConfig1.getInstance(this);
		usrid = slconfig.getUserId();
		grpid = slconfig.getGroupid();

		// getExtras must not be null here, and init calls equals on status1, so the "status" extra
		// is required.
		Bundle bu = getIntent().getExtras();
		Lat = bu.getDouble("Lat");
		Lon = bu.getDouble("Lon");
		status1 = bu.getString("status");
		persontype = bu.getString("persontype");
		itemno = bu.getString("itemno");
		activityId = bu.getString("id");// 活动单号
		pk_id = bu.getString("pk_id");

		// init runs once per creation, but the bill itself is loaded in onResume, so the detail is
		// fetched again each time the screen returns to the front, for example after the customer
		// detail screen closes.
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		initData1();
	}

	@SuppressWarnings("deprecation")
	private void init() {
		tv_top = (TextView) findViewById(R.id.titlePanel__titleTextView2);
		tv_top.setText("详情");

		TextView sqrq = (TextView) findViewById(R.id.sqrq);
		TextView hbdh = (TextView) findViewById(R.id.hbdh);

		F_NAME = (TextView) findViewById(R.id.tv_cus_name);
		tv_remark = (TextView) findViewById(R.id.note1);
		tv_billno = (TextView) findViewById(R.id.tv_billno);
		status = (TextView) findViewById(R.id.status);
		time = (TextView) findViewById(R.id.time);
		check_person = (TextView) findViewById(R.id.check_person);
		check_phone = (TextView) findViewById(R.id.check_phone);
		// This one id comes from another module's R class, so that layout id must exist in the
		// inflated layout or area stays null and UpdtateUI fails when it sets its text.
		area = (TextView) findViewById(wa.android.salesorder.R.id.area);
		center_area = (TextView) findViewById(R.id.center_area);
		Smallarea = (TextView) findViewById(R.id.Smallarea);
		F_supplier = (TextView) findViewById(R.id.F_supplier);
		F_supplier_type = (TextView) findViewById(R.id.F_supplier_type);
		F_area_custom = (TextView) findViewById(R.id.F_area_custom);
		F_catgory = (TextView) findViewById(R.id.F_catgory);
		activity_type1 = (TextView) findViewById(R.id.activity_type1);
		atm_type = (TextView) findViewById(R.id.atm_type);
		isOrFalse = (TextView) findViewById(R.id.isOrFalse);
		demo = (TextView) findViewById(R.id.demo);
		factory_atm = (TextView) findViewById(R.id.factory_atm);
		sdate = (TextView) findViewById(R.id.sdate);
		edate = (TextView) findViewById(R.id.edate);
		content = (TextView) findViewById(R.id.content);
		problem = (TextView) findViewById(R.id.problem);
		tv_billno_key = (TextView) findViewById(R.id.tv_billno_key);
		tv_top = (TextView) findViewById(R.id.titlePanel__titleTextView2);

		RelativeLayout rlyt_billdate = (RelativeLayout) findViewById(R.id.rlyt_billdate);
		tv_billdate = (TextView) findViewById(R.id.tv_billdate);
		// 报销人
		RelativeLayout rlyt_billmaker = (RelativeLayout) findViewById(R.id.rlyt_billmaker);
		billmaker = (TextView) findViewById(R.id.billmaker);

		// 实施说明
		RelativeLayout layout_shishishuoming = (RelativeLayout) findViewById(R.id.layout_shishishuoming);
		remark = (TextView) findViewById(R.id.remark);
		RelativeLayout layout_hebao_atm = (RelativeLayout) findViewById(R.id.layout_hebao_atm);
		hebao_atm = (TextView) findViewById(R.id.hebao_atm);
		RelativeLayout rlyt_djzt = (RelativeLayout) findViewById(R.id.rlyt_djzt);
		RelativeLayout layout_demo = (RelativeLayout) findViewById(R.id.layout_demo);
		demo = (TextView) findViewById(R.id.demo);
		RelativeLayout layout_factory_atm = (RelativeLayout) findViewById(R.id.layout_factory_atm);
		factory_atm = (TextView) findViewById(R.id.factory_atm);

		// The registration layout hides the bill date, bill maker,
		// implementation notes and verification amount rows. The verification layout hides the
		// status, note and factory amount rows.
		if (status1.equals("1")) {
			tv_billno_key.setText("登记单号");
			rlyt_billdate.setVisibility(View.GONE);
			rlyt_billmaker.setVisibility(View.GONE);
			layout_shishishuoming.setVisibility(View.GONE);
			layout_hebao_atm.setVisibility(View.GONE);
			tv_top.setText("登记详情");
		} else {
			tv_billno_key.setText("核报单号");
			rlyt_djzt.setVisibility(View.GONE);
			layout_demo.setVisibility(View.GONE);
			layout_factory_atm.setVisibility(View.GONE);
			tv_top.setText("核报详情");
		}

		list_custom = new ArrayList<CustomVO>();

		btn_add = (Button) findViewById(R.id.titlePanel__rightBtn2);
		btn_add.setVisibility(View.VISIBLE);

		titlePanel__rightBtn3 = (Button) findViewById(R.id.titlePanel__rightBtn3);
		titlePanel__rightBtn3.setVisibility(View.VISIBLE);

		titlePanel_leftBtn2 = (Button) findViewById(R.id.titlePanel_leftBtn2);
		titlePanel_leftBtn2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		custom_listview = (ListView) findViewById(R.id.custom_listview);
		list = new ArrayList<Model>();
		Model m = new Model();
		m.setF_CODE("测试门店1");
		list.add(m);

		Model m1 = new Model();
		m1.setF_CODE("测试门店2");
		list.add(m1);

		// Bound to the still empty list_custom; UpdtateUI swaps in an adapter over custom once the
		// bill arrives, and the height is measured again each time.
		custom_listview.setAdapter(new CustomAdapter(Inspector_RegisDetailActivity.this, list_custom));
		setListViewHeight(custom_listview);

		custom_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Only positions below 100 open the detail; the same customer id is sent both as
				// Rowid and as itemno, together with the parent activity number, role and status.
				if (arg2 < 100) {
					Intent it = new Intent();
					String nowid = custom.get(arg2).getId();
					it.putExtra("Rowid", nowid);
					it.putExtra("id", activityId);
					it.putExtra("persontype", persontype);
					it.putExtra("status", status1);
					it.putExtra("itemno", nowid);
					it.setClass(Inspector_RegisDetailActivity.this, Inspector_RegisActivity.class);
					startActivity(it);
				}
			}
		});

		layout_list = (LinearLayout) findViewById(R.id.layout_list);
		layout_list.setVisibility(View.GONE);

		check = (Button) findViewById(R.id.check);
		check.setVisibility(View.GONE);
		// Each capture returns to onActivityResult with request code 1.
		check.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(it, 1);
			}
		});

		submit_check = (Button) findViewById(R.id.submit_check);
		submit_check.setVisibility(View.GONE);
		submit_check.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});

		titlePanel__rightBtn3.setVisibility(View.VISIBLE);
		titlePanel__rightBtn3.setText("完成");
		// Starts the two-step finish flow: the first dialog collects the texts, the second sends
		// the request.
		titlePanel__rightBtn3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showConfirmDialog();
			}
		});

		btn_add.setText("地图");

		btn_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Clears the shared registration item before the map screen opens.
				LoginVO.getInstance().setRegisitem(null);// 清空订单
				Intent it = new Intent(Inspector_RegisDetailActivity.this, MapActivity.class);
				// Lat and Lon start as the values passed in the intent, and the location listener
				// overwrites them on every successful fix. The map therefore gets the latest good fix,
				// or the passed-in point if no good fix has come yet.
				geoLat = Lat;
				geoLng = Lon;
				// MapActivity takes parallel arrays of points and labels; a single point is sent
				// here, with a radius of "20".
				double[] latitudes_list = { geoLat };
				double[] longitudes_list = { geoLng };
				String[] lables = { addressString };
				it.putExtra("isregis", "");
				it.putExtra("statushb", status1);
				it.putExtra("latitudes", latitudes_list);
				it.putExtra("longitudes", longitudes_list);
				it.putExtra("lables", lables);
				it.putExtra("radius", "20");
				it.putExtra("persontype", persontype);
				startActivity(it);
			}
		});

		// 高德定位
		try {
			// The listener must exist before the client is created, because it is attached right
			// after SetGps configures the client.
			if (mListener == null) {
				mListener = new MyLocationListenner();
			}
		} catch (Exception ex) {

		}

		// A new client is built only when none exists; onDestroy nulls the field, so a recreated
		// activity builds a fresh one.
		if (mLocationClient == null) {
			mLocationClient = new AMapLocationClient(mContext);
			SetGps();

			mLocationClient.setLocationListener(mListener);
			mLocationClient.startLocation();
		} else {
			mLocationClient.startLocation();
		}

	}

	/**
	 * Both fields must be filled; on an empty field a toast names it and the dialog stays open, so
	 * the user can correct it and press OK again.
	 */
	public void showConfirmDialog() {

		final SimpleDialog simpleDialog;

		simpleDialog = new SimpleDialog(Inspector_RegisDetailActivity.this, "", true);
		simpleDialog.show();

		simpleDialog.getBtnOK().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(simpleDialog.EditText01.getText())) {
					Toast.makeText(Inspector_RegisDetailActivity.this, "请填写总体情况!", Toast.LENGTH_LONG).show();
				} else if (TextUtils.isEmpty(simpleDialog.EditText02.getText())) {
					Toast.makeText(Inspector_RegisDetailActivity.this, "请填处理建议!", Toast.LENGTH_LONG).show();
				} else {
					// The texts are copied into fields before the dialog is dismissed, because the
					// second dialog's handlers read them later.
					sEditText01 = simpleDialog.EditText01.getText().toString();
					sEditText02 = simpleDialog.EditText02.getText().toString();
					showConfirmDialogBaogao();
					simpleDialog.getDialog().dismiss();
				}

			}
		});
	}

	public void showConfirmDialogBaogao() {

		final SimpleDialog1 simpleDialog;

		// Both buttons send the same request with the same bill and texts and differ only in the
		// second argument, "2" for OK and "3" for cancel.
		simpleDialog = new SimpleDialog1(Inspector_RegisDetailActivity.this, "督查完成，是否立即生成督查报告", true);
		simpleDialog.show();

		simpleDialog.getBtnOK().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				List<String> custom_list = new ArrayList<String>();
				// Gson turns this one-element list into a JSON array, so a bill "A1" is sent as
				// ["A1"].
				custom_list.add(itemno);

				Gson gson = new Gson();

				url = Constants.getServerAddress(Inspector_RegisDetailActivity.this) + CommonServers.SERVER_SERVLET_WA;

				// The provider posts its replies to the shared Handler, so the what-22 case is
				// what closes the screen.
				cpp = new PersonUnReadubmitlProvider(Inspector_RegisDetailActivity.this, Handler, 1);
				cpp.searchActivityApply(url, usrid, "2", gson.toJson(custom_list), sEditText01, sEditText02);

				simpleDialog.getDialog().dismiss();

			}
		});

		simpleDialog.getBtnCancel().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				List<String> custom_list = new ArrayList<String>();
				custom_list.add(itemno);

				Gson gson = new Gson();

				// 取消
				url = Constants.getServerAddress(Inspector_RegisDetailActivity.this) + CommonServers.SERVER_SERVLET_WA;

				cpp = new PersonUnReadubmitlProvider(Inspector_RegisDetailActivity.this, Handler, 1);
				cpp.searchActivityApply(url, usrid, "3", gson.toJson(custom_list), sEditText01, sEditText02);
				simpleDialog.getDialog().dismiss();
			}
		});
	}

	/**
	 * Sets the list height to the sum of every row's measured height plus the dividers between
	 * rows, so the list shows all rows at once instead of scrolling inside itself.
	 */
	public void setListViewHeight(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter1 = listView.getAdapter();
		if (listAdapter1 == null) {
			// pre-condition
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < listAdapter1.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
			// Each row view is built without a recycled view just to be measured; it is never
			// attached.
			View listItem = listAdapter1.getView(i, null, listView);
			// measure(0, 0) passes an unspecified size with zero, so each row takes its natural
			// height.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows: three rows of 50 px with 2 px dividers give 150 + 2 × 2
		// = 154 px.
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter1.getCount() - 1));
		listView.setLayoutParams(params);
	}

	@SuppressWarnings("unused")
	private void AlterDilog() {
		final EditText inputServer = new EditText(this);
		inputServer.setFocusable(true);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("输入查询条件").setView(inputServer);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				String inputName = inputServer.getText().toString();

				for (int i = 0; i < custom.size(); i++) {
					// matches treats the typed text as a regular expression that must match the
					// whole customer name, not just part of it.
					if (custom.get(i).getCustomname().matches(inputName)) {
						custom_empty.add(custom.get(i));
					}
				}
			}
		});

		builder.show();
	}

	/**
	 * Asks the provider for the bill details of itemno under the current user and group; the
	 * provider is given the shared Handler and the code 200.
	 */
	private void initData1() {
		String url = Constants.getServerAddress(Inspector_RegisDetailActivity.this)
				+ CommonServers.SERVER_SERVLET_WA;

		rrap = new RegisDetailRequestProvider(Inspector_RegisDetailActivity.this, Handler, 200);
		rrap.searchActivityApply(url, "2", usrid, grpid, itemno);

	}

	/**
	 * 设置GPS
	 */
	private void SetGps() {
		// Fixes come every 5000 ms in high-accuracy mode with GPS preferred, and mock locations
		// are turned off.
		mLocationOption = new AMapLocationClientOption();

		mLocationOption.setGpsFirst(true);
		mLocationOption.setInterval(5000);
		mLocationOption.setMockEnable(false);
		mLocationOption.setWifiActiveScan(true);
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

		mLocationClient.setLocationOption(mLocationOption);
	}

	/**
	 * 定位监听
	 */
	public class MyLocationListenner implements AMapLocationListener {
		@Override
		public void onLocationChanged(AMapLocation location) {
			// Only fixes with error code 0 are used; failed fixes leave Lat and Lon unchanged.
			if (location != null && location.getErrorCode() == 0) {
				// The text built here is not shown or stored anywhere in this class; only the Lat
				// and Lon assignments affect other code.
				StringBuffer sb = new StringBuffer(256);
				sb.append("time : ");
				/**
				 * 定位时间
				 */
				sb.append(location.getTime());
				sb.append("\nerror code : ");
				/**
				 * 获取定位类型
				 */
				sb.append(location.getLocationType());
				sb.append("\nlatitude : ");
				/**
				 * 获取纬度
				 */
				sb.append(location.getLatitude());
				// 纬度
				Lat = location.getLatitude();

				sb.append("\nlontitude : ");
				/**
				 * 获取经度
				 */
				sb.append(location.getLongitude());
				// 经度
				Lon = location.getLongitude();

				if (location.getLocationType() == AMapLocation.LOCATION_TYPE_GPS) {
					sb.append("\nspeed : ");
					/**
					 * 获取速度
					 */
					sb.append(location.getSpeed());
					sb.append("\nsatellite : ");
					/**
					 * 获取卫星数
					 */
					sb.append(location.getSatellites());
				} else if (location.getLocationType() == 6) {
					sb.append("\naddr : ");
					/**
					 * 获取地址
					 */
					sb.append(location.getAddress());
				}
			}
		}

	}

	@Override
	protected void onDestroy() {
		// Stops updates and releases the client before the activity goes away.
		if (mLocationClient != null) {
			mLocationClient.stopLocation();
			mLocationClient.onDestroy();
		}

		// Cleared so that init creates a fresh client for a new instance.
		mLocationClient = null;

		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every RESULT_OK result is treated as a camera result with a thumbnail in the "data"
		// extra; requestCode is not checked.
		if (resultCode == Activity.RESULT_OK) {
			String sdStatus = Environment.getExternalStorageState();
			// Without mounted external storage, nothing is saved and the capture loop ends,
			// because message(2) is never sent.
			if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) { // 检测sd是否可用
				Log.v("TestFile", "SD card is not avaiable/writeable right now.");
				return;
			} else {
				File fileCreateSDCard = null;
				String sdpath = "/mnt/sdcard/";
				// The API level is read as a string and parsed to an int.
				String sdk = android.os.Build.VERSION.SDK; // API level
				if (Integer.parseInt(sdk) >= 14) {
					StorageList sl = new StorageList(this);
					String[] paths = sl.getVolumePaths();
					if (paths != null) {
						// Prefers the second storage volume and falls back to the first; with no
						// paths the default root stays.
						if (paths.length >= 2) {
							sdpath = paths[1] + "/";
						} else if (paths.length == 1) {
							sdpath = paths[0] + "/";
						}
					}
					// Photos go to picture/<activityId>/ under the chosen root.
					fileCreateSDCard = new File(sdpath + "picture/" + activityId + "/");// 创建文件夹

				} else {
					fileCreateSDCard = new File(sdpath + "picture/" + activityId + "/");// 创建文件夹
				}
				final Bundle bundle = data.getExtras();
				final Bitmap bitmap = (Bitmap) bundle.get("data");// 获取数据流

				fileCreateSDCard.mkdirs();
				// If the folder on the chosen volume still does not exist after mkdirs, the
				// default root is tried instead.
				if (!fileCreateSDCard.exists()) {

					sdpath = "/mnt/sdcard/";
					fileCreateSDCard = new File(sdpath + "picture/" + activityId + "/");

					fileCreateSDCard.mkdirs();
				}

				// 创建文件
				UUID uuid = UUID.randomUUID();
				FileOutputStream out = null;
				// A random UUID file name keeps each capture from overwriting earlier ones in the
				// same folder.
				String tempPath = fileCreateSDCard.getAbsolutePath() + File.separator + uuid + ".jpg";
				try {

					File file = new File(tempPath);
					if (!file.exists()) {
						try {
							file.createNewFile();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					out = new FileOutputStream(tempPath);
					// Saved as JPEG at quality 100.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

				} catch (FileNotFoundException e) {
					e.printStackTrace();
					Toast.makeText(this, "照片保存失败!", Toast.LENGTH_LONG).show();
					// When the stream can't be opened, the user gets a toast and the loop ends
					// without message(2).
					return;
				} finally {
					// finally flushes and closes the stream on both the success and the failure
					// path.
					if (out != null) {
						try {
							out.flush();
							out.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
			// Sent only after a save attempt got past opening the stream; the what-2 case then
			// decides whether to relaunch the camera.
			message(2);
		}
		if (resultCode == 2) {

			final Bundle bundle = data.getExtras();
			final String code = (String) bundle.get("personcode");
		}
	}

	/**
	 * Built with the no-argument constructor while the activity is constructed, so messages are
	 * handled on the main thread and may touch views.
	 */
	Handler Handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The what-0 payload must be a Map that holds a RegisItemVO under "regisitem".
				Map map = (Map) msg.obj;
				UpdtateUI(map);
				break;
			case 2:
				photocount = photocount - 1;
				if (photocount < 0) {
				} else {
					Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					startActivityForResult(it, 1);
				}
				break;
			case 5:
				Toast.makeText(Inspector_RegisDetailActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			case 22:
				Toast.makeText(Inspector_RegisDetailActivity.this, "已完成!", Toast.LENGTH_LONG).show();
				// Result code 3 tells the calling screen that the inspection was completed.
				setResult(3);
				finish();
				break;
			}
		}

	};

	void message(int what) {
		// Takes a Message from the pool and sends only the what code, with no payload.
		Message msg = Message.obtain();
		msg.what = what;
		Handler.sendMessage(msg);
	}

	private void UpdtateUI(Map map) {
		// The getters below that are followed by toString must return non-null values, or the
		// update fails halfway with earlier rows already filled.
		regisitem = (RegisItemVO) map.get("regisitem");
		F_NAME.setText(regisitem.getTitle_r());
		tv_billno.setText(regisitem.getBillno());
		status.setText(regisitem.getStatus_r());
		check_person.setText(regisitem.getRegis_person());
		check_phone.setText(regisitem.getRegister_tel());
		area.setText(regisitem.getBzirkt());
		center_area.setText(regisitem.getCompany());
		Smallarea.setText(regisitem.getCompany_sub());
		F_supplier.setText(regisitem.getDealer());
		F_supplier_type.setText(regisitem.getDealer_type());
		F_area_custom.setText(regisitem.getRegion_mkt());
		F_catgory.setText(regisitem.getFincode_desc());
		activity_type1.setText(regisitem.getAct_type());
		atm_type.setText(regisitem.getCost_type());
		// The note is shown in two rows: demo for registrations and tv_remark for verifications,
		// because init hides the other row.
		demo.setText(regisitem.getNote());
		factory_atm.setText(regisitem.getAdd_assume_amt());
		tv_remark.setText(regisitem.getNote());
		remark.setText(regisitem.getNotes_check().toString());
		tv_billdate.setText(regisitem.getBilldate().toString());
		billmaker.setText(regisitem.getBillmaker().toString());
		hebao_atm.setText(regisitem.getHbje().toString());
		// custom is replaced before the adapter is rebuilt, so row clicks index the same list that
		// is on screen.
		custom = regisitem.getCustom();

		custom_listview.setAdapter(new CustomAdapter(Inspector_RegisDetailActivity.this, this.custom));
		setListViewHeight(custom_listview);
	}
}
