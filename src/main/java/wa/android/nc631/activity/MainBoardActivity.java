/*
 * Runs the main board screen: a clock that keeps refreshing itself, weather fetched once a
 * location fix arrives, and a column of tiles that each start another screen. onCreate builds the
 * tiles in init and sends the person-type and pending-receipt-count requests, and their replies
 * come back through handleMessage on the one shared handler. onResume starts a location client
 * whose static listener passes fixes to the visible instance through the static activie field.
 * setLocation fills the static GPS holder and asks for weather. onPause clears activie, shuts the
 * client down and removes pending clock messages.
 */
package wa.android.nc631.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import wa.android.common.SavedLoginConfig1;
import wa.android.common.activity.BaseActivity;
import wa.android.common.utils.PreferencesUtil;
import wa.android.constants.CommonServers;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.FuncVO;
import wa.android.module.nc631.yh.R;
import wa.android.nc631.LoginVO;
import wa.android.nc631.activity.dataprovider.PersonTypeProvider;
import wa.android.nc631.channel.activity.SearchChannelNodeActivity;
import wa.android.nc631.channel.ehp.activity.ChannelObjectListActivity;
import wa.android.nc631.data.GpsInfoVO;
import wa.android.nc631.mainboard.MainBoardListAdapter;
import wa.android.nc631.message.activity.MessageIndexActivity;
import wa.android.nc631.message.constants.Constants;
import wa.android.nc631.order.activity.OrderListActivity;
import wa.android.nc631.order.activity.ReceviceSureListActivity;
import wa.android.nc631.order.activity.WebsiteActivity;
import wa.android.nc631.order.dataprovider.WebSiteReveciveCountProvider;
import wa.android.nc631.query.activity.ApplyDetailActivity;
import wa.android.nc631.query.activity.Factory_CustomOrActivity_Activity;
import wa.android.nc631.query.activity.QueryIndexActivity;
import wa.android.nc631.query.activity.Regis_CustomOrActivity_Activity;
import wa.android.nc631.schedule.activity.DayEventListActivity;
import wa.android.nc631.schedule.activity.NewEventActivity;
import wa.android.nc631.view.MainboardUnitView;
import wa.android.nc631.weather.WeatherVO;
import wa.android.nc631.weather.YahooWeatherUtils;

/**
 * The handler is built with this as its callback, so every provider reply and the clock tick
 * arrive in handleMessage; the View.OnClickListener side serves only the refresh view.
 */
public class MainBoardActivity extends BaseActivity implements Handler.Callback,View.OnClickListener {
	
	/**
	 * Key under which getCommonJumpIntent stores the FunInfoVO for the two channel screens.
	 */
	public static final String INTENT_EXTRA_FUNCINFO_SER = "funcinfo";
	private Calendar calendar;
	private TextView time;
	private TextView date;
	private TextView temp;
	private TextView todaytemp;
	private WeatherVO weather;
	private RotateAnimation rotateAnimation;
	/**
	 * Message code for the clock loop; refreshDate posts it and handleMessage routes it back to
	 * refreshDate.
	 */
	public final static int HANDLER_REFRESHTIME = 0x0f;
	/**
	 * The resumed instance, set in onResume and cleared in onPause; the static listener reads it
	 * to decide whether a fix goes anywhere.
	 */
	private static MainBoardActivity activie;
	private AMapLocationClientOption mLocationOption = null;
	/**
	 * Static so the static listener can stop it; onResume creates a fresh client each time.
	 */
	private static AMapLocationClient mLocationClient = null;
	
	/**
	 * Last fix coordinates, 0.0 until the first fix; the refresh button sends them for weather
	 * even before any fix.
	 */
	protected static double longitude;
	protected static double lantitude;
	
	/**
	 * Static holder of the last fix as strings, shared through the class rather than the instance.
	 */
	protected static GpsInfoVO gpsInfo = new GpsInfoVO();
	
	static {	
		// Starts every field at "0.0" so readers get numbers-as-text before any fix has come in.
		gpsInfo.setHelevation("0.0");
		gpsInfo.setJlongitude("0.0");
		gpsInfo.setWlatitude("0.0");
		
	}
	
