/*
 * Shows one scheduled visit event and lets the user sign in, sign out, attach photos and work
 * through its work items. A detail request from initData comes back through the shared handler as
 * a map; requestGeoAddress then settles the sign-in and sign-out address strings,
 * reverse-geocoding coordinates when needed, and only when both are set does updateUI rebuild the
 * basic-info, attendance and work-item panels. Sign actions go through AttendMapActivity and
 * SendAttendMsgProvider, and a successful reply reloads the detail. onResume reloads on every
 * return unless onActivityResult sets notRefesh, and each work-item row opens a form, order or
 * list screen chosen by its type and action bits.
 */
package wa.android.nc631.schedule.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.services.geocoder.RegeocodeResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import wa.android.common.utils.PreferencesUtil;
import wa.android.constants.CommonServers;
import wa.android.crm.agentorder.activity.AgentOrderEditActivity;
import wa.android.crm.agentorder.data.OrderBnsTypeVO;
import wa.android.crm.agentorder.data.PrerequisiteVO;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.groupview.WAGroupView;
import wa.android.libs.groupview.WAPanelView;
import wa.android.libs.viewcf.data.MajorObjectList;
import wa.android.libs.viewcf.data.MajorObjectVO;
import wa.android.libs.viewcf.provider.ObjectListProvider;
import wa.android.module.nc631.yh.R;
import wa.android.nc631.activity.MapActivity;
import wa.android.nc631.activity.V631BaseActivity;
import wa.android.nc631.cache.CacheUti;
import wa.android.nc631.commonform.CFTemplateManager;
import wa.android.nc631.commonform.CommonFormActivity;
import wa.android.nc631.commonform.activity.CFListActivity;
import wa.android.nc631.commonform.data.ReferAddValueVO;
import wa.android.nc631.newcommonform.NewCommonformActivity;
import wa.android.nc631.newcommonform.NewCommonformDetailActivity;
import wa.android.nc631.newcommonform.NewCommonformListActivity;
import wa.android.nc631.newcommonform.dataprovider.NewCommonformListProvider;
import wa.android.nc631.schedule.constants.Constants;
import wa.android.nc631.schedule.constants.StaticString;
import wa.android.nc631.schedule.data.AttachmentListVO;
import wa.android.nc631.schedule.data.AttendListVO;
import wa.android.nc631.schedule.data.AttendVO;
import wa.android.nc631.schedule.data.DayEventVO;
import wa.android.nc631.schedule.data.EventDetailItemVO;
import wa.android.nc631.schedule.data.EventDetailVO;
import wa.android.nc631.schedule.data.WorkItemAction;
import wa.android.nc631.schedule.data.WorkItemListVO;
import wa.android.nc631.schedule.data.WorkItemVO;
import wa.android.nc631.schedule.dataprovider.EventDetailProvider;
import wa.android.nc631.schedule.dataprovider.ExceptionEncapsulationVO;
import wa.android.nc631.schedule.dataprovider.SaveEventProvider;
import wa.android.nc631.schedule.dataprovider.SendAttendMsgProvider;
import wa.android.nc631.schedule.map.GeocoderToAddress;
import wa.android.nc631.schedule.view.AttachmentListView_new;
import wa.android.nc631.schedule.view.GetWeek;
import wa.android.nc631.schedule.view.WARow3Value;
import wa.android.nc631.schedule.view.WARow4NameValue;

/**
 * Activity for one event passed in the "dayEvent" extra. Most fields are shared between the
 * handler cases, the view builders and the activity-result callback, so the order in which they
 * are written matters more than where they are declared.
 */
@SuppressLint({ "HandlerLeak", "SimpleDateFormat" })
@SuppressWarnings({ "unused", "rawtypes", "unchecked", "deprecation" })
public class EventDetailActivity extends V631BaseActivity implements OnClickListener {
	private final String TAG = EventDetailActivity.class.getSimpleName();
	// Required intent extra; onCreate and onNewIntent dereference it at once. Its visit id is
	// overwritten whenever the server or a sign reply returns one.
	private DayEventVO dayEvent;
	// The visit id changes over the activity's life (sign replies, child-screen results,
	// attendance data) and is forwarded to almost every child screen, so it must be current before
	// any launch.
	private String eventId, dayEvent_routeId,dayEvent_visitId, itemname;
	// Starts as an empty object so the event id can be set before the first load; updateUI and
	// updatePushUI replace it with the server's object.
	private EventDetailVO eventDetail = new EventDetailVO();
	private AttendListVO attendSituationList = new AttendListVO();
	private AttachmentListVO attendAttachmentList = new AttachmentListVO();
	private WorkItemListVO workItemList = new WorkItemListVO();
	private ScrollView eventDetailScrollView;
	// Public because the same dialog is handed to SendAttendMsgProvider through setSaveData, so
	// both this class and the provider may show or dismiss it.
	public ProgressDialog progressDlg;
	private Handler handler;
	// Result map from the detail request. The keys read here are "eventDetail",
	// "attendSituationList", "attendAttachmentList" and "workItemList".
	private Map detailMap;
	private LinearLayout basicInfoLayout,attendanceLayout,workProjectLayout;
	private Button editButton, deleteButton;
	// Both rows are recreated by showAttendInfo on every load, so code that writes to them later
	// always reaches the rows currently on screen.
	private AttachmentListView_new  signInRow, signOutRow;
	// Attendance record from the event detail, kept only when its position string is non-empty. It
	// is forwarded to AttendMapActivity with each sign action; a null attend record leaves the
	// previous value in place.
	private AttendVO channel;
	// When true, the next onResume skips the reload. onActivityResult sets it before onResume
	// runs, and onResume clears it afterwards.
	private boolean notRefesh;
	// Request codes 10 and 1 are also used as literals for form and attachment screens, so any new
	// code must avoid 1, 10 and 100 to 102.
	private final int REQUEST_CODE_MAP = 100, REQUEST_CODE_ADD_ORDER = 101,REQUEST_CODE_ATTACHMENT = 102;
	private String addressSignIn, addressSignOut,url;
	// One object reused for every sign action; sendSignInMsg and sendSignOutMsg overwrite its
	// time, type and client id before each launch.
	private AttendVO attendInfo = new AttendVO();
	// Chooses which row updateSignAddress(Map) writes. requestGeoAddress sets it to true only when
	// no attendance entries exist.
	private boolean isSignIn = true;
	// Status tags passed to transferAdd. They pick which address field the geocoder result fills
	// and which handler message follows.
	private final String  ADDRESS_IN ="AddressIn",ADDRESS_OUT ="AddressOut";
	private final String  SIGN_IN ="SignIn",SIGN_OUT ="SignOut";
	// Entries 0 and 1 of the server's attendance list, reset to null at the start of
	// requestGeoAddress; showAttendInfo reads them to choose which buttons are live.
	AttendVO attendSignIn,attendSignOut;
	// Coordinates of the last sign sent, keyed "jlongitude", "wlatitude" and "altitude";
	// updateSignAddress(Map) reads them back to geocode.
	private Map<String, String> positionMap = new HashMap<String, String>();
	// Holds the local time of the last sign action. tsString is refreshed from it right
	// before each use.
	private SimpleDateFormat formatDateTime = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	// Also the fallback value when getShowDateTime cannot parse a begin time, so it shows the time
	// of the last sign action or of creation.
	private Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
	
	private String tsString = formatDateTime.format(curDate);

	// These four values are written by addWorkItemCForm or addOrder and read later by handler case
	// 7 and requestAgain, so they describe the work item most recently chosen.
	private String workitemid = "";// 添加客户表单暂时传空值
	private String pkdoc = "";// 除客户外其他表单需要此参数
	private String functioncode = "";
	private String winid = "";
	// Rebuilt by every getActionName call. Dialog listeners look up the tapped label in it, which
	// works because the map is built in the same click that shows the dialog.
	private Map<String, String> actionMap;
	
