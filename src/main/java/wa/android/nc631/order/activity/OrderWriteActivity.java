/*
 * Lets the user pick products for a new or existing order from a paged, searchable product list,
 * filtered by a category chosen on another screen. initDatas seeds orderVO either from a
 * "websitevo" extra, filling in contact name and phone, or from an "ordervo" extra whose products
 * are marked as joined in the adapter. After that, every load goes through loadDatas to
 * MaterielProvider, whose reply reaches mHandler. Save packs the adapter's joined products into
 * orderVO: an order with no id goes on to OrderDetailActivity, while one with an id is handed back
 * to the caller. initViews must run before initDatas, which uses the adapter.
 */
package wa.android.nc631.order.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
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
import wa.android.nc631.order.adapter.ProductAdapter;
import wa.android.nc631.order.data.OrderVO;
import wa.android.nc631.order.data.PageBean;
import wa.android.nc631.order.data.ProductListVO;
import wa.android.nc631.order.data.ProductSortVo;
import wa.android.nc631.order.data.WebSiteVO;
import wa.android.nc631.order.dataprovider.MaterielProvider;
import wa.android.nc631.order.view.XListView;

@SuppressLint("HandlerLeak")
public class OrderWriteActivity extends BaseActivity implements
		XListView.IXListViewListener, View.OnClickListener {

	XListView mListView;
	ProductAdapter adapter;
	LinearLayout nodataLayout;
	Button backButton, tasktitlepanel_rightBtn, sortFilterBtn,saveBtn;
	TextView titleTV;

	EditText keywordEdt;
	ImageView searchBtn, deleteBtn;
	private ProgressDialog progressDlg;
	PageBean pageBean = new PageBean();

	private Handler mHandler;

	/**
	 * Category chosen on ProductSortActivity. Null means no filter, which is sent as an empty sort
	 * id.
	 */
	private ProductSortVo productsortvo;

	public static final int REQUESTCODE_SELECTPRODUCT = 1;
	public static final int RESULTCODE_SELECTPRODUCT = 1;

	/**
	 * Request code 4 is used literally for the detail screen. RESULTCODE_ORDERWRITE_OK is what
	 * this screen returns when that screen ends with RESULT_OK.
	 */
	public static final int REQUESTCODE_ORDERWRITE = 2;
	public static final int RESULTCODE_ORDERWRITE_OK = 2;
	
	
	/**
	 * The order being built. It is replaced by the intent's copy or by the detail screen's copy
	 * when either one is supplied.
	 */
	OrderVO orderVO = new OrderVO();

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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderwrite);
		initViews();
		initDatas();
	}

	private void initDatas() {
		WebSiteVO websitevo = (WebSiteVO) getIntent().getSerializableExtra(
				"websitevo");
		// A website extra starts a new order prefilled with that site's contacts. Otherwise, the
		// products already in the passed order are marked as joined so they show as selected.
		if (null != websitevo) {
			orderVO.setWebSiteVO(websitevo);
			orderVO.setContact_name(websitevo.getContactName());
			orderVO.setContact_phone(websitevo.getContactPhone());
		} else {
			orderVO = (OrderVO) getIntent().getSerializableExtra("ordervo");
			if(null==orderVO){
				orderVO = new OrderVO();
			}
			adapter.setJoinOrderPrVos(orderVO.getProductListVO().getMeteriallist());
		}
		// Uses the same reply flow as the order list: what 0 is success, and 5 toasts the flag
		// message and falls into 4. Case 4 toasts the first general message if there is one, and
		// both end in the default branch. Every branch here also calls onLoad once the reply is
		// in.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					Map map = (Map) msg.obj;
					update(map);
					if (progressDlg.isShowing()) {
						progressDlg.dismiss();
					}
					onLoad();
					break;
				case 5:
					map = (Map) msg.obj;
					ExceptionEncapsulationVO flagpartExceptionvo = (ExceptionEncapsulationVO) map
							.get("flagexception");
					toastMsg(flagpartExceptionvo.getFlagmessageList().get(0));
				case 4:
					map = (Map) msg.obj;
					ExceptionEncapsulationVO partExceptionvo = (ExceptionEncapsulationVO) map
							.get("exception");
					if (partExceptionvo != null
							&& partExceptionvo.getMessageList() != null
							&& partExceptionvo.getMessageList().size() > 0) {
						toastMsg(partExceptionvo.getMessageList().get(0));
					}

				// On failure with rows shown, pageNum goes back one so the next pull re-requests
				// the failed page. With no rows, load-more is also switched off.
				default:
					if (adapter.getCount() == 0) {
						nodataLayout.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
						mListView.setPullLoadEnable(false);

					} else {
						nodataLayout.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
						mListView.setPullLoadEnable(true);
						pageBean.pageNum--;
					}
					progressDlg.dismiss();
					onLoad();

					break;
				}
			}
		};
		loadDatas(true);
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	/**
	 * Requests a page of products for the current keyword and sort.
	 * 
	 * @param isClear
	 *            whether to reset paging and clear the list first
	 */
	private void loadDatas(boolean isClear) {
		if (isClear) {
			reset();
		}
		progressDlg.show();
		String keyword = keywordEdt.getText().toString();
		// An empty sort id is sent when no category has been chosen or when the picker returned
		// none.
		String productSortID = "";
		if (productsortvo != null) {
			productSortID = productsortvo.getId();
		}

		MaterielProvider materielProvider = new MaterielProvider(this, mHandler);
		materielProvider.requestMateriels(Constants
				.getServerAddress(this) + CommonServers.SERVER_SERVLET_WA,
				PreferencesUtil.readPreference(this, "GROUP_ID"),
				PreferencesUtil.readPreference(this, "USER_ID"),
				keyword, productSortID, pageBean);
	}

	/**
	 * Same layout wiring as the order list, plus the save button and a category button that opens
	 * the picker.
	 */
	private void initViews() {
		progressDlg = new ProgressDialog(this);
		progressDlg.setMessage(getResources().getString(
				wa.android.libs.poll.R.string.loading));
		progressDlg.setIndeterminate(true);

		ViewGroup container = (ViewGroup) findViewById(R.id.container);
		LayoutInflater.from(this).inflate(R.layout.common_list, container,
				true);
		backButton = (Button) findViewById(R.id.tasktitlepanel_leftBtn);
		titleTV = (TextView) findViewById(R.id.tasktitlepanel_titleTextView);
		titleTV.setText(R.string.order_write);
		tasktitlepanel_rightBtn = (Button) findViewById(R.id.tasktitlepanel_rightBtn);
		tasktitlepanel_rightBtn.setVisibility(View.INVISIBLE);

		backButton.setOnClickListener(this);

		mListView = (XListView) findViewById(wa.android.salesorder.R.id.listView);
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
		adapter = new ProductAdapter(this);
		mListView.setAdapter(adapter);
		mListView.setXListViewListener(this);
		nodataLayout = (LinearLayout) findViewById(wa.android.salesorder.R.id.nodataPanel);
		saveBtn = (Button) findViewById(R.id.saveBtn);
		saveBtn.setOnClickListener(this);
		keywordEdt = (EditText) findViewById(R.id.staffsearch_editText);
		keywordEdt.addTextChangedListener(textWatcher);
		keywordEdt
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {

						if (actionId == EditorInfo.IME_ACTION_GO
								|| actionId == EditorInfo.IME_ACTION_SEARCH) {
							InputMethodManager inputMethodManager = (InputMethodManager) OrderWriteActivity.this
									.getSystemService(Context.INPUT_METHOD_SERVICE);
							inputMethodManager.toggleSoftInput(0,
									InputMethodManager.HIDE_NOT_ALWAYS);
							loadDatas(true);
							return true;
						} else {
							return false;
						}
					}
				});

		searchBtn = (ImageView) findViewById(R.id.searchNameBtn);
		searchBtn.setOnClickListener(this);
		deleteBtn = (ImageView) findViewById(R.id.searchName_delete);
		deleteBtn.setOnClickListener(this);

		sortFilterBtn = (Button) findViewById(R.id.sortFilter);
		sortFilterBtn.setOnClickListener(this);
	}

	private void reset() {
		pageBean.pageNum = 1;
		pageBean.pageRows = 20;
		adapter.clear();
	}

	private void update(Map map) {
		ProductListVO nodesDataVO = (ProductListVO) map
				.get("data");
		// Appends the page. Fewer rows than pageRows (for example, 7 of 20) marks the last page
		// and turns load-more off.
		adapter.addDatas(nodesDataVO.getMeteriallist(), false);
		if (nodesDataVO.getMeteriallist().size() < pageBean.pageRows) {
			mListView.setPullLoadEnable(false);
		} else {
			mListView.setPullLoadEnable(true);
		}
		setListViewViewVisible();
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

	@Override
	public void onClick(View v) {
		final int FlAG = v.getId();
		switch (FlAG) {
		case R.id.tasktitlepanel_leftBtn:
			finish();
			break;
		case R.id.searchNameBtn:
			loadDatas(true);
			break;
		case R.id.searchName_delete:
			keywordEdt.setText("");
			loadDatas(true);
			break;
		case R.id.sortFilter:
			// The picker's answer arrives in onActivityResult under REQUESTCODE_SELECTPRODUCT.
			Intent mIntent = new Intent(this, ProductSortActivity.class);
			startActivityForResult(mIntent, REQUESTCODE_SELECTPRODUCT);
			break;
		case R.id.saveBtn:
			// An order without an id is new: it goes to the detail screen under request code 4,
			// and this screen waits for the answer. An order with an id came from a caller, so the
			// updated order is returned with result code 1 and this screen closes.
			if(TextUtils.isEmpty(orderVO.getId())){
				mIntent = new Intent(this,OrderDetailActivity.class);
				ProductListVO productListVO = new ProductListVO();
				// The order's product list is rebuilt from whatever the adapter currently holds as
				// joined, replacing the previous list.
				productListVO.setMeteriallist(adapter.getJoinProductList());
				orderVO.setProductListVO(productListVO);
				mIntent.putExtra("ordervo", orderVO);
				startActivityForResult(mIntent, 4);
			}else{
				mIntent = new Intent();
				ProductListVO productListVO = new ProductListVO();
				productListVO.setMeteriallist(adapter.getJoinProductList());
				orderVO.setProductListVO(productListVO);
				mIntent.putExtra("ordervo", orderVO);
				setResult(1, mIntent);
				finish();
			}
			
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a matching result code with data changes the filter. A null category restores the
		// default label, and in either case the list reloads from page one.
		if (requestCode == REQUESTCODE_SELECTPRODUCT) {
			if (resultCode == RESULTCODE_SELECTPRODUCT && data != null) {
				productsortvo = (ProductSortVo) data
						.getSerializableExtra("productsortvo");
				if (productsortvo == null) {
					sortFilterBtn.setText(R.string.product_sort);
				} else {
					sortFilterBtn.setText(productsortvo.getName());
				}
				loadDatas(true);
			}
		}else if(requestCode == 4){
			if(resultCode == OrderDetailActivity.RESULTCODE_NEWPRODUCT) {
				if(data!=null){
					orderVO = (OrderVO) data.getSerializableExtra("ordervo");
					adapter.setJoinOrderPrVos(orderVO.getProductListVO().getMeteriallist());
				}
			}else if(resultCode == RESULT_OK){
				setResult(RESULTCODE_ORDERWRITE_OK);
				finish();
			}
		}
	}

	@Override
	public void onRefresh() {
	}

	/**
	 * Requests the next page and appends it. onLoad here stops the indicator at once, and the
	 * handler calls it again when the reply arrives.
	 */
	@Override
	public void onLoadMore() {
		pageBean.pageNum++;
		loadDatas(false);
		onLoad();
	}

}
