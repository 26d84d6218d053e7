package wa.android.nc631.query.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.common.SavedLoginConfig1;
import wa.android.constants.CommonServers;
import wa.android.module.nc631.yh.R;
import wa.android.nc631.activity.V631BaseActivity;
import wa.android.nc631.activity.data.ImageAddressVO;
import wa.android.nc631.activity.data.RegisDetai_CustomVO;
import wa.android.nc631.activity.dataprovider.GetPhotoProvider;
import wa.android.nc631.activity.dataprovider.RegisCustomDetailProvider;
import wa.android.nc631.message.constants.Constants;
import wa.android.nc631.query.adapter.ImageAdapter;

/**
 * The inspector's view of one customer of a registration: the line's details and its photos.
 * The photo row opens the photo screen; after photos were uploaded the detail reloads and the
 * screen answers result 3.
 */
public class Inspector_RegisActivity extends V631BaseActivity {

	private TextView type;
	private TextView adname;
	private TextView location;
	private TextView activity_type;
	private TextView sdate;
	private TextView edate;
	private TextView quzheng_person;
	private TextView contact_person;
	private TextView Money_type;
	private TextView custom1;
	private TextView comm;
	private TextView num;
	private TextView money;
	private TextView phote_num;
	private ListView custom_listview;
	private RegisDetai_CustomVO regisitemcustom;
	private List<ImageAddressVO> imageinfo = new ArrayList<ImageAddressVO>();
	String usrid;
	String grpid;
	String id;
	String rowid;
	String status;
	String persontype;

	/** 40 fills the detail, 50 shows a photo sent as Base64 under "imageinfo". */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 40:
				updateUI((Map) msg.obj);
				break;
			case 50:
				Map map_photo = (Map) msg.obj;
				Object photo = map_photo.get("imageinfo");
				if (photo != null) {
					showPhoto(Factory_Person_RegisActivity.convertStringToIcon(photo.toString()));
				}
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schedule_factoryregisdetaillevent);
		SavedLoginConfig1 config = SavedLoginConfig1.getInstance(this);
		usrid = config.getUserId();
		grpid = config.getGroupid();
		Bundle bundle = getIntent().getExtras();
		id = bundle.getString("id");
		rowid = bundle.getString("Rowid");
		status = bundle.getString("status");
		persontype = bundle.getString("persontype");

		((TextView) findViewById(R.id.titlePanel__titleTextView2)).setText("门店登记");
		findViewById(R.id.titlePanel__rightBtn2).setVisibility(View.GONE);
		((Button) findViewById(R.id.titlePanel_leftBtn2)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		type = (TextView) findViewById(R.id.type);
		adname = (TextView) findViewById(R.id.adname);
		location = (TextView) findViewById(R.id.location);
		activity_type = (TextView) findViewById(R.id.activity_type);
		sdate = (TextView) findViewById(R.id.sdate);
		edate = (TextView) findViewById(R.id.edate);
		quzheng_person = (TextView) findViewById(R.id.quzheng_person);
		contact_person = (TextView) findViewById(R.id.contact_person);
		Money_type = (TextView) findViewById(R.id.Money_type);
		custom1 = (TextView) findViewById(R.id.custom);
		comm = (TextView) findViewById(R.id.comm);
		num = (TextView) findViewById(R.id.num);
		money = (TextView) findViewById(R.id.money);
		phote_num = (TextView) findViewById(R.id.phote_num);
		findViewById(R.id.layout_include).setVisibility(View.GONE);
		findViewById(R.id.factory_select).setVisibility(View.GONE);
		findViewById(R.id.check).setVisibility(View.GONE);
		findViewById(R.id.submit_check).setVisibility(View.GONE);
		custom_listview = (ListView) findViewById(R.id.custom_listview);
		custom_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
				new GetPhotoProvider(Inspector_RegisActivity.this, handler, 200).searchPersonType(url(),
						imageinfo.get(position).getImageindex(), usrid, grpid);
			}
		});
		final Button expand = (Button) findViewById(R.id.expand);
		expand.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean shown = custom_listview.getVisibility() == View.VISIBLE;
				custom_listview.setVisibility(shown ? View.GONE : View.VISIBLE);
				expand.setText(shown ? "展开" : "隐藏");
			}
		});
		((RelativeLayout) findViewById(R.id.takephoto)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (regisitemcustom == null) {
					return;
				}
				Intent intent = new Intent(Inspector_RegisActivity.this, PhotoListActivity.class);
				Bundle extras = new Bundle();
				extras.putString("id", id);
				extras.putString("Rowno", rowid);
				extras.putString("persontype", persontype);
				extras.putSerializable("imageinfo", regisitemcustom);
				extras.putString("remark", regisitemcustom.getNotes());
				extras.putString("qzr", regisitemcustom.getRegis_person());
				extras.putString("status", status);
				intent.putExtras(extras);
				startActivityForResult(intent, 3);
			}
		});
		loadDetail();
	}

	private String url() {
		return Constants.getServerAddress(this) + CommonServers.SERVER_SERVLET_WA;
	}

	private void loadDetail() {
		new RegisCustomDetailProvider(this, handler, 200).searchActivityApply(url(), rowid, id, usrid, grpid, persontype);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 3) {
			setResult(3);
			loadDetail();
		}
	}

	private void updateUI(Map map) {
		regisitemcustom = (RegisDetai_CustomVO) map.get("regisustomitem");
		if (regisitemcustom == null) {
			return;
		}
		type.setText(regisitemcustom.getAct_brand());
		adname.setText(regisitemcustom.getZe_medium_name());
		location.setText(regisitemcustom.getAct_province());
		activity_type.setText(regisitemcustom.getAct_form());
		sdate.setText(regisitemcustom.getSdate());
		edate.setText(regisitemcustom.getEdate());
		quzheng_person.setText(regisitemcustom.getRegis_person());
		contact_person.setText(regisitemcustom.getAd_link_man());
		Money_type.setText(regisitemcustom.getCost_type());
		custom1.setText(regisitemcustom.getDealer());
		comm.setText(regisitemcustom.getMaktx());
		num.setText(regisitemcustom.getAct_menge());
		money.setText(regisitemcustom.getActual_amount());
		imageinfo = regisitemcustom.getImage() == null ? new ArrayList<ImageAddressVO>() : regisitemcustom.getImage();
		custom_listview.setAdapter(new ImageAdapter(this, imageinfo));
		phote_num.setText("" + imageinfo.size());
	}

	private void showPhoto(Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		ImageView view = new ImageView(this);
		view.setImageBitmap(bitmap);
		new AlertDialog.Builder(this).setTitle("照片查看").setView(view).setPositiveButton("确定", null).show();
	}
}