	private View refresh;
	private Handler handler;
	private SimpleDateFormat timesim, timesim2, datesim;
	private MainboardUnitView schedulebtn;
	private MainboardUnitView temporaryVisitBtn;
	private MainboardUnitView orderBtn;
	private MainboardUnitView orderSearchBtn;
	private MainboardUnitView orderSureBtn;
	private MainboardUnitView channelbtn;
	private MainboardUnitView apply;
	private MainboardUnitView querybtn;
	private MainboardUnitView check;
	private MainboardUnitView regis;
	private MainboardUnitView mychannel;
	private MainboardUnitView applychannel;
	private MainboardUnitView messagebtn;
	private MainboardUnitView setbtn;
	private ListView mainboardListView;
	private MainboardUnitView setbtnregis;
	private MainBoardListAdapter adapter;
	private LinearLayout itemLayout;
	private String persontype;
	private List<FuncVO> funlist;
	
	// 当前界面不可见时停止定位
	private static AMapLocationListener listener=new AMapLocationListener() {

		@Override
		public void onLocationChanged(AMapLocation location) {
			// A fix with a nonzero error code is dropped; with no visible instance, the client is
			// stopped instead of passing the fix on.
			if(activie!=null) {
				if(location.getErrorCode()==0)
					activie.setLocation(location);
			}
			else mLocationClient.stopLocation();
		}
	};
	
	/**
	 * The handler must exist before init, because init hands it to the person-type and
	 * receipt-count providers. initData must fill funlist before initview builds the adapter and
	 * before any channel tile click reads it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newmainboard);
		persontype=LoginVO.getInstance()  
                .getPersontype();
		handler = new Handler(this);
		// KK gives hours 0 to 11, so 13:05 shows as 01:05 plus the marker; HH is used only in the
		// noon hour so 12:30 shows 12:30 instead of 00:30.
		timesim = new SimpleDateFormat("KK:mma");
		timesim2 = new SimpleDateFormat("HH:mma");
		datesim = new SimpleDateFormat("yyyy年MM月dd日\nEEE");
		time =  (TextView) findViewById(R.id.time);
		date = (TextView) findViewById(R.id.date);
		temp = (TextView) findViewById(R.id.temp);
		todaytemp = (TextView) findViewById(R.id.todaytemp);
		refresh =  findViewById(R.id.refresh);
		refresh.setOnClickListener(this);
		// Spins about its own center, one turn per second, linear, and repeats without end until
		// showWeather sets the repeat count to 0.
		rotateAnimation=new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(1000);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		// The refresh view stays unclickable while the first weather request is in flight;
		// showWeather enables it again.
		refresh.setClickable(false);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		refresh.setAnimation(rotateAnimation);
		rotateAnimation.startNow();
		calendar = Calendar.getInstance();
		init();
		initData();
		 initview();
	}

	private void initview() {
		mainboardListView=(ListView) findViewById(R.id.mainboard_listView);
		adapter=new MainBoardListAdapter(this, funlist);
		mainboardListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	
	}

	private void initData() {
		funlist=FuncVO.getFuncList("show_list",this);
		
		
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		// Message codes: 0 carries the receipt count, HANDLER_REFRESHTIME ticks the clock, the two
		// person-type codes add the remaining tiles and 100 carries a WeatherVO.
		switch(msg.what) {
		case 0: {
			Map dataMap = (Map) msg.obj;

			System.out.println();

			// Unboxes the "data" entry as an int; a missing entry would throw NullPointerException
			// here.
			int count = (Integer)dataMap.get("data");
			
			orderSureBtn.setCountBtn(count);

			break;
		}
		case HANDLER_REFRESHTIME:
			refreshDate();
			break;
		// The person type's reply. The regis entry and the check entry are shown only for some
		// person types. Their click handlers test persontype again and start nothing for other
		// values.
		case PersonTypeProvider.MSG_CHANNEL_OK3:
		case PersonTypeProvider.MSG_CHANNEL_OK4:
			// Tiles are appended after the ten fixed ones in this order: regis if the type is
			// non-empty, check for "督查APP", then setbtn in every case. For "业务员APP" that adds
			// regis then setbtn.
			persontype = ((Map) msg.obj).get("UserypeInfo").toString();
			if(!persontype.isEmpty()){
				itemLayout.addView(regis);
				}
			if(persontype!=""){
			if(persontype.equals("督查APP")){
				itemLayout.addView(check);}}
			itemLayout.addView(setbtn);
			break;
		case 100:// 天气
			// Storing weather also stops setLocation from asking again on later fixes.
			weather = (WeatherVO) msg.obj;
			showWeather();
			break;
		}
		return true;
	}

	/**
	 * Reschedules itself every 3 seconds through HANDLER_REFRESHTIME, so one call from onResume
	 * keeps the clock running until onPause removes the pending message.
	 */
	private void refreshDate() {
		calendar.setTimeInMillis(System.currentTimeMillis());
		// Only the 12 o'clock hour uses the 24-hour pattern; every other hour uses the 0 to 11
		// pattern.
		if (calendar.get(Calendar.HOUR_OF_DAY) == 12) {
			time.setText(timesim2.format(calendar.getTimeInMillis()));
		} else {
			time.setText(timesim.format(calendar.getTimeInMillis()));
		}
		date.setText(datesim.format(calendar.getTimeInMillis()));
		// 每3秒刷新一次时间
		handler.sendEmptyMessageDelayed(HANDLER_REFRESHTIME, 1000 * 3);
	}

