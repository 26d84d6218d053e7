/*
 * Displays the detail of one registration record and its photos. init reads the record keys from
 * the intent and the user and group ids from the saved login config, then hides fields when
 * status1 is "2" and wires the buttons. It ends by calling initData1, which requests the detail
 * through RegisCustomDetailProvider with the Handler field. The Handler's case 40 passes the reply
 * to UpdtateUI, which stores the detail VO, fills the text views and rebuilds the image list.
 * Tapping the photo row opens PhotoListActivity with that VO, and a returning result code of 3
 * runs initData1 again to refresh the screen.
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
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
import wa.android.nc631.activity.V631BaseActivity;
import wa.android.nc631.activity.data.ImageAddressVO;
import wa.android.nc631.activity.data.RegisDetai_CustomVO;
import wa.android.nc631.activity.dataprovider.GetPhotoProvider;
import wa.android.nc631.activity.dataprovider.RegisCustomDetailProvider;
import wa.android.nc631.message.constants.Constants;
import wa.android.nc631.query.adapter.ImageAdapter;
import wa.android.nc631.query.data.Model;

//人员登记
public class Factory_Person_RegisActivity extends V631BaseActivity {
	private TextView comm;
	private TextView type;
	private TextView num;
	private TextView money;
	private TextView theme;
	private TextView location;
	private TextView activity_type;
	private TextView adname;
	private TextView sdate;
	private TextView edate;
	private TextView quzheng_person;
	private TextView quzheng_date;
	private TextView remark;
	private TextView men_money;
	private TextView f_money;
	private TextView person;
	private TextView person1;
	private TextView contact_person;//联系人
	private TextView phote_num;
	private TextView Money_type;//费用类型
	EditText quzheng_remark;//取证说明
	private EditText shenpi_remark;//审批说明
	private RegisDetai_CustomVO regisitemcustom;
	private GetPhotoProvider getphoto;
	private RegisCustomDetailProvider rrap;
	private Button btn_add;
	private Button select;
	private Button check;
	private Button expand;
	private Button submit_check;
	private TextView custom1;	
	private TextView tv_top;	
	private Button titlePanel_leftBtn2;
	private Button titlePanel__rightBtn2;
	public List<Model> list = null;
	private LinearLayout layout_list;
	String Rownum;
	String activityId;
	String usrid;
	String grpid;
	String id;//活动id
	String pk_id;
	String rowid;
	String customcode;//客户id
	String address;
	String status;
	String status1;
	String customname;//客户名称
	String persontype;
	public ListView ListView; 
	private ArrayList<String> list_custom;   
	public ListView custom_listview;
	RelativeLayout r1,r2,r3,r4,r5,r6,r7,r8,r9,r10,takephoto;
	List<ImageAddressVO> imageinfo = new ArrayList<ImageAddressVO>();
	List<ImageAddressVO> imageinfo_empty = new ArrayList<ImageAddressVO>();
	double Lat,Lon;
	/**
	 * Camera budget for the handler's case 2. Each message decrements it first and opens the
	 * camera only while the new value is at least 0. Starting from 5, the first five messages (4,
	 * 3, 2, 1, 0) launch the camera and the sixth, which reaches -1, does not.
	 */
	private int photocount=5;
	private Context mContext;
	
	/**
	 * The field is named Handler, so calls such as Handler.sendMessage in this class resolve to
	 * this instance, not to the android.os.Handler type. Case 40 carries the detail map for
	 * UpdtateUI. Case 50 carries a map with a Base64 image under "imageinfo". Case 4 signals a
	 * successful submit and closes the screen.
	 */
	Handler Handler = new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			case 2:
				photocount--;
				if (photocount>=0){
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);		
			    	// Started with request code 1. onActivityResult reacts only to result code 3,
			    	// and a camera result reports its own result codes, so this launch does not
			    	// cause a reload.
			    	startActivityForResult(intent, (1));
				}
				break;
			case 40:
				Map map = (Map) msg.obj;
				UpdtateUI(map);
				
				break;
			case 50:
				Map map_photo = (Map) msg.obj;
				String photo = map_photo.get("imageinfo").toString();
				convertStringToIcon(photo);
				break;
			case 4:
				// mContext is this activity, set in onCreate, so the toast is still shown after
				// finish closes the screen.
				Toast.makeText(mContext, "提交成功", Toast.LENGTH_LONG).show();
				finish();
				
				break;
			}
		}

	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_schedule_factoryregisdetaillevent);
		init();
	}
	private void init() {
		// The user and group ids read here are passed into every detail query that initData1
		// sends.
		SavedLoginConfig1 config = SavedLoginConfig1.getInstance(this);
		usrid = config.getUserId();
		grpid = config.getGroupid();

		// Expected extras are pk_id, status, status1, id, Rowid, customname and persontype.
		// status1 is required, since equals is called on it directly below.
		Bundle bundle=this.getIntent().getExtras();
	    pk_id=bundle.getString("pk_id");
		status=bundle.getString("status");	
		status1=bundle.getString("status1");
		id=bundle.getString("id");
		rowid=bundle.getString("Rowid");
		customname = bundle.getString("customname");
		persontype=bundle.getString("persontype");
		
		// When status1 is "2", ten label and row pairs are hidden: contact_person, Money_type,
		// comm, num, money, theme, men_money, f_money, person and person1. UpdtateUI still fills
		// these views even while they are hidden.
		if(status1.equals("2")){
			TextView layout_contact_person_text = (TextView) findViewById(R.id.layout_contact_person_text);
			layout_contact_person_text.setVisibility(View.GONE);
			r1=(RelativeLayout) findViewById(R.id.layout_contact_person);
			r1.setVisibility(View.GONE);
			
			TextView layout_Money_type_text = (TextView) findViewById(R.id.layout_Money_type_text);
			layout_Money_type_text.setVisibility(View.GONE);
			r2=(RelativeLayout) findViewById(R.id.layout_Money_type);
			r2.setVisibility(View.GONE);
			
			TextView layout_comm_text = (TextView) findViewById(R.id.layout_comm_text);
			layout_comm_text.setVisibility(View.GONE);
			r3=(RelativeLayout) findViewById(R.id.layout_comm);
			r3.setVisibility(View.GONE);
			
			TextView layout_num_text = (TextView) findViewById(R.id.layout_num_text);
			layout_num_text.setVisibility(View.GONE);
			r4=(RelativeLayout) findViewById(R.id.layout_num);
			r4.setVisibility(View.GONE);
			
			TextView layout_money_text = (TextView) findViewById(R.id.layout_money_text);
			layout_money_text.setVisibility(View.GONE);
			r5=(RelativeLayout) findViewById(R.id.layout_money);
			r5.setVisibility(View.GONE);
			
			TextView layout_theme_text = (TextView) findViewById(R.id.layout_theme_text);
			layout_theme_text.setVisibility(View.GONE);
			r6=(RelativeLayout) findViewById(R.id.layout_theme);
			r6.setVisibility(View.GONE);
			
			TextView layout_men_money_text = (TextView) findViewById(R.id.layout_men_money_text);
			layout_men_money_text.setVisibility(View.GONE);
			r7=(RelativeLayout) findViewById(R.id.layout_men_money);
			r7.setVisibility(View.GONE);
			
			TextView layout_f_money_text = (TextView) findViewById(R.id.layout_f_money_text);
			layout_f_money_text.setVisibility(View.GONE);
			r8=(RelativeLayout) findViewById(R.id.layout_f_money);
			r8.setVisibility(View.GONE);
			
			TextView layout_person_text = (TextView) findViewById(R.id.layout_person_text);
			layout_person_text.setVisibility(View.GONE);
			r9=(RelativeLayout) findViewById(R.id.layout_person);
			r9.setVisibility(View.GONE);
			
			TextView layout_person1_text = (TextView) findViewById(R.id.layout_person1_text);
			layout_person1_text.setVisibility(View.GONE);
			r10=(RelativeLayout) findViewById(R.id.layout_person1);
			r10.setVisibility(View.GONE);
		
		}
		
		type=(TextView) findViewById(R.id.type);//活动类型
		adname=(TextView) findViewById(R.id.adname);//活动名称
		location=(TextView) findViewById(R.id.location);//活动位置//省城市
		sdate=(TextView) findViewById(R.id.sdate);//活动开始
		edate=(TextView) findViewById(R.id.edate);//活动结束
		remark=(TextView) findViewById(R.id.remark);//备注
		activity_type = (TextView) findViewById(R.id.activity_type);//活动类别
		quzheng_person = (TextView) findViewById(R.id.quzheng_person);//取证人
		quzheng_date = (TextView) findViewById(R.id.quzheng_date);//申请日期
		contact_person=(TextView) findViewById(R.id.contact_person);//联系人
		Money_type=(TextView) findViewById(R.id.Money_type);//费用类型
		comm=(TextView) findViewById(R.id.comm);//活动内容
		num=(TextView) findViewById(R.id.num);//达成数量
		money=(TextView) findViewById(R.id.money);//活动金额
		theme=(TextView) findViewById(R.id.theme);//活动主题
		custom1=(TextView) findViewById(R.id.custom);
		men_money=(TextView) findViewById(R.id.men_money);//人员费用
		f_money=(TextView) findViewById(R.id.f_money);//辅助费用
		person=(TextView) findViewById(R.id.person);//参加人员
		person1=(TextView) findViewById(R.id.person1);//人员变更
		phote_num=(TextView) findViewById(R.id.phote_num);//照片
		shenpi_remark=(EditText) findViewById(R.id.quzheng_remark);//审批说明
	
		layout_list=(LinearLayout) findViewById(R.id.layout_include);//审批
		layout_list.setVisibility(View.GONE);
		
		tv_top=(TextView) findViewById(R.id.titlePanel__titleTextView2);
		tv_top.setText("登记详情");
		
		btn_add=(Button) findViewById(R.id.titlePanel__rightBtn2);
		btn_add.setVisibility(View.GONE);
		titlePanel_leftBtn2=(Button) findViewById(R.id.titlePanel_leftBtn2);
		titlePanel_leftBtn2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Factory_Person_RegisActivity.this.finish();
			}
		});
		
		expand=(Button) findViewById(R.id.expand);
		list_custom = new ArrayList<String>();
		// Fills list_custom with three label entries before the image list view is looked up.
		initDate();
		custom_listview=(ListView)findViewById(R.id.custom_listview);
		custom_listview.setVisibility(View.GONE);
		// No adapter is set yet at this point, so this call returns without resizing. UpdtateUI
		// calls it again after attaching the image adapter.
		setListViewHeight(custom_listview);
		expand.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The button's label doubles as the toggle state. When it reads 展开 the list is
				// shown and the label changes to 隐藏; any other label hides the list and restores
				// 展开.
				if("展开".equals(expand.getText().toString())){
					custom_listview.setVisibility(View.VISIBLE);
					expand.setText("隐藏");
				}else{
					custom_listview.setVisibility(View.GONE);
					expand.setText("展开");
				}
			}
		});
	
		// regisitemcustom is set only in UpdtateUI. Taps before the detail response arrives
		// are ignored.
		takephoto=(RelativeLayout) findViewById(R.id.takephoto);	
		takephoto.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (regisitemcustom == null) {
					return;
				}
				// Passes the whole detail VO as a Serializable under "imageinfo", along with its
				// notes, its registrant, and the row id under the key Rowno. Request code 3 is
				// used, and the reload in onActivityResult is keyed on result code 3.
				Intent intent = new Intent(Factory_Person_RegisActivity.this,  PhotoListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("id", id);
				bundle.putString("Rowno", rowid);
				bundle.putString("persontype", persontype);
				bundle.putSerializable("imageinfo", regisitemcustom);
				bundle.putString("remark",regisitemcustom.getNotes());
				bundle.putString("qzr", regisitemcustom.getRegis_person());
				bundle.putString("status", status);
				intent.putExtras(bundle);
				startActivityForResult(intent, 3);
			}
		});
		select=(Button) findViewById(R.id.factory_select);//选择上传图片（审批用）
		select.setVisibility(View.GONE);
		
		check=(Button) findViewById(R.id.check);//查看明细
		check.setVisibility(View.GONE);
		submit_check=(Button) findViewById(R.id.submit_check);
		submit_check.setVisibility(View.GONE);
		initData1();
	}
	/**
	 * Re-queries the detail whenever a child activity returns result code 3, whatever the request
	 * code. This makes photo changes made in PhotoListActivity show up in the image list and the
	 * photo count.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(resultCode==3){
			initData1();
		}
	}
	
public static Bitmap convertStringToIcon(String st) {
		
		Bitmap bitmap = null;
        try {
            byte[] bitmapArray ;     
            bitmapArray = Base64.decodeBase64(st);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }
	
	//根据子项的多少来设置ListView的height值
    public void setListViewHeight(ListView listView){
    	        // Measures each adapter row unconstrained with measure(0,0). It then sets the list
    	        // height to the sum of the row heights plus one divider between each pair of rows.
    	        // For example, three rows of 120 px with a 2 px divider give 360+2*2=364 px.
    	        ListAdapter listAdapter = listView.getAdapter();
    	        if(listAdapter==null){
    	            return;
    	        }
    	
    	    int totalHeight = 0;
    	        for(int i=0;i<listAdapter.getCount();i++){
    	            View listItem = listAdapter.getView(i, null, listView);
    	            listItem.measure(0,0);
    	            totalHeight += listItem.getMeasuredHeight();
    	        }
    	
    	        ViewGroup.LayoutParams params = listView.getLayoutParams();
    	        params.height = totalHeight+(listView.getDividerHeight()*(listAdapter.getCount()-1));
    	        listView.setLayoutParams(params);
    }
    private void initDate(){	
    	list_custom.add("照片位置信息");
    	list_custom.add("照片位置信息");
    	list_custom.add("照片位置信息 ");
    
    }
	
	  //查询登记详情
  	   private void initData1() {
			// The endpoint is the server base address plus the WA servlet path. The provider gets
			// this activity's Handler and the value 200; the Handler's case 40 is where a detail
			// map is rendered.
			String phpurl =  new StringBuilder(String.valueOf(Constants.getServerAddress(this)))
					.append(CommonServers.SERVER_SERVLET_WA)
					.toString();
    	rrap=new RegisCustomDetailProvider(this,Handler,200);
    	rrap.searchActivityApply(phpurl,rowid,id,usrid,grpid,persontype);
    }
	  
	  /**
	   * Posts an empty message with the given code to the Handler field; message(2), for example,
	   * runs one step of the camera countdown.
	   */
	  void message(int x){
			Message attaget = Message.obtain();
			attaget.what=x;
			Handler.sendMessage(attaget);
		}
	  
	  
	  private void  UpdtateUI(Map map){
		  
		  // Stored before any view is filled; from then on the photo row's click listener stops
		  // ignoring taps. The map must hold a RegisDetai_CustomVO under regisustomitem, because
		  // its getters are called directly.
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
		  // The customer name comes from the launching intent, not from the detail response.
		  custom1.setText(customname);
		  comm.setText(regisitemcustom.getMaktx());
		  num.setText(regisitemcustom.getAct_menge());
		  money.setText(regisitemcustom.getActual_amount());
		  imageinfo = regisitemcustom.getImage();

		  // A new adapter is built on every reply, so a reload after result code 3 replaces the
		  // list. The height is recomputed here because the earlier call in init had no adapter to
		  // measure.
		  custom_listview.setAdapter(new ImageAdapter( this, imageinfo));
		  setListViewHeight(custom_listview);
		  // The count is written only for a non-empty image list; otherwise phote_num keeps
		  // whatever text it already had.
		  if (imageinfo != null && imageinfo.size() > 0){	
			  phote_num.setText("" + imageinfo.size());	
		  }
	  }
	  
}
