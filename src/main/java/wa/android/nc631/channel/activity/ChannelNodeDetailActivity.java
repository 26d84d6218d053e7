/*
 * Shows the details of one channel node that the server sends and lets the user view, upload or
 * change the node's location, call a phone number or send an email from a row, and open the edit
 * screen. onCreate builds a single Handler, and every provider created in initData replies to it.
 * Message code 0 carries the detail map, which setNodeDetail turns into rows before it calls
 * showLocation and setListOnClick. A location pick goes from onClick to AttendMapActivity, then to
 * onActivityResult, which uploads the GPS data; handler code 1 or -10 then reports the result.
 * Coming back from the edit screen calls initData again, which reloads everything.
 */
package wa.android.nc631.channel.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.geocoder.RegeocodeResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.constants.CommonServers;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.emailview.WAPubliceEmailIntentActivity;
import wa.android.libs.groupview.OnIconClickedActions;
import wa.android.libs.groupview.WAGroupView;
import wa.android.libs.groupview.WAPanelView;
import wa.android.module.nc631.yh.R;
import wa.android.nc631.activity.MapActivity;
import wa.android.nc631.activity.V631BaseActivity;
import wa.android.nc631.cache.CacheUti;
import wa.android.nc631.channel.data.ChannelNodeDetailItem;
import wa.android.nc631.channel.data.ChannelNodeDetailVO;
import wa.android.nc631.channel.dataprovider.ChannelNodeProvider;
import wa.android.nc631.channel.dataprovider.UploadGPSProvider;
import wa.android.nc631.channel.ehp.activity.ChannelEditActivity;
import wa.android.nc631.channel.ehp.data.ActionVO;
import wa.android.nc631.channel.ehp.provider.GetActionListProvider;
import wa.android.nc631.message.dataprovider.ExceptionEncapsulationVO;
import wa.android.nc631.schedule.activity.AttendMapActivity;
import wa.android.nc631.schedule.constants.Constants;
import wa.android.nc631.schedule.data.AttendVO;
import wa.android.nc631.schedule.map.GeocoderToAddress;
import wa.android.nc631.schedule.view.WARow4NameValue;

