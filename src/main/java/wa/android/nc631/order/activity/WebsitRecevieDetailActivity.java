/*
 * Shows the items of one site, taken from the launching intent, in a paged list and lets the user
 * tick items and confirm their arrival. onCreate builds the views, adapter and handler first, then
 * reads the intent and starts the first page query. List queries and the confirm request both post
 * their replies to the same handler, which appends rows, closes the screen after a confirmation,
 * or toasts errors. The pageBean and the sureRequesting flag are shared between the request
 * methods and that handler, so the failure path can tell a list load from a confirm call.
 */
package wa.android.nc631.order.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.utils.PreferencesUtil;
import wa.android.constants.CommonServers;
import wa.android.module.nc631.yh.R;
import wa.android.nc631.message.constants.Constants;
import wa.android.nc631.message.dataprovider.ExceptionEncapsulationVO;
import wa.android.nc631.order.adapter.ProductEditAdapter;
import wa.android.nc631.order.adapter.RecevieAdapter;
import wa.android.nc631.order.data.PageBean;
import wa.android.nc631.order.data.ReciviceListVO;
import wa.android.nc631.order.data.ReciviceVO;
import wa.android.nc631.order.data.WebSiteVO;
import wa.android.nc631.order.dataprovider.ReveciveSureProvider;
import wa.android.nc631.order.dataprovider.WebsitReveciveDetailProvider;
import wa.android.nc631.order.view.XListView;

/**
 * 订单
 */