	public final boolean ifNewEventPhoto = false;
	// Forwarded to the edit screen; true when the event or its loaded detail is flagged non-empty,
	// or after a successful sign reply.
	private boolean isSignOK = false;
	// Set by addVisitSummary and forwarded with visitSummaryContent to the edit screen. Nothing in
	// this class sets it back to false.
	private boolean isHasVisitSummary = false;
	private String visitSummaryContent = "";
	// Gate for alertsigninfo: dialogs appear only while it is false. It is set to true at each
	// load start and set to false just before user sign actions and server-message alerts.
	private boolean isback = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isback = true;
		// Main-thread handler through which the providers, the template manager and the geocoder
		// callback report back; msg.what selects the step. Every code, known or not, ends up
		// dismissing the progress dialog or starting a reload.
		handler = new Handler() {
			// One intent, reused for the return to the day list.
			Intent intent = new Intent();
			// Makes sure updateUI runs once per load even though two address messages (33 and 34)
			// arrive, in either order.
			volatile boolean isUpdateUI = false;
			@Override
			public void handleMessage(Message msg) {
				Map map;
				switch (msg.what) {
				// Server error wrapped in an exception object: the first message is shown in a
				// dialog. If the object or its message list is missing, the exception is swallowed
				// and nothing is shown.
				case -10:
					progressDlg.dismiss();
					map=(Map)msg.obj;
					ExceptionEncapsulationVO exceptionVO;
					try {
						
						exceptionVO=(ExceptionEncapsulationVO)map.get("exceptionVO");
						isback = false;
						alertsigninfo(exceptionVO.getMessageList().get(0));
						
					} catch (Exception e) {
						break;
					}
					break;
				// Detail loaded. Clearing both addresses first makes signAddressOk wait until
				// requestGeoAddress, directly or through the geocoder, has set each side again.
				case 0:
					isUpdateUI = false;
					addressSignIn = null;
					addressSignOut = null;
					detailMap = (Map) msg.obj;
					requestGeoAddress();
					progressDlg.dismiss();
					break;
				// Data with no attendance part: only the basic info is shown, and the attendance
				// and work sections are hidden.
				case 12:
					detailMap = (Map) msg.obj;
					updatePushUI();
					break;
				case 90:

					String desc1 = (String) msg.obj;
					toastMsg(desc1);
					progressDlg.dismiss();
					break;

				case 91:

					String desc = (String) msg.obj;
					toastMsg(desc);
					

					progressDlg.dismiss();
					break;

				// Error map carrying its text under the "error" key.
				case -1:
					Map error = (Map) msg.obj;
					toastMsg((String) error.get("error"));
					progressDlg.dismiss();
					break;
				// Server exception: its first message is toasted.
				case 5:
					Map errorMsg = (Map) msg.obj;
					ExceptionEncapsulationVO errorVO = (ExceptionEncapsulationVO) errorMsg.get("exceptionVO");
					toastMsg(errorVO.getMessageList().get(0));
					progressDlg.dismiss();
					showNoDataView();
					break;
				// Returns to the day event list and closes this screen.
				case 2:
					progressDlg.dismiss();

					intent.setClass(EventDetailActivity.this,
							DayEventListActivity.class);
					startActivity(intent);
					finish();
					progressDlg.dismiss();
					break;
				// Retries the form template request with the parameters saved by the last
				// addWorkItemCForm.
				case 9:
					requestAgain();
					break;
					//签到签退成功后回调
				case 3:
					
					Map<String,String> signReturn = (Map<String, String>) msg.obj;	
					isback = false;
					isSignOK = true;
					dayEvent.setVisitid(signReturn.get("visitid"));
					dayEvent_visitId = signReturn.get("visitid");
					alertsigninfo(signReturn.get("desc"));
					deleteButton.setVisibility(View.GONE);
					initData();
					
					break;
					// 由经纬度求出地址
				case 33:
					signAddressOk();
					progressDlg.dismiss();
					break;
				case 34:
					signAddressOk();
					progressDlg.dismiss();
					break;
				// Address of a freshly sent sign resolved by the geocoder, written onto the
				// current row.
				case 35:

					updateSignAddress(signInRow, addressSignIn);
					progressDlg.dismiss();
					break;
				case 36:
					updateSignAddress(signOutRow, addressSignIn);
					progressDlg.dismiss();
					break;
				case 37:
					progressDlg.dismiss();
					break;
				// Template fetched by CFTemplateManager. It is stored as a global under
				// "TemplateVO" for CommonFormActivity, which starts with request code 10 so a
				// returned visit id is picked up in onActivityResult.
				case 7:
					
					putGlobalVariable("TemplateVO", msg.obj);
					Intent i = new Intent(EventDetailActivity.this,
							CommonFormActivity.class);
					i.putExtra("pkdoc", pkdoc);
					i.putExtra("functioncode", functioncode);
					i.putExtra("winid", winid);
					i.putParcelableArrayListExtra("referaddvalue",
							referAddValues);
					i.putExtra("eventid", eventId);
					i.putExtra("eventtheme", eventDetail.getTheme());
					i.putExtra("visitid", dayEvent_visitId);
					i.putExtra("workitemid", workitemid);
					if (eventDetail != null) {
						i.putExtra("pk_org", eventDetail.getPk_org());
					}
					i.putExtra("itemname", itemname);
					startActivityForResult(i, 10);
					progressDlg.dismiss();
					break;
				// Any other code, including ones the providers may send that are not listed here,
				// only closes the dialog and calls the empty error view.
				default:
					progressDlg.dismiss();
					showNoDataView();
				}
			}

			// Both addresses are cleared to null for every load (case 0). Every path in
			// requestGeoAddress and transferAdd assigns them, with "" meaning none, so this gate
			// opens once both sides are settled.
			private void signAddressOk() {
				if(addressSignIn!=null&&addressSignOut!=null&&!isUpdateUI)
				{
					isUpdateUI=true;
					updateUI();
				}
				
			}
		};

		setContentView(R.layout.activity_schedule_eventdetail);

		// The day event extra is required; the ids copied from it feed the first load, which
		// onResume starts because notRefesh begins false.
		dayEvent = (DayEventVO) getIntent().getSerializableExtra(
				"dayEvent");
		
		eventDetail.setEventid(dayEvent.getEventid());
		eventId = dayEvent.getEventid();
		dayEvent_visitId = dayEvent.getVisitid();
		dayEvent_routeId = dayEvent.getRoutid();

