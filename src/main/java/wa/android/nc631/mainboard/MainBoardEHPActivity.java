/*
 * Runs the EHP home board: a clock and date header, the current weather, and a list of function
 * entries whose taps open other activities. onCreate starts a person-type request. When a reply
 * with what 30 or 50 arrives, the type is saved to preferences, the function list is built and
 * bound, and a receive-count request is sent whose count ends up on the adapter. A static AMap
 * listener passes location fixes to whichever instance is resumed, and the weather reply updates
 * the header and stops the refresh spinner. onResume and onPause pair up to start and stop
 * location updates and the three-second clock loop.
 */
package wa.android.nc631.mainboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import wa.android.common.SavedLoginConfig1;
import wa.android.common.activity.BaseActivity;
import wa.android.common.utils.PreferencesUtil;
import wa.android.constants.CommonServers;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.FuncVO;
import wa.android.libs.commonform.data.GpsInfoVO;
import wa.android.libs.commonform.util.Constants;
import wa.android.libs.weather.WeatherUtils;
import wa.android.nc631.weather.WeatherVO;
import wa.android.module.nc631.yh.R;
import wa.android.nc631.activity.NC631SettingActivity;
import wa.android.nc631.activity.dataprovider.PersonTypeProvider;
import wa.android.nc631.attendance.AttendanceActivity;
import wa.android.nc631.attendance.data.AttendanceRule;
import wa.android.nc631.attendance.utils.AttendanceService;
import wa.android.nc631.channel.activity.SearchChannelNodeActivity;
import wa.android.nc631.channel.ehp.activity.ChannelObjectListActivity;
import wa.android.nc631.message.activity.MessageIndexActivity;
import wa.android.nc631.order.activity.OrderListActivity;
import wa.android.nc631.order.activity.ReceviceSureListActivity;
import wa.android.nc631.order.activity.WebsiteActivity;
import wa.android.nc631.order.dataprovider.WebSiteReveciveCountProvider;
import wa.android.nc631.query.activity.Factory_CustomOrActivity_Activity;
import wa.android.nc631.query.activity.QueryIndexActivity;
import wa.android.nc631.query.activity.Regis_CustomOrActivity_Activity;
import wa.android.nc631.schedule.activity.DayEventListActivity;
import wa.android.nc631.schedule.activity.NewEventActivity;

/**
 * EHP的主界面
 */
