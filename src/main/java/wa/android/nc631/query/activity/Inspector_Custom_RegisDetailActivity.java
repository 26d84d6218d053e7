/*
 * Shows one registration or verification bill and lets the user view its photos, take new ones,
 * open the map and submit an approval. onCreate reads the intent extras and calls init, which
 * binds the views and switches the labels on status1. init also wires the buttons, starts location
 * updates and sends the header request. Provider replies reach the Handler: case 0 fills the
 * header and then requests the line detail, case 40 fills the line detail and the photo lists, and
 * case 50 shows one downloaded photo. The camera loop runs through onActivityResult and Handler
 * case 2, counting shots in photocount. Lat, Lon and address come from the location listener and
 * are read when a photo is confirmed and when the approval is submitted.
 */
package wa.android.nc631.query.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import wa.android.common.SavedLoginConfig1;
import wa.android.common.utils.Base64;
import wa.android.constants.CommonServers;
import wa.android.module.nc631.yh.R;
import wa.android.nc631.LoginVO;
import wa.android.nc631.activity.CompressImage;
import wa.android.nc631.activity.MapActivity;
import wa.android.nc631.activity.V631BaseActivity;
import wa.android.nc631.activity.data.CustomVO;
import wa.android.nc631.activity.data.ImageAddressVO;
import wa.android.nc631.activity.data.RegisDetai_CustomVO;
import wa.android.nc631.activity.data.RegisItemVO;
import wa.android.nc631.activity.dataprovider.GetPhotoProvider;
import wa.android.nc631.activity.dataprovider.RegisCustomDetailProvider;
import wa.android.nc631.activity.dataprovider.RegisDetailRequestProvider;
import wa.android.nc631.activity.dataprovider.SubmitRegisRequestProvider;
import wa.android.nc631.message.constants.Constants;
import wa.android.nc631.query.adapter.ImageAdapter;
import wa.android.nc631.query.data.Model;
import wa.android.nc631.query.data.StorageList;

public class Inspector_Custom_RegisDetailActivity extends V631BaseActivity {

	private TextView ywyphote_num;
	private RelativeLayout ywytakephoto;
	private RelativeLayout takephoto;
	/**
	 * Shots left in the camera loop. check resets it to 5 and Handler case 2 decrements it before
	 * testing for >= 0, so one run allows up to six confirmed photos.
	 */
	private int photocount = 5;// 图片数量
	EditText sell_price;
	EditText shenpi;
	EditText shenpi_remark;
	private TextView tv_cus_name;//客户名称

	private TextView edate1;// 达成时间
	private TextView tv_pos_name;//陈列位置
	private TextView tv_remark;//陈列说明
	private TextView tv_billno;//核报单号
	private TextView status;//审批状态
	private TextView time;//申请时间
	private TextView check_person;//审批人
	private TextView check_phone;//审批人电话
	private TextView area;//区域州
	private TextView center_area;//中心城市
	private TextView Smallarea;//小区域办
	private TextView F_supplier;//终端类型
	private TextView F_supplier_type;//经销商类型
	private TextView F_area_custom;//片区划分
	private TextView F_catgory;//物料描述
	private TextView activity_type1;//政策类型
	private TextView atm_type;//费用类型
	private TextView demo;//申请说明
	private TextView factory_atm;//厂家承担费用
	private TextView remark;//上级核报说明
	private TextView hebao_atm;//核报金额
	private TextView f_money;//配合要求说明
	private TextView adname;//专柜信息

	private TextView billmaker;//制单人

	private TextView men_money;//美陈档期
	private TextView tv_top;//标题
	private TextView tv_billdate;

	private TextView person;//美导阶段目标

	private TextView num;//数量

	public ListView ListView;
	private String Rownu;

	/**
	 * Replaced by the header's custom list in UpdtateUI; only its first entry is read.
	 */
	List<CustomVO> custom = new ArrayList<CustomVO>();
	private TextView custom1;

	private TextView content;//活动内容
	private TextView problem;

	private TextView sdate;//活动起始日期
	private TextView edate;//活动结束时间

	private TextView ADDRESS;//活动地址
	private TextView address_name;//场地名称
	private TextView boss;//负责人
	private TextView comm;//单品名称
	private TextView position;//负责人职务
	private TextView iphone;//电话
	private TextView sdate1;
	private TextView plan_money;//计划金额
	private TextView shiji_money;//实际金额
	private TextView activity_type;//活动形式
	private TextView type;//活动品牌
	private TextView theme;//活动主题
	private TextView person1;//公司内部配合人员
	private TextView phote_num;
	private String usrid;
	private String grpid;
	private RelativeLayout r1,r2,r3,r4;
	// 底部LinearLayout
	private LinearLayout layout_list;
	public List<Model> list = null;


