/*
 * Shows one attendance record's sign-in and sign-out details, looked up by the "id" intent extra.
 * onCreate builds a Handler, the servlet URL and the views. initData then shows the progress
 * dialog and asks VisitAttendanceProvider for the record. Results come back as Handler messages
 * whose map updateUI reads. Each sign line shows the time plus an address that is either taken
 * from the record or resolved by reverse geocoding. The attachment VO kept from the last result
 * lets the photo row open AttachmentListActivity.
 */
package wa.android.nc631.query.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.geocoder.RegeocodeResult;

import java.util.Map;

import wa.android.constants.CommonServers;
import wa.android.module.nc631.yh.R;
import wa.android.nc631.activity.V631BaseActivity;
import wa.android.nc631.message.constants.Constants;
import wa.android.nc631.message.dataprovider.ExceptionEncapsulationVO;
import wa.android.nc631.query.data.QueryAttachmentListVO;
import wa.android.nc631.query.data.VisitAttendanceVO;
import wa.android.nc631.query.dataprovider.VisitAttendanceProvider;
import wa.android.nc631.schedule.map.GeocoderToAddress;

public class AttendenceHistoryDetailActivity extends V631BaseActivity {
	private Button back;
	private ProgressDialog progressDlg;
	private TextView signin;
	private TextView signout;
	private TextView photonumber;
	private RelativeLayout photo;
	private String url;
	/**
	 * Receives the provider's results on the thread that created it; onCreate builds it before
	 * initData because the provider is constructed with it.
	 */
	private Handler handler;
	/**
	 * Attachment list from the last result, read by the photo row's click listener; stays null
	 * until a result carrying "atch" arrives.
	 */
	private QueryAttachmentListVO qattach;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler() {
			public void handleMessage(Message msg) {
				// Code 0 renders the map; codes 4 and 5 toast the first message of the exception
				// VO and still render whatever the map holds; -10 only toasts the network error
				// and leaves the views as they were.
				switch (msg.what) {
				case 0:
					Map map = (Map) msg.obj;
					updateUI(map);
					progressDlg.dismiss();
					break;
				case 4:
					Map mapforerror = (Map) msg.obj;
					ExceptionEncapsulationVO ex = (ExceptionEncapsulationVO) mapforerror
							.get("exception");
					toastMsg(ex.getMessageList().get(0));
					updateUI(mapforerror);
					progressDlg.dismiss();
					break;
				case 5:
					Map mapforflag = (Map) msg.obj;
					ExceptionEncapsulationVO exflge = (ExceptionEncapsulationVO) mapforflag
							.get("flagexception");
					toastMsg(exflge.getFlagmessageList().get(0));
					updateUI(mapforflag);
					progressDlg.dismiss();
					break;
				case -10:
					toastMsg(getResources().getString(R.string.network_error));
					progressDlg.dismiss();
					break;
				}
			};
		};
		// Built before initData, which passes it to the provider as the request address.
		url = Constants.getServerAddress(this) + CommonServers.SERVER_SERVLET_WA;
		initViews();
		initData();
	}
	
	private void initData() {
		String id = getIntent().getStringExtra("id");
		VisitAttendanceProvider rrap = new VisitAttendanceProvider(this, handler);
		// Shown before the request so it covers the load; each handled message code dismisses it,
		// and an unhandled code leaves it up.
		progressDlg.show();
		rrap.getVisitAttendance(url, id);
	}

	private void initViews() {
		setContentView(R.layout.activity_attendencehistory);
		progressDlg = new ProgressDialog(this);
		progressDlg.setMessage(getResources().getString(R.string.dataLoading));
		// Not cancelable, so the screen stays blocked until the handler dismisses it.
		progressDlg.setCancelable(false);
		progressDlg.setIndeterminate(true);
		
		back = (Button) findViewById(R.id.tasktitlepanel_leftBtn);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		signin = (TextView) findViewById(R.id.signin);
		signout = (TextView) findViewById(R.id.signout);
		photonumber = (TextView) findViewById(R.id.photonumber);
		photo = (RelativeLayout) findViewById(R.id.photo);
		
		photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the attachment list only when a result has set qattach and its count is
				// present and not the string "0"; otherwise the tap does nothing.
				if (null != qattach 
						&& null != qattach.getCount() 
						&& !qattach.getCount().equals("0")) {
					Intent intent = new Intent();
					intent.setClass(AttendenceHistoryDetailActivity.this, AttachmentListActivity.class);
					intent.putExtra("list", qattach);
					startActivity(intent);
				}
			}
		});
	}
	
	/**
	 * Reads the "attendance" and "atch" entries; a map without "attendance" leaves every view
	 * unchanged.
	 */
	private void updateUI(Map map) {
		VisitAttendanceVO data = (VisitAttendanceVO) map.get("attendance");
		if (null != data) {
			// Flag "Y" appends the record's own address directly to the time, e.g. "08:30" and
			// "Main St" give "08:30Main St". Flag "N" hands longitude and latitude to getAddress,
			// which fills the view later. Any other or missing flag shows the time alone.
			if (!"".equals(data.getSignintime())) {
				if (null != data.getSigninaddr() 
						&& null != data.getSigninaddr().getIsparaseraddr() 
						&& data.getSigninaddr().getIsparaseraddr().equals("Y")) {
					signin.setText(data.getSignintime()+data.getSigninaddr().getAddress());
				} else if (null != data.getSigninaddr() 
						&& null != data.getSigninaddr().getIsparaseraddr() 
						&& data.getSigninaddr().getIsparaseraddr().equals("N")
						) {
					getAddress(signin,data.getSignintime(),data.getSigninaddr().getJlongitude(), data.getSigninaddr().getWlatitude());
				} else {
					signin.setText(data.getSignintime());
				}
			}
			// The same three-way choice, applied to the sign-out time and address.
			if (!"".equals(data.getSignouttime())) {
				if (null != data.getSignoutaddr() 
						&& null != data.getSignoutaddr().getIsparaseraddr() 
						&& data.getSignoutaddr().getIsparaseraddr().equals("Y")) {
					signout.setText(data.getSignouttime()+data.getSignoutaddr().getAddress());
				} else if (null != data.getSignoutaddr() 
						&& null != data.getSignoutaddr().getIsparaseraddr() 
						&& data.getSignoutaddr().getIsparaseraddr().equals("N")) {
					getAddress(signout,data.getSignouttime(),data.getSignoutaddr().getJlongitude(), data.getSignoutaddr().getWlatitude());
				} else {
					signout.setText(data.getSignouttime());
				}
			}
			// Kept in the field so a later tap on the photo row can open the list.
			qattach = (QueryAttachmentListVO) map.get("atch");
			photonumber.setText(qattach.getCount());
		}
	}
	/**
	 * Writes the time with the resolved address appended directly, with no separator. On a
	 * result code other than AMap's success (1000) or any null part of the result, the time is
	 * shown alone.
	 */
	private void getAddress(final TextView view,final String time,String jlongitude,String wlatitude) {
		// Longitude is passed before latitude.
		GeocoderToAddress geocoderToAddress = new GeocoderToAddress(this, jlongitude, wlatitude);
		// The callback runs after this method returns, which is why view and time are final: the
		// anonymous class captures them.
		geocoderToAddress.setRequestBack(new GeocoderToAddress.RequestBack() {
			@Override
			public void onFinishRegeocodeSearched(RegeocodeResult result, int rCode) {
				if (rCode == 1000) {
					if (result != null
							&& null != result.getRegeocodeAddress() 
							&& null != result.getRegeocodeAddress().getFormatAddress()) {
						view.setText(time + result.getRegeocodeAddress().getFormatAddress());
					} else {
						view.setText(time);
					}
				} else {
					view.setText(time);
				}
			}
		});
		// Started only after the callback is registered, so the result has a receiver.
		geocoderToAddress.getAddress();
	}
}
