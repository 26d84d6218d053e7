/*
 * Lists sales orders for receiving, filtered by a keyword and a received state, and opens one in
 * the detail screen. Requests go through WebSiteReveciveProvider, whose results come back to
 * mHandler and are appended page by page in update. pageBean and status are shared by every
 * request. The keyboard search action, the search and clear buttons and the state dialog each
 * start a fresh load from page 1, while onLoadMore adds the next page. When the detail screen
 * returns RESULT_OK, this screen passes RESULT_OK on to its caller and closes.
 */
package wa.android.nc631.order.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.utils.PreferencesUtil;
import wa.android.constants.CommonServers;
import wa.android.module.nc631.yh.R;
import wa.android.nc631.message.constants.Constants;
import wa.android.nc631.message.dataprovider.ExceptionEncapsulationVO;
import wa.android.nc631.order.adapter.OrderSureListAdapter;
import wa.android.nc631.order.data.PageBean;
import wa.android.nc631.order.data.WebSiteListVO;
import wa.android.nc631.order.dataprovider.WebSiteReveciveProvider;
import wa.android.nc631.order.view.XListView;

/**
 * 接收销售订单列表
 */
@SuppressLint("HandlerLeak")
public class ReceviceSureListActivity extends BaseActivity implements
        XListView.IXListViewListener, AdapterView.OnItemClickListener, View.OnClickListener {

    Button tasktitlepanel_rightBtn;

    TextView tasktitlepanel_titleTextView;

    /**
     * Request code for the detail screen; only a RESULT_OK answer to it is acted on in
     * onActivityResult.
     */
    public static final int REUESTCODE_RECEVICECOUNT = 1;

    Button backButton;
    // 中间二级内容列表
    XListView mListView;
    // 列表适配器
    OrderSureListAdapter adapter;
    // 显示无数据画面
    LinearLayout nodataLayout;
    // 消息处理handler
    private Handler mHandler;
    // 提示条
    private ProgressDialog progressDlg;
    // 页对象
    PageBean pageBean = new PageBean();

    ImageView searchBtn;
    EditText keywordEdt;
    ImageView deleteBtn;
    //状态筛选
    Button sortFilterBtn;
    /**
     * State filter, sent with each request as text. It is 0 for waiting to be received and 1 for
     * received, as set in openStateFilterDialog. It is also passed to the detail screen and copied
     * to the adapter.
     */
    int status = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ordersure);
        initViews();
        initdatas();
    }

    /**
     * 初始化数据
     */
    private void initdatas() {
        // The handler must exist before loadDatas, because each provider is given mHandler when it
        // is created.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // what 0 carries a data page, -5 and -4 carry error messages, and any other value
                // only restores the view. Case -5 and case -4 have no break, so they run on into
                // the default branch.
                switch (msg.what) {

                    case 0:
                        @SuppressWarnings("rawtypes")
                        Map dataMap = (Map) msg.obj;
                        update(dataMap);

                        if (progressDlg.isShowing()) {
                            progressDlg.dismiss();
                        }
                        break;
                    case -5:
                        @SuppressWarnings("rawtypes")
                        Map datamap = (Map) msg.obj;
                        // Case -5 shows the first flag message, then falls through to the -4
                        // check.
                        ExceptionEncapsulationVO flagpartExceptionvo = (ExceptionEncapsulationVO) datamap
                                .get("flagexception");
                        toastMsg(flagpartExceptionvo.getFlagmessageList()
                                .get(0));
                    case -4:
                        @SuppressWarnings("rawtypes")
                        ExceptionEncapsulationVO partExceptionvo = (ExceptionEncapsulationVO) ((Map) msg.obj)
                                .get("exception");
                        // The message is shown only when its list is present and not empty.
                        if (partExceptionvo != null
                                && partExceptionvo.getMessageList() != null
                                && partExceptionvo.getMessageList().size() > 0) {
                            toastMsg(partExceptionvo.getMessageList().get(0));
                        }
                    default:
                        // When rows are already on screen, load-more is turned back on and pageNum
                        // steps back by one. This undoes onLoadMore's increment, so the next pull
                        // asks for the same page again. Example: a failed page 3 leaves pageNum at
                        // 2.
                        if (adapter.getCount() == 0) {
                            nodataLayout.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        } else {
                            nodataLayout.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);
                            mListView.setPullLoadEnable(true);
                            pageBean.pageNum--;
                        }
                        progressDlg.dismiss();
                        break;
                }
            }
        };
        loadDatas(true);

    }

    /**
     * Stops both pull animations; onLoadMore calls it right after sending its request.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }

    /**
     * Requests one page using the current keyword and status. With isClear the page resets to 1
     * with 20 rows and the adapter is emptied first, so a new search or filter never mixes with
     * old rows.
     */
    private void loadDatas(boolean isClear) {
        if (isClear) {
            reset();
        }
        progressDlg.show();
        // An empty box sends an empty keyword.
        String keyword = keywordEdt.getText().toString();
        WebSiteReveciveProvider orderProvider = new WebSiteReveciveProvider(
                this, mHandler);
        // The user id comes from stored preferences, and status is sent as text, such as "0".
        orderProvider.requestOrderSendList(Constants.getServerAddress(this)
                        + CommonServers.SERVER_SERVLET_WA,
                PreferencesUtil.readPreference(this, "USER_ID"), keyword, status + "",
                pageBean);
    }

    /**
     * 初始化视图
     */
    public void initViews() {
        // The dialog has to exist before initdatas runs, because its first load shows it.
        progressDlg = new ProgressDialog(this);
        progressDlg.setMessage(getResources().getString(wa.android.libs.poll.R.string.loading));
        progressDlg.setIndeterminate(true);
        ViewGroup container = (ViewGroup) this.findViewById(R.id.container);
        LayoutInflater.from(this).inflate(R.layout.common_list, container,
                true);
        backButton = (Button) findViewById(R.id.tasktitlepanel_leftBtn);
        // 标题文本
        tasktitlepanel_titleTextView = (TextView) findViewById(R.id.tasktitlepanel_titleTextView);
        tasktitlepanel_titleTextView.setText(R.string.orderSure);
        tasktitlepanel_rightBtn = (Button) findViewById(R.id.tasktitlepanel_rightBtn);
        tasktitlepanel_rightBtn.setVisibility(View.INVISIBLE);

        backButton.setOnClickListener(this);

        // 显示详细信息
        mListView = (XListView) findViewById(wa.android.salesorder.R.id.listView);
        // Load-more stays off until update gets a full page.
        mListView.setPullLoadEnable(false);
        adapter = new OrderSureListAdapter(this);
        mListView.setAdapter(adapter);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(this);

        mListView.setPullRefreshEnable(false);

        nodataLayout = (LinearLayout) findViewById(wa.android.salesorder.R.id.nodataPanel);

        // The text watcher only shows or hides the clear button; typing alone does not start a
        // search.
        keywordEdt = (EditText) findViewById(R.id.staffsearch_editText);
        keywordEdt.addTextChangedListener(textWatcher);
        keywordEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                boolean handle = false;
                // Go or Search on the keyboard hides the keyboard and starts a fresh search. Other
                // actions return false, which leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    loadDatas(true);
                    handle = true;
                }
                return handle;
            }
        });

        searchBtn = (ImageView) findViewById(R.id.searchNameBtn);
        searchBtn.setOnClickListener(this);

        deleteBtn = (ImageView) findViewById(R.id.searchName_delete);
        deleteBtn.setOnClickListener(this);

        sortFilterBtn = (Button) findViewById(R.id.statusFilter);
        sortFilterBtn.setOnClickListener(this);
        // The label matches the starting status of 0.
        sortFilterBtn.setText(R.string.wait_recevice);
    }

    /**
     * Shows the clear button only while the box holds text.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            String str = keywordEdt.getText().toString();
            if (str != null && str.length() > 0) {
                deleteBtn.setVisibility(View.VISIBLE);
            } else {
                deleteBtn.setVisibility(View.GONE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * 更新数据
     *
     * @param map
     */
    private void update(Map map) {
        // Appends the page's orders and turns load-more off once a page comes back short. With
        // pageRows 20, a page of 20 rows keeps it on, while a page of 7 turns it off.
        WebSiteListVO nodesDataVO = (WebSiteListVO) map.get("data");
        adapter.addDatas(nodesDataVO.getMeteriallist(), false);
        if (nodesDataVO.getMeteriallist().size() < pageBean.pageRows) {
            mListView.setPullLoadEnable(false);
        } else {
            mListView.setPullLoadEnable(true);
        }
        // 数据判断
        setListViewViewVisible();
    }

    /**
     * 设置页面显示
     */
    private void setListViewViewVisible() {
        // Shows the empty panel when the adapter holds no rows, and the list otherwise.
        if (adapter.getCount() == 0) {
            nodataLayout.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        } else {
            nodataLayout.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The row's view holder supplies the order. The current status goes along too, so the
        // detail screen gets the same filter value.
        OrderSureListAdapter.ViewHold viewHold = (OrderSureListAdapter.ViewHold) view.getTag();
        Intent mIntent = new Intent(this, WebsitRecevieDetailActivity.class);
        mIntent.putExtra("ordervo", viewHold.getData());
        mIntent.putExtra("status", status);
        startActivityForResult(mIntent, REUESTCODE_RECEVICECOUNT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REUESTCODE_RECEVICECOUNT: {
                // Only RESULT_OK from the detail screen closes this list, and that result is
                // passed on to the caller. Backing out of the detail screen leaves the list as it
                // was.
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
            break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tasktitlepanel_leftBtn:
                finish();
                break;
            case R.id.searchNameBtn:
                loadDatas(true);
                break;
            // Clearing the keyword also reloads, so the list returns to all orders for the current
            // status.
            case R.id.searchName_delete:
                keywordEdt.setText("");
                loadDatas(true);
                break;
            case R.id.statusFilter:
                openStateFilterDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Shows a small two-choice dialog placed at the filter button. Either choice sets status,
     * updates the button label and the adapter's copy, then reloads from page 1.
     */
    private void openStateFilterDialog() {
        final Dialog dialog = new Dialog(this, R.style.MyDialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_status);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.wait_receviceBtn:
                        status = 0;
                        sortFilterBtn.setText(R.string.wait_recevice);
                        break;
                    case R.id.recevicedBtn:
                        status = 1;
                        sortFilterBtn.setText(R.string.receviced);
                        break;
                }
                // The adapter is given the same status value that the next request sends.
                adapter.status = status;
                loadDatas(true);
                dialog.dismiss();
            }
        };
        Button wait_receviceBtn = (Button) dialog.findViewById(R.id.wait_receviceBtn);
        Button recevicedBtn = (Button) dialog.findViewById(R.id.recevicedBtn);
        wait_receviceBtn.setOnClickListener(listener);
        recevicedBtn.setOnClickListener(listener);
        // With right and top gravity, lp.x is the gap from the right edge and lp.y the offset from
        // the top.
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.RIGHT | Gravity.TOP);
        int[] location = new int[2];
        sortFilterBtn.getLocationOnScreen(location);
        lp.x = (int) getResources().getDimension(wa.android.salesorder.R.dimen.padding_medium);//新位置X坐标
        // Puts the dialog a quarter of the button's height below the button's top edge, as wide as
        // the button. Example: a button at y 200 that is 80 high puts the dialog at y 220.
        lp.y = location[1] + sortFilterBtn.getHeight() / 4;//新位置Y坐标
        lp.width = sortFilterBtn.getWidth();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * 重置页对象和数据适配器
     */
    private void reset() {
        // Every fresh load starts at page 1 with 20 rows per page.
        pageBean.pageNum = 1;
        pageBean.pageRows = 20;
        adapter.clear();
    }

    /**
     * Left empty, since pull-to-refresh is turned off in initViews.
     */
    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // Asks for the next page without clearing the list; if the answer is not data, the
        // handler's default branch steps pageNum back.
        pageBean.pageNum++;
        loadDatas(false);
        onLoad();
    }
}
