/*
 * Lets the user pick a product category one level at a time. The screen asks
 * MaterielCategorysProvider for the children of the category passed in the intent, or for the top
 * level when none is passed. The provider posts results to mHandler, which appends them page by
 * page through update. Picking a leaf returns it to the caller with RESULTCODE_SELECTSORT, while
 * picking a category with children opens another copy of this screen for that level, and a choice
 * coming back from it is passed straight up. initViews must run before initDatas, because loading
 * uses the dialog, handler and adapter that initViews creates.
 */
package wa.android.nc631.order.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.utils.PreferencesUtil;
import wa.android.constants.CommonServers;
import wa.android.module.nc631.yh.R;
import wa.android.nc631.message.constants.Constants;
import wa.android.nc631.message.dataprovider.ExceptionEncapsulationVO;
import wa.android.nc631.order.adapter.ProductSortAdapter;
import wa.android.nc631.order.data.PageBean;
import wa.android.nc631.order.data.ProductSortListVO;
import wa.android.nc631.order.data.ProductSortVo;
import wa.android.nc631.order.dataprovider.MaterielCategorysProvider;
import wa.android.nc631.order.view.XListView;

/**
 * 产品分类选择
 *
 */
@SuppressLint("HandlerLeak")
public class ProductSortActivity extends BaseActivity implements
        XListView.IXListViewListener, AdapterView.OnItemClickListener, View.OnClickListener {
    Button tasktitlepanel_rightBtn;
    TextView tasktitlepanel_titleTextView;
    /**
     * 请求码、返回码
     */
    public static final int REQUESTCODE_SELECTSORT = 1;
    /**
     * Sent with the chosen category in both cases: when a leaf is clicked here, and when a deeper
     * screen's choice is passed up.
     */
    public static final int RESULTCODE_SELECTSORT = 1;
    Button backButton;
    XListView mListView;
    ProductSortAdapter adapter;
    LinearLayout nodataLayout;
    private Handler mHandler;
    private ProgressDialog progressDlg;
    /**
     * Category whose children this screen lists; null means the top level. Its id is sent as the
     * query's parent id and is also given to the added 全部 entry.
     */
    ProductSortVo parentSortVo;
    /**
     * Extra key used both for the incoming parent category and for the chosen category put in
     * results.
     */
    public static final String PRODUCTSORTVO = "productsortvo";
    // 页对象
    PageBean pageBean = new PageBean();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_proudctsort);
        initViews();
        initDatas();
    }

    /**
     * 初始化数据
     */
    private void initDatas() {
        parentSortVo = (ProductSortVo) this.getIntent().getSerializableExtra(
                PRODUCTSORTVO);
        // A full reload empties the adapter, so the first response is the one that gets the 全部
        // entry.
        loadDatas(true);
    }

    /**
     * Shows the progress dialog and requests one page of child categories. With isReload the page
     * resets to 1 with 20 rows and the adapter is emptied; with false it keeps the page number
     * that onLoadMore has already advanced. The answer arrives on mHandler.
     */
    public void loadDatas(boolean isReload) {
        progressDlg.show();
        if (isReload) {
            reset();
        }
        // 设置分类查询值:不传值则为查询全部分类数据
        String parentId = "";
        if (parentSortVo != null) {
            parentId = parentSortVo.getId();
        }
        MaterielCategorysProvider orderProvider = new MaterielCategorysProvider(
                this, mHandler);
        // Group and user ids come from stored preferences, and pageBean carries pageNum and
        // pageRows into the request.
        orderProvider.requestMaterielCategorys(
                Constants.getServerAddress(this) + CommonServers.SERVER_SERVLET_WA,
                PreferencesUtil.readPreference(this, "GROUP_ID"),
                PreferencesUtil.readPreference(this, "USER_ID"),
                parentId, pageBean);
    }

    /**
     * 初始化视图
     */
    public void initViews() {
        // The dialog is built first, since loadDatas shows it on every request.
        progressDlg = new ProgressDialog(this);
        progressDlg.setMessage(getResources().getString(wa.android.libs.poll.R.string.loading));
        progressDlg.setIndeterminate(true);
        ViewGroup container = (ViewGroup) this.findViewById(R.id.container);
        LayoutInflater.from(this).inflate(R.layout.common_list, container,
                true);
        backButton = (Button) findViewById(R.id.tasktitlepanel_leftBtn);
        // 标题文本
        tasktitlepanel_titleTextView = (TextView) findViewById(R.id.tasktitlepanel_titleTextView);
        tasktitlepanel_titleTextView.setText(R.string.product_sort);
        tasktitlepanel_rightBtn = (Button) findViewById(R.id.tasktitlepanel_rightBtn);
        tasktitlepanel_rightBtn.setVisibility(View.INVISIBLE);

        backButton.setOnClickListener(this);

        // 显示详细信息
        mListView = (XListView) findViewById(wa.android.salesorder.R.id.listView);
        adapter = new ProductSortAdapter(this);
        mListView.setAdapter(adapter);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(this);

        // Load-more stays off until update sees a full page come back.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(false);

        nodataLayout = (LinearLayout) findViewById(wa.android.salesorder.R.id.nodataPanel);

        // Handles provider results on the main thread: what 0 is a page of data, 5 and 4 carry
        // error messages, and other values only fix up the view. Case 5 and case 4 have no break,
        // so both run on into the default branch.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        @SuppressWarnings("rawtypes")
                        Map dataMap = (Map) msg.obj;
                        update(dataMap);

                        if (progressDlg.isShowing()) {
                            progressDlg.dismiss();
                        }
                        onLoad();
                        break;
                    case 5:
                        @SuppressWarnings("rawtypes")
                        Map datamap = (Map) msg.obj;
                        // Case 5 shows the first flag message, then falls through to the case 4
                        // check.
                        ExceptionEncapsulationVO flagpartExceptionvo = (ExceptionEncapsulationVO) datamap
                                .get("flagexception");
                        toastMsg(flagpartExceptionvo.getFlagmessageList()
                                .get(0));
                    case 4:
                        @SuppressWarnings("rawtypes")
                        ExceptionEncapsulationVO partExceptionvo = (ExceptionEncapsulationVO) ((Map) msg.obj)
                                .get("exception");
                        // The exception message is shown only when the list is present and not
                        // empty.
                        if (partExceptionvo != null
                                && partExceptionvo.getMessageList() != null
                                && partExceptionvo.getMessageList().size() > 0) {
                            toastMsg(partExceptionvo.getMessageList().get(0));
                        }
                    default:
                        // With nothing listed, the empty panel replaces the list. Otherwise
                        // pageNum is stepped back, undoing the increment from onLoadMore so the
                        // next pull asks for the same page again. Example: a failed page 2 leaves
                        // pageNum at 1, and the next pull asks for 2 again.
                        if (adapter.getCount() == 0) {
                            nodataLayout.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                            mListView.setPullLoadEnable(true);
                        } else {
                            nodataLayout.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);
                            mListView.setPullLoadEnable(true);
                            pageBean.pageNum--;
                        }
                        onLoad();
                        progressDlg.dismiss();
                        break;
                }
            }
        };
        // reset clears the adapter, so it can only run once the adapter above exists.
        reset();
    }

    /**
     * 更新数据
     *
     * @param map
     */
    private void update(Map map) {
        // Appends one page of categories and decides whether more pages may follow.
        ProductSortListVO nodesDataVO = (ProductSortListVO) map.get("data");
        List<ProductSortVo> vos = nodesDataVO.getMeteriallist();
        // The count is taken before the 全部 entry is inserted, so that entry never counts toward a
        // full page.
        int returnedRows = vos.size();
        // The list is empty only for the first page, so the "全部" entry is added once. Its id is
        // the parent's (empty at the top level), so it picks the whole category being listed.
        if (adapter.getCount() == 0) {
            //第一次加载
            ProductSortVo allVo = new ProductSortVo();
            allVo.setId(parentSortVo != null ? parentSortVo.getId() : "");
            allVo.setName("全部");
            vos.add(0, allVo);
        }
        adapter.addDatas(vos, false);
        // A short page means the end. With pageRows 20, a page of 20 keeps load-more on, while a
        // page of 12 turns it off.
        if (returnedRows < pageBean.pageRows) {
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
        // Shows the empty panel or the list, depending on how many rows the adapter holds.
        if (adapter.getCount() == 0) {
            nodataLayout.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        } else {
            nodataLayout.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The child screen sends data only when a category was picked. Passing it on with the same
        // code lets each screen in the chain close and hand the pick to the first caller; backing
        // out of a child returns no data, so nothing happens.
        switch (requestCode) {
            case REQUESTCODE_SELECTSORT: {
                if (requestCode == REQUESTCODE_SELECTSORT && data != null) {
                    ProductSortVo productsortvo = (ProductSortVo) data
                            .getSerializableExtra(PRODUCTSORTVO);
                    if (productsortvo != null) {
                        Intent mIntent = new Intent();
                        mIntent.putExtra(PRODUCTSORTVO, productsortvo);
                        setResult(RESULTCODE_SELECTSORT, mIntent);
                        finish();
                    }
                }
            }
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The row's view holder carries the category behind the clicked row.
        ProductSortAdapter.ProductSortViewHold viewHold = (ProductSortAdapter.ProductSortViewHold) view.getTag();
        // The clicked item is kept apart from this screen's parentSortVo, so a later load-more here
        // still lists this level.
        ProductSortVo parentSortVo = viewHold.getData();
        // A category with children opens a new screen listing its level; any other category is
        // returned to the caller at once.
        if (parentSortVo.isHavechild()) {
            Intent mIntent = new Intent(this, ProductSortActivity.class);
            mIntent.putExtra(PRODUCTSORTVO, parentSortVo);
            startActivityForResult(mIntent, REQUESTCODE_SELECTSORT);
        } else {
            Intent mIntent = new Intent();
            mIntent.putExtra(PRODUCTSORTVO, parentSortVo);
            setResult(RESULTCODE_SELECTSORT, mIntent);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tasktitlepanel_leftBtn:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 重置页对象和数据适配器
     */
    private void reset() {
        // Page 1 and 20 rows are the values every full reload starts from.
        pageBean.pageNum = 1;
        pageBean.pageRows = 20;
        adapter.clear();
    }

    /**
     * 停止加载动画
     */
    private void onLoad() {
        // Ends both pull animations and sets the refresh-time label to 刚刚.
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");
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
    }
}
