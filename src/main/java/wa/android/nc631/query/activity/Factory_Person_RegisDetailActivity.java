/*
 * Shows one registration record and the customer-level entry under it, and lets the user open that
 * entry's photo list or a map of the record's coordinates. init reads the record keys, the status
 * flags and the coordinates from the intent extras and wires the buttons. On every resume it then
 * requests the record through RegisDetailRequestProvider. The shared Handler passes what 0 maps to
 * UpdtateUI1, which fills the header and calls initData1 for the customer-level request, and
 * passes what 40 maps to UpdtateUI, which fills the detail views and stores regisitemcustom. The
 * photo row only acts once that last step has run.
 */
package wa.android.nc631.query.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.common.SavedLoginConfig1;
import wa.android.common.utils.Base64;
import wa.android.constants.CommonServers;
import wa.android.module.nc631.yh.R;
import wa.android.nc631.LoginVO;
import wa.android.nc631.activity.MapActivity;
import wa.android.nc631.activity.V631BaseActivity;
import wa.android.nc631.activity.data.CustomVO;
import wa.android.nc631.activity.data.ImageAddressVO;
import wa.android.nc631.activity.data.RegisDetai_CustomVO;
import wa.android.nc631.activity.data.RegisItemVO;
import wa.android.nc631.activity.dataprovider.GetPhotoProvider;
import wa.android.nc631.activity.dataprovider.RegisCustomDetailProvider;
import wa.android.nc631.activity.dataprovider.RegisDetailRequestProvider;
import wa.android.nc631.message.constants.Constants;
import wa.android.nc631.query.data.Model;

public class Factory_Person_RegisDetailActivity extends V631BaseActivity{
	private TextView tv_top;// 顶部TextView
	private TextView theme;
	private TextView type,adname,location,sdate,edate,remark,activity_type,quzheng_person,quzheng_date,
	contact_person,Money_type,comm,num,money,men_money,f_money,person,person1,custom1,F_NAME,F_supplier,starttime,endtime;
    private Button btn_add;// 顶部右侧添加按钮

	private Context mContext;// 上下文
	private EditText shenpi_remark;
	public List<Model> list = null;
	public ListView ListView;
	private TextView map_click,phote_num,atm;
	RelativeLayout takephoto;
	/**
	 * status goes to MapActivity as "isregis"; status1 goes to the photo list, and when it equals
	 * "2" the amount and person rows are hidden.
	 */
	private String status,status1;
	String pk_id;
	/**
	 * These start empty, but init overwrites them with Bundle.getString results, which are null
	 * when an extra is absent; the map button checks for both null and empty.
	 */
	String lon1="",lat1="";
	String address;
	List<ImageAddressVO>  imageinfo = new ArrayList<ImageAddressVO>();
	List<ImageAddressVO>  imageinfo_empty = new ArrayList<ImageAddressVO>();
	
