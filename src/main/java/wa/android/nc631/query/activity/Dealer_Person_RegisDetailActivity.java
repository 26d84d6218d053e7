/*
 * Shows one registration record and lets the user open a map, take photos and open the record's
 * custom items. On every resume, initData1 asks RegisDetailRequestProvider for the record, and the
 * Handler field's case 0 passes the reply map to UpdtateUI, which fills the header fields and the
 * custom item list. A location client started in init keeps Lat and Lon current for the map
 * button. Camera results are saved as JPEG files under picture/<activityId>/, and message 2
 * reopens the camera until photocount runs out. A result code of 3 reloads the record.
 */
package wa.android.nc631.query.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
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

//登记明细
//经销商
public class Dealer_Person_RegisDetailActivity extends V631BaseActivity {

    private RelativeLayout r1;
    private Button expand;
    private TextView F_NAME, F_supplier, starttime, endtime;
    private TextView tv_top, atm, map_click;
    private LinearLayout layout_list;
    private Button btn_add;
    // 列表
    public ListView ListView;
    public List<Model> list = null;
    // 自定义图片
    private ArrayList<CustomVO> list_custom;
    public ListView custom_listview;
    // 定位
    public AMapLocationClient mLocationClient = null;
    public AMapLocationListener mListener = null;
    public AMapLocationClientOption mLocationOption = null;
    // 获取自定义数据
    ArrayList<CustomVO> custom = new ArrayList<CustomVO>();

    private Context mContext;
    private Button check;
    private Button submit_check;
    private Button select;
    // 签到详情信息
    private RegisItemVO regisitem;
    private RegisDetailRequestProvider rrap;
    private Button titlePanel__rightBtn2, titlePanel_leftBtn2;