public class MainBoardEHPActivity extends BaseActivity implements Handler.Callback,
        View.OnClickListener {
    /**
     * Ends up holding the anonymous Handler built in onCreate, which handles person-type replies
     * itself and passes every other message to handleMessage below; the providers, WeatherUtils
     * and refreshDate all post to it.
     */
    private Handler handler;
    /**
     * What codes read by handleMessage: REFRESHTIME drives the self-reposting clock, and
     * REFRESHLIST only redraws the list.
     */
    public final static int HANDLER_REFRESHTIME = 1;
    public final static int HANDLER_REFRESHLIST = 2;
    /**
     * Created in initBoardView and reused by refreshDate, which resets it to the current time on
     * each tick.
     */
    private Calendar calendar;
    /**
     * Built by initData; the adapter and the item click handler both index it by position, so they
     * must share this same list.
     */
    private List<FuncVO> funlist;

    private TextView time, date, temp, todaytemp;
    private View refresh;

    private WeatherVO weather;

    private MainBoardListAdapter adapter;

    /**
     * timesim is the 12-hour format used outside the noon hour, timesim2 the 24-hour format used
     * during 12:xx, and datesim puts the weekday on a second line under the date.
     */
    private SimpleDateFormat timesim, timesim2, datesim;

    private ListView mainboardListView;

    private RotateAnimation rotateAnimation;

    /**
     * Coordinates of the last fix, static so they outlive an instance; both stay 0.0 until a fix
     * arrives, and a manual weather refresh sends whatever they hold.
     */
    protected static double longitude;
    protected static double lantitude;
    /**
     * Time of the last back press in milliseconds; it starts at 0, so the first press always shows
     * the toast.
     */
    private Long exitTime = 0l;

    public static final String INTENT_EXTRA_FUNCINFO_SER = "funcinfo";

    /**
     * 类型
     */
    private String persontype;
    PersonTypeProvider PersonTypeProvider1;
    /**
     * 请求地址
     */
    private String url;

    /**
     * Recreated in every onResume and destroyed in onPause; static so that the static listener can
     * stop it.
     */
    private static AMapLocationClient mLocationClient = null;
    /**
     * Created once by the first initGpsInfo call and shared by every later instance and client.
     */
    private static AMapLocationListener listener;
    private AMapLocationClientOption mLocationOption = null;

    /**
     * The currently resumed instance, or null; set in onResume and cleared in onPause so the
     * listener knows where to deliver fixes.
     */
    private static MainBoardEHPActivity activie;

    /**
     * Elevation, longitude and latitude kept as strings; they stay empty strings until the first
     * fix.
     */
    protected static GpsInfoVO gpsInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mainboard_list);
        handler = new Handler(this);

        // Cases 30 and 50 do the same work; the map in msg.obj must hold "UserypeInfo", and its
        // toString becomes persontype.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case 30:
                    Map map3 = (Map) msg.obj;
                    persontype = map3.get("UserypeInfo").toString();
                    // Saved under the file and key "persontype" so other screens can read the
                    // type.
                    SharedPreferences srd = getSharedPreferences("persontype",
                            MODE_PRIVATE);
                    SharedPreferences.Editor editor1 = srd.edit();
                    editor1.putString("persontype", persontype);
                    editor1.commit();
                    // initData must run before initListView because the adapter takes funlist.
                    // loadReveciveList comes last because its count is written into the adapter.
                    initData();
                    initListView();
                    initGpsInfo();

                    loadReveciveList();
                    break;

                case 50:
                    Map map2 = (Map) msg.obj;
                    persontype = map2.get("UserypeInfo").toString();
                    SharedPreferences mySharedPreferences = getSharedPreferences(
                            "persontype", Activity.MODE_PRIVATE);
                    SharedPreferences.Editor editor = mySharedPreferences.edit();
                    editor.putString("persontype", persontype);
                    editor.commit();
                    initData();
                    initListView();
                    initGpsInfo();

                    loadReveciveList();
                    break;

                default:
                    // 其余消息(时间、天气、数量)交给界面自身处理
                    MainBoardEHPActivity.this.handleMessage(msg);
                    break;
                }
            }
        };

        // Runs before the first onResume so that the listener exists when onResume registers it
        // with the client.
        initGpsInfo();
        initPersonType();
        // Also has to come before onResume, whose refreshDate call uses calendar, the formatters
        // and the TextViews set up here.
        initBoardView();
    }

    /**
     * Sends the user id and group id from the saved login config to the WA servlet; the reply
     * comes back through handler as message 30 or 50.
     */
    private void initPersonType() {
        url = Constants.getServerAddress(this)
                + CommonServers.SERVER_SERVLET_WA;

        PersonTypeProvider1 = new PersonTypeProvider(this, handler, 100);
        SavedLoginConfig1 config = SavedLoginConfig1.getInstance(this);
        String usrid = config.getUserId();
        String groupid = config.getGroupid();
        PersonTypeProvider1.searchPersonType(url, usrid, groupid);// 获得人员类型
    }

    private void initGpsInfo() {

        // The null guards let the repeated calls from the handler keep the gpsInfo and listener
        // that already exist.
        if (gpsInfo == null) {
            gpsInfo = new GpsInfoVO();
            gpsInfo.setHelevation("");
            gpsInfo.setJlongitude("");
            gpsInfo.setWlatitude("");
        }

        if (listener == null) {
            listener = new AMapLocationListener() {

                @Override
                public void onLocationChanged(AMapLocation arg0) {

                    // When no instance is resumed, the fix is dropped and the shared client is
                    // stopped.
                    if (activie != null) {
                        // Only fixes with error code 0 reach setLocation; failed fixes are
                        // ignored.
                        if (arg0.getErrorCode() == 0)
                            activie.setLocation(arg0);
                    } else
                        mLocationClient.stopLocation();

                }
            };
        }

    }

    @SuppressLint("SimpleDateFormat")
    private void initBoardView() {

        // At 12:30 the hour-of-day is 12, so refreshDate switches to timesim2: "KK" would print
        // 00:30PM, while "HH" prints 12:30PM.
        timesim = new SimpleDateFormat("KK:mma");
        timesim2 = new SimpleDateFormat("HH:mma");
        datesim = new SimpleDateFormat("yyyy年MM月dd日\nEEE");

        time = (TextView) findViewById(R.id.time);
        date = (TextView) findViewById(R.id.date);
        temp = (TextView) findViewById(R.id.temp);
        todaytemp = (TextView) findViewById(R.id.todaytemp);

        refresh = findViewById(R.id.refresh);
        refresh.setOnClickListener(this);
        rotateAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        // The refresh button stays disabled and keeps spinning until showWeather re-enables it and
        // ends the spin.
        refresh.setClickable(false);

        rotateAnimation.setRepeatCount(Animation.INFINITE);
        refresh.setAnimation(rotateAnimation);
        rotateAnimation.startNow();
        calendar = Calendar.getInstance();
    }

    /**
     * Builds funlist from the cached "show_list" functions plus fixed order entries, then adds
     * entries based on the person type.
     */
    private void initData() {
        // A copy: getFuncList returns its cached list, which the inserts below must not grow.
        funlist = new ArrayList<FuncVO>(FuncVO.getFuncList("show_list", this));

        FuncVO funcVO = new FuncVO();
        funcVO.setName(getString(R.string.temporary_visit));
        funcVO.setCode("M1004");
        // The inserts at 1 to 4 need the base list to hold at least one item. For example, base
        // [A, B] becomes [A, M1004, M1001, M1002, M1003, B].
        funlist.add(1, funcVO);

        FuncVO funcVO1 = new FuncVO();
        funcVO1.setName(getString(R.string.new_order));
        funcVO1.setCode("M1001");
        funlist.add(2, funcVO1);

        FuncVO funcVO2 = new FuncVO();
        funcVO2.setName(getString(R.string.order_search));
        funcVO2.setCode("M1002");
        funlist.add(3, funcVO2);

        FuncVO funcVO3 = new FuncVO();
        funcVO3.setName(getString(R.string.orderSure));
        funcVO3.setCode("M1003");
        funlist.add(4, funcVO3);

        // 判断人员权限
        if (!"".equals(persontype)) {
            // The regis entry has an empty code, so the click handler finds it by its name. At
            // index 5 it lands before the rest of the base list, e.g. before B.
            FuncVO funcVO4 = new FuncVO();
            funcVO4.setName(getString(R.string.regis));
            funcVO4.setCode("");
            funlist.add(5, funcVO4);

            // Only the 督查APP type also gets the check entry, placed right after regis at index 6.
            if (persontype.equals("督查APP")) {
                FuncVO funcVO5 = new FuncVO();
                funcVO5.setName(getString(R.string.check));
                funcVO5.setCode("");
                funlist.add(6, funcVO5);
            }
        }

        // Renames three base entries by their display names. Every entry needs a non-null name and
        // code, which is why the inserted entries get "" codes.
        for (FuncVO vo : funlist) {
            if (vo.getName().equals("日程")) {
                vo.setName("拜访日程");
            } else if (vo.getName().equals("我的渠道")) {
                vo.setName("我的终端网点");
            } else if (vo.getName().equals("渠道申请")) {
                vo.setName(getString(R.string.MyChannelForm));
            }

            // Removing inside the for-each loop and then breaking at once avoids a
            // ConcurrentModificationException; only the first M15 entry is removed.
            if (vo.getCode().equals("M15")) {
                funlist.remove(vo);
                break;
            }
        }

    }

    @Override
    public void onBackPressed() {
        // A second back press within five seconds of the first stops AttendanceService and
        // finishes; otherwise the toast shows and the timer restarts.
        if ((System.currentTimeMillis() - exitTime) > 5000) {
            toastMsg(R.string.exittoast);
            exitTime = System.currentTimeMillis();
        } else {
            Intent mIntent = new Intent(this, AttendanceService.class);
            stopService(mIntent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 comes from the M1003 entry. When that screen returns RESULT_OK, the
        // receive count is fetched again so the adapter shows the new number.
        switch (requestCode) {
        case 1:
            if (resultCode == Activity.RESULT_OK) {
                loadReveciveList();
            }
            break;

        default:
            break;
        }
    };

    @Override
    public boolean handleMessage(Message msg) {

        // Callback for every message the anonymous handler does not handle; it returns true for
        // every what.
        switch (msg.what) {
        case 0: {
            Map dataMap = (Map) msg.obj;
            System.out.println();
            // The reply map must hold an Integer under "data"; it becomes adapter.count, so this
            // relies on initListView having run.
            int count = (Integer) dataMap.get("data");

            this.adapter.count = count;
            this.adapter.notifyDataSetChanged();

            break;
        }
        case HANDLER_REFRESHTIME:
            refreshDate();
            break;
        case HANDLER_REFRESHLIST:
            adapter.notifyDataSetChanged();
            break;
        // Message 100 must carry a WeatherVO; it is kept in weather, which also tells setLocation
        // to stop asking.
        case 100:

            weather = (WeatherVO) msg.obj;
            showWeather();

            break;
        default:
            break;
        }
        return true;
    }

    // 刷新时间
    private void refreshDate() {
        // Resets calendar to now and picks the formatter by hour-of-day.
        calendar.setTimeInMillis(System.currentTimeMillis());
        if (calendar.get(Calendar.HOUR_OF_DAY) == 12) {
            time.setText(timesim2.format(calendar.getTimeInMillis()));
        } else {
            time.setText(timesim.format(calendar.getTimeInMillis()));
        }
        date.setText(datesim.format(calendar.getTimeInMillis()));
        // Reposts itself every 3000 ms. onPause removes the pending message and onResume calls
        // this again, so only one loop runs at a time.
        handler.sendEmptyMessageDelayed(HANDLER_REFRESHTIME, 3000);
    }

    private void showWeather() {
        // Even with no weather the button is re-enabled and the spin ends, so a failed reply does
        // not leave refresh locked.
        if (weather != null) {
            temp.setText(weather.temp + "℃");
            String[] stringArray = getResources().getStringArray(
                    wa.android.salesorder.R.array.weathers);
            // nowCode indexes the weathers string array and must lie within its range. The text
            // reads low~high℃ and then the weather name on a second line.
            todaytemp.setText(weather.todayLow + "~" + weather.todayHigh
                    + "℃\n" + stringArray[weather.nowCode]);
        }

        refresh.setClickable(true);
        // With a repeat count of 0 the infinite spin stops at the end of its current turn.
        rotateAnimation.setRepeatCount(0);

    }

    /**
     * Called by the static listener with each successful fix. It stores the coordinates as doubles
     * and as strings in gpsInfo.
     */
    protected void setLocation(Location location) {
        if (gpsInfo == null) {
            gpsInfo = new GpsInfoVO();
        }

        longitude = location.getLongitude();
        lantitude = location.getLatitude();

        gpsInfo.setJlongitude(location.getLongitude() + "");
        gpsInfo.setWlatitude(location.getLatitude() + "");
        gpsInfo.setHelevation(location.getAltitude() + "");

        // Until a weather reply sets weather, each fix (one every five seconds) sends another
        // weather request.
        if (weather == null)
            WeatherUtils.getWeather(lantitude, longitude, handler);

    }

    /**
     * Binds funlist to the ListView and sends each tap to a screen by function code, or by display
     * name for entries that have no code.
     */
    private void initListView() {
        mainboardListView = (ListView) findViewById(R.id.mainboard_listView);
        adapter = new MainBoardListAdapter(this, funlist);
        mainboardListView.setAdapter(adapter);
        mainboardListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        // The position indexes funlist directly, which matches the adapter because
                        // both use the same list.
                        FuncVO funinfo = funlist.get(position);

                        // Code matches are checked first. The regis and check entries have ""
                        // codes and match none of them, so they fall through to the name checks at
                        // the end.
                        if ("M14".equals(funinfo.getCode())) {
                            Intent mIntent = getCommonJumpIntent(funinfo);
                            mIntent.setClass(MainBoardEHPActivity.this,
                                    ChannelObjectListActivity.class);
                            mIntent.putExtra("ServerVersion", "ehp2");
                            mIntent.putExtra("objecttype", "ChannelObj");
                            startActivity(mIntent);
                        } else if ("M18".equals(funinfo.getCode())) {
                            Intent mIntent = new Intent();
                            mIntent.setClass(MainBoardEHPActivity.this,
                                    SearchChannelNodeActivity.class);
                            startActivity(mIntent);
                        } else if ("M12".equals(funinfo.getCode())) {
                            Intent mIntent = getCommonJumpIntent(funinfo);
                            mIntent.setClass(MainBoardEHPActivity.this,
                                    ChannelObjectListActivity.class);
                            mIntent.putExtra("ServerVersion", "ehp2");
                            mIntent.putExtra("title",
                                    getString(R.string.MyChannelForm));
                            mIntent.putExtra("objecttype", "ChannelForm");
                            startActivity(mIntent);
                        } else if ("M11".equals(funinfo.getCode())) {
                            Intent mIntent = new Intent();
                            mIntent.putExtra("ServerVersion", "ehp2");
                            mIntent.setClass(MainBoardEHPActivity.this,
                                    MessageIndexActivity.class);
                            startActivity(mIntent);
                        } else if ("M03".equals(funinfo.getCode())) {
                            Intent mIntent = new Intent();
                            mIntent.putExtra("ServerVersion", "ehp2");
                            mIntent.setClass(MainBoardEHPActivity.this,
                                    NC631SettingActivity.class);
                            startActivity(mIntent);
                        } else if ("M13".equals(funinfo.getCode())) {
                            Intent mIntent = new Intent();
                            mIntent.putExtra("ServerVersion", "ehp2");
                            mIntent.setClass(MainBoardEHPActivity.this,
                                    QueryIndexActivity.class);
                            startActivity(mIntent);
                        } else if ("M17".equals(funinfo.getCode())) {
                            AttendanceRule attendanceRule = new AttendanceRule(
                                    MainBoardEHPActivity.this);
                            // An empty start time in the stored attendance rule means there is no
                            // rule; a toast shows and the attendance screen does not open.
                            if (TextUtils.isEmpty(attendanceRule.getStartTime())) {
                                toastMsg("当前没有考勤规则");
                            } else {
                                Intent mIntent = new Intent();
                                mIntent.putExtra("ServerVersion", "ehp2");
                                mIntent.putExtra("name", funinfo.getName());
                                mIntent.setClass(MainBoardEHPActivity.this,
                                        AttendanceActivity.class);
                                startActivity(mIntent);
                            }
                        } else if ("CH110202".equals(funinfo.getCode())) {
                            Intent mIntent = new Intent();
                            mIntent.setClass(MainBoardEHPActivity.this,
                                    DayEventListActivity.class);
                            mIntent.putExtra("ServerVersion", "ehp2");
                            // the login's start-up check (attendance notice, GPS prompt), once
                            mIntent.putExtra("show", getIntent().getBooleanExtra("show", false));
                            // The "show" extra is removed after its first use, so later taps on
                            // this entry send false.
                            getIntent().removeExtra("show");
                            startActivity(mIntent);
                        } else if ("M1001".equals(funinfo.getCode())) {
                            Intent mIntent = new Intent();
                            mIntent.putExtra("ServerVersion", "ehp2");
                            mIntent.setClass(MainBoardEHPActivity.this,
                                    WebsiteActivity.class);
                            startActivity(mIntent);
                        } else if ("M1002".equals(funinfo.getCode())) {
                            Intent mIntent = new Intent();
                            mIntent.putExtra("ServerVersion", "ehp2");
                            mIntent.setClass(MainBoardEHPActivity.this,
                                    OrderListActivity.class);
                            startActivity(mIntent);
                        } else if ("M1003".equals(funinfo.getCode())) {
                            Intent mIntent = new Intent();
                            mIntent.putExtra("ServerVersion", "ehp2");
                            mIntent.setClass(MainBoardEHPActivity.this,
                                    ReceviceSureListActivity.class);
                            // Started with request code 1 so that onActivityResult can refresh the
                            // receive count.
                            startActivityForResult(mIntent, 1);
                        } else if ("M1004".equals(funinfo.getCode())) {
                            Intent mIntent = new Intent();
                            mIntent.putExtra("ServerVersion", "ehp2");
                            mIntent.setClass(MainBoardEHPActivity.this,
                                    NewEventActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString(
                                    "savetype",
                                    getString(wa.android.salesorder.R.string.newDayEvent));

                            // The seconds are always written as 00, e.g. 14:37:52 becomes
                            // 14:37:00.
                            SimpleDateFormat sdf = new SimpleDateFormat(
                                    "yyyy-MM-dd HH:mm:00", Locale.CHINA);// 精确到分钟
                            String timeString = sdf.format(System
                                    .currentTimeMillis());

                            bundle.putString("curDate", timeString);// 扔出当前时间
                            mIntent.putExtras(bundle);
                            startActivity(mIntent);
                        } else if (getString(R.string.regis).equals(
                                funinfo.getName())) {
                            // Salesmen get status1 "1", dealer salesmen get status1 "2", and 督查APP
                            // opens the register screen with status "1"; any other type does
                            // nothing.
                            if (!"".equals(persontype)) {
                                if (persontype.equals("业务员APP")) {

                                    Intent mIntent = new Intent();
                                    mIntent.putExtra("status", "1");
                                    mIntent.putExtra("status1", "1");
                                    mIntent.putExtra("customname", "");
                                    mIntent.setClass(MainBoardEHPActivity.this,
                                            Factory_CustomOrActivity_Activity.class);
                                    startActivity(mIntent);
                                } else if (persontype.equals("经销商业务员APP")) {

                                    Intent mIntent = new Intent();
                                    mIntent.putExtra("status", "1");
                                    mIntent.putExtra("status1", "2");
                                    mIntent.putExtra("customname", "");
                                    mIntent.setClass(MainBoardEHPActivity.this,
                                            Factory_CustomOrActivity_Activity.class);
                                    startActivity(mIntent);
                                } else if (persontype.equals("督查APP")) {

                                    Intent mIntent = new Intent();
                                    mIntent.putExtra("status", "1");
                                    mIntent.setClass(MainBoardEHPActivity.this,
                                            Regis_CustomOrActivity_Activity.class);
                                    startActivity(mIntent);
                                }
                            }
                        } else if (getString(R.string.check).equals(
                                funinfo.getName())) {
                            // Check opens the register screen with status "2", and only for 督查APP.
                            if (!"".equals(persontype)
                                    && persontype.equals("督查APP")) {
                                Intent mIntent = new Intent();
                                mIntent.putExtra("status", "2");
                                mIntent.setClass(MainBoardEHPActivity.this,
                                        Regis_CustomOrActivity_Activity.class);
                                startActivity(mIntent);
                            }
                        }

                    }

                    // Packs code, business type, name and window id into a FunInfoVO under the
                    // "funcinfo" extra for the channel list screen.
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
                });

    }

    /**
     * Asks the WA servlet for the receive count of the stored USER_ID; the reply comes back
     * through handler and is read by handleMessage.
     */
    private void loadReveciveList() {

        WebSiteReveciveCountProvider provider = new WebSiteReveciveCountProvider(
                this, handler);
        provider.requestWebSiteReveciveCount(
                Constants.getServerAddress(this)
                        + CommonServers.SERVER_SERVLET_WA,
                PreferencesUtil.readPreference(this, "USER_ID"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.refresh:

            // Resets the animation so that the spin starts again from zero, even after an earlier
            // spin has ended.
            rotateAnimation.reset();
            refresh.setAnimation(rotateAnimation);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.startNow();
            refresh.setClickable(false);
            // Uses the last stored coordinates, which are still 0.0 if no fix has arrived yet.
            WeatherUtils.getWeather(lantitude, longitude, handler);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Must be set before fixes arrive; otherwise the listener stops the client it has just
        // started.
        activie = this;

        // A new client is needed here because onPause destroys the previous one.
        mLocationClient = new AMapLocationClient(activie);
        // 设置定位监听
        mLocationClient.setLocationListener(listener);
        // 初始化AMapLocationClientOption对象
        initLocationOption();
        mLocationClient.setLocationOption(mLocationOption);
        // 启动定位
        mLocationClient.startLocation();
        // Restarts the clock loop that onPause cancelled.
        refreshDate();
    }

    @Override
    protected void onPause() {
        // Cleared first so that any fix delivered during teardown stops the client instead of
        // updating this instance.
        activie = null;

        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }

        handler.removeMessages(HANDLER_REFRESHTIME);
        // Clears every entry's badge when leaving the screen.
        if (funlist != null) {
            for (Iterator funcO = funlist.iterator(); funcO.hasNext();) {
                FuncVO func = (FuncVO) funcO.next();
                func.setBadge(null);
            }
        }
        super.onPause();
    }

    /**
     * 初始化定位参数配置
     * 
     */
    public void initLocationOption() {
        // Continuous high-accuracy fixes every five seconds with address data and mock locations
        // refused; setLocation receives each successful fix.
        mLocationOption = new AMapLocationClientOption();
        // 设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置定位间隔,单位毫秒
        mLocationOption.setInterval(1000 * 5);
        mLocationOption.setNeedAddress(true);
        // 不允许模拟位置
        mLocationOption.setMockEnable(false);

        mLocationOption.setWifiActiveScan(true);

        // Continuous mode keeps fixes coming until onPause stops the client.
        mLocationOption.setOnceLocation(false);
    }
}