	private TextView hbdh;//核报单号
	private TextView sqrq;//申请日期


	private TextView isOrFalse;

	private Context mContext;

	private Button expand,select;// 展开隐藏

	private Button check;

	private Button submit_check;

	private Button titlePanel_leftBtn2;
	private Button titlePanel__rightBtn2;

	private Button btn_add;

	private ArrayList<String> list_custom;

	public ListView custom_listview;
	public ListView image_listview;

	/**
	 * Created and started in init, and stopped, destroyed and nulled in onDestroy.
	 */
	public AMapLocationClient mLocationClient = null;
	public AMapLocationClientOption mLocationOption = null;
	public MyLocationListenner mListener = null;
	/**
	 * Receives a fix from mLocationClient about every 5000 ms, the interval set in SetGps.
	 * Callbacks that are null or carry a nonzero error code change nothing, so Lat and Lon stay
	 * 0.0 until the first good fix.
	 */
	public class MyLocationListenner implements AMapLocationListener {
		@Override
		public void onLocationChanged(AMapLocation location) {
			if (location != null && location.getErrorCode() == 0) {
				StringBuffer sb = new StringBuffer(256);
				sb.append("time : ");
				sb.append(location.getTime());
				sb.append("\nerror code : ");
				sb.append(location.getLocationType());
				sb.append("\nlatitude : ");
				sb.append(location.getLatitude());
				Lat=location.getLatitude();
				sb.append("\nlontitude : ");
				sb.append(location.getLongitude());
				Lon =location.getLongitude();
				address =location.getAddress();
				// Lat, Lon and address follow every successful fix.
				if (location.getLocationType() == AMapLocation.LOCATION_TYPE_GPS) {
					sb.append("\nspeed : ");
					sb.append(location.getSpeed());
					sb.append("\nsatellite : ");
					sb.append(location.getSatellites());
				} else if (location.getLocationType() == 6) {
					sb.append("\naddr : ");
					sb.append(location.getAddress());
					address =location.getAddress();
				}
			}
		}
	}

	/**
	 * Photos shown in custom_listview and sent as JSON by SubmitPhoto. It holds the server's
	 * photos followed by shots taken here that still carry base64 data.
	 */
	List<ImageAddressVO> imageinfo = new ArrayList<ImageAddressVO>();

	/**
	 * Second photo list from the line detail; only its size is displayed.
	 */
	List<ImageAddressVO> imageinfoywy = new ArrayList<ImageAddressVO>();


	private String persontype;

	/**
	 * address, Lat and Lon are written only by MyLocationListenner. They are read when a photo is
	 * confirmed and in SubmitPhoto.
	 */
	String address;
	double Lat;
	double Lon;
	/**
	 * Holds the same "id" extra as id; names the photo folder and is sent with the approval.
	 */
	String activityId;
	/**
	 * Filled from lat1 and lon1 only when the map button is pressed with both extras present.
	 */
	private Double geoLat = 0.0;
	private Double geoLng = 0.0;
	private Double geoEle = 10.0;

	private String addressString = "";


	/**
	 * regisitem is set by UpdtateUI and regisitemcustom by UpdtateUI1, so each is null until its
	 * reply arrives.
	 */
	private RegisItemVO regisitem;
	private RegisDetai_CustomVO regisitemcustom;
	/**
	 * Value "1" selects the registration layout; any other value selects the verification layout.
	 */
	private String status1;
	private String id;
	private String pk_id;
	private String lat1;
	private String lon1;
	private String itemoo;
	private RegisDetailRequestProvider rrap;
	private RegisCustomDetailProvider rrap1;
	private GetPhotoProvider getphoto;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=this;
		setContentView(R.layout.activity_schedule_inspectorregisdetaillevent);
		SavedLoginConfig1 ref = SavedLoginConfig1.getInstance(this);
		usrid = ref.getUserId();
		grpid = ref.getGroupid();
        Bundle bundle = this.getIntent().getExtras();
		status1=bundle.getString("status");
		lat1=bundle.getString("Lat");
		lon1=bundle.getString("Lon");
		pk_id=bundle.getString("pk_id");
		persontype=LoginVO.getInstance().getPersontype();
		// When LoginVO holds no person type, the value saved in the "persontype" preferences is
		// used, and it falls back to an empty string.
		if(persontype==null){
			SharedPreferences sharedPreferences = getSharedPreferences("persontype", Context.MODE_PRIVATE); //私有数据
			persontype = sharedPreferences.getString("persontype", "");
		}