    String id, status, status1, persontype, pk_id, usrid, grpid;
    List<CustomVO> custom_empty = new ArrayList<CustomVO>();
    /**
     * Counts the remaining camera relaunches; see case 2 of Handler.
     */
    private int photocount = 5;
    // activityId 和图片保存的地址有关
    String activityId = "030304";
    /**
     * geoLat and geoLng are refreshed from Lat and Lon each time the map button is pressed.
     */
    private Double geoLat = 0.0;
    private Double geoLng = 0.0;
    private Double geoEle = 10.0;
    private String addressString = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_factoryregisdetaillevent);
        init();// 初始化
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here, not only in onCreate, refreshes the record whenever the user returns
        // from a screen this one opened, such as the registration page.
        initData1();
    }

    private void init() {
        SavedLoginConfig1 savedlogin = SavedLoginConfig1.getInstance(this);
        usrid = savedlogin.getUserId();
        grpid = savedlogin.getGroupid();
        // The caller must supply these extras; status1 is compared with equals, so it must not be
        // null.
        Bundle bundle = getIntent().getExtras();

        pk_id = bundle.getString("pk_id");
        status = bundle.getString("status");
        status1 = bundle.getString("status1");
        persontype = bundle.getString("persontype");
        id = bundle.getString("id");


        F_NAME = (TextView) findViewById(R.id.F_NAME);
        F_supplier = (TextView) findViewById(R.id.F_supplier);
        starttime = (TextView) findViewById(R.id.starttime);
        endtime = (TextView) findViewById(R.id.endtime);
        TextView layout_atm_text = (TextView) findViewById(R.id.layout_atm_text);
        // A status1 of "2" hides the amount row and its label.
        if (status1.equals("2")) {
            r1 = (RelativeLayout) findViewById(R.id.layout_atm);
            r1.setVisibility(View.GONE);
            layout_atm_text.setVisibility(View.GONE);
        }
        atm = (TextView) findViewById(R.id.atm);
        map_click = (TextView) findViewById(R.id.map_click);

        list_custom = new ArrayList<CustomVO>();
        layout_list = (LinearLayout) findViewById(R.id.layout_list);
        layout_list.setVisibility(View.GONE);
        tv_top = (TextView) findViewById(R.id.titlePanel__titleTextView2);
        tv_top.setText("登记详情");
        btn_add = (Button) findViewById(R.id.titlePanel__rightBtn2);
        titlePanel_leftBtn2 = (Button) findViewById(R.id.titlePanel_leftBtn2);
        titlePanel_leftBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // click listener
        custom_listview = (ListView) findViewById(R.id.custom_listview);
        custom_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Clicks at position 100 or higher are ignored.
                if (position < 100) {
                    String nowid = custom.get(position).getId();
                    String customname = custom.get(position).getCustomname();
                    Intent intent = new Intent();
                    // The clicked item's row id and name are sent along with every extra this
                    // screen received, so the registration page gets the same record context.
                    intent.putExtra("Rowid", nowid);

                    intent.putExtra("id", Dealer_Person_RegisDetailActivity.this.id);
                    intent.putExtra("pk_id", Dealer_Person_RegisDetailActivity.this.pk_id);
                    intent.putExtra("persontype", Dealer_Person_RegisDetailActivity.this.persontype);
                    intent.putExtra("status", Dealer_Person_RegisDetailActivity.this.status);
                    intent.putExtra("status1", Dealer_Person_RegisDetailActivity.this.status1);

                    intent.putExtra("customname", customname);
                    intent.setClass(Dealer_Person_RegisDetailActivity.this,
                            Factory_Person_RegisActivity.class);// 进入登记页面
                    startActivity(intent);

                }

            }
        });

        expand = (Button) findViewById(R.id.expand);
        expand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The button's own text holds the toggle state. "展开" shows the list and switches
                // the text to "隐藏"; any other text hides the list and switches the text back.
                if ("展开".equals(expand.getText().toString())) {
                    custom_listview.setVisibility(View.VISIBLE);
                    expand.setText("隐藏");
                } else {
                    custom_listview.setVisibility(View.GONE);
                    expand.setText("展开");
                }

            }
        });

        check = (Button) findViewById(R.id.check);
        check.setVisibility(View.GONE);
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Request code 1 opens the camera. onActivityResult saves the picture and, through
                // message 2, opens the camera again.
                startActivityForResult(intent, 1);
            }
        });
        submit_check = (Button) findViewById(R.id.submit_check);
        submit_check.setVisibility(View.GONE);
        submit_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Toast.makeText(mContext, "提交数据", Toast.LENGTH_LONG).show();
            }
        });

        select = (Button) findViewById(R.id.factory_select);

        btn_add.setText("地图");
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View argl) {
                // Clears the registration item held on the LoginVO singleton before the map opens.
                LoginVO.getInstance().setRegisitem(null);
                Intent intent = new Intent(Dealer_Person_RegisDetailActivity.this,
                        MapActivity.class);
                // Lat and Lon hold the last successful fix, or 0.0 if none has arrived. The map
                // receives them as one-element arrays with a matching one-element label array.
                geoLat = Lat;
                geoLng = Lon;
                double[] lati = {geoLat};
                double[] longi = {geoLng};
                String[] lable = {addressString};
                intent.putExtra("isregis", "");
                intent.putExtra("status", status1);
                intent.putExtra("latitudes", lati);
                intent.putExtra("longitudes", longi);
                intent.putExtra("lables", lable);
                intent.putExtra("persontype", persontype);
                startActivity(intent);

            }
        });
        // 获取位置信息
        try {
            if (mListener == null) {
                mListener = new MyLocationListenner();
            }
        } catch (Exception e) {
        }
        // The client is created only once. SetGps must run after the client exists, because it
        // sets options on mLocationClient.
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(this);
            SetGps();
            mLocationClient.setLocationListener(mListener);
            mLocationClient.startLocation(); //启动定位
        }

        if (mLocationClient != null)
            mLocationClient.startLocation();
    }

    @Override
    protected void onDestroy() {
        // Stops updates and releases the client, then nulls the field so the released client is no
        // longer reachable through it.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            // 销毁定位客户端
            mLocationClient.onDestroy();
        }
        mLocationClient = null;

        super.onDestroy();
    }

    private void initData1() {
        // The request goes to the configured server address plus the WA servlet path and asks for
        // the record pk_id for this user and group. Handler is passed in so the provider can post
        // its reply there.
        String url = Constants.getServerAddress(this)
                + CommonServers.SERVER_SERVLET_WA;
        rrap = new RegisDetailRequestProvider(this, Handler, 200);

        rrap.searchActivityApply(url, "1", usrid, grpid, pk_id);
    }

    /**
     * Sizes a ListView to show every row at once. Each row view is built from the adapter and
     * measured, the heights are summed, and one divider height is added per gap between rows. For
     * example, three 60 px rows with 2 px dividers give 180 + 2 × 2 = 184 px. With no adapter
     * nothing changes, so this must be called after setAdapter.
     */
    public void setListViewHeight(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        } else {
            int totalHeight = 0;
            for (int i = 0; i < listAdapter.getCount(); i++) {
                // listAdapter.getCount()返回数据项的数目
                View listItem = listAdapter.getView(i, null,
                        listView);
                // Passing 0 for both measure specs means MeasureSpec.UNSPECIFIED with size 0, so
                // each row reports its natural height.
                listItem.measure(0, 0);
                // 计算子项View 的宽高
                totalHeight += listItem.getMeasuredHeight();
                // 统计所有子项的总高度
            }
            ViewGroup.LayoutParams params = listView
                    .getLayoutParams();
            params.height = totalHeight
                    + (listView.getDividerHeight() * (listAdapter
                    .getCount() - 1));
            // listView.getDividerHeight()获取子项间分隔符占用的高度
            // params.height最后得到整个ListView完整显示需要的高度
            listView.setLayoutParams(params);
        }
    }


    /**
     * Only a non-null fix with error code 0 updates Lat and Lon; failed fixes leave the previous
     * coordinates in place.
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
                Lat = location.getLatitude();
                sb.append("\nlontitude : ");
                sb.append(location.getLongitude());
                Lon = location.getLongitude();
                if (location.getLocationType() == 1) {
                    sb.append("\nspeed : ");
                    sb.append(location.getSpeed());
                    sb.append("\nsatellite : ");
                    sb.append(location.getSatellites());
                } else if (location.getLocationType() == 6) {
                    sb.append("\naddr : ");
                    sb.append(location.getAddress());
                }
            }

        }



    }

    // 设置相关参数
    private void SetGps() {
        // Sets GPS first, a fix every 5000 ms, mock locations refused, active Wi-Fi scanning and
        // high-accuracy mode.
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setGpsFirst(true);
        mLocationOption.setInterval(5000);
        mLocationOption.setMockEnable(false);
        mLocationOption.setWifiActiveScan(true);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationClient.setLocationOption(mLocationOption);
    }

    /**
     * Written by MyLocationListenner and read by the map button; as double fields they start at
     * 0.0.
     */
    double Lat, Lon;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode 3 triggers a reload of the details.
        if (resultCode == RESULT_OK) {
            // Any RESULT_OK is treated as a camera result, and the picture is written only when
            // external storage is mounted.
            String state = Environment.getExternalStorageState();

            if (state.equals(Environment.MEDIA_MOUNTED)) {
                // 判断是否可以对SDcard进行操作
                // 获取SDCard的路径
                String sdPath = "/mnt/sdcard/";
                int apiLevel = Integer.parseInt(Build.VERSION.SDK);
                if (apiLevel >= 14) { // 4.0以上系统新加API，获取所有SD卡路径
                    StorageList storageList = new StorageList(this);
                    String[] storagePathList = storageList.getVolumePaths();
                    if (storagePathList != null) {
                        if (storagePathList.length >= 2) {
                            sdPath = storagePathList[1] + "/";
                        } else if (storagePathList.length == 1) {
                            // 若没有扩展SD卡，则使用主SD卡
                            sdPath = storagePathList[0] + "/";
                        }
                    }
                }

                // The camera intent carries no output URI, so the result extras hold the picture
                // as a Bitmap under "data".
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                FileOutputStream outStream = null;
                // 文件夹
                File file = new File(sdPath + "picture/"
                        + activityId + "/");
                file.mkdirs();
                // If the folder still does not exist on the chosen volume, it is created under
                // "/mnt/sdcard/" instead.
                if (!file.exists()) {
                    sdPath = "/mnt/sdcard/";
                    file = new File(sdPath + "picture/" + activityId + "/");
                    file.mkdirs();
                }

                // 图片的唯一
                UUID guid = UUID.randomUUID();

                // 在文件夹下新建文件 picture/<activityId>/GUID.jpg
                String fileName = file.getAbsolutePath() + File.separator + guid
                        + ".jpg";

                try {
                    // 输出流，写入文件
                    File newfile = new File(fileName);
                    if (!newfile.exists()) {
                        try {
                            newfile.createNewFile(); // 创建新文件

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    outStream = new FileOutputStream(fileName);
                    // Quality 100 is the highest JPEG setting.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
                    // A failed open returns before message(2), so the camera is not reopened.
                    return;

                } finally {
                    if (outStream != null) {
                        try {
                            outStream.flush();
                            outStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Case 2 decrements photocount and reopens the camera while it is still zero or
                // above. Starting from 5, saves one to five leave 4, 3, 2, 1 and 0 and each
                // reopens the camera; the sixth leaves -1 and stops the chain. photocount is never
                // reset, so one screen saves at most six photos.
                message(2);// 保存后继续拍照

            } else {
                Log.v("TestFile", "SD card is not avaiable/writeable right now.");
            }
        } else if (resultCode == 3) {
            // 重新加载数据
            initData1();
        }


    }

    // 向 Handler 发送消息：0 刷新界面，2 继续拍照
    void message(int x) {
        Message attaget = Message.obtain();
        attaget.what = x;
        Handler.sendMessage(attaget);
    }

    /**
     * Created as a field, so it exists before initData1 hands it to the provider. Case 0 carries
     * the record map; case 2 comes from message(2) after a saved photo.
     */
    Handler Handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    Map map = (Map) msg.obj;// 签到信息
                    UpdtateUI(map);
                    break;
                case 2:// 获取图片
                    photocount--;
                    if (photocount >= 0) {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        startActivityForResult(intent, 1);
                    }
                    break;
            }

        }
    };

    // 更新数据
    private void UpdtateUI(Map map) {
        // The map must hold a RegisItemVO under "regisitem".
        regisitem = (RegisItemVO) map.get("regisitem");
        F_NAME.setText(regisitem.getTitle_r());
        F_supplier.setText(regisitem.getDealer());
        // The starttime view shows the bill number.
        starttime.setText(regisitem.getBillno());
        atm.setText(regisitem.getAdd_assume_amt());
        // custom is replaced before the adapter is set, so clicks and displayed rows use the same
        // list. The height is set after setAdapter because setListViewHeight does nothing without
        // an adapter.
        custom = regisitem.getCustom();
        custom_listview.setAdapter(new CustomAdapter(this, custom));
        setListViewHeight(custom_listview);

    }


}