public class ChannelNodeDetailActivity extends V631BaseActivity implements
		OnClickListener {
	/**
	 * Intent key for the FunInfoVO. Without it initData hides the right title button and requests
	 * no action list.
	 */
	public static final String EXTRA_FUNINFO = "funinfo";
	/**
	 * Request codes that onActivityResult uses to tell a map-picker result from an edit-screen
	 * result.
	 */
	private static final int REQUEST_CODE_MAP = 100;
	private static final int REQUEST_CODE_EDIT = 200;
	/**
	 * previousId and currentId hold the last two row indexes passed to setClicked. Both start at
	 * 0, so the first call restyles row 0 as "previous".
	 */
	private int previousId;
	private int currentId;
	/**
	 * ts starts as the intent value in initData. setNodeDetail may replace it with the server's
	 * value, and the GPS upload sends whatever value it holds.
	 */
	private String url, channelid,channelname, ts;
	private ChannelNodeProvider channelNodeProvider;
	private UploadGPSProvider uplodaGPSProvider;
	private Handler handler;
	private TextView textview, locationTextView;
	private RelativeLayout locationPanel;
	private WAPanelView detailPanelView;
	private Button rightBtn;
	private WARow4NameValue jRow, wRow, hRow, addressRow;
	/**
	 * Holds server field names under keys such as "jlongitude", "wlatitude", "helevation",
	 * "locationkey", "ts", "mobilephone", "telephone" and "email". Item names are compared against
	 * these values.
	 */
	private Map<String, String> dynamicMap; // 赋值时取出行的标志
	/**
	 * Becomes true only when both longitude and latitude have nonblank values, or after a
	 * successful upload. It decides which branch showLocation takes.
	 */
	private Boolean ishaveLoacetion = false;
	private ChannelNodeDetailVO channelNodeDetailVO=new ChannelNodeDetailVO();
	/**
	 * Each displayed row is stored here. Its index must match descList so that a row's click
	 * action is found by position.
	 */
	private List<WARow4NameValue> itemList = new ArrayList<WARow4NameValue>(); 
	// click action of each row in itemList, by index
	private List<String> descList=new ArrayList<String>();
	private ProgressDialog progressDlg;
	/**
	 * The coordinates stay at 0.0 until the server or the map picker provides them. Elevation
	 * falls back to 10.0 when no elevation field is found, and that value is sent with every
	 * upload.
	 */
	private Double geoLat = 0.0, geoLng = 0.0, geoEle = 10.0;
	private Button uploadBtn;
	private FunInfoVO funinfo;
	private Boolean requested = false;
	/**
	 * Filled from the field mapped to "locationkey", or by the reverse geocode callback. It is the
	 * label handed to MapActivity.
	 */
	private String addressString = "";
	/**
	 * Set from the value of the row labelled "ismodifygis": true only for "Y", false for any other
	 * value.
	 */
	private boolean canModify;

	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_channel_channelnodedetail);
		// The handler must exist before initData runs, because every provider is constructed with
		// it and posts its replies here on the main thread.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Upload succeeded. The new coordinates and address are written into the existing
				// rows, the location panel is refreshed, and initData then reloads the detail from
				// the server.
				case 1:
					locationTextView.setText(getResources().getString(
							R.string.uploadsucceed));
					ishaveLoacetion = true;
					uploadSucceed();
					showLocation();
					progressDlg.dismiss();
					initData();
					break;
				// Upload failed. The flag is cleared but showLocation is not called, so the panel
				// keeps its current button state.
				case -10:
					ishaveLoacetion = false;
					locationTextView.setText(getString(R.string.uploadfailed));
					progressDlg.dismiss();
					break;
				// The detail reply. The map must contain "channelNodeDetail" and may contain
				// "dynamicMap".
				case 0:
					@SuppressWarnings("unchecked")
					Map<String, Object> map = (Map<String, Object>) msg.obj;
					setNodeDetail(map);
					progressDlg.dismiss();
					break;
				// Error reply. Only the first entry of the exception's message list is shown as a
				// toast; an empty list shows nothing.
				case 4:
					progressDlg.dismiss();
					@SuppressWarnings("unchecked")
					Map<String, Object> errorMap2 =  (Map<String, Object>) msg.obj;
					if (errorMap2 != null && errorMap2.get("exception") != null) {
						ExceptionEncapsulationVO partExceptionvo = (ExceptionEncapsulationVO) errorMap2.get("exception");
						if (partExceptionvo.getMessageList() != null&& partExceptionvo.getMessageList().size() > 0){
							toastMsg(partExceptionvo.getMessageList().get(0));
						}
					}
					break;
				// Same as code 4, but it reads the "flagexception" entry and its flag message
				// list.
				case 5:
					progressDlg.dismiss();
					@SuppressWarnings("unchecked")
					Map<String, Object> errorMap =  (Map<String, Object>) msg.obj;
					if (errorMap != null && errorMap.get("flagexception") != null) {
						ExceptionEncapsulationVO flagpartExceptionvo = (ExceptionEncapsulationVO) errorMap.get("flagexception");
						if (flagpartExceptionvo.getFlagmessageList() != null&& flagpartExceptionvo.getFlagmessageList().size() > 0){
							toastMsg(flagpartExceptionvo.getFlagmessageList().get(0));
						}
					}
					break;
				// Action-list or submit reply. This case leaves the progress dialog open. An
				// "edit" action makes the right button visible and gives it that action's name; if
				// several edit actions exist, the last one wins.
				case 100:
					@SuppressWarnings("unchecked")
					Map<String, Object> map1 = (Map<String, Object>) msg.obj;
					Object action = map1.get("action");
					if (action != null) {
						ArrayList<ActionVO> list = (ArrayList<ActionVO>) action;
						for (ActionVO actionVO : list) {
							if ("edit".equals(actionVO.type)) {
								rightBtn.setVisibility(View.VISIBLE);
								rightBtn.setText(actionVO.actionName);
							}
						}
					}

					Object action_delete = map1.get("submit");
					// "submit" equal to "OK" ends the screen with result code 100 so the caller
					// can react.
					if (action_delete != null && ((String) action_delete).equals("OK")) {
						Intent intent=new Intent();
						setResult(100, intent);
						finish();
					}
					break;
				// Any other code only closes the progress dialog.
				default:
					progressDlg.dismiss();
					break;
				}
			}

		};
		initViews();
		initData();
	}

	private void initViews() {
		// The dialog is created here because initData shows it right after initViews and expects
		// it to exist.
		progressDlg=new ProgressDialog(this);
		progressDlg.setMessage(getResources().getString(wa.android.libs.poll.R.string.loading));
		progressDlg.setIndeterminate(true); 
		TextView titleView = (TextView) this
				.findViewById(R.id.channeltitlepanel_titleTextView);
		titleView.setText(getString(R.string.channeldetail));
		Button backBtn = (Button) this
				.findViewById(R.id.chanenltitlepanel_leftBtn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		rightBtn= (Button) findViewById(R.id.chanenltitlepanel_rightBtn);
		rightBtn.setOnClickListener(this);
		uploadBtn=(Button) findViewById(R.id.channelNodeDetail_uplodatlocation);
		uploadBtn.setOnClickListener(this);
		textview = (TextView) this.findViewById(R.id.channelNodeDetail_textview);
		locationTextView = (TextView) findViewById(R.id.channelNodeDetail_location);
		locationPanel = (RelativeLayout) findViewById(R.id.channelNodeDetail_locationlayout);
		detailPanelView = (WAPanelView) findViewById(R.id.channelNodeDetail_groupPanelView);
		// The location area stays hidden until showLocation runs after the detail has loaded.
		hiddenLocation();

	}

	private void hiddenLocation() {
		locationPanel.setVisibility(View.GONE);
		textview.setVisibility(View.GONE);
	}

	private void showLocation() {
		locationPanel.setVisibility(View.VISIBLE);
		textview.setVisibility(View.VISIBLE);
		// With a known location, the change button appears only when canModify is true, and
		// tapping the status text opens the map. Without a location, the upload button is always
		// shown.
		if (ishaveLoacetion) {
			locationTextView.setText(getString(R.string.havelocatioinMsg));
			if (canModify) {
				uploadBtn.setVisibility(View.VISIBLE);
				uploadBtn.setText(R.string.change);
			} else {
				// INVISIBLE rather than GONE, so the button keeps its space in the layout.
				uploadBtn.setVisibility(View.INVISIBLE);
				uploadBtn.setText(wa.android.salesorder.R.string.upload);
			}

			locationTextView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ChannelNodeDetailActivity.this,
							MapActivity.class);
					// MapActivity takes parallel arrays of latitudes, longitudes and labels; here
					// each array holds exactly one point.
					double[] lati = { geoLat };
					double[] longi = { geoLng };
					String[] lable = { addressString };
					intent.putExtra("latitudes", lati);
					intent.putExtra("longitudes", longi);
					intent.putExtra("lables", lable);
					startActivity(intent);
				}
			});
		} else {
			locationTextView.setText(getString(R.string.nolocationMsg));
			uploadBtn.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Each row is checked for null because setNodeDetail assigns it only when the detail contains
	 * a field matching the corresponding dynamicMap entry. jRow holds longitude and wRow holds
	 * latitude.
	 */
	private void uploadSucceed() {
		if (jRow != null && jRow.getValueTextView() != null)
			jRow.getValueTextView().setText(Double.toString(geoLng));
		if (wRow != null && wRow.getValueTextView() != null)
			wRow.getValueTextView().setText(Double.toString(geoLat));
		if (hRow != null && hRow.getValueTextView() != null)
			hRow.getValueTextView().setText(Double.toString(geoEle));
		if (addressRow != null && addressRow.getValueTextView() != null)
			addressRow.getValueTextView().setText(addressString);
	}

	/**
	 * Runs from onCreate, after an upload succeeds, and after the edit screen returns. Each run
	 * re-reads the intent, so ts returns to its intent value until the new detail arrives, and
	 * each run creates new providers.
	 */
	private void initData() {
		uplodaGPSProvider = new UploadGPSProvider(
				ChannelNodeDetailActivity.this, handler, 100);
		Intent intent = getIntent();
		funinfo=(FunInfoVO) intent.getSerializableExtra(EXTRA_FUNINFO);
		channelid = intent.getExtras().getString("channelid");
		channelname= intent.getExtras().getString("channelname");
		ts = intent.getExtras().getString("ts");
		// The request URL is the configured server address followed by the common servlet path.
		url=new StringBuilder(String.valueOf(Constants.getServerAddress(ChannelNodeDetailActivity.this)))
		.append(CommonServers.SERVER_SERVLET_WA).toString();
		channelNodeProvider = new ChannelNodeProvider(
				ChannelNodeDetailActivity.this, handler, 100); 
		if (funinfo==null) {
			rightBtn.setVisibility(View.INVISIBLE);
		}else {
			// The action list reply comes back as handler code 100, which decides whether the edit
			// button appears.
			GetActionListProvider getActionListProvider = new GetActionListProvider(this, handler);
			getActionListProvider.requestActionList(channelid, funinfo);
		}
		 // The dialog is shown before the detail request. It is closed by handler codes 0, 4, 5,
		 // -10, 1 or any unlisted code, but not by 100.
		 progressDlg.show();
		channelNodeProvider.getChannelNodeDetail(url, channelid);
	}

	/**
	 * Builds one group of rows from the detail list. For example, with dynamicMap
	 * {"jlongitude":"jd"} and an item named "jd" with value "116.3", the row becomes jRow and
	 * geoLng becomes 116.3. Once latitude is filled the same way, ishaveLoacetion turns true.
	 */
	private void setNodeDetail(Map<String, Object> map) {
		detailPanelView.removeAllViews();
		Boolean jlongitude = false, wlatitude = false, helevation = false;

		channelNodeDetailVO = (ChannelNodeDetailVO) map
				.get("channelNodeDetail");
		dynamicMap = (Map<String, String>) map
				.get("dynamicMap");
		List<WARow4NameValue> list = new ArrayList<WARow4NameValue>();
		List<ChannelNodeDetailItem> channelNodeDetailList = channelNodeDetailVO
				.getChannelNodeDetailList();
		final WAGroupView detailGroupView = new WAGroupView(this);
		for (int i = 0; i < channelNodeDetailList.size(); i++) {
			ChannelNodeDetailItem item = channelNodeDetailList.get(i);
			// Items with a blank label produce no row at all, so none of their special handling
			// runs.
			if (item.getNameItem().getValue().trim().equals("")) {
				continue;
			}
			if ("ismodifygis".equals(item.getNameItem().getValue())) {
				if (item.getValueItem().getValue().equals("Y")) {
					canModify = true;
				} else {
					canModify = false;
				}
				Log.i("canModify", canModify + "");
			}
			WARow4NameValue row = new WARow4NameValue(this);
			// The code and name fields get fixed Chinese labels instead of the label the server
			// sends.
			if ("vcode".equals(item.getValueItem().getName())) {
				row.setValue("网点编码", item.getValueItem().getValue());
			} else if ("vname".equals(item.getValueItem().getName())) {
				row.setValue("网点名称", item.getValueItem().getValue());
			} else {
				row.setValue(item.getNameItem().getValue(), item.getValueItem()
						.getValue());
			}

			if (dynamicMap != null
					&& dynamicMap
							.get("jlongitude") != null
					&& item.getValueItem().getName() != null
					&& item.getValueItem()
							.getName()
							.equals(
									dynamicMap
											.get("jlongitude"))) {
				jRow = row;
				Log.i("jRow", row.getValueTextView().getText().toString());
				// Only a nonblank value sets the flag and the coordinate. A nonblank value that is
				// not numeric makes parseDouble throw.
				if (item.getValueItem().getValue() != null
						&& !item.getValueItem().getValue().equals("")) {
					jlongitude = true;
					geoLng = Double.parseDouble(item.getValueItem().getValue());
				}
			}
			if (dynamicMap != null
					&& dynamicMap
							.get("wlatitude") != null
					&& item.getValueItem().getName() != null
					&& item.getValueItem()
							.getName()
							.equals(
									dynamicMap
											.get("wlatitude"))) {
				wRow = row;
				Log.i("wRow", row.getValueTextView().getText().toString());
				if (item.getValueItem().getValue() != null
						&& !item.getValueItem().getValue().equals("")) {
					wlatitude = true;
					geoLat = Double.parseDouble(item.getValueItem().getValue());
				}
			}
			if (dynamicMap != null
					&& dynamicMap
							.get("helevation") != null
					&& item.getValueItem().getName() != null
					&& item.getValueItem()
							.getName()
							.equals(
									dynamicMap
											.get("helevation"))) {
				if (item.getValueItem().getValue() != null
						&& !item.getValueItem().getValue().equals("")) {
					helevation = true;
					geoEle = Double.parseDouble(item.getValueItem().getValue());
				}
				// The elevation row is kept even when its value is blank, so uploadSucceed can
				// still fill it in.
				hRow = row;
				Log.i("hRow", row.getValueTextView().getText().toString());
			}
			if (dynamicMap != null
					&& dynamicMap
							.get("locationkey") != null
					&& item.getValueItem().getName() != null
					&& item.getValueItem()
							.getName()
							.equals(
									dynamicMap
											.get("locationkey"))) {
				if (item.getValueItem().getValue() != null
						&& !item.getValueItem().getValue().equals("")) {
					addressString = item.getValueItem().getValue();
				}
				addressRow = row;
				Log.i("addressRow", row.getValueTextView().getText()
						.toString());
			}

			// A field named "clinkaddrid" is also treated as the address row, whatever dynamicMap
			// contains. If both it and the locationkey field appear, whichever comes later in the
			// list wins.
			if (item.getValueItem() != null
					&& item.getValueItem().getName() != null
					&& item.getValueItem().getName().equals("clinkaddrid")) {
				addressRow = row;
				Log.i("addressRow", row.getValueTextView().getText()
						.toString());

			}
			if (dynamicMap != null
					&& dynamicMap
							.get("customeraddresskey") != null
					&& item.getValueItem().getName() != null
					&& item.getValueItem()
							.getName()
							.equals(
									dynamicMap
											.get("customeraddresskey"))) {
			}
			// The ts field is never displayed. Its value only replaces ts for the next upload, and
			// every other item becomes a visible row.
			if (dynamicMap != null
					&& dynamicMap.get("ts") != null
					&& item.getValueItem().getName() != null
					&& item.getValueItem()
							.getName()
							.equals(dynamicMap.get("ts"))) {
				if (item.getValueItem().getValue() != null
						&& !item.getValueItem().getValue().equals("")) {
					ts = item.getValueItem().getValue();
				}
			} else {
				detailGroupView.addRow(row);
				String name=item.getValueItem().getName();
				String value=item.getValueItem().getValue();
				// A row is clickable only if its value is nonblank and its field name matches the
				// mobile, telephone or email mapping. Every other row adds "" to descList, so
				// descList stays the same length as itemList.
				if (name!=null&&value!=null&&!value.trim().equals("")&&dynamicMap!=null) {
					if (dynamicMap.get("mobilephone")!=null&&name.equals(dynamicMap.get("mobilephone"))) {
						row.setClickable(true);
						descList.add("mobilephone");
					}else if (dynamicMap.get("telephone")!=null&&name.equals(dynamicMap.get("telephone"))) {
						row.setClickable(true);
						descList.add("telephone");
					}else if ( dynamicMap.get("email")!=null&&name.equals(dynamicMap.get("email"))) {
						row.setClickable(true);
						descList.add("email");
					} else {
						row.setClickable(false);
						descList.add("");
					}
				}else {
					row.setClickable(false);
					descList.add("");
				}
				itemList.add(row);
			}
		}
		detailPanelView.addGroup(detailGroupView);
		// Both coordinates must have been found. Elevation alone or one axis does not count as a
		// location.
		if (jlongitude && wlatitude) {
			ishaveLoacetion = true;
		}
		showLocation();
		// Click listeners are attached only after all rows exist, because the attach step checks
		// that descList and itemList are aligned.
		setListOnClick(itemList);
	}
	
	/**
	 * No listener is attached when the two lists differ in size. The value is read from the row's
	 * text once, at attach time, and that text is used by the click handler.
	 */
	private void setListOnClick(List<WARow4NameValue> list) {
		for (int i = 0; i < list.size(); i++) {
			final int position=i;
			final WARow4NameValue item = list.get(position);
			final String value = item.getValueTextView().getText().toString();
			if (item.isClickable()&&descList.size() == list.size()&&descList.size()>position) {
				item.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (descList.get(position).equals("mobilephone")) {
							// Mobile numbers go through the shared icon action. Telephone numbers
							// first ask for confirmation, then start ACTION_CALL with a "tel:"
							// URI.
							OnIconClickedActions.onMobileIconClicked( ChannelNodeDetailActivity.this, value);
						}else if(descList.get(position).equals("telephone")){
							AlertDialog.Builder builder = new AlertDialog.Builder(ChannelNodeDetailActivity.this);
							builder.setTitle(value);
							builder.setPositiveButton(getString(wa.android.common.R.string.callphone), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									Intent intent = new Intent();
									intent.setAction(Intent.ACTION_CALL);
									intent.setData(Uri.parse("tel:" + value));
									ChannelNodeDetailActivity.this.startActivity(intent);
								}
							});
							builder.setNegativeButton(getString(wa.android.libs.poll.R.string.cancel),new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
							builder.create().show();
						}else if(descList.get(position).equals("email")){
							// The email screen receives one recipient, wrapped in the array form
							// it expects.
							String[] emailreciever = {value};
							Intent intent = new Intent();
							intent.putExtra("emailreciever", emailreciever);
							intent.setClass(ChannelNodeDetailActivity.this, WAPubliceEmailIntentActivity.class);
							startActivity(intent);
						}
						
					}
				});
			}
		}
	}
	
	/**
	 * Highlights row i in white and restores the previous row's colours. The background is picked
	 * by position: with 3 rows, index 0 uses the top style, 1 the middle style and 2 the bottom
	 * style. A single row at index 0 uses the top style.
	 */
	private void setClicked(int i) {
		previousId = currentId;
		currentId = i;
		WARow4NameValue currentItem = itemList.get(currentId);
		currentItem.getNameTextView().setTextColor(Color.WHITE);
		currentItem.getValueTextView().setTextColor(Color.WHITE);
		if (currentId == 0) {
			currentItem.setBackgroundResource(wa.android.common.R.drawable.common_row_top_down_bg);
		} else if (currentId > 0 && currentId < itemList.size() - 1) {
			currentItem.setBackgroundResource(wa.android.common.R.drawable.common_row_mid_down_bg);
		} else if (currentId == itemList.size() - 1) {
			currentItem.setBackgroundResource(wa.android.common.R.drawable.common_row_bottom_down_bg);
		}
		WARow4NameValue previoudItem = itemList.get(previousId);
		previoudItem.getNameTextView().setTextColor(getResources().getColor(R.color.buleword));
		previoudItem.getValueTextView().setTextColor(Color.BLACK);
		if (previousId == 0) {
			previoudItem.setBackgroundResource(wa.android.common.R.drawable.common_row_top_up_bg);
		} else if (previousId > 0 && previousId < itemList.size() - 1) {
			previoudItem.setBackgroundResource(wa.android.common.R.drawable.common_row_mid_up_bg);
		} else if (previousId == itemList.size() - 1) {
			previoudItem.setBackgroundResource(wa.android.common.R.drawable.common_row_bottom_up_bg);
		}
	}

	/**
	 * Reverse-geocodes only when both coordinate strings are nonempty. The result arrives later
	 * through the callback and replaces addressString only when rCode is 0 and a formatted address
	 * exists.
	 */
	private void transToAdd(String jlongitude, String wlatitude) {
		if (jlongitude.length() > 0 && wlatitude.length() > 0) {
			GeocoderToAddress geocoderToAddress = new GeocoderToAddress(this,
					jlongitude, wlatitude);
			geocoderToAddress
					.setRequestBack(new GeocoderToAddress.RequestBack() {
						@Override
						public void onFinishRegeocodeSearched(
								RegeocodeResult regeocodeResult, int rCode) {
							if (rCode == 0 && regeocodeResult != null
									&& regeocodeResult.getRegeocodeAddress() != null
									&& regeocodeResult.getRegeocodeAddress()
											.getFormatAddress() != null) {
								addressString = regeocodeResult
										.getRegeocodeAddress()
										.getFormatAddress();
								Log.i("addressString", addressString);
							}
						}
					});
			geocoderToAddress.getAddress();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the map picker for a result. The chosen point comes back in onActivityResult under
		// REQUEST_CODE_MAP.
		case R.id.channelNodeDetail_uplodatlocation:
			Intent i = new Intent(this,
					AttendMapActivity.class);
			AttendVO attendInfo = new AttendVO();
			attendInfo.setAttendtype("10");
			i.putExtra("attendVO", attendInfo);
			startActivityForResult(i, REQUEST_CODE_MAP);
			break;
		case R.id.chanenltitlepanel_leftBtn:
		  finish();
			break;
		case R.id.chanenltitlepanel_rightBtn:
			editChannel();
			break;
		default:
			break;
		}
	}
	/**
	 * Passes the node id, the object type "ChannelObj" and the function info. When this screen
	 * resumes, onActivityResult reloads the data whatever the result code.
	 */
	private void editChannel(){
		Intent i=new Intent();
		i.setClass(ChannelNodeDetailActivity.this, ChannelEditActivity.class); 
	    i.putExtra("objid", channelid);
	    i.putExtra("type", "ChannelObj") ;
		i.putExtra(EXTRA_FUNINFO, funinfo);
		startActivityForResult(i, REQUEST_CODE_EDIT);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE_MAP:
			// Only RESULT_OK uploads anything. The new latitude and longitude are parsed from the
			// returned AttendVO and sent together with the current ts and geoEle. Handler code 1
			// or -10 then reports the outcome.
			if (resultCode == RESULT_OK) {
				AttendVO attendInfo = (AttendVO) data.getSerializableExtra("attendVO");
				geoLat = Double.parseDouble(attendInfo.getWlatitude());
				geoLng = Double.parseDouble(attendInfo.getJlongitude());
				System.out.println("---------------------uploasGPS");
				requested = true;
				uplodaGPSProvider.setSaveData(false, progressDlg
								, CacheUti.getCurTime(), channelname+ getString(R.string.node_location));
				uplodaGPSProvider.uploadGPS(url, channelid, ts, attendInfo.getJlongitude(), attendInfo.getWlatitude(), Double.toString(geoEle), attendInfo.getAttendposition());
				progressDlg.show();
			}
			break;
		case REQUEST_CODE_EDIT:
			// Reloads after the edit screen returns, even if it was cancelled, so the rows show
			// any saved changes.
			initData();
			break;
		default:
			break;
		}
	}

}