		initViews();
	}
	
	@Override
	public void onNewIntent(Intent intent) {
		// Replaces the event ids for a reused instance. The reload then happens in the onResume
		// that follows, unless notRefesh is set.
		setIntent(intent);
		dayEvent = (DayEventVO) getIntent().getSerializableExtra(
				"dayEvent");
		
	
		eventDetail.setEventid(dayEvent.getEventid());
		eventId = dayEvent.getEventid();
		dayEvent_visitId = dayEvent.getVisitid();
		dayEvent_routeId = dayEvent.getRoutid();
		super.onNewIntent(intent);
	}

	// Uses the same template call as addWorkItemCForm but through getCFTemplate2, with the saved
	// functioncode, pkdoc and winid; the result comes back as message 7.
	private void requestAgain() {
		CFTemplateManager manager = new CFTemplateManager(
				EventDetailActivity.this, handler, 7);
		manager.getCFTemplate2(functioncode, pkdoc, winid);

	}

	// Sets up the dialog and the request URL (server address plus the servlet path), wires the
	// title and delete buttons, then builds placeholder panels.
	private void initViews() {

		progressDlg = new ProgressDialog(EventDetailActivity.this);
		progressDlg.setMessage(getString(R.string.dataLoading));
		progressDlg.setIndeterminate(true);
		progressDlg.setCancelable(true);
		url = Constants.getServerAddress(this)+ CommonServers.SERVER_SERVLET_WA;

		eventDetailScrollView = (ScrollView) findViewById(R.id.eventDetail_infoPanel);

		Button backButton = (Button) findViewById(wa.android.salesorder.R.id.titlePanel_leftBtn);
		backButton.setOnClickListener(this);
		editButton = (Button) findViewById(wa.android.salesorder.R.id.titlePanel__rightBtn);
		editButton.setOnClickListener(this);
		deleteButton = (Button) findViewById(R.id.eventDetail_deleteBtn);
		deleteButton.setOnClickListener(this);
		
		// An event flagged non-empty in the intent cannot be deleted, and is treated as signed
		// before any data loads.
		if(dayEvent.getIsnotempty())
		{
			deleteButton.setVisibility(View.GONE);
			isSignOK = true;
		}

		basicInfoLayout = (LinearLayout) findViewById(R.id.eventDetail_basicInfo);
		attendanceLayout = (LinearLayout) findViewById(R.id.eventDetail_attendInfo);
		workProjectLayout = (LinearLayout) findViewById(R.id.eventDetail_workProject);

		intiatViews();

	}

	// 初始化日程详情界面

	private void intiatViews() {
		WAPanelView detailBasicInfoView = new WAPanelView(EventDetailActivity.this);
		WAGroupView groupView = new WAGroupView(EventDetailActivity.this);

		 //渠道节点
		WARow4NameValue row = new WARow4NameValue(EventDetailActivity.this);
		row.setValue(getString(wa.android.salesorder.R.string.channelNode), "");
		groupView.addRow(row);

		WARow4NameValue row1 = new WARow4NameValue(EventDetailActivity.this);
		row1.setValue(getString(wa.android.salesorder.R.string.start), "");
		groupView.addRow(row1);
		
		WARow4NameValue row2 = new WARow4NameValue(EventDetailActivity.this);
		row2.setValue(getString(R.string.contact_name), "");
		groupView.addRow(row2);
		
		WARow4NameValue row3 = new WARow4NameValue(EventDetailActivity.this);
		row3.setValue(getString(R.string.contact_phone), "");
		groupView.addRow(row3);
		
		WARow4NameValue row4 = new WARow4NameValue(EventDetailActivity.this);
		row4.setValue(getString(R.string.contact_address), "");
		groupView.addRow(row4);

		detailBasicInfoView.addGroup(groupView);

		basicInfoLayout.addView(detailBasicInfoView);

		WAPanelView attendPanelView = new WAPanelView(EventDetailActivity.this);
		WAGroupView attendGroupView = new WAGroupView(EventDetailActivity.this);
		
		signInRow = new AttachmentListView_new(EventDetailActivity.this);
		signInRow.setName(getString(wa.android.salesorder.R.string.signIn));
		attendGroupView.addRow(signInRow);
		// Sign rows stay disabled until showAttendInfo decides from loaded attendance which action
		// is allowed.
		signInRow.setRightImage(R.drawable.cell_ic_signin_unavailable);
		signInRow.setClickable(false);

		signOutRow = new AttachmentListView_new(EventDetailActivity.this);
		signOutRow.setName(getString(wa.android.salesorder.R.string.signOut));

		signOutRow.setValue("");
		signOutRow.setRightImage(R.drawable.cell_ic_signout_unavailable);
		signOutRow.setClickable(false);
		attendGroupView.addRow(signOutRow);

		AttachmentListView_new attachmentRow = new AttachmentListView_new(
				EventDetailActivity.this);
		final String takePhotoString = getString(wa.android.salesorder.R.string.takePhoto)
				+ getString(R.string.takePhoto_note);
		attachmentRow.setName(takePhotoString);
		attachmentRow.setValue(attendAttachmentList.getCount());
		attachmentRow
				.setRightImage(wa.android.localstorage.R.drawable.detail_row_arrow);
		attachmentRow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent attendAttachIntent = new Intent();
				attendAttachIntent.setClass(EventDetailActivity.this,
						AttendAttachListActivity.class);
				Bundle bundle = new Bundle();

				// Before any data loads, the attachment screen receives a new empty list rather
				// than a stale one.
				attendAttachmentList = new AttachmentListVO();
				bundle.putSerializable("attachmentlist",
						attendAttachmentList);
				bundle.putString("eventid", eventId);
				bundle.putString("visitid", dayEvent_visitId);
				bundle.putString("maclientid", StaticString.maclientid);
				attendAttachIntent.putExtras(bundle);
				startActivityForResult(attendAttachIntent, 1);
			}
		});
		attendGroupView.addRow(attachmentRow);

		attendPanelView.addView(attendGroupView);

		attendanceLayout.addView(attendPanelView);

		workProjectLayout.removeAllViews();
		WAPanelView workProPanelView = new WAPanelView(EventDetailActivity.this);
		WAGroupView workProGroupView = new WAGroupView(EventDetailActivity.this);

		WARow3Value workRow = new WARow3Value(EventDetailActivity.this);
		workRow.setLeftText("");
		workProGroupView.addRow(workRow);

		workProPanelView.addView(workProGroupView);
		workProjectLayout.addView(workProPanelView);
	}
	
	// Sends the detail request with the time zone, visit id and route id. The reply reaches the
	// handler as code 0 or as an error code. isback is set to true so that geocoder callbacks
	// during loading raise no dialogs.
	private void initData() {
		progressDlg.show();
		EventDetailProvider eventDetailProvider = new EventDetailProvider(
				EventDetailActivity.this, handler, 100);
		isback = true;
		eventDetailProvider.getEventDetail(url, eventId,
				StaticString.timezone,dayEvent_visitId,dayEvent_routeId);
	}

	// 出错时界面显示
	private void showNoDataView() {

	}

	// Runs once per load, from signAddressOk, after both addresses are known. Order matters:
	// eventDetail must be read before the sections that use it, and addVisitSummary must run after
	// the work-item rebuild, because that rebuild clears workProjectLayout, which addVisitSummary
	// appends to.
	private void updateUI() {

		// 界面更新数据
		eventDetail = (EventDetailVO) detailMap.get("eventDetail");
		
		// A null detail or flag only skips this step; the delete button keeps its previous state.
		try {
			if (eventDetail.getIsnotempty()) {
				deleteButton.setVisibility(View.GONE);
				isSignOK = true;
			} else {
				isSignOK = false;
				deleteButton.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
		}
		
		attendAttachmentList = (AttachmentListVO) detailMap
				.get("attendAttachmentList");
		workItemList = (WorkItemListVO) detailMap.get("workItemList");

		//获取渠道模式数据是否有效
		AttendVO attend = eventDetail.getAttend();
		if (attend != null) {
			if (attend.getAttendposition() != null
					&& !(attend.getAttendposition().equals("")))
				channel = attend;
			else
				channel = null;
		}
		// This check comes after getAttend has already been called on eventDetail, so a null
		// detail fails before reaching it.
		if (eventDetail != null) {
			showEventDetailInfo();
		}
		showAttendInfo();
		if (workItemList != null) {
			showWorkProInfo();
		} else {
			workProjectLayout.removeAllViews();
		}
		addVisitSummary(eventDetail);
		comfirmWaterMarker(eventDetail);
		eventDetailScrollView.setVisibility(ScrollView.VISIBLE);
	}
	
	// Stores the "watermarker" item's display value and the channel name as preferences, stopping
	// at the first match. Items before it each write "-1", which the match then overwrites. For
	// example, [linkman, watermarker] writes "-1" and then the value. With a null list "-1" is
	// written, but an empty list writes nothing and leaves the old preference.
	private void comfirmWaterMarker(EventDetailVO eventDetail)
	{
		List<EventDetailItemVO> itemlist = eventDetail.getItemlist();
		if(itemlist != null)
		{
			for (EventDetailItemVO item : itemlist)
			{
				if(item.getItemkey().equals("watermarker"))
				{
					PreferencesUtil.writePreference(this, item.getItemkey(), item.getDisplayvalue());
					PreferencesUtil.writePreference(this, "watermarker_channelname", eventDetail.getChannelname());
					return;
				}
				else
				{
					PreferencesUtil.writePreference(this, "watermarker", "-1");
				}
			}
		}
		else
		{
			PreferencesUtil.writePreference(this, "watermarker", "-1");
		}
	}
	
	// Adds a visit-summary panel for each "visitsummary" item and collects each "referaddvalue"
	// item as a name/value pair. The pairs are sent to CommonFormActivity in case 7. Any
	// exception, such as a null item list, is swallowed, which leaves referAddValues null.
	private void addVisitSummary(EventDetailVO eventDetail)
	{
		// Reset on every load, so values from an earlier detail never carry over.
		referAddValues = null;
		try {
			if(eventDetail.getItemlist().size() > 0 ) 
			{
				for (EventDetailItemVO aEventDetailItemVO: eventDetail.getItemlist())
				{
					if(aEventDetailItemVO.getItemkey().equals("visitsummary"))
					{
						isHasVisitSummary = true;
						WAPanelView visitSummaryView = new WAPanelView(this);
						WAGroupView groupView = new WAGroupView(this);
						WARow4NameValue row = new WARow4NameValue(this);
						row.setValue(aEventDetailItemVO.getName(), aEventDetailItemVO.getDisplayvalue());
						row.getValueTextView().setMaxLines(100);
						row.getNameTextView().setVisibility(View.GONE);
						row.getValueTextView().setGravity(Gravity.CENTER_VERTICAL);
						groupView.addRow(row);
						row.setClickable(false);
						TextView titleText = new TextView(this);
						titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
						titleText.setTextColor(Color.rgb(104, 143, 223));
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						// Left and right margins of 16 and 8 density-independent pixels converted
						// to pixels; at density 2.0 they become 32 and 16.
						lp.setMargins((int)(16*getResources().getDisplayMetrics().density), 0, (int)(8*getResources().getDisplayMetrics().density), 0);
						titleText.setLayoutParams(lp);
						titleText.setText(aEventDetailItemVO.getName());
						visitSummaryContent = aEventDetailItemVO.getDisplayvalue();
						visitSummaryView.addView(titleText);
						visitSummaryView.addGroup(groupView);
							
								
						workProjectLayout.addView(visitSummaryView);
					}
					else if("referaddvalue".equals(aEventDetailItemVO.getItemkey())){
						ReferAddValueVO r = new ReferAddValueVO();
						r.setReferto(aEventDetailItemVO.getName());
						r.setValue(aEventDetailItemVO.getDisplayvalue());
						if(referAddValues==null)
						{
							referAddValues = new ArrayList<ReferAddValueVO>();
						}
						referAddValues.add(r);
					}

				}
			}
		} catch (Exception e) {
		}
			
	}

	// Null when the loaded detail has no "referaddvalue" items; it is then sent as a null list
	// extra.
	private ArrayList<ReferAddValueVO> referAddValues;

	// 无渠道模式刷新的数据
	private void updatePushUI() {

		eventDetail = (EventDetailVO) detailMap.get("eventDetail");

		showEventDetailInfo();
		eventDetailScrollView.setVisibility(ScrollView.VISIBLE);
		attendanceLayout.setVisibility(View.GONE); // 隐藏考勤信息和4个标题
		workProjectLayout.setVisibility(View.GONE);
		LinearLayout l1 = (LinearLayout) findViewById(R.id.attendlinelayout); // 横线也要消失
		l1.setVisibility(View.GONE);
		LinearLayout l2 = (LinearLayout) findViewById(R.id.worklinelayout); // 横线也要消失
		l2.setVisibility(View.GONE);

		try {
			progressDlg.dismiss();
		} catch (Exception e) {
		}

	}

	// 显示日常访问事件信息
	private void showEventDetailInfo() {

		basicInfoLayout.removeAllViews();
		WAPanelView detailBasicInfoView = new WAPanelView(
				EventDetailActivity.this);
		WAGroupView groupView = new WAGroupView(EventDetailActivity.this);

		WARow4NameValue row = new WARow4NameValue(EventDetailActivity.this);
		row.setValue(getString(wa.android.salesorder.R.string.channelNode),
				eventDetail.getChannelname());
		groupView.addRow(row);
		row.setClickable(false);

		WARow4NameValue row1 = new WARow4NameValue(EventDetailActivity.this);
		
		String dateTimeString = getShowDateTime(eventDetail.getBegintime());
		
		row1.setValue(getString(wa.android.salesorder.R.string.start),
				dateTimeString);
		groupView.addRow(row1);
		row1.setClickable(false);
		
		WARow4NameValue linkmanrow = new WARow4NameValue(EventDetailActivity.this);
		linkmanrow.setValue(getString(R.string.contact_name), "");
		groupView.addRow(linkmanrow);
		
		WARow4NameValue phonerow = new WARow4NameValue(EventDetailActivity.this);
		phonerow.setValue(getString(R.string.contact_phone), "");
		groupView.addRow(phonerow);
		
		WARow4NameValue addressrow = new WARow4NameValue(EventDetailActivity.this);
		addressrow.setValue(getString(R.string.contact_address), "");
		groupView.addRow(addressrow);
		

		if (eventDetail.getItemlist() != null)
		for( EventDetailItemVO itemVo : eventDetail.getItemlist()){
			if(itemVo.getItemkey().equals("linkman")){
				linkmanrow.setValue(getString(R.string.contact_name), itemVo.getDisplayvalue());				
			}else if(itemVo.getItemkey().equals("phone")){
				phonerow.setValue(getString(R.string.contact_phone), itemVo.getDisplayvalue());		
			}else if(itemVo.getItemkey().equals("address")){
				addressrow.setValue(getString(R.string.contact_address), itemVo.getDisplayvalue());		
			}
		}
		
		detailBasicInfoView.addGroup(groupView);

		basicInfoLayout.addView(detailBasicInfoView);
	}
	
	//解析时间
	public String getShowDateTime(String dateTimeString )
	{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINA);
		SimpleDateFormat formatShowDateTime = new SimpleDateFormat(
				"yyyy年MM月dd日 HH:mm:ss");
		Date dateTemp;
		try {
			dateTemp = sdf.parse(dateTimeString);
		} catch (ParseException e) {
			e.printStackTrace();
			dateTemp = curDate;
		}
		//显示时间的通用格式
		String showDateTimeString = formatShowDateTime.format(dateTemp);
		String dateString = showDateTimeString.substring(0,11);
		String timeString = showDateTimeString.substring(12,17);
		
		GetWeek week = new GetWeek();
		week.setpTime(dateString);
		String weekString = week.getWeek();
		return dateString+weekString+timeString;
		
	}

	/**
	 * 根据位置经纬度，获取具体的地址信息，发起请求
	 */
	private void requestGeoAddress() {
		attendSignIn = null;
		attendSignOut = null;
		attendSituationList = (AttendListVO) detailMap
				.get("attendSituationList");
		if(attendSituationList!=null)
		{
			if(!TextUtils.isEmpty(attendSituationList.getVisitid())){
				dayEvent_visitId = attendSituationList.getVisitid();
				dayEvent.setVisitid(dayEvent_visitId);
			}
			List<AttendVO> attendList = attendSituationList.getAttendList();
			if(attendList != null){
				isSignIn = false;
				if(attendList.size() == 2){
					attendSignIn = attendList.get(0);
					attendSignOut = attendList.get(1);
					// Flag "2" means the address comes from the geocoder, which posts 33 when
					// done. Any other flag uses the stored position string and posts 33 straight
					// away.
					if(attendSignIn!=null&&attendSignIn.getAddrflag().equals("2")){
						transferAdd(attendSignIn.getJlongitude(), attendSignIn.getWlatitude(), ADDRESS_IN, "");
					}else{
						addressSignIn = attendSignIn.getAttendposition();
						handler.sendEmptyMessage(33);
					}
					if(attendSignOut!=null&&attendSignOut.getAddrflag().equals("2")){
						transferAdd(attendSignOut.getJlongitude(), attendSignOut.getWlatitude(), ADDRESS_OUT, "");
					}else{
						addressSignOut = attendSignOut.getAttendposition();
						handler.sendEmptyMessage(34);
					}
				}else if(attendList.size() == 1){
					attendSignIn =attendList.get(0);
					addressSignOut = "";
					if(attendSignIn!=null&&attendSignIn.getAddrflag().equals("2")){
						transferAdd(attendSignIn.getJlongitude(), attendSignIn.getWlatitude(), ADDRESS_IN, "");
					}else{
						addressSignIn = attendSignIn.getAttendposition();
						handler.sendEmptyMessage(33);
					}
				}else{
					isSignIn = true;
					addressSignIn = "";
					addressSignOut = "";
					handler.sendEmptyMessage(33);
				}
			}else{
				isSignIn = true;
				addressSignIn = "";
				addressSignOut = "";
				handler.sendEmptyMessage(33);
			}
		
		}else{
			isSignIn = true; 
			addressSignIn = "";
			addressSignOut = "";
			handler.sendEmptyMessage(33);
		}
	}

	// 显示考勤信息
	private void showAttendInfo() {

		attendanceLayout.removeAllViews();
		WAPanelView attendPanelView = new WAPanelView(EventDetailActivity.this);
		WAGroupView attendGroupView = new WAGroupView(EventDetailActivity.this);
		signInRow =  new AttachmentListView_new(EventDetailActivity.this);
		attendGroupView.addRow(signInRow);
		signInRow.getValueTextView().setTextSize(TypedValue.COMPLEX_UNIT_SP,
				12);
		signInRow.setName(getString(wa.android.salesorder.R.string.signIn));

		// 如果有签到信息，隐藏签到按钮
		if (attendSignIn != null) {
			signInRow
			.setValue(attendSignIn.getAttendtime() + " "
					+ addressSignIn);
			signInRow.setRightImage(R.drawable.cell_ic_signin_unavailable);
			// Copies taken now, so a tap shows the values as they were when this row was built.
			final String  lab = attendSignIn.getAttendtime();
			final String des = addressSignIn;

	
			signInRow.getValueTextView().setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					showSignOnMap(attendSignIn, lab, des);
				}
			});
			signInRow.getRightIconImageView().setClickable(false);

		} else {
			signInRow.getValueTextView().setClickable(false);
			signInRow.setRightImage(R.drawable.cell_ic_signin_available);
			signInRow.getRightIconImageView().setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							isback = false;
							sendSignInMsg();
						}
					});
		}

		signOutRow = new AttachmentListView_new(EventDetailActivity.this);
		attendGroupView.addRow(signOutRow);
		signOutRow.setName(getString(wa.android.salesorder.R.string.signOut));
		signOutRow.getValueTextView().setTextSize(TypedValue.COMPLEX_UNIT_SP,
				12);
		if (attendSignIn == null && attendSignOut == null) {
			signOutRow.setRightImage(R.drawable.cell_ic_signout_unavailable);
			signOutRow.getRightIconImageView().setClickable(false);
			signOutRow.getValueTextView().setClickable(false);
		} else if (attendSignIn != null && attendSignOut == null) {

			signOutRow.getValueTextView().setClickable(false);
			signOutRow.setRightImage(R.drawable.cell_ic_signout_available);
			signOutRow.getRightIconImageView().setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							isback = false;
							sendSignOutMsg();
						}
					});
		} else if (attendSignOut != null) {
			signOutRow.setRightImage(R.drawable.cell_ic_signout_available);
			signOutRow.getRightIconImageView().setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							isback = false;
							sendSignOutMsg();
						}
					});
			signOutRow.setValue(attendSignOut.getAttendtime() + " "
					+ addressSignOut);
			final String lab = attendSignOut.getAttendtime() ;
			final String des = addressSignOut ;
			
			final AttendVO signOut = attendSignOut;
			signOutRow.getValueTextView().setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							showSignOnMap(signOut, lab, des);
						}
					});
		}

		AttachmentListView_new attachmentRow = new AttachmentListView_new(
				EventDetailActivity.this);
		final String takePhotoString = getString(wa.android.salesorder.R.string.takePhoto)
				+ getString(R.string.takePhoto_note);
		attachmentRow.setName(takePhotoString);
		// A load without an attachment list gets an empty one, so the count and the attachment
		// screen never see null.
		if(attendAttachmentList == null)
			attendAttachmentList = new AttachmentListVO();
		attachmentRow.setValue(attendAttachmentList.getCount());
		attachmentRow
				.setRightImage(wa.android.localstorage.R.drawable.detail_row_arrow);
		attachmentRow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent attendAttachIntent = new Intent();
				attendAttachIntent.setClass(EventDetailActivity.this,
						AttendAttachListActivity.class);
				Bundle bundle = new Bundle();

				bundle.putSerializable("attachmentlist",
						attendAttachmentList);
				bundle.putString("eventid", eventId);
				bundle.putString("eventtheme", eventDetail.getTheme());
				bundle.putString("visitid", dayEvent_visitId);
				bundle.putString("maclientid", StaticString.maclientid);
				attendAttachIntent.putExtras(bundle);
				startActivityForResult(attendAttachIntent, 1);
			}
		});
		attendGroupView.addRow(attachmentRow);
		attendPanelView.addView(attendGroupView);
		attendanceLayout.addView(attendPanelView);

	}

	/**
	 * Opens a sign-in or sign-out place on the map. Coordinates are parsed when tapped; a missing
	 * sign or non-numeric values are only logged, and the map is not opened.
	 */
	private void showSignOnMap(AttendVO sign, String lab, String des) {
		Intent intent = new Intent(EventDetailActivity.this, MapActivity.class);
		try {
			double[] lati = { Double.parseDouble(sign.getWlatitude()) };
			double[] longi = { Double.parseDouble(sign.getJlongitude()) };
			String[] lable = { lab };
			String[] dess = { des };
			intent.putExtra("latitudes", lati);
			intent.putExtra("longitudes", longi);
			intent.putExtra("lables", lable);
			intent.putExtra("dess", dess);
			startActivity(intent);
		} catch (Exception e) {
			Log.i("渠道拜访", "GIS 信息格式不正确，跳转失效。");
		}
	}

	// 显示工作项目信息
	private void showWorkProInfo() {
		handleWorkItemRow();

	}

	// 添加工作项目——表单
	private void addWorkItemCForm(WorkItemVO workItem) {

		progressDlg.show();
		CFTemplateManager manager = new CFTemplateManager(
				EventDetailActivity.this, handler, 7);
		pkdoc = workItem.getPkdoc();
		itemname = workItem.getItemname();
		workitemid = workItem.getItemid();
		functioncode = workItem.getFunctioncode();
		winid = workItem.getWinid();
		manager.getCFTemplate(workItem.getFunctioncode(), workItem.getPkdoc(),
				workItem.getWinid());
	}

	// When the item has the ACTION_CASTMATCODE bit, the event id is sent as "visitid" in place of
	// the visit id.
	private void queryCFlist(WorkItemVO workItem) {
		Intent intent = new Intent();
		intent.setClass(EventDetailActivity.this, CFListActivity.class);
		intent.putExtra("workitemid", workItem.getItemid());
		if ((workItem.getWorkItemType() & WorkItemVO.ACTION_CASTMATCODE) == WorkItemVO.ACTION_CASTMATCODE) {
			intent.putExtra("visitid", eventId);
		} else {
			intent.putExtra("visitid", dayEvent_visitId);
		}
		intent.putExtra("functioncode", workItem.getFunctioncode());
		intent.putExtra("pkdoc", workItem.getPkdoc());
		intent.putExtra("winid", workItem.getWinid());
		intent.putExtra("workname", workItem.getItemname());
		intent.putExtra("nodename", eventDetail.getChannelname());
		EventDetailActivity.this.startActivity(intent);
	}

	// Same list screen as queryCFlist, marked with "isOrder" and always sent the real visit id.
	private void queryOrder(WorkItemVO workItem) {
		final Intent intent = new Intent();
		intent.setClass(EventDetailActivity.this, CFListActivity.class);
		intent.putExtra("workitemid", workItem.getItemid());
		intent.putExtra("visitid", dayEvent_visitId);
		intent.putExtra("functioncode", workItem.getFunctioncode());
		intent.putExtra("pkdoc", workItem.getPkdoc());
		intent.putExtra("winid", workItem.getWinid());
		intent.putExtra("workname", workItem.getItemname());
		intent.putExtra("nodename", eventDetail.getChannelname());
		intent.putExtra("isOrder", true);
		EventDetailActivity.this.startActivity(intent);
	}

	// 处理工作项目数据
	private void handleWorkItemRow() {

		workProjectLayout.removeAllViews();
		WAPanelView workProPanelView = new WAPanelView(EventDetailActivity.this);
		WAGroupView workProGroupView = new WAGroupView(EventDetailActivity.this);
		
		int i = 1;
		for (final WorkItemVO workItem : workItemList.getWorkItemList()) {
			final WARow3Value workRow = new WARow3Value(EventDetailActivity.this);
			workProGroupView.addRow(workRow);
			
			final boolean isentry = workItem.getIsentry();
			final int workActionType = workItem.getWorkItemType();
										
			workRow.getRightTextView().setTextColor(getResources().getColor(wa.android.common.R.color.text_gray_unclick));
			if (workItem.getItemtype().equals(StaticString.workItemType)) {
				workRow.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String[] items = getActionName(workItem);
						// When both ADD and QUERY bits are set, an item that is already entered
						// offers a chooser; an item not yet entered goes straight to a new form.
						if ((workActionType & (WorkItemVO.ACTION_ADD | WorkItemVO.ACTION_QUERY)) == (WorkItemVO.ACTION_ADD |
								WorkItemVO.ACTION_QUERY)) {
							if (isentry) {
								new AlertDialog.Builder(EventDetailActivity.this)
								.setTitle("")
								.setItems(
										items,
										new android.content.DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog,
													int which) {
												// The trailing label from getActionName has no entry
												// in actionMap, so choosing it gives a null type and
												// only closes the dialog.
												String type = actionMap.get(items[which]);
												if ("add".equals(type)) {
													addWorkItemCForm(workItem);
												} else if("query".equals(type)){
													queryCFlist(workItem);
												}else{
													for (int j = 0; j < items.length; j++) {
														
													}
												}
											}
										}).show();
							} else {
								addWorkItemCForm(workItem);
							}
						}else if((workActionType & WorkItemVO.ACTION_QUERY) == WorkItemVO.ACTION_QUERY && workItem.getIsentry()){
							queryCFlist(workItem);
						}else {
							if((workActionType & WorkItemVO.ACTION_ADD) == WorkItemVO.ACTION_ADD){
								addWorkItemCForm(workItem);
							}
						}
				} });
			} else if ("4".equals(workItem.getItemtype())) {
				workRow.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						String[] items = getActionName(workItem);
						if ((workActionType & (WorkItemVO.ACTION_ADD | WorkItemVO.ACTION_QUERY)) == (WorkItemVO.ACTION_ADD |
								WorkItemVO.ACTION_QUERY)) {
							
							if (isentry) {
								new AlertDialog.Builder(EventDetailActivity.this)
								.setTitle("")
								.setItems(
										items,
										new android.content.DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog,
													int which) {
												String type = actionMap.get(items[which]);
												if ("add".equals(type)) {
													addOrder(workItem);
												} else if("query".equals(type)){
													queryOrder(workItem);
												}else{
													for (int j = 0; j < items.length; j++) {
														
													}
												}
											}
										}).show();
							} else {
								addOrder(workItem);
							}
						} else if ((workActionType & WorkItemVO.ACTION_ADD) == WorkItemVO.ACTION_ADD) {
							addOrder(workItem);
						} else if ((workActionType & WorkItemVO.ACTION_QUERY) == WorkItemVO.ACTION_QUERY
								&& workItem.getIsentry()) {
							queryOrder(workItem);
						}
						
					}
				});
			}else if ("5".equals(workItem.getItemtype())) {
				workRow.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						String[] items = getActionName(workItem);
						// More than two labels means at least two actions besides the trailing
						// one, or the three-label fallback. With fewer, the ADD bit is checked
						// first, then QUERY.
						if(items.length > 2){
							if(isentry || workItem.getWorkItemAction()!=null){
								new AlertDialog.Builder(EventDetailActivity.this)
								.setTitle("")
								.setItems(
										items,
										new android.content.DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog,
													int which) {
												String type = actionMap.get(items[which]);
												if ("add".equals(type)) {
													addCvForm(workItem);
												} else if("query".equals(type)){
													queryCvForm(workItem);
												}else{
													for (int j = 0; j < items.length; j++) {
														
													}
												}
											}
										}).show();
							}else{
								addCvForm(workItem);
							}
						}else{
							if((workActionType&WorkItemVO.ACTION_ADD)==WorkItemVO.ACTION_ADD){
								addCvForm(workItem);
							}else 
							if((workActionType&WorkItemVO.ACTION_QUERY)==WorkItemVO.ACTION_QUERY){
								queryCvForm(workItem);
							}
						}
					}
				});
			} else {
				workRow.setClickable(false);
				final ImageView rightIcon = workRow.getRightIconImageView();
				rightIcon.setVisibility(View.INVISIBLE);
			}
			if (isentry) {
				workRow.setFlag(workItem.getIsrequired());
				workRow.setLeftText(i + "." + workItem.getItemname());
				workRow.setRightTextView(getWorkEntry(workItem.getIsentry()));
				
				i++;
			} else {
				workRow.setFlag(workItem.getIsrequired());
				workRow.setLeftText( i+"."+workItem.getItemname());
				workRow.setRightTextView(getWorkEntry(workItem.getIsentry()));
				i++;
			}

		}
		workProPanelView.addView(workProGroupView);
		workProjectLayout.addView(workProPanelView);
	}

	// Builds the chooser labels from the item's server actions, plus a trailing label from the
	// eventDetailForm array, and maps each action name to its type. For example, two actions give
	// three labels and two map entries. If the action list is null, the resulting exception
	// selects the fallback: labels 0 and 1 of the array mapped to "add" and "query", with label 2
	// at the end. A duplicate action name keeps the later type.
	private String[] getActionName(WorkItemVO workItem) {
		actionMap = new HashMap<String, String>();
		String action1 = "";
		String action2 = "";
		String[] items = null;
		try {
			int size = workItem.getWorkItemAction().size();
			items = new String[size + 1];
			WorkItemAction wAction = null;
			for (int i = 0; i < size; i++) {
				wAction = workItem.getWorkItemAction().get(i);
				items[i] = wAction.getActionName();
				actionMap.put(wAction.getActionName(), wAction.getType());
			}
			if (items.length != 0) {
				items[size] = getResources().getStringArray(R.array.eventDetailForm)[2];
			}
		} catch (Exception e) {
			action1 = getResources().getStringArray(R.array.eventDetailForm)[0];
			action2 = getResources().getStringArray(R.array.eventDetailForm)[1];
			items = new String[3];
			actionMap.put(action1, "add");
			actionMap.put(action2, "query");
			items[0] = action1;
			items[1] = action2;
			items[2] = getResources().getStringArray(R.array.eventDetailForm)[2];
		}
		return items;
	}

	// Fetches the saved CV forms for this item and visit. An empty result opens nothing, exactly
	// one opens its detail screen directly, and more open the list screen with the fetched list.
	// The progress dialog is dismissed for every reply.
	private void queryCvForm(WorkItemVO workItem) {
		final FunInfoVO funInfoVO = new FunInfoVO();
		funInfoVO.setFuncode(workItem.getFunctioncode());
		funInfoVO.setWinid(workItem.getWinid());
		funInfoVO.setOrgid(eventDetail.getPk_org());
		funInfoVO.setName(workItem.getItemname());
		funInfoVO.setBnstype(workItem.getPkdoc());
		funInfoVO.setSubbnstype("");
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("list", "getCVFormObjectList");
		ObjectListProvider objectprovider = new NewCommonformListProvider(EventDetailActivity.this,new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				progressDlg.dismiss();
				switch (msg.what) {
					case 0:
						Map map = (Map) msg.obj;
						MajorObjectList mlbv = (MajorObjectList) map.get("formlistdata");
						if (mlbv != null && mlbv.getMajorObjectVOList() != null
								&& mlbv.getMajorObjectVOList().size() != 0) {// 没有数据时不跳转界面
							List<MajorObjectVO> wlist = mlbv.getMajorObjectVOList();
							if ((wlist.size()) == 1) {
								String billid = wlist
										.get(0).getId();
								Intent intent = new Intent();
								intent.putExtra("id", billid);
								intent.putExtra("title",
										wlist.get(0).getName() == null ? "" : wlist.get(0).getName());
								intent.putExtra("funinfo", funInfoVO);
								intent.setClass(EventDetailActivity.this,
										NewCommonformDetailActivity.class);
								EventDetailActivity.this.startActivity(intent);
							}else{
								enterListActivity(workItem,funInfoVO,mlbv);
							}
						}
					break;
				}
				return false;
			}
		}),"WA00038",funInfoVO,map,true,dayEvent_visitId,workItem.getItemid());
		progressDlg.show();
		objectprovider.getObjectList("", "", "1");
		
	}
	// Passes the already fetched list under "list". The CASTMATCODE rule for "visitid" matches
	// queryCFlist.
	private void enterListActivity(WorkItemVO workItem, FunInfoVO funInfoVO,MajorObjectList mlbv) {
		Intent intent = new Intent();
		intent.setClass(EventDetailActivity.this,
				NewCommonformListActivity.class);
		intent.putExtra("funInfo", funInfoVO);
		intent.putExtra("workitemid", workItem.getItemid());
		if ((workItem.getWorkItemType() & WorkItemVO.ACTION_CASTMATCODE) == WorkItemVO.ACTION_CASTMATCODE) {
			intent.putExtra("visitid", eventId);
		} else {
			intent.putExtra("visitid", dayEvent_visitId);
		}
		intent.putExtra("title", workItem.getItemname());
		intent.putExtra("list", mlbv);
		EventDetailActivity.this.startActivity(intent);
	}

	// Opens a blank CV form for the item. Request code 10 lets a returned visit id update this
	// screen and trigger a reload.
	private void addCvForm(WorkItemVO workItem) {
		Intent i = new Intent();
		i.setClass(EventDetailActivity.this,
				NewCommonformActivity.class);
		i.putExtra(NewCommonformActivity.STRING_WORKITEM_NAME,
				workItem.getItemname());
		i.putExtra(NewCommonformActivity.STRING_WORKITEMID,
				workItem.getItemid());
		i.putExtra(NewCommonformActivity.STRING_EVENTID, eventId);
		i.putExtra(NewCommonformActivity.STRING_VISITID, dayEvent_visitId);
		i.putExtra(NewCommonformActivity.STRING_OBJECTTYPE, "CVForm");
		i.putExtra("isedit", false);
		i.putExtra("ishavesub", true);
		FunInfoVO funInfoVO =  new FunInfoVO();
		funInfoVO.setFuncode(workItem.getFunctioncode());
		funInfoVO.setWinid(workItem.getWinid());
		funInfoVO.setOrgid(eventDetail.getPk_org());
		funInfoVO.setName(workItem.getItemname());
		funInfoVO.setBnstype(workItem.getPkdoc());
		funInfoVO.setSubbnstype("");
		funInfoVO.setType("1");
		funInfoVO.setId("");
		i.putExtra("funcinfo", funInfoVO);
		startActivityForResult(i, 10);
	}

	// Starts a new sales order bound to this visit through three prerequisites (event id, visit
	// id, work item id). The item id and name are also stored in the shared fields. The result is
	// handled under REQUEST_CODE_ADD_ORDER.
	private void addOrder(WorkItemVO workitem) {
		workitemid = workitem.getItemid();
		itemname = workitem.getItemname();
		ArrayList<PrerequisiteVO> prerequisites = new ArrayList<PrerequisiteVO>();
		PrerequisiteVO prerequisiteVO2 = new PrerequisiteVO();
		prerequisiteVO2.setStrItemKey("eventid");
		prerequisiteVO2.setStrItemValue(eventId);
		PrerequisiteVO prerequisiteVO3 = new PrerequisiteVO();
		prerequisiteVO3.setStrItemKey("visitid");
		prerequisiteVO3.setStrItemValue(dayEvent_visitId);
		PrerequisiteVO prerequisiteVO4 = new PrerequisiteVO();
		prerequisiteVO4.setStrItemKey("workitemid");
		prerequisiteVO4.setStrItemValue(workitemid);
		prerequisites.add(prerequisiteVO2);
		prerequisites.add(prerequisiteVO3);
		prerequisites.add(prerequisiteVO4);
		FunInfoVO funInfoVO = new FunInfoVO();
		funInfoVO.setFuncode("PHONE_SALES_ORDER");
		funInfoVO.setName("销售订单");
		Intent i = new Intent();
		OrderBnsTypeVO ordertype = new OrderBnsTypeVO();
		ordertype.setId("1");
		i.setClass(EventDetailActivity.this,
				AgentOrderEditActivity.class);
		i.putExtra("isedit", true);
		i.putExtra("createtype", "4");
		i.putExtra("prerequisite", prerequisites);
		i.putExtra("funcinfo", funInfoVO);
		i.putExtra("ordertype", ordertype);
		i.putExtra("mainid", eventId);
		i.putExtra("workid", workitemid);
		i.putExtra("workname", itemname);
		i.putExtra("eventtheme", eventDetail.getTheme());
		startActivityForResult(i, REQUEST_CODE_ADD_ORDER);
	}

	private String getWorkEntry(boolean isentry) {
		return isentry ? getString(wa.android.salesorder.R.string.isEntry) : "";
	}

	/**
	 * 删除按钮
	 */
	private void alertDelete(EventDetailActivity eventDetailActivity) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		if (!dayEvent.getIsnotempty()) {
			builder.setMessage(wa.android.salesorder.R.string.tipCanDeleteEvent);
			builder.setPositiveButton(wa.android.common.R.string.sure,
					new android.content.DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							progressDlg.show();
							SaveEventProvider deleteEventProvider = new SaveEventProvider(
									EventDetailActivity.this, handler, 10);
							progressDlg.show();
							deleteEventProvider.deleteEvent(url, eventId,
									eventDetail.getTs());
						}
					});
			builder.setNegativeButton(wa.android.libs.poll.R.string.cancel, null);
		} else {
			builder.setMessage(wa.android.salesorder.R.string.tipCantDeleteEvent);
			builder.setNegativeButton(wa.android.common.R.string.sure, null);
		}
		builder.create().show();
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		Intent intent = new Intent();
		if (id == wa.android.salesorder.R.id.titlePanel_leftBtn) {
			finish();
		}
		// 编辑行程
		else if (id == wa.android.salesorder.R.id.titlePanel__rightBtn) {

			intent.setClass(EventDetailActivity.this,NewEventActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("eventId", eventId);
			bundle.putSerializable("eventdetail",
					eventDetail);
			bundle.putString("savetype", getString(wa.android.salesorder.R.string.editDayEvent));
			bundle.putBoolean("isHasVisitSummary", isHasVisitSummary);
			bundle.putString("visitSummaryContent", visitSummaryContent);
			bundle.putBoolean("isSignOK", isSignOK);
			intent.putExtras(bundle);
			startActivity(intent);
		} else if (id == R.id.eventDetail_deleteBtn) {
			alertDelete(EventDetailActivity.this);

		}

	}

	// notRefesh starts as true here, so returning from a child screen skips the reload unless a
	// branch clears it. Results from forms (10), orders and attachments that carry a visit id
	// store it and reload. A map result sends the sign and keeps the reload off, because the sign
	// reply (case 3) reloads by itself.
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		notRefesh = true;
		if(requestCode == 10){
			if(data != null) {
				String visitid = data.getStringExtra("visitid");
				dayEvent_visitId = visitid;
				notRefesh = false;
			}
		}else if (requestCode == REQUEST_CODE_MAP) {
			if (resultCode == RESULT_OK) {
				attendInfo = (AttendVO) data
						.getSerializableExtra("attendVO");

				// 获取当前时间
				curDate = new Date(System.currentTimeMillis());

				// The attendance time is taken when the map screen returns, not when the sign was
				// started.
				tsString = formatDateTime.format(curDate);
				attendInfo.setAttendtime(tsString);

				progressDlg.show();

				// Saved so the reply path can geocode the same point again.
				positionMap.put("jlongitude", attendInfo.getJlongitude());
				positionMap.put("wlatitude", attendInfo.getWlatitude());
				positionMap.put("altitude", attendInfo.getHelevation());

				isback = false;
				SendAttendMsgProvider sendAttendMsgProvider = new SendAttendMsgProvider(
						EventDetailActivity.this, handler, 100);
				String signtype ;
				// Type "1" is what sendSignInMsg sets; any other value is labelled as a sign-out
				// for the provider.
				if("1".equals(attendInfo.getAttendtype()))
				{
					signtype =  getString(wa.android.salesorder.R.string.signIn);
				}
				else
				{
					signtype = getString(wa.android.salesorder.R.string.signOut);
				}
				sendAttendMsgProvider.setSaveData(false, progressDlg,CacheUti.getCurTime(),signtype,eventDetail.getTheme());
				sendAttendMsgProvider.sendAttendMsg(url, eventId,
						StaticString.timezone, dayEvent_visitId,attendInfo);

				notRefesh = true;

			}
		}else if(requestCode == 1 && resultCode == 0){
			notRefesh = false;
		}else if(requestCode == REQUEST_CODE_ADD_ORDER){
			if(data != null) {
				String visitid = data.getStringExtra("visitid");
				dayEvent_visitId = visitid;
				notRefesh = false;
			}
		}
		else if(requestCode == 1 && resultCode == 102)
		{
				String visitid = data.getStringExtra("visitid");
				
				dayEvent_visitId = visitid;
				notRefesh = false;
		}

	}

	@Override
	protected void onResume() {
		if (!notRefesh)
			initData();
		
		notRefesh = false;
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	// Stamps the current time, type "1" and the client id onto the shared attendInfo. The map
	// screen picks the location; its result returns under REQUEST_CODE_MAP.
	private void sendSignInMsg() {

		// 获取当前时间
		curDate = new Date(System.currentTimeMillis());

		tsString = formatDateTime.format(curDate);

		attendInfo.setAttendtime(tsString);
		attendInfo.setAttendtype("1");
		attendInfo.setMaclientid(StaticString.maclientid);

			// signin
			Intent i = new Intent(EventDetailActivity.this,
					AttendMapActivity.class);
			i.putExtra("attendVO", attendInfo);
			if (channel != null) {
				i.putExtra("channel", channel);
			}
			startActivityForResult(i, REQUEST_CODE_MAP);
	}

	// Same as sendSignInMsg, with type "2".
	private void sendSignOutMsg() {

		// 获取当前时间
		curDate = new Date(System.currentTimeMillis());

		tsString = formatDateTime.format(curDate);

		attendInfo.setAttendtime(tsString);
		attendInfo.setAttendtype("2");
		attendInfo.setMaclientid(StaticString.maclientid);

            // signout
            Intent i = new Intent(EventDetailActivity.this,
            		AttendMapActivity.class);
            i.putExtra("attendVO", attendInfo);
            if (channel != null)
                i.putExtra("channel", channel);
            startActivityForResult(i, REQUEST_CODE_MAP);

	}

	// Shows a dialog only while isback is false, so messages raised during a load stay silent. A
	// null or empty message falls back to the generic success text.
	private void alertsigninfo(String msg) {
		if(!isback){
			String s =  msg;
			if (msg == null || msg.equals(""))
				s = getString(wa.android.libs.commonform.R.string.requestSuccess);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(
					EventDetailActivity.this);
			builder.setMessage(s);
			builder.setTitle(wa.android.libs.poll.R.string.tip);
			builder.setPositiveButton(wa.android.common.R.string.sure,
					new android.content.DialogInterface.OnClickListener() {
	
						public void onClick(DialogInterface dialog, int which) {
	
						}
					});
			builder.create().show();
		}
		
	}

	// Writes the reply of a fresh sign to the row chosen by isSignIn and updates the visit id.
	// addrflag "1" shows the returned position at once. Any other flag geocodes the saved
	// coordinates, and the callback then posts 35 or 36. After a sign-in, isSignIn becomes false,
	// so the next call targets the sign-out row.
	private void updateSignAddress(Map<String, String> map) {
		dayEvent.setVisitid(map.get("visitid"));
		dayEvent_visitId =  map.get("visitid");
		if (isSignIn) {
			if (map.get("addrflag").equals("1")) {
				signInRow.setValue(tsString+" " + map.get("position"));
				alertsigninfo(map.get("desc"));
				progressDlg.dismiss();
			} else {
				
				transferAdd(positionMap.get("jlongitude"),
						positionMap.get("wlatitude"), SIGN_IN,
						map.get("desc"));
			}
			isSignIn = false;
		} else {
			if (map.get("addrflag").equals("1")) {
				signOutRow.setValue(tsString+" " + map.get("position"));
				alertsigninfo(map.get("desc"));
				progressDlg.dismiss();
			} 
			else 
			{
				
				transferAdd(positionMap.get("jlongitude"),
						positionMap.get("wlatitude"), SIGN_OUT,
						map.get("desc"));
			}
		}
	}
	
	// Resolves coordinates to a place name through GeocoderToAddress and then posts the handler
	// message that matches the status. Empty coordinate strings skip the lookup: both addresses
	// become "" and message 33 fires. Both strings must be non-null, since their length is read
	// first.
	private void transferAdd(String jlongitude, String wlatitude, final String status,final String desc)
	{
		// 根据经纬度转化为地址格式，转化成功设置addressIn和addressOut
		if(jlongitude.length() > 0 &&
				   wlatitude.length() > 0) {
			GeocoderToAddress geocoderToAddress = new GeocoderToAddress(this, jlongitude, wlatitude);
			geocoderToAddress.setRequestBack(new GeocoderToAddress.RequestBack() {
				@Override
				public void onFinishRegeocodeSearched(RegeocodeResult result,
						int code) {
					// Only code 1000 with a non-null formatted address counts as a result. Any
					// other outcome sets both addresses to the same fallback text and shows a
					// toast.
					if (code == 1000 && result != null && result.getRegeocodeAddress() != null
							&& result.getRegeocodeAddress().getFormatAddress() != null ) {
						if(status.equals(ADDRESS_IN)) addressSignIn = result.getRegeocodeAddress().getFormatAddress();
						else if(status.equals(ADDRESS_OUT)) addressSignOut = result.getRegeocodeAddress().getFormatAddress();
						else addressSignIn = result.getRegeocodeAddress().getFormatAddress();
					}
					else {
						addressSignIn = getString(wa.android.salesorder.R.string.wu);
						addressSignOut = getString(wa.android.salesorder.R.string.wu);
						toastMsg(wa.android.salesorder.R.string.transAddError);
						
					}

					Log.i(TAG, "geo request: code=" + code + " result=" + result);
					// Load-time lookups pass "" as the message. Because isback is still true
					// during a load, this shows nothing then.
					alertsigninfo(desc);
					
					if(status.equals(ADDRESS_IN))
			        {
						handler.sendEmptyMessage(33);
					}else if(status.equals(ADDRESS_OUT))
					{
						handler.sendEmptyMessage(34);
					}
					else if(status.equals(SIGN_IN))
					{
						handler.sendEmptyMessage(35);
					}
					else if(status.equals(SIGN_OUT))
					{
						handler.sendEmptyMessage(36);
					}else{
						addressSignIn = getString(wa.android.salesorder.R.string.wu);
						addressSignOut = getString(wa.android.salesorder.R.string.wu);
						handler.sendEmptyMessage(33);
					}
					}
			});
			geocoderToAddress.getAddress(); // 根据上面初始化的经纬度查地址
		} else {
			isSignIn = true;
			addressSignIn = "";
			addressSignOut = "";
			handler.sendEmptyMessage(33);
		}
	}

	// Sets the row text to the attendance time followed directly by the address, with no
	// separator. Coordinates are parsed when this runs, not on tap, so non-numeric values throw
	// here, whereas showSignOnMap only logs them. A tap opens the map with that single point.
	protected void updateSignAddress(
			 AttachmentListView_new row, String addressString) {
		row.setValue(attendInfo.getAttendtime() + addressString);
		final String  lab = attendInfo.getAttendtime();
		final String des = addressString;
		
		final double latitude = Double.parseDouble(attendInfo.getWlatitude());
		final double longitude = Double.parseDouble(attendInfo.getJlongitude());
		row.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(EventDetailActivity.this,
						MapActivity.class);
				double[] lati = { latitude };
				double[] longi = { longitude };
				String[] lable = { lab };
				String[] dess = { des };

				intent.putExtra("latitudes", lati);
				intent.putExtra("longitudes", longi);
				intent.putExtra("lables", lable);
				intent.putExtra("dess", dess);
				startActivity(intent);
			}

		});
	}

	
}
