/*
 * Shows the node entries of one channel route through ChannelRouteProvider. Without a routeid
 * extra, it instead shows the routes found for the nodeid extra. The handler fills the list on
 * what 4 and shows the no-data panel on -1 or 5, toasting the first server message on 5. On 13 it
 * returns the node in the message to the caller with result code 4. When the answer holds a single
 * entry, 13 is posted after one second so that entry is returned without a tap.
 */
package wa.android.nc631.channel.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

import wa.android.constants.CommonServers;
import wa.android.module.nc631.yh.R;
import wa.android.nc631.activity.V631BaseActivity;
import wa.android.nc631.channel.adapter.SelectRouteDetailAdapter;
import wa.android.nc631.channel.data.ChannelRouteDetail;
import wa.android.nc631.channel.data.ChannelRouteVO;
import wa.android.nc631.schedule.constants.Constants;
import wa.android.nc631.schedule.dataprovider.ChannelRouteProvider;
import wa.android.nc631.schedule.dataprovider.ExceptionEncapsulationVO;

public class SelectChannelRouteDetailActicity extends V631BaseActivity implements View.OnClickListener {
    private Handler handler;
    private TextView title;
    private String url;
    private ListView routedetailListView;
    private LinearLayout nodataPanel;
    private ProgressDialog progressDlg;
    private ChannelRouteDetail channelRouteDetail;
    private ChannelRouteProvider dateprovider;

    @SuppressLint("HandlerLeak")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_selectroutedetail);
        handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 4:
                        Map m = (Map) msg.obj;
                        updateChannelRouteDetail(m);
                        progressDlg.dismiss();
                        break;
                    case -1:
                        nodataPanel.setVisibility(View.VISIBLE);
                        routedetailListView.setVisibility(View.GONE);
                        progressDlg.dismiss();
                        break;
                    case 5:
                        Map errorMap = (Map) msg.obj;
                        ExceptionEncapsulationVO flagpartExceptionvo = null;
                        nodataPanel.setVisibility(View.VISIBLE);
                        routedetailListView.setVisibility(View.GONE);
                        // The error payload is optional; with no map or no flagexception entry,
                        // only the no-data panel is shown.
                        if (errorMap != null && errorMap.get("flagexception") != null) {
                            flagpartExceptionvo = (ExceptionEncapsulationVO) errorMap.get("flagexception");
                            if (flagpartExceptionvo.getMessageList() != null
                                    && flagpartExceptionvo.getMessageList().size() > 0) {
                                toastMsg(flagpartExceptionvo.getMessageList().get(0));
                            }
                        }
                        progressDlg.dismiss();
                        break;
                    case 13:
                        // only one route: return its node to the caller
                        ChannelRouteVO channelroute = (ChannelRouteVO) msg.obj;
                        // The starting intent is reused as the result, so the caller's own extras
                        // come back too. SelectChannelNodeActivity accepts this only for request 3
                        // with result code 4 and reads the nodeid and nodename extras.
                        Intent intent = getIntent();
                        intent.putExtra("nodeid", channelroute.getNodeid());
                        intent.putExtra("nodename", channelroute.getNodename());
                        setResult(4, intent);
                        SelectChannelRouteDetailActicity.this.finish();
                        break;
                    default:
                        progressDlg.dismiss();
                        break;
                }
            }
        };

        initView();
        initData();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.channeltitlepanel_titleTextView);
        title.setText(getString(wa.android.salesorder.R.string.selectChannelNode));

        Button titlePanel__rightBtn2 = (Button) findViewById(R.id.titlePanel__rightBtn2);
        titlePanel__rightBtn2.setVisibility(Button.GONE);

        Button titlePanel__rightBtn3 = (Button) findViewById(R.id.titlePanel__rightBtn3);
        titlePanel__rightBtn3.setVisibility(Button.GONE);

        Button backBtn = (Button) findViewById(R.id.chanenltitlepanel_leftBtn);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this);
        nodataPanel = (LinearLayout) findViewById(R.id.searchChannelNode_nodataPanel);
        routedetailListView = (ListView) findViewById(R.id.selectRouteDetail_listView);
        routedetailListView.setDivider(null);

    }

    private void initData() {
        progressDlg = new ProgressDialog(this);
        progressDlg.setMessage(getResources().getString(wa.android.libs.poll.R.string.loading));
        progressDlg.setIndeterminate(true);

        url = Constants.getServerAddress(this)+CommonServers.SERVER_SERVLET_WA;
        Intent intent = getIntent();
        dateprovider = new ChannelRouteProvider(this, handler, 100);
        // The route id picks the mode: without it the nodeid extra is searched and the title
        // switches to the route-selection string. getExtras() is used directly, so this screen has
        // to be started with extras.
        String id = intent.getExtras().getString("routeid");
        if (id == null) {
            String nodeid = intent.getExtras().getString("nodeid");
            progressDlg.show();
            dateprovider.searchRouteChannel(url, nodeid);
            title.setText(R.string.selectChannelRoad);
        } else {
            progressDlg.show();
            dateprovider.searchChannelRouteDetail(url, id);
        }
    }

    private void updateChannelRouteDetail(Map map) {
        channelRouteDetail = (ChannelRouteDetail) map.get("channelRouteDetail");
        // With exactly one entry the list is still shown and a toast says so. Message 13 follows
        // after 1000 ms and returns that entry as if it had been tapped.
        if (channelRouteDetail.getChannelRouteList().size() == 1) {
            Message msg = handler.obtainMessage(13, channelRouteDetail
                    .getChannelRouteList().get(0));
            handler.sendMessageDelayed(msg, 1000);
            toastMsg(R.string.only_one_road);
        }
        // The adapter is given the handler too, so any message it posts goes through the switch
        // above.
        SelectRouteDetailAdapter adapter = new SelectRouteDetailAdapter(this, channelRouteDetail.getChannelRouteList(),
                handler);
        routedetailListView.setAdapter(adapter);

        nodataPanel.setVisibility(View.GONE);
        routedetailListView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chanenltitlepanel_leftBtn:
                finish();
                break;
        }

    }

}