public class WebsitRecevieDetailActivity extends BaseActivity implements View.OnClickListener,
		XListView.IXListViewListener {
	public static final int REQUESTCODE_RECEVICESURE = 1;
	/**
	 * Intent extra keys: status is an int, and the value 0 opens the screen in edit mode; ordervo
	 * carries the WebSiteVO whose channel node key is sent with each list query.
	 */
	public static final String INTENT_STATUS = "status";
	public static final String INTENT_WEBSITE = "ordervo";

	private LinearLayout nodataLayout;
	private Button tasktitlepanel_rightBtn;
	private XListView mListView;
	private RecevieAdapter adapter;

	private ProgressDialog progressDlg;
	private Handler mHandler;
	/**
	 * True while a confirm request is outstanding; loadReveciveList clears it, sureRecevie sets
	 * it, and the handler's failure path reads it to leave paging alone after a failed confirm.
	 */
	private boolean sureRequesting;

	/**
	 * Page number and size sent with each list query; reset sets page 1 and 20 rows, onLoadMore
	 * steps the page forward and a failed list load steps it back.
	 */
	PageBean pageBean = new PageBean();

	WebSiteVO webSiteVO;
	private Button backButton;
	private TextView titleTV;
	private int status;
	private EditText contactName;
	private EditText contact_phone;
	private TextView selectBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ordersenddetail);
		// initViews must run first, because initDatas and setEidtStatus use the adapter and
		// handler it creates.
		initViews();
		initDatas();
	}

	/**
	 * Init the data view.
	 */
	private void initDatas() {

		webSiteVO = (WebSiteVO) getIntent().getSerializableExtra(INTENT_WEBSITE);
		status = getIntent().getIntExtra(INTENT_STATUS, 0);
		setEidtStatus();

		// A missing extra is replaced by an empty WebSiteVO, so the query and refreshView can
		// still call its getters.
		if (webSiteVO == null) {
			webSiteVO = new WebSiteVO();
		}
		loadReveciveList(true);

		// Runs right after the query is started, while reset has just emptied the adapter, so the
		// no-data panel shows until the handler's success path adds rows.
		refreshView();
	}

	private void setEidtStatus() {
		// Status 0 shows the bottom bar and puts the adapter in edit state; any other status hides
		// the bar and makes the rows read-only.
		if (status == 0) {
			findViewById(wa.android.common.R.id.bottom).setVisibility(View.VISIBLE);

			adapter.setEditState(true);

		} else {
			findViewById(wa.android.common.R.id.bottom).setVisibility(View.GONE);

			adapter.setEditState(false);
		}

	}

	private void refreshView() {
		contactName.setText(webSiteVO.getContactName());
		contact_phone.setText(webSiteVO.getContactPhone());

		if (adapter.getCount() == 0) {
			nodataLayout.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		} else {
			nodataLayout.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}
	}

	private void initViews() {
		progressDlg = new ProgressDialog(this);
		progressDlg.setMessage(getResources().getString(wa.android.libs.poll.R.string.loading));
		progressDlg.setIndeterminate(true);

		backButton = (Button) findViewById(R.id.tasktitlepanel_leftBtn);
		backButton.setOnClickListener(this);
		titleTV = (TextView) findViewById(R.id.tasktitlepanel_titleTextView);
		titleTV.setText(R.string.orderSure);

		tasktitlepanel_rightBtn = (Button) findViewById(R.id.tasktitlepanel_rightBtn);
		tasktitlepanel_rightBtn.setVisibility(View.INVISIBLE);
		mListView = (XListView) findViewById(wa.android.salesorder.R.id.listView);
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		mListView.setPullRefreshEnable(false);
		adapter = new RecevieAdapter(this);
		adapter.setChangeListener(new ProductEditAdapter.CheckChangeListener() {

			@Override
			public void onCheckedChanged(boolean ischeck) {
				// Keeps the select button label in step with the rows: all ticked shows select_all
				// and marks the button selected, none ticked shows unselect_all, anything in
				// between shows select_part.
				if (adapter.isSelectAll()) {
					selectBtn.setText(R.string.select_all);
					selectBtn.setSelected(true);
				} else if (adapter.isNoSelect()) {
					selectBtn.setText(R.string.unselect_all);
					selectBtn.setSelected(false);
				} else {
					selectBtn.setText(R.string.select_part);
					selectBtn.setSelected(false);
				}
			}
		});
		mListView.setAdapter(adapter);

		nodataLayout = (LinearLayout) findViewById(wa.android.salesorder.R.id.nodataPanel);

		contactName = (EditText) findViewById(R.id.contactName);
		contact_phone = (EditText) findViewById(R.id.contact_phone);
		findViewById(R.id.sureBtn).setOnClickListener(this);
		selectBtn = (TextView) findViewById(R.id.selectBtn);
		selectBtn.setOnClickListener(this);
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// A page of rows arrived: update appends it and decides whether load-more stays
				// on.
				case 2: // 查询成功
					Map dataMap = (Map) msg.obj;
					update(dataMap);

					if (progressDlg.isShowing()) {
						progressDlg.dismiss();
					}

					break;

				// Arrival confirmed: RESULT_OK goes back to the caller and the screen closes.
				case 0: // 到货成功
					toastMsg("到货确认成功");
					if (progressDlg.isShowing()) {
						progressDlg.dismiss();
					}
					setResult(RESULT_OK);
					finish();
					break;

				// The cases fall through on purpose: case 5 toasts the first flag message, case 4
				// then toasts the first exception message when one exists, and default restores
				// the list and dismisses the dialog.
				case 5: // 查询失败或错误
					Map partdataMap = (Map) msg.obj;
					ExceptionEncapsulationVO flagpartExceptionvo = (ExceptionEncapsulationVO) partdataMap
							.get("flagexception");
					toastMsg(flagpartExceptionvo.getFlagmessageList().get(0));
				case 4:

					Map partdataMap2 = (Map) msg.obj;
					ExceptionEncapsulationVO partExceptionvo = (ExceptionEncapsulationVO) partdataMap2
							.get("exception");
					if (partExceptionvo != null && partExceptionvo.getMessageList() != null
							&& partExceptionvo.getMessageList().size() > 0) {
						toastMsg(partExceptionvo.getMessageList().get(0));
					}
				// Every failure path ends here. If a list load fails while the list already has
				// rows, load-more is re-enabled and pageNum is stepped back, so the next load-more
				// asks again for the page that failed.
				default:

					if (adapter.getCount() == 0) {
						nodataLayout.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
					} else {
						nodataLayout.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
						if (!sureRequesting) {
							mListView.setPullLoadEnable(true);
							pageBean.pageNum--;
						}
					}

					progressDlg.dismiss();
					break;
				}
			}
		};

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tasktitlepanel_leftBtn:
			finish();
			break;
		case R.id.selectBtn:
			selectAll();
			break;
		case R.id.sureBtn:
			sureRecevie(adapter.getSelectDatas());
			break;
		default:
			break;
		}
	}

	private void selectAll() {
		// The label holds the selection state: when it reads select_all every row is ticked, so a
		// tap clears them all; from select_part or unselect_all a tap ticks every row.
		if (selectBtn.getText().equals(getString(R.string.select_all))) {
			adapter.setSelectAll(false);
			selectBtn.setText(R.string.unselect_all);
			selectBtn.setSelected(false);
		} else if (selectBtn.getText().equals(getString(R.string.select_part))) {
			selectBtn.setText(R.string.select_all);
			adapter.setSelectAll(true);
			selectBtn.setSelected(true);
		} else {
			selectBtn.setText(R.string.select_all);
			adapter.setSelectAll(true);
			selectBtn.setSelected(true);
		}
	}

	private void reset() {
		pageBean.pageNum = 1;
		pageBean.pageRows = 20;
		adapter.clear();
	}

	@Override
	public void onRefresh() {

	}

	private void update(Map map) {

		ReciviceListVO nodesDataVO = (ReciviceListVO) map.get("data");

		adapter.addDatas(nodesDataVO.getMeteriallist(), false);

		// A short page marks the end: with pageRows 20, a page of 12 rows turns load-more off,
		// while a full page of 20 leaves it on.
		if (nodesDataVO.getMeteriallist().size() < pageBean.pageRows)
			mListView.setPullLoadEnable(false);
		else
			mListView.setPullLoadEnable(true);

		setListViewViewVisible();

	}

	@Override
	public void onLoadMore() {
		// The page is advanced before the request is built from this pageBean; onLoad then stops
		// the list's load-more indicator at once instead of waiting for the reply.
		pageBean.pageNum++;
		loadReveciveList(false);
		onLoad();
	}

	private void setListViewViewVisible() {
		if (adapter.getCount() == 0) {
			nodataLayout.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		} else {
			nodataLayout.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}
	}

	private void loadReveciveList(boolean isFirst) {
		// 判断是否是第一页，用来配置查询页码
		if (isFirst) {
			reset();
		}

		// A list query marks itself as not a confirm, so if it fails the handler may roll the page
		// back.
		sureRequesting = false;
		progressDlg.show();
		// 创建DataProvider传入参数进行查询
		WebsitReveciveDetailProvider orderDetailProvider = new WebsitReveciveDetailProvider(this, mHandler);
		// The status goes out as a string, and the page number and size travel in pageBean.
		orderDetailProvider.requestWebsitRevecive(Constants.getServerAddress(this) + CommonServers.SERVER_SERVLET_WA,
				PreferencesUtil.readPreference(this, "USER_ID"), webSiteVO.getPk_channelnode(), status + "",
				pageBean);

	}

	private boolean checkinput() {
		boolean falg = true;
		// Confirming needs at least one ticked row; with none, a toast asks the user to pick items
		// and nothing is sent.
		if (adapter.getSelectDatas().size() == 0) {
			toastMsg("请选择到货商品");
			return false;
		}
		return falg;
	}

	private void sureRecevie(ArrayList<ReciviceVO> selectDatas) {
		if (checkinput()) {

			// Set before the request, so a failed confirm neither re-enables load-more nor changes
			// pageNum in the handler.
			sureRequesting = true;
			progressDlg.show();
			// 创建DataProvider传入参数进行到货确认
			ReveciveSureProvider orderDetailProvider = new ReveciveSureProvider(this, mHandler);
			orderDetailProvider.requestSureRevecive(Constants.getServerAddress(this) + CommonServers.SERVER_SERVLET_WA,
					PreferencesUtil.readPreference(this, "USER_ID"), selectDatas);
		}
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

}