	/**
	 * Even when weather is null, this re-enables the refresh view and sets the spin to stop after
	 * its current turn.
	 */
	private void showWeather() {
		if (weather != null) {
			temp.setText(weather.temp + "℃");
			String[] weathers = getResources().getStringArray(
					wa.android.salesorder.R.array.weathers);
			// nowCode is used directly as an index into the weathers array, so it must fall inside
			// that array. A worked result is the low, a tilde, the high with ℃, then a line break
			// and the text for the code.
			todaytemp.setText(weather.todayLow + "~"
					+ weather.todayHigh + "℃" + "\n" + weathers[weather.nowCode]);
		}
			
		refresh.setClickable(true);
		rotateAnimation.setRepeatCount(0);
	}
	
	/**
	 * Called only from the static listener with an AMapLocation. It updates both the numeric
	 * coordinates and the string holder.
	 */
	protected void setLocation(Location location) {
		// gpsInfo is protected and static, so it is recreated here if anything has set it to null.
		if (gpsInfo == null) {
			gpsInfo = new GpsInfoVO();
		}

		longitude = location.getLongitude();
		lantitude = location.getLatitude();

		// String concatenation gives Java's double text, so a longitude of 116.4 becomes "116.4".
		gpsInfo.setJlongitude(location.getLongitude() + "");
		gpsInfo.setWlatitude(location.getLatitude() + "");
		gpsInfo.setHelevation(location.getAltitude() + "");
		
		// Each fix asks for weather until a reply has set weather; with 5-second fixes, several
		// requests may go out before the first reply lands.
		if(weather == null)
			YahooWeatherUtils.getWeather(lantitude, longitude, handler);
	}

	/**
	 * The reply comes back on the shared handler as message 0 and sets the count on orderSureBtn.
	 * It is called once from init and again whenever the receipt screen returns RESULT_OK.
	 */
	private void loadReveciveList(){
		WebSiteReveciveCountProvider orderDetailProvider = new WebSiteReveciveCountProvider(
				MainBoardActivity.this, handler);
		orderDetailProvider.requestWebSiteReveciveCount(
				Constants.getServerAddress(MainBoardActivity.this)
						+ CommonServers.SERVER_SERVLET_WA,
				PreferencesUtil.readPreference(MainBoardActivity.this, "USER_ID"));	
	}