	private RegisItemVO regisitem;
	private RegisDetai_CustomVO regisitemcustom;
	/**
	 * Camera launches left for what 2 messages: each message decrements first and launches only
	 * while the count is still >= 0, so from 5 the camera opens five times (4, 3, 2, 1, 0) and a
	 * sixth message stops at -1.
	 */
	private int photocount=5;
	private GetPhotoProvider getphoto;
	private RegisCustomDetailProvider  rrap;
	private RegisDetailRequestProvider rrap1;
	String grpid,usrid,persontype,id;
	List<CustomVO> custom = new ArrayList<CustomVO>();
	public ListView custom_listview;
	private ArrayList<String> list_custom;
	private Button titlePanel__rightBtn2;
	private Button titlePanel_leftBtn2;
	private Button select,check,submit_check,expand;
	private RelativeLayout rld_doubi,rlt_qzsj;
	RelativeLayout layout_atm;
	RelativeLayout r1;
    RelativeLayout r2;
    RelativeLayout r3;
    RelativeLayout r4;
    RelativeLayout r5;
    RelativeLayout r6;
    RelativeLayout r7;
    RelativeLayout r8;
    RelativeLayout r9;
    RelativeLayout r10;
    private LinearLayout layout_list;
    private double Lat;
	private double Lon;
	private String addressString="";
	/**
	 * Coordinates passed to MapActivity; they stay 0.0 until the map button parses lat1 and lon1.
	 */
	private Double geoLat=0.0;
	private  Double  geoLng=0.0;
	private  Double  geoEle=10.0;
	String activityId,customname1,Rownu;
	@Override
	protected void onResume() {
		super.onResume();
		initData2();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schedule_factoryregisdetaillevent);
		init();
	}

	private void init() {
		mContext = this;
		// getExtras returns null for an intent without extras, so the caller must pass a bundle;
		// status1 must be in it as well, since it is compared with equals below.
		Bundle b=getIntent().getExtras();//status1,status
		status=b.getString("status");
		status1=b.getString("status1");
		pk_id=b.getString("pk_id");
		
		 // The saved user and group ids go with both provider requests.
		 SavedLoginConfig1 savcfg=SavedLoginConfig1.getInstance(this);
	     usrid=savcfg.getUserId();
	     grpid=savcfg.getGroupid();
	     lat1=b.getString("Lat");
		 lon1=b.getString("Lon");
		 persontype=b.getString("persontype");
		 id=b.getString("id");
		 customname1=b.getString("customname1");
		layout_list=(LinearLayout) findViewById(R.id.layout_include);
		type=(TextView) findViewById(R.id.type);
		adname=(TextView) findViewById(R.id.adname);
		location=(TextView) findViewById(R.id.location);
		sdate=(TextView) findViewById(R.id.sdate);
		edate=(TextView) findViewById(R.id.edate);
		remark=(TextView) findViewById(R.id.remark);
		activity_type=(TextView) findViewById(R.id.activity_type);
		quzheng_person=(TextView) findViewById(R.id.quzheng_person);
		quzheng_date=(TextView) findViewById(R.id.quzheng_date);
		contact_person=(TextView) findViewById(R.id.contact_person);
		Money_type=(TextView) findViewById(R.id.Money_type);
		comm=(TextView) findViewById(R.id.comm);
		num=(TextView) findViewById(R.id.num);
		money=(TextView) findViewById(R.id.money);
		theme=(TextView) findViewById(R.id.theme);
		men_money=(TextView) findViewById(R.id.men_money);
		f_money=(TextView) findViewById(R.id.f_money);
		person=(TextView) findViewById(R.id.person);
		person1=(TextView) findViewById(R.id.person1);
		shenpi_remark=(EditText) findViewById(R.id.quzheng_remark);
		shenpi_remark.setVisibility(View.GONE);
		custom1=(TextView) findViewById(R.id.custom);
		rld_doubi=(RelativeLayout) findViewById(R.id.rld_doubi);
		rld_doubi.setVisibility(View.GONE);
		rlt_qzsj=(RelativeLayout) findViewById(R.id.rlt_qzsj);
		rlt_qzsj.setVisibility(View.GONE);
		F_NAME=(TextView) findViewById(R.id.F_NAME);
		F_supplier=(TextView) findViewById(R.id.F_supplier);
		starttime=(TextView) findViewById(R.id.starttime);
		endtime=(TextView) findViewById(R.id.endtime);
		atm=(TextView) findViewById(R.id.atm);
		map_click=(TextView) findViewById(R.id.map_click);
		phote_num=(TextView) findViewById(R.id.phote_num);
		takephoto=(RelativeLayout) findViewById(R.id.takephoto);
		takephoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tap is ignored until UpdtateUI has stored regisitemcustom, because the
				// notes, price, registrant and serialized entry sent to PhotoListActivity all come
				// from it.
				if(regisitemcustom != null){
					Intent intent = new Intent(Factory_Person_RegisDetailActivity.this, PhotoListActivity.class);
					Bundle bundle=new Bundle();
					bundle.putString("id",   id);
					bundle.putString("Rowno",pk_id);
					bundle.putString("persontype",persontype);
					bundle.putString("remark",regisitemcustom.getNotes());
			        bundle.putString("price",regisitemcustom.getPrice());
			        bundle.putString("qzr", regisitemcustom.getRegis_person());
			        bundle.putString("status", status1);
			        bundle.putSerializable("imageinfo", regisitemcustom);
			        intent.putExtras(bundle);
			        startActivityForResult(intent,3);
				}
			}
		});
		//设置投入不显示
		if(status1.equals("2")){
			((TextView) findViewById(R.id.layout_atm_text)).setVisibility(View.GONE);
	        // Each hidden row is a label TextView plus its value RelativeLayout, and both are set
	        // GONE so that neither leaves a gap.
	        layout_atm=(RelativeLayout) findViewById(R.id.layout_atm);
	        layout_atm.setVisibility(View.GONE);
	        ((TextView) findViewById(R.id.layout_contact_person_text)).setVisibility(View.GONE);
	        r1=(RelativeLayout) findViewById(R.id.layout_contact_person);
	        r1.setVisibility(View.GONE);
	        ((TextView) findViewById(R.id.layout_Money_type_text)).setVisibility(View.GONE);
	        r2=(RelativeLayout) findViewById(R.id.layout_Money_type);
	        r2.setVisibility(View.GONE);
	        ((TextView) findViewById(R.id.layout_comm_text)).setVisibility(View.GONE);
	        r3=(RelativeLayout) findViewById(R.id.layout_comm);
	        r3.setVisibility(View.GONE);
	        ((TextView) findViewById(R.id.layout_num_text)).setVisibility(View.GONE);
	        r4=(RelativeLayout) findViewById(R.id.layout_num);
	        r4.setVisibility(View.GONE);
	        ((TextView) findViewById(R.id.layout_money_text)).setVisibility(View.GONE);
	        r5=(RelativeLayout) findViewById(R.id.layout_money);
	        r5.setVisibility(View.GONE);
	        ((TextView) findViewById(R.id.layout_theme_text)).setVisibility(View.GONE);
	        r6=(RelativeLayout) findViewById(R.id.layout_theme);
	        r6.setVisibility(View.GONE);
	        ((TextView) findViewById(R.id.layout_men_money_text)).setVisibility(View.GONE);
	        r7=(RelativeLayout) findViewById(R.id.layout_men_money);
	        r7.setVisibility(View.GONE);
	        ((TextView) findViewById(R.id.layout_f_money_text)).setVisibility(View.GONE);
	        r8=(RelativeLayout) findViewById(R.id.layout_f_money);
	        r8.setVisibility(View.GONE);
	        ((TextView) findViewById(R.id.layout_person_text)).setVisibility(View.GONE);
	        r9=(RelativeLayout) findViewById(R.id.layout_person);
	        r9.setVisibility(View.GONE);
	        ((TextView) findViewById(R.id.layout_person1_text)).setVisibility(View.GONE);
	        r10=(RelativeLayout) findViewById(R.id.layout_person1);
	        r10.setVisibility(View.GONE);
		}

		
		 tv_top = (TextView)findViewById(R.id.titlePanel__titleTextView2);
		 tv_top.setText("登记详情");
		 btn_add=(Button) findViewById(R.id.titlePanel__rightBtn2);
		 btn_add.setText("地图");
		 btn_add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The registration item on the shared LoginVO singleton is cleared before the
					// map opens.
					LoginVO.getInstance().setRegisitem(null);
					Intent intent = new Intent(Factory_Person_RegisDetailActivity.this,
							MapActivity.class);
					intent.putExtra("isregis", status);
					
					// When either coordinate is missing or empty, geoLat and geoLng keep their 0.0 defaults
					// and the map gets that point.
					if (lat1 != null && lon1 != null && !lat1.isEmpty() && !lon1.isEmpty()) {
						// parseDouble throws NumberFormatException on non-numeric text, so the
						// coordinate extras must be numbers whenever they are non-empty.
						geoLat = Double.parseDouble(lat1);
						geoLng = Double.parseDouble(lon1);
					} 
					// MapActivity gets parallel arrays, so index 0 of latitudes, longitudes and
					// lables describes one marker; the radius is passed as the string "20".
					double geoLatArray[]={geoLat };
					double geoLngArray[]={geoLng };
					String addArray[]={addressString} ;			
					intent.putExtra("latitudes",geoLatArray );
					intent.putExtra("longitudes", geoLngArray);
					intent.putExtra("lables", addArray);
					intent.putExtra("radius", "20");
					intent.putExtra("persontype", persontype);
					startActivity(intent);
				}
			});
		 titlePanel_leftBtn2=(Button) findViewById(R.id.titlePanel_leftBtn2);
		 titlePanel_leftBtn2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		 
	  // initDate puts two entries in list_custom, and the list view that would show them is hidden
	  // just below.
	  list_custom=new ArrayList<String>();
	  initDate();
	  custom_listview=(ListView) findViewById(R.id.custom_listview);
	  custom_listview.setVisibility(View.GONE);
	  select=(Button) findViewById(R.id.factory_select);
	  select.setVisibility(View.GONE);
	  check=(Button) findViewById(R.id.check);
	  check.setVisibility(View.GONE);
	  check.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// The check button is hidden but still wired: it opens the system camera with
				// request code 1. onActivityResult only reacts to result code 3, so a camera
				// result does not reload anything.
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(intent, 1);
			}
	  });
	  submit_check=(Button) findViewById(R.id.submit_check);
	  submit_check.setVisibility(View.GONE);
	}

	

	/**
	 * Decodes Base64 to bytes and then to a Bitmap. Unlike convertStringToIcon it catches nothing,
	 * and decodeByteArray returns null when the bytes are not a supported image.
	 */
	public Bitmap getBitmap(String iconBase64) {

		byte[] bitmapArray;

		bitmapArray = Base64.decodeBase64(iconBase64);

		return BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);

	}
	
	/**
	 * Only result code 3 reloads, whatever the request code, so a child screen must finish with 3
	 * to have the customer-level detail fetched again through initData1.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 3){
			initData1();
		}
	}
	
	/**向list中添加数据*/
	 private void initDate(){
		list_custom.add("照片位置信息");
		list_custom.add("照片位置信息");
	
	}
	 
	/**
	 * Customer-level request keyed by pk_id and id, plus user, group and persontype. It runs after
	 * each header load in UpdtateUI1 and after a child returns result 3.
	 */
	private void initData1() {
		String url = Constants.getServerAddress(this)
				+ CommonServers.SERVER_SERVLET_WA;
		rrap = new RegisCustomDetailProvider(this, this.Handler, 200);
		rrap.searchActivityApply(url, pk_id, id,usrid,grpid,persontype);	
	}
	
	/**
	 * Record-level request. Its argument order differs from initData1: id comes first and pk_id
	 * last.
	 */
	private void initData2() {
		String url = Constants.getServerAddress(this)
				+ CommonServers.SERVER_SERVLET_WA;
		rrap1 = new RegisDetailRequestProvider(this, this.Handler, 200);
		rrap1.searchActivityApply(url, id,usrid,grpid,pk_id);	
	}
	
	/**
	 * The raw Map casts depend on the what code: 0 reads "regisitem", 40 reads "regisustomitem"
	 * and 50 reads "imageinfo", so a map sent under the wrong code fails at the cast or the
	 * lookup.
	 */
	Handler Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case 0:
				Map map=(Map)msg.obj;
				UpdtateUI1(map);	
				break;
			case 40:
				Map map2=(Map)msg.obj;
				UpdtateUI(map2);
				break;
			case 2:
                photocount--;
                if (photocount >= 0) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(intent, 1);
                }
				break;
			case 4:
				// A successful submit shows a toast and closes the screen.
				Toast.makeText(mContext, "提交成功", Toast.LENGTH_LONG).show();
				finish();
				break;
			case 50:
				Map maps = (Map) msg.obj;
				// toString requires the "imageinfo" key to be present in the map.
				String map1=maps.get("imageinfo").toString();
			convertStringToIcon(map1);
				
				break;
			}
		}
	};
	/**
	 * Wraps a what code in a pooled Message and sends it to the handler; message(2), for example,
	 * would trigger another camera launch while photocount allows it.
	 */
	void message(int what){
		Message attaget=Message.obtain();
		attaget.what=what;
		Handler.sendMessage(attaget);
	}
	
	 /**
	  * Any exception during decoding returns null, and decodeByteArray also returns null for bytes
	  * it cannot decode, so callers get null in both cases.
	  */
	 public static Bitmap convertStringToIcon(String st)    
	    {  
	        Bitmap bitmap = null;  
	        try    
	        {   
	            byte[]  bitmapArray;
				bitmapArray = Base64.decodeBase64(st);
				bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);  
	        }    
	        catch (Exception e)    
	        {  
	            return null;  
	        }     
	        return bitmap;  
	    }
	 
	 private void  UpdtateUI(Map  map){
		 // Storing this entry is what enables the photo row's click handler.
		 regisitemcustom=(RegisDetai_CustomVO) map.get("regisustomitem");
		 type.setText(regisitemcustom.getAct_brand());
		 adname.setText(regisitemcustom.getZe_medium_name());
		 location.setText(regisitemcustom.getAct_province());
		 activity_type.setText(regisitemcustom.getAct_form());
		 sdate.setText(regisitemcustom.getSdate());
		 edate.setText(regisitemcustom.getEdate());
		 quzheng_person.setText(regisitemcustom.getRegis_person());
		 contact_person.setText(regisitemcustom.getAd_link_man());
		 Money_type.setText(regisitemcustom.getCost_type());
		 custom1.setText(regisitemcustom.getPos_name());
		 comm.setText(regisitemcustom.getMaktx());
		 num.setText(regisitemcustom.getAct_menge());
		 money.setText(regisitemcustom.getActual_amount());
		 imageinfo = regisitemcustom.getImage();
		 // The photo count is written only for a non-empty list. An empty refreshed list leaves
		 // the earlier text in place, so a "3" from a previous load would stay.
		 if(imageinfo!=null && imageinfo.size()>0){
			 phote_num.setText(""+ imageinfo.size());
		 }
	 }
	 private void  UpdtateUI1(Map  map){
		 regisitem=(RegisItemVO) map.get("regisitem");
		 F_NAME.setText(regisitem.getTitle_r());
		 F_supplier.setText(regisitem.getDealer());
		 starttime.setText(regisitem.getBillno());
		 atm.setText(regisitem.getAdd_assume_amt());
		 custom=regisitem.getCustom();
		 // get(0) needs at least one customer entry in the record, and Rownu keeps that first
		 // entry's id.
		 Rownu=custom.get(0).getId();
		 // Chaining the customer-level request here makes it start only after the header has
		 // loaded.
		 initData1();
	 }
}