        id=bundle.getString("id");
        activityId=bundle.getString("id");
		itemoo=bundle.getString("itemoo");
		init();//初始化控件
	}
	// 初始化加载数据
	private void initDate() {
		list_custom.add("照片位置信息");
		list_custom.add("照片位置信息");
		list_custom.add("照片位置信息 ");

	}

	/**
	 * Binds every view, adapts the layout to status1 and wires all listeners. It then starts
	 * location and sends the header request, so replies can only arrive after the views exist.
	 */
	private void init() {

		tv_cus_name = (TextView)findViewById(R.id.tv_cus_name);
		sdate1 = (TextView)findViewById(R.id.du_quzeng);
		edate1 = (TextView)findViewById(R.id.edate1);
		// tv_pos_name and custom1 look up the same view id. The customer name set by UpdtateUI is
		// therefore overwritten when UpdtateUI1 receives a non-null position name.
		tv_pos_name = (TextView)findViewById(R.id.custom);
		tv_remark = (TextView)findViewById(R.id.note1);
		tv_billno = (TextView)findViewById(R.id.tv_billno);
		status = (TextView)findViewById(R.id.status);
		time = (TextView)findViewById(R.id.time);
		check_person = (TextView)findViewById(R.id.check_person);
		check_phone = (TextView)findViewById(R.id.check_phone);
		// This id is resolved through the salesorder module's R class rather than this module's.
		area = (TextView)findViewById(wa.android.salesorder.R.id.area);
		center_area = (TextView)findViewById(R.id.center_area);
		Smallarea = (TextView)findViewById(R.id.Smallarea);
		F_supplier = (TextView)findViewById(R.id.F_supplier);
		F_supplier_type = (TextView)findViewById(R.id.F_supplier_type);
		F_area_custom = (TextView)findViewById(R.id.F_area_custom);
		F_catgory = (TextView)findViewById(R.id.F_catgory);
		activity_type1 = (TextView)findViewById(R.id.activity_type1);
		atm_type = (TextView)findViewById(R.id.atm_type);
		isOrFalse = (TextView)findViewById(R.id.isOrFalse);
		factory_atm = (TextView)findViewById(R.id.factory_atm);
		sdate = (TextView)findViewById(R.id.sdate);
		edate = (TextView)findViewById(R.id.edate);
		content = (TextView)findViewById(R.id.content);
		problem = (TextView)findViewById(R.id.problem);
		custom1 = (TextView)findViewById(R.id.custom);
		ADDRESS = (TextView)findViewById(R.id.ADDRESS);
		boss=(TextView)findViewById(R.id.boss);
		position=(TextView)findViewById(R.id.position);
		iphone=(TextView)findViewById(R.id.iphone);
		comm=(TextView)findViewById(R.id.comm);
		num=(TextView)findViewById(R.id.num);
		plan_money=(TextView)findViewById(R.id.plan_money);
		shiji_money=(TextView)findViewById(R.id.shiji_money);

		activity_type=(TextView)findViewById(R.id.activity_type);
		address_name=(TextView)findViewById(R.id.address_name);
		type=(TextView)findViewById(R.id.type);
		adname=(TextView)findViewById(R.id.adname);
		theme=(TextView)findViewById(R.id.theme);
		men_money=(TextView)findViewById(R.id.men_money);
		f_money=(TextView)findViewById(R.id.f_money);
		person=(TextView)findViewById(R.id.person);
		person1=(TextView)findViewById(R.id.person1);
		phote_num=(TextView)findViewById(R.id.phote_num);
		ywyphote_num=(TextView)findViewById(R.id.ywyphote_num);
		shenpi_remark = (EditText)findViewById(R.id.shenpi_remark);
		sell_price = (EditText)findViewById(R.id.sell_price);
		shenpi = (EditText)findViewById(R.id.shenpi);



		list_custom = new ArrayList<String>();
		layout_list = (LinearLayout) findViewById(R.id.layout_list);

		select = (Button)findViewById(R.id.regis_select);
		select.setVisibility(View.GONE);
		sqrq = (TextView)findViewById(R.id.sqrq);
		hbdh = (TextView)findViewById(R.id.hbdh);

		tv_top =(TextView)findViewById(R.id.titlePanel__titleTextView2);

		RelativeLayout rlyt_billdate=(RelativeLayout)findViewById(R.id.rlyt_billdate);
		tv_billdate = (TextView)findViewById(R.id.tv_billdate);

		RelativeLayout  rlyt_billmaker =(RelativeLayout)findViewById(R.id.rlyt_billmaker);
		billmaker = (TextView)findViewById(R.id.billmaker);

		RelativeLayout layout_shishishuoming = (RelativeLayout)findViewById(R.id.layout_shishishuoming);
		remark = (TextView)findViewById(R.id.remark);

		RelativeLayout layout_hebao_atm = (RelativeLayout)findViewById(R.id.layout_hebao_atm);
		hebao_atm = (TextView)findViewById(R.id.hebao_atm);
		
		RelativeLayout rlyt_djzt = (RelativeLayout)findViewById(R.id.rlyt_djzt);
		
		RelativeLayout layout_demo = (RelativeLayout)findViewById(R.id.layout_demo);
		demo = (TextView)findViewById(R.id.demo);
		
		RelativeLayout layout_factory_atm = (RelativeLayout)findViewById(R.id.layout_factory_atm);
		factory_atm = (TextView)findViewById(R.id.factory_atm);
		
		// Label text set here for tv_billno is replaced by the bill number once UpdtateUI runs.
		// The registration layout hides the bill date, bill maker, remark and amount rows, and the
		// verification layout hides the status, demo and factory amount rows.
		if(status1.equals("1")){
			tv_billno.setText("登记单号");
			rlyt_billdate.setVisibility(View.GONE);
			rlyt_billmaker.setVisibility(View.GONE);
			layout_shishishuoming.setVisibility(View.GONE);
			layout_hebao_atm.setVisibility(View.GONE);
			tv_top.setText("登记详情");
		}else{
			tv_billno.setText("核报单号");
			rlyt_djzt.setVisibility(View.GONE);
			layout_demo.setVisibility(View.GONE);
			layout_factory_atm.setVisibility(View.GONE);
			tv_top.setText("核报详情");
		}

		takephoto = (RelativeLayout)findViewById(R.id.takephoto);
		// Both photo entries read regisitemcustom, so a tap before the line detail is loaded does nothing.
		// The result comes back through onActivityResult, where resultCode 3 reloads the line
		// detail.
		takephoto.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (regisitemcustom == null) return;
				Intent intent =new Intent(Inspector_Custom_RegisDetailActivity.this,PhotoListActivity.class);
				Bundle bundle = new Bundle();
                bundle.putString("id", id);//申请ID
				bundle.putString("Rowno", pk_id);
                bundle.putString("persontype", persontype);
				bundle.putString("remark", regisitemcustom.getDcnotes());//dc备注
				bundle.putString("price", regisitemcustom.getPrice());
				bundle.putString("qzr", regisitemcustom.getRegis_person());
				bundle.putString("status", status1);
				bundle.putSerializable("imageinfo",regisitemcustom);
				intent.putExtras(bundle);
				startActivityForResult(intent,3);
			}
		});
		


		// Opens the same photo list as takephoto, but passes getNotes as the remark and adds the
		// extra "dcyshowywy" set to "Y".
		ywytakephoto = (RelativeLayout)findViewById(R.id.ywytakephoto);
		ywytakephoto.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (regisitemcustom == null) return;
				Intent intent =new Intent(Inspector_Custom_RegisDetailActivity.this,PhotoListActivity.class);
				Bundle bundle = new Bundle();
                bundle.putString("id", id);//申请ID
				bundle.putString("Rowno", pk_id);
                bundle.putString("persontype", persontype);
				bundle.putString("remark", regisitemcustom.getNotes());//核报备注
				bundle.putString("price", regisitemcustom.getPrice());
				bundle.putString("qzr", regisitemcustom.getRegis_person());
				bundle.putString("status", status1);
                bundle.putString("dcyshowywy", "Y");
				bundle.putSerializable("imageinfo",regisitemcustom);
				intent.putExtras(bundle);
				startActivityForResult(intent,3);
			}
		});

		// Repurposed as the map button; its text and listener are set further down.
		btn_add = (Button)findViewById(R.id.titlePanel__rightBtn2);
		btn_add.setVisibility(View.VISIBLE);
		titlePanel_leftBtn2 = (Button)findViewById(R.id.titlePanel_leftBtn2);
		titlePanel_leftBtn2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		initDate();

		custom_listview = (ListView)findViewById(R.id.custom_listview);
		list = new ArrayList<Model>();
		Model m11 = new Model();
		m11.setF_CODE("测试门店1");
		list.add(m11);

		Model m21 = new Model();
		m21.setF_CODE("测试门店2");
		list.add(m21);

        // Bound to imageinfo while it is still empty. UpdtateUI1 rebinds the list after replacing
        // imageinfo, because this adapter keeps the old list object.
        custom_listview.setAdapter(new ImageAdapter(this, imageinfo));
        setListViewHeight(custom_listview);
        custom_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1,	int arg2, long arg3) {
                // Only positions below 100 request a photo. The photo is fetched by its image
                // index and shown when Handler case 50 runs.
                if (arg2<100){
                    String index=imageinfo.get(arg2).getImageindex();
                    requestImage(index);
                }
            }
        });

		expand = (Button) findViewById(R.id.expand);
		expand.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Visibility is toggled by comparing the button's current text, so the text and
				// the list state must change together.
				if ("展开".equals(expand.getText().toString())) {
					custom_listview.setVisibility(View.VISIBLE);
					expand.setText("隐藏");
				} else {
					custom_listview.setVisibility(View.GONE);
					expand.setText("展开");
				}
			}
		});

		// Starts a new camera loop with request code 1. Each accepted shot returns through the
		// RESULT_OK branch of onActivityResult.
		check = (Button) findViewById(R.id.check);
		check.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				photocount = 5;
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				// 照相
				startActivityForResult(intent, 1);
			}
		});

		submit_check = (Button) findViewById(R.id.submit_check);
		submit_check.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SubmitPhoto();
			}
		});



		btn_add.setText("地图");
        btn_add.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Clears the item held in LoginVO before MapActivity starts.
                LoginVO.getInstance().setRegisitem(null);
	            Intent intent=new Intent(Inspector_Custom_RegisDetailActivity.this,MapActivity.class);
	            // When either the Lat or the Lon extra is missing or empty, geoLat and geoLng keep
	            // their 0.0 defaults and the map gets that point.
	            if (lat1 != null && lon1 != null && !lat1.isEmpty() && !lon1.isEmpty()) {
	                geoLat = Double.parseDouble(lat1);
	                geoLng = Double.parseDouble(lon1);
	            }
	            // The single point and its label are wrapped in one-element arrays for the array
	            // extras.
	            double[] lati = { geoLat };
	            double[] longi = { geoLng };
	            String[] lable = { addressString };
	            // The same status1 value is sent under two keys.
	            intent.putExtra("isregis", status1);
	            intent.putExtra("statushb", status1);

	            intent.putExtra("latitudes", lati);
	            intent.putExtra("longitudes", longi);
	            intent.putExtra("lables", lable);
	            intent.putExtra("radius", "20");
	            intent.putExtra("persontype", persontype);
                startActivity(intent);
            }

        });

		
		try {
			if (mListener == null) {
				mListener = new MyLocationListenner();
			}
		} catch (Exception e) {}
		// SetGps must follow the client's construction because it sets options on mLocationClient.
		if (mLocationClient == null) {
			// 声明定位客户端
			mLocationClient = new AMapLocationClient(mContext);
			//设置定位参数
			SetGps();
			// 设置定位监听
			mLocationClient.setLocationListener(mListener);
			mLocationClient.startLocation();
		}
		if (mLocationClient != null) {
			mLocationClient.startLocation();
		}
		// Starts the load chain: header reply, then UpdtateUI, then initData1, then the line
		// detail reply.
		initData2();
	}
	
	@Override
	protected void onDestroy() {
		if (null != mLocationClient) {
			/**
			 * 如果AMapLocationClient是在当前Activity实例化的，
			 * 在Activity的onDestroy中一定要执行AMapLocationClient的onDestroy
			 */
			mLocationClient.stopLocation();
			mLocationClient.onDestroy();
		}
		mLocationClient = null;
		super.onDestroy();
	}
	
	
	/**
	 * 动态设置ListView的高度
	 */
	public void setListViewHeight(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null){
			return;
		}
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight +
				(listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}
	/**
	 * The typed text is read into a local on confirm and goes nowhere else, so confirming changes
	 * no state.
	 */
	private void AlterDilog() {
		final EditText inputServer = new EditText(this);
		inputServer.setFocusable(true);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("输入查询条件").setView(inputServer);
		builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
				String inputName = inputServer.getText().toString();
			}
		});
		builder.show();
	}
	
	/**
	 * Sends the approval on a new thread. Its parameters are the serialized imageinfo (including
	 * each photo's base64 data), the price, the two approval fields joined as "spyj=…&sp=…", the
	 * current Lon and Lat, and the user, group and person type. Before the first fix, Lon and Lat
	 * are sent as "0.0".
	 */
	void SubmitPhoto(){
		new Thread() {
			public void run() {
				try {
					String url = Constants.getServerAddress(Inspector_Custom_RegisDetailActivity.this) + CommonServers.SERVER_SERVLET_WA;
					SubmitRegisRequestProvider rrap = new SubmitRegisRequestProvider(Inspector_Custom_RegisDetailActivity.this,
							Handler, 200);
					Gson gson = new Gson();
					String photo = gson.toJson(imageinfo);
					String remark = shenpi_remark.getText().toString(); 	// 审批意见
					String price = sell_price.getText().toString();
                    String shenpis = shenpi.getText().toString();
					String remark1="spyj="+remark+"&sp="+shenpis;
					rrap.searchActivityApply(url,activityId,itemoo,price,remark1,Double.toString(Lon),Double.toString(Lat),photo,grpid,usrid,persontype);
				} catch (SQLiteException e) { }
			};
		}.start();
	}
	/**
	 * Sends the header request. Handler case 0 is the branch that reads the "regisitem" entry from
	 * a reply map.
	 */
	private void initData2() {
		String url = Constants.getServerAddress(this)+ CommonServers.SERVER_SERVLET_WA;
		rrap = new RegisDetailRequestProvider(this, Handler, 200);
		rrap.searchActivityApply(url,id,usrid,grpid,itemoo);
	}
	/**
	 * Requests one photo by index. Handler case 50 reads its "imageinfo" entry as a base64 string.
	 */
	private void requestImage(String  index) {
		String url = Constants.getServerAddress(this)+ CommonServers.SERVER_SERVLET_WA;
		getphoto = new GetPhotoProvider(this, Handler, 200);
		getphoto.searchPersonType(url,index,usrid,grpid);
	}
	/**
	 * Decodes base64 text and then the image bytes. Any exception yields null, and BitmapFactory
	 * also returns null for bytes it cannot decode, so GetPhoto may show an empty image.
	 */
	public static Bitmap convertStringToIcon(String st) {
		Bitmap bitmap = null;
		try {
			byte[] bitmapArray;
			bitmapArray = Base64.decodeBase64(st);
			bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
		} catch (Exception e) {
			return null;
		}
		return bitmap;
	}
	/**
	 * Prefers GPS, polls every 5000 ms, disallows mock locations and uses high-accuracy mode. The
	 * options take effect through setLocationOption on the existing client.
	 */
	private void SetGps(){
		//初始化定位参数
		mLocationOption = new AMapLocationClientOption();
		mLocationOption.setGpsFirst(true);
		//设置定位间隔,单位毫秒
		mLocationOption.setInterval(5000);
		//设置不允许模拟位置
		mLocationOption.setMockEnable(false);
		mLocationOption.setWifiActiveScan(true);
		//设置定位模式为高精度模式
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		//给定位客户端对象设置定位参数
		mLocationClient.setLocationOption(mLocationOption);
	}
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			
			// 图片信息
			String sdStatus = Environment.getExternalStorageState();
			// When storage is not mounted the shot is dropped. No message(2) is sent, so the
			// camera loop ends.
			if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) { // 检测sd是否可用
				Log.v("TestFile","SD card is not avaiable/writeable right now.");
			} else {
				String sdPath = "/mnt/sdcard/";
				// Build.VERSION.SDK is a string, so it is parsed before comparing with 14.
				String sdk = Build.VERSION.SDK;
				if (Integer.parseInt(sdk) >= 14) {
					StorageList mStoragelist = new StorageList(this);
					String[] storagePathList = mStoragelist.getVolumePaths();
					if (storagePathList != null) {
						// Volume paths [A, B] give "B/", and a single path [A] gives "A/". No
						// paths keeps the default root.
						if (storagePathList.length >= 2) {
							// 取第二个路径为外置存储
							sdPath = storagePathList[1] + "/";
						} else if (storagePathList.length == 1) {
							// 仅有一个存储路径时使用该路径
							sdPath = storagePathList[0] + "/";
						}
					}
				}
				// No output location was given to the capture intent, so the camera returns only a
				// small bitmap in the "data" extra.
				Bundle extras = data.getExtras();
				Bitmap bitmap = (Bitmap) extras.get("data");
				FileOutputStream fout = null;
				File file = new File(sdPath + "picture/" + activityId + "/");
				file.mkdirs();
				// If the chosen volume's folder could not be created, the default root is tried
				// instead.
				if(!file.exists()){
					sdPath = "/mnt/sdcard/";
					file = new File(sdPath + "picture/" + activityId + "/");
					file.mkdirs();
				}
				// A random UUID file name keeps successive shots in the same folder from
				// overwriting each other.
				UUID guid = UUID.randomUUID();
				final String fileName = file.getAbsolutePath() + File.separator + guid + ".jpg";
				try {
					File newfile = new File(fileName);
					if (!newfile.exists())
					{
						try {
							//在指定的文件夹中创建文件
							newfile.createNewFile();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					fout = new FileOutputStream(fileName);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100,fout);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} finally {
					if (fout != null) {
						try {
							fout.flush();
							fout.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				// The record takes the file path and the base64 data of a copy scaled to exactly
				// 500 × 400, without keeping the aspect ratio, and passed through CompressImage.
				// The data is what SubmitPhoto sends.
				final ImageAddressVO iamgeinfo = new ImageAddressVO();
				iamgeinfo.setImageName(fileName);
				ImageView inputServer = new ImageView(this);
				Bitmap btm2 = Bitmap.createScaledBitmap(bitmap, 500, 400, false);
				String aa=CompressImage.bitmapToBase64(new CompressImage().comp(btm2));
				iamgeinfo.setData(aa);
				inputServer.setImageBitmap(btm2);
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("照片查看").setView(inputServer);
				// Confirming stamps the current address and time, adds the record and deletes the
				// JPEG, so only the base64 data remains. message(2) then opens the camera for the
				// next shot if any are left.
				builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						Date now = new Date();
						SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						// Only the location listener assigns address, so it stays null until a
						// callback has arrived.
						iamgeinfo.setImageaddress(address);
						iamgeinfo.setImagedate(df.format(now));
						imageinfo.add(iamgeinfo);
						File picture = new File(fileName);
						picture.delete();
						message(2);
					}
				});
				// 删除
				builder.setNegativeButton("删除",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						photocount = photocount + 1;
						message(2);
					}
				});
				// 完成
				builder.setNeutralButton("完成",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						Date now = new Date();
						SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						iamgeinfo.setImageaddress(address);
						iamgeinfo.setImagedate(df.format(now));
						imageinfo.add(iamgeinfo);
						File picture = new File(fileName);
						picture.delete();
						photocount = -1;
						message(2);
					}
				});
				builder.show();
			}
		
		} else if (resultCode == 2) {
			Bundle bundle = data.getExtras();
			String cusname = (String) bundle.get("personcode");
		}else if(resultCode == 3) {
			initData1();
		}
	}
	
	

	/**
	 * Reads the whole file into a buffer sized to its length with a single read call, then returns
	 * it Base64-encoded.
	 */
	private String convertImageData(String Path) throws IOException {
		final File jpegFile = new File(Path);
		FileInputStream fin = new FileInputStream(jpegFile);
		byte[] buffer = new byte[(int)jpegFile.length()];
		fin.read(buffer);
		String encodedImage = new String();
		byte [] data=buffer;
		encodedImage = Base64.encodeBase64(data);
		return encodedImage;
	}

	/**
	 * Lets dialog callbacks drive the Handler by message code alone, with no payload.
	 */
	void message(int x) {
		Message msg = Message.obtain();
		msg.what = x;
		Handler.sendMessage(msg);
	}
	@SuppressLint("HandlerLeak")
	Handler Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					Map documentmap1 = (Map) msg.obj;
					UpdtateUI(documentmap1);
					break;
				case 2:// 拍照
					// Trace: photocount 5 when the first shot is taken; each confirmation steps it
					// 4, 3, 2, 1, 0, opening the camera each time; after the sixth it reaches -1
					// and the loop stops.
					photocount = photocount - 1;
					if (photocount >= 0) {
						Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
						// 照相
						startActivityForResult(intent, 1);
					}
					break;
				case 4:
					finish();
					break;
				case 40:
					Map documentmap3 = (Map) msg.obj;
					UpdtateUI1(documentmap3);
					break;
				case 50:
					Map documentmap5 = (Map) msg.obj;
					String b = documentmap5.get("imageinfo").toString();
					Bitmap bt =convertStringToIcon(b);
					GetPhoto(bt);
					break;
				default:
					break;
			}
		}
	};
	/**
	 * Handles the reply to the main detail request. getBillmaker must be non-null, and the custom
	 * list must be non-empty, because each is dereferenced without a check.
	 */
	private void UpdtateUI(Map documentmap1) {
		regisitem  = (RegisItemVO) documentmap1.get("regisitem");
		if(regisitem!=null){
			tv_cus_name.setText(regisitem.getTitle_r());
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
			// demo and tv_remark both show getNote; which one is visible depends on the layout
			// chosen by status1.
			demo.setText(regisitem.getNote());
			factory_atm.setText(regisitem.getAdd_assume_amt());
		
			tv_remark.setText(regisitem.getNote());
			if(regisitem.getNotes_check()!=null){
				remark.setText(regisitem.getNotes_check().toString());
			}

 
			if(regisitem.getBilldate()!=null){
				tv_billdate.setText(regisitem.getBilldate().toString());
			}
			billmaker.setText(regisitem.getBillmaker().toString());
			if(regisitem.getHbje()!=null){
				hebao_atm.setText(regisitem.getHbje().toString());
			}
			// The first customer entry supplies Rownu and the name shown. initData1 runs only here
			// and on result code 3, so without a header no line detail is requested.
			custom=regisitem.getCustom();
            Rownu=custom.get(0).getId();
			custom1.setText(custom.get(0).getCustomname());
			initData1();
		}
	}
	/**
	 * Shows a downloaded photo in a dialog; the OK button only closes it.
	 */
	private void GetPhoto(Bitmap bt) {
		ImageView inputServer = new ImageView(this);
		inputServer.setImageBitmap(bt);
		inputServer.setFocusable(true);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("照片查看").setView(inputServer);
		builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) { }
		});
		builder.show();
	}
	/**
	 * Requests the line detail for itemoo and id; Handler case 40 hands the reply to UpdtateUI1.
	 */
	private void initData1() {
		String url = Constants.getServerAddress(this)+ CommonServers.SERVER_SERVLET_WA;
		rrap1 = new RegisCustomDetailProvider(this, Handler, 200);
		rrap1.searchActivityApply(url,itemoo,id,usrid,grpid,persontype);
	}


	/**
	 * The "regisustomitem" entry must be non-null, since it is dereferenced at once. Each view is
	 * written only when its values are non-null, so a missing value leaves the previous text.
	 * Combined views need both parts present.
	 */
	private void UpdtateUI1(Map documentmap1) {

        regisitemcustom  = (RegisDetai_CustomVO) documentmap1.get("regisustomitem");
		if(regisitemcustom.getPos_name()!=null){
			tv_pos_name.setText(regisitemcustom.getPos_name().toString());
	    }
		if(regisitemcustom.getAct_address()!=null){
			ADDRESS.setText(regisitemcustom.getAct_address().toString());
		}
		if(regisitemcustom.getAd_link_man()!=null){
			boss.setText(regisitemcustom.getAd_link_man().toString());
		}
		if(regisitemcustom.getAct_post()!=null){
			position.setText(regisitemcustom.getAct_post().toString());
		}
		if(regisitemcustom.getTel()!=null){
			iphone.setText(regisitemcustom.getTel().toString());
		}
		if(regisitemcustom.getMaktx()!=null){
			comm.setText(regisitemcustom.getMaktx().toString());
		}
		if(regisitemcustom.getAct_menge()!=null){
			num.setText(regisitemcustom.getAct_menge().toString());
		}
		if(regisitemcustom.getActual_amount()!=null){
			plan_money.setText(regisitemcustom.getActual_amount().toString());
		}
		if(regisitemcustom.getZassume_free()!=null){
			shiji_money.setText(regisitemcustom.getZassume_free().toString());
		}
		if(regisitemcustom.getAct_form()!=null){
			activity_type.setText(regisitemcustom.getAct_form().toString());
		}
		if(regisitemcustom.getCdmc()!=null){
			address_name.setText(regisitemcustom.getCdmc().toString());
		}
		if(regisitemcustom.getAct_brand()!=null){
			type.setText(regisitemcustom.getAct_brand().toString());
		}
		if(regisitemcustom.getAd_link_man()!=null&&regisitemcustom.getMobile()!=null){
			adname.setText(regisitemcustom.getAd_link_man().toString()+" "+regisitemcustom.getMobile().toString());
		}

		if(regisitemcustom.getRelation()!=null){
			theme.setText(regisitemcustom.getRelation().toString());
		}
		// The display schedule view shows the szdw value followed by the act_post value.
		if( regisitemcustom.getSzdw()!=null&& regisitemcustom.getAct_post()!=null){
			men_money.setText( regisitemcustom.getSzdw().toString()+" "+ regisitemcustom.getAct_post().toString());
		}
		if(regisitemcustom.getZe_medium_name()!=null&&regisitemcustom.getZe_zsqty()!=null){
			f_money.setText(regisitemcustom.getZe_medium_name().toString()+" "+regisitemcustom.getZe_zsqty().toString());
		}
		if(regisitemcustom.getZe_medium_name()!=null&&regisitemcustom.getZe_zsqtya()!=null){
			person.setText(regisitemcustom.getZe_medium_name().toString()+" "+regisitemcustom.getZe_zsqtya().toString());
		}

		if(regisitemcustom.getZjqk()!=null){
			person1.setText(regisitemcustom.getZjqk().toString());
		}
		if(regisitemcustom.getSdate()!=null){
			sdate1.setText(regisitemcustom.getSdate().toString());
		}
		if(regisitemcustom.getEdate()!=null){
			edate1.setText(regisitemcustom.getEdate().toString());
		}
        // The image lists are replaced only by non-null server lists, and the counts are shown
        // only when non-empty. An empty reply therefore keeps the earlier count text. Photos taken
        // here carry their data until submitted, so they are kept after the server's.
        if(regisitemcustom.getImage()!=null){
            List<ImageAddressVO> taken = imageinfo;
            imageinfo=regisitemcustom.getImage();
            // Example: the old list holds 2 server entries without data and 1 shot with data, and
            // the server returns 3 entries. The new list is those 3 plus the shot, 4 rows, and
            // phote_num shows 4. The server's list object is extended in place.
            for (ImageAddressVO image : taken) {
                if (image.getData() != null) imageinfo.add(image);
            }
            custom_listview.setAdapter(new ImageAdapter(this, imageinfo));
            setListViewHeight(custom_listview);
        }
		if(imageinfo!=null&&imageinfo.size()>0){
			phote_num.setText(imageinfo.size()+"");
		}
		// Replaced only by a non-null server list, as with imageinfo; only its size is displayed.
		if(regisitemcustom.getImageywy()!=null){
			imageinfoywy=regisitemcustom.getImageywy();
		}
		if(imageinfoywy!=null&&imageinfoywy.size()>0){
			ywyphote_num.setText(imageinfoywy.size()+"");
		}
    }


}