	/**
	 * Builds every tile, adds ten of them in a fixed order, wires the click listeners and then
	 * sends the count request. The remaining tiles come from the person-type reply.
	 */
	private void init(){
		itemLayout = (LinearLayout) findViewById(R.id.mainboard_Plain);
		schedulebtn = new MainboardUnitView(this, getString(R.string.schedule),
				getString(R.string.schedulestr),
				wa.android.salesorder.R.drawable.home_menu_ic_schedule);
		temporaryVisitBtn = new MainboardUnitView(this,
				getString(R.string.temporary_visit),
				getString(R.string.temporary_visit),
				R.drawable.home_menu_ic_visiting);
		orderBtn = new MainboardUnitView(this, getString(R.string.new_order),
				getString(R.string.orderstr),
				R.drawable.home_menu_ic_order);
		orderSearchBtn = new MainboardUnitView(this,
				getString(R.string.ordersearch),
				getString(R.string.ordersearchstr),
				R.drawable.home_menu_ic_order_inquiry);
		orderSureBtn = new MainboardUnitView(this,
				getString(R.string.orderSure),
				getString(R.string.orderSureStr),
				R.drawable.home_menu_ic_goods_confirm);
		channelbtn = new MainboardUnitView(this, getString(R.string.channel),
				getString(R.string.channelstr),
				R.drawable.home_menu_ic_channel);
		querybtn = new MainboardUnitView(this, getString(R.string.query),
				getString(R.string.querystr),
				R.drawable.home_menu_ic_query);
		messagebtn = new MainboardUnitView(this,
				getString(wa.android.common.R.string.message),
				getString(R.string.messagestr),
				wa.android.salesorder.R.drawable.home_menu_ic_massage);

		setbtn = new MainboardUnitView(this,
				getString(wa.android.common.R.string.setting),
				getString(R.string.settingstr),
				wa.android.salesorder.R.drawable.home_menu_ic_setting);
		apply= new MainboardUnitView(this,
				getString(R.string.apply),
				getString(R.string.applystr),
				R.drawable.map_ic_location_refresh);
		regis= new MainboardUnitView(this,
				getString(R.string.regis),
				getString(R.string.regisstr),
				R.drawable.map_ic_location_refresh);
		check= new MainboardUnitView(this,
				getString(R.string.check),
				getString(R.string.checkstr),
				wa.android.common.R.drawable.set_ic_modifylink);
		mychannel= new MainboardUnitView(this,
				getString(R.string.mychannel),
				getString(R.string.channelstr),
				R.drawable.home_menu_ic_channel);
		applychannel=new MainboardUnitView(this,
				getString(R.string.ChannelForm),
				getString(R.string.MyChannelForm),
				R.drawable.home_menu_ic_channeltable);
		itemLayout.addView(schedulebtn);
		itemLayout.addView(temporaryVisitBtn);
		itemLayout.addView(orderBtn);
		itemLayout.addView(orderSearchBtn);
		itemLayout.addView(orderSureBtn);
		itemLayout.addView(messagebtn);
		itemLayout.addView(channelbtn);
		itemLayout.addView(querybtn);
		itemLayout.addView(mychannel);
		itemLayout.addView(applychannel);
		// The regis, check and set entries follow when the person type comes in (handleMessage).
		SavedLoginConfig1 config = SavedLoginConfig1.getInstance(this);
		// The user id and group id come from the saved login configuration, and the reply lands in
		// handleMessage.
		new PersonTypeProvider(this, handler, 100).searchPersonType(Constants.getServerAddress(this)
				+ CommonServers.SERVER_SERVLET_WA, config.getUserId(), config.getGroupid());
		mychannel.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				// Index 3 of the "show_list" function list feeds this entry and index 4 feeds
				// applychannel; a shorter list gives a bare entry with the tile's code.
				FuncVO funinfo=funcAt(3, "M14");
				// The FunInfoVO travels under the "funcinfo" key, and objecttype tells
				// ChannelObjectListActivity which list to show.
				Intent intent=getCommonJumpIntent(funinfo);
				intent.setClass(MainBoardActivity.this, ChannelObjectListActivity.class);
				intent.putExtra("ServerVersion", "ehp2");
				intent.putExtra("objecttype", "ChannelObj");
				startActivity(intent);
			}
		});
		applychannel.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				FuncVO funinfo=funcAt(4, "M12");
				Intent intent=getCommonJumpIntent(funinfo);
				intent.setClass(MainBoardActivity.this, ChannelObjectListActivity.class);
				intent.putExtra("ServerVersion", "ehp2");
				// Same screen as mychannel, but with the ChannelForm object type and an explicit
				// title.
				intent.putExtra("title", getString(R.string.MyChannelForm));
				intent.putExtra("objecttype", "ChannelForm");
				startActivity(intent);
			}
		});
		// A view keeps only one click listener, so the one set on schedulebtn further down in init
		// is the one in effect.
		schedulebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent= new Intent();
				intent.setClass(MainBoardActivity.this, DayEventListActivity.class);
				intent.putExtra("ServerVersion", "ehp2");
				startActivity(intent);
			}
		});
		apply.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent= new Intent();
				intent.setClass(MainBoardActivity.this, ApplyDetailActivity.class);
				startActivity(intent);
			}
		});
		check.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Only "督查APP" starts anything here: the custom-or-activity screen with status
				// "2", where regis sends the same type with status "1".
				if (persontype!="") {
					if(persontype.equals("督查APP")){
						Intent intent= new Intent();
						intent.putExtra("status", "2");
						intent.setClass(MainBoardActivity.this, Regis_CustomOrActivity_Activity.class);
						startActivity(intent);
					
					}
					}
			}
		});
		regis.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each person type maps to one screen and one set of extras. "业务员APP" opens the
				// factory screen with status1 "1". "经销商业务员APP" opens it with status1 "2". "督查APP"
				// opens the other screen with status "1". Any other type starts nothing.
				if (persontype!="") {
						if(persontype.equals("业务员APP")){
							Intent intent= new Intent();
							intent.putExtra("status1", "1");
							intent.putExtra("status", "1");
							intent.putExtra("customname", "");
							intent.setClass(MainBoardActivity.this, Factory_CustomOrActivity_Activity.class);
							startActivity(intent);
						
						}
						if (persontype.equals("经销商业务员APP")) {
							Intent intent= new Intent();
							intent.putExtra("status1", "2");
							intent.putExtra("status", "1");
							intent.putExtra("customname", "");
							intent.setClass(MainBoardActivity.this, Factory_CustomOrActivity_Activity.class);
							startActivity(intent);
						}
						if (persontype.equals("督查APP")) {
							Intent intent= new Intent();
							intent.putExtra("status", "1");
							intent.setClass(MainBoardActivity.this, Regis_CustomOrActivity_Activity.class);
							startActivity(intent);
						}
					
				}
			}
		});
		setbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MainBoardActivity.this,
						NC631SettingActivity.class);
				startActivity(intent);
			}
		});
		
		messagebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MainBoardActivity.this,
						MessageIndexActivity.class);
				startActivity(intent);
			}
		});
			
		querybtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MainBoardActivity.this,
						QueryIndexActivity.class);
				startActivity(intent);
				
				
			}
		});
		channelbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MainBoardActivity.this,
						SearchChannelNodeActivity.class);
				startActivity(intent);
			}
		});
		orderBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MainBoardActivity.this,
						WebsiteActivity.class);
				startActivity(intent);
			}
		});
		orderSearchBtn.setOnClickListener(new View.OnClickListener
				(){

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(
								MainBoardActivity.this,
								OrderListActivity.class);
						startActivity(intent);		
					}					
				});
		orderSureBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MainBoardActivity.this,
						ReceviceSureListActivity.class);
				// Request code 1 is the one onActivityResult checks to reload the pending-receipt
				// count.
				startActivityForResult(intent,1);	
			}
		});
		// This replaces the earlier schedulebtn listener, so the schedule list starts without the
		// ServerVersion extra.
		schedulebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent= new Intent();
				intent.setClass(MainBoardActivity.this, DayEventListActivity.class);
				startActivity(intent);
			}
		});

		temporaryVisitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 创建日程
				Intent intent = new Intent();
				intent.setClass(MainBoardActivity.this,
						NewEventActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("savetype", getString(wa.android.salesorder.R.string.newDayEvent));
				// Minutes come from the clock and seconds are always written as "00"; Locale.CHINA
				// fixes the digits and separators.
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:00", Locale.CHINA);
				String timeString = sdf.format(System.currentTimeMillis());
				bundle.putString("curDate", timeString);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		// Runs after the tiles exist, because the reply writes its count into orderSureBtn.
		loadReveciveList();

	}

	/**
	 * Returns the list entry when the index is in range. Otherwise it returns a new FuncVO with
	 * only the code set. With a four-entry list, index 3 gives the fourth entry and index 4 gives
	 * a bare FuncVO with code "M12".
	 */
	private FuncVO funcAt(int index, String code) {
		if (index < funlist.size()) return funlist.get(index);
		FuncVO funcVO = new FuncVO();
		funcVO.setCode(code);
		return funcVO;
	}

	/**
	 * Copies code, bnstype, name and winid into a FunInfoVO; for a bare FuncVO from funcAt only
	 * the code has been set. The caller sets the target class afterwards.
	 */
	private Intent getCommonJumpIntent(FuncVO funinfo) {
		Intent mIntent = new Intent();
		FunInfoVO funInfoVO = new FunInfoVO();
		funInfoVO.setFuncode(funinfo.getCode());
		funInfoVO.setBnstype(funinfo.getBnstype());
		funInfoVO.setName(funinfo.getName());
		funInfoVO.setWinid(funinfo.getwInid());

		mIntent.putExtra(INTENT_EXTRA_FUNCINFO_SER, funInfoVO);
		return mIntent;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only request 1 (the receipt screen) is handled; a cancelled result or any other code
		// changes nothing.
		switch(requestCode) {
		case 1:{			
			if (resultCode == RESULT_OK) {
				//刷新待确认收货数量
				loadReveciveList();
			}		
			break;
		}
		default:
			break;}
	}

	@Override
	public void onClick(View v) {
		// Restarts the endless spin and blocks further taps until showWeather runs, then asks for
		// weather at the last known coordinates.
		switch (v.getId()) {
		case R.id.refresh:
			rotateAnimation.reset();
			refresh.setAnimation(rotateAnimation);
			rotateAnimation.setRepeatCount(Animation.INFINITE);
			rotateAnimation.startNow();
			refresh.setClickable(false);
			YahooWeatherUtils.getWeather(lantitude, longitude, handler);
			break;			
		default:
			break;
		}
	}
	/**
	 * Sets activie before starting the client so the first fix is accepted. Then it starts the
	 * clock loop, which onPause stopped.
	 */
	@Override
	protected void onResume(){
		super.onResume();
		activie=this;
		//启动后台定位
		mLocationClient = new AMapLocationClient(getBaseContext());
		mLocationClient.setLocationListener(listener);
		//设置定位参数
		initLocationOption();
		mLocationClient.setLocationOption(mLocationOption);
		//启动定位
		mLocationClient.startLocation();
		refreshDate();
	}
	
	@Override
	protected void onPause(){
		// Clearing activie first means any fix still delivered makes the listener stop the client.
		activie=null;
		if(mLocationClient!=null){
		mLocationClient.stopLocation();
		mLocationClient.onDestroy();}
		// Removing the pending tick stops the clock loop while paused; onResume restarts it
		// through refreshDate.
		handler.removeMessages(HANDLER_REFRESHTIME);
		super.onPause();

	}
	/**
	 * 定位参数
	 */
	public void initLocationOption(){
		// Builds a new option object each call. With a 5000 ms interval and one-shot location off,
		// fixes keep arriving about every 5 seconds while the screen is resumed.
		mLocationOption = new AMapLocationClientOption();
		//设置定位模式为高精度模式
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		//设置定位间隔,单位毫秒
		mLocationOption.setInterval(5000);
		//设置返回地址信息
		mLocationOption.setNeedAddress(true);
		//不允许模拟位置
		mLocationOption.setMockEnable(false);
		//设置是否开启WIFI扫描
		mLocationOption.setWifiActiveScan(true);
		//设置是否只定位一次
		mLocationOption.setOnceLocation(false);
	}

}
