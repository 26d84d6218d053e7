/*
 * Shows a paged, searchable list of orders filtered by a state code, and opens an order's detail
 * on tap. Every load goes through loadDatas, which resets paging when asked, shows the progress
 * dialog and hands the keyword, state and pageBean to OrderSearchProvider. The reply comes back as
 * a Message to mHandler, which appends rows through update or shows errors, then sets list and
 * empty-panel visibility. The keyword box, search and clear buttons and the state popup all
 * restart from page one, while pull-up load-more asks for the next page and keeps the existing
 * rows. initViews must run before initdatas, since the handler and every load use the views and
 * the dialog.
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
import wa.android.nc631.order.adapter.OrderListAdapter;
import wa.android.nc631.order.data.OrderListVO;
import wa.android.nc631.order.data.PageBean;
import wa.android.nc631.order.dataprovider.OrderSearchProvider;
import wa.android.nc631.order.view.XListView;

/**
 * The Handler built in initdatas is an anonymous inner class of this activity; the annotation
 * silences the lint warning about that.
 */
@SuppressLint("HandlerLeak")
public class OrderListActivity extends BaseActivity implements
		XListView.IXListViewListener, AdapterView.OnItemClickListener, View.OnClickListener {

	XListView mListView;
	OrderListAdapter adapter;
	LinearLayout nodataLayout;
	Button backButton, tasktitlepanel_rightBtn, sortFilterBtn;
	TextView tasktitlepanel_titleTextView;
	EditText keywordEdt;
	ImageView searchBtn, deleteBtn;
	private ProgressDialog progressDlg;
	/**
	 * Paging cursor shared by the loads and the handler: reset sets page 1 with 20 rows,
	 * onLoadMore increments pageNum, and the handler's failure path steps it back.
	 */
	PageBean pageBean = new PageBean();

	/**
	 * State code sent with every request. It starts at "1", the same code the submit-state button
	 * in the filter popup selects, and it changes only through that popup.
	 */
	String orderState = "1";

	private Handler mHandler;

	public static final int REQUESTCODE_SELECTPRODUCT = 1;
	public static final int RESULTCODE_SELECTPRODUCT = 1;

	/**
	 * Shows the clear button only while the keyword box has text, so emptying the box by any means
	 * hides it again.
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

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ordersearch);

		initViews();
		initdatas();
	}

	private void initdatas() {
		// Created before the first loadDatas call, because each OrderSearchProvider is given this
		// handler and posts its reply to it.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Success: msg.obj is a map whose "data" entry holds the page, and the dialog is
				// dismissed only if it is still showing.
				case 0:
					Map map = (Map) msg.obj;
					update(map);
					if (progressDlg.isShowing()) {
						progressDlg.dismiss();
					}
					break;
				// The flag failure has no break, so it toasts the flag message and then falls through
				// to the part failure and default. Its flag message list is read with no null or size check, so
				// the map must hold a non-empty one.
				case OrderSearchProvider.FLAG_PART_ACTION_FAILED:
					map = (Map) msg.obj;
					ExceptionEncapsulationVO flagpartExceptionvo = (ExceptionEncapsulationVO) map
							.get("flagexception");
					toastMsg(flagpartExceptionvo.getFlagmessageList().get(0));
				case OrderSearchProvider.PART_ACTION_FAILED:
					map = (Map) msg.obj;
					ExceptionEncapsulationVO partExceptionvo = (ExceptionEncapsulationVO) map
							.get("exception");
					if (partExceptionvo != null
							&& partExceptionvo.getMessageList() != null
							&& partExceptionvo.getMessageList().size() > 0) {
						toastMsg(partExceptionvo.getMessageList().get(0));
					}

				// Reached by both failures and by any unknown what code. With rows already shown,
				// the list stays visible and pageNum goes back one, so a failed load-more of page
				// 3 leaves pageNum at 2 and the next pull asks for page 3 again. With no rows, the
				// empty panel replaces the list.
				default:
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
	 * Stops the list's refresh and load-more indicators. onLoadMore calls it right after sending
	 * the request, not when the reply arrives.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	/**
	 * Requests a page of orders for the current keyword and state.
	 * 
	 * @param isClear
	 *            whether to reset paging and clear the list first
	 */
	private void loadDatas(boolean isClear) {
		// A fresh load (first load, search or state change) returns to page 1 and empties the
		// adapter before rows arrive. Load-more skips this so that new rows append.
		if (isClear) {
			reset();
		}
		// Shown for every request; the handler dismisses it in both the success and the failure
		// paths.
		progressDlg.show();
		String keyword = keywordEdt.getText().toString();
		OrderSearchProvider orderProvider = new OrderSearchProvider(this,
				mHandler);
		orderProvider.requestOrderList(Constants.getServerAddress(this)
				+ CommonServers.SERVER_SERVLET_WA,
				PreferencesUtil.readPreference(this, "GROUP_ID"),
				PreferencesUtil.readPreference(this, "USER_ID"),
				keyword, orderState, pageBean);
	}

	/**
	 * Opens a small popup anchored at the state button. Picking any of the four choices sets
	 * orderState and the button label, reloads from page one and closes the popup.
	 */
	private void openStateFilterDialog() {
		final Dialog dialog = new Dialog(this, R.style.MyDialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(R.layout.dialog_orderstate);
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.freedomBtn:
					orderState = "0";
					sortFilterBtn.setText(R.string.freedom);
					break;
				case R.id.submitBtn:
					orderState = "1";
					sortFilterBtn.setText(R.string.submited);
					break;
				case R.id.checkedBtn:
					orderState = "3";
					sortFilterBtn.setText(R.string.checked);
					break;
				case R.id.closedBtn:
					orderState = "5";
					sortFilterBtn.setText(R.string.closed);
					break;
				}
				// Runs after the switch for a click on any of the four buttons, so every choice
				// triggers a fresh first-page load.
				loadDatas(true);
				dialog.dismiss();
			}
		};
		Button freedomBtn = (Button) dialog.findViewById(R.id.freedomBtn);
		Button submitBtn = (Button) dialog.findViewById(R.id.submitBtn);
		Button checkedBtn = (Button) dialog.findViewById(R.id.checkedBtn);
		Button closedBtn = (Button) dialog.findViewById(R.id.closedBtn);

		freedomBtn.setOnClickListener(listener);
		submitBtn.setOnClickListener(listener);
		checkedBtn.setOnClickListener(listener);
		closedBtn.setOnClickListener(listener);

		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.RIGHT | Gravity.TOP); // 出现的方向
		// With right-top gravity, lp.x is an offset from the screen's right edge and lp.y from its
		// top. A button whose top is at 200 px and whose height is 80 px gives y = 220, and the
		// popup width matches the button.
		int[] location = new int[2];
		sortFilterBtn.getLocationOnScreen(location);
		lp.x = (int) getResources().getDimension(
				wa.android.salesorder.R.dimen.padding_medium);
		lp.y = location[1] + sortFilterBtn.getHeight() / 4;
		lp.width = sortFilterBtn.getWidth();
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(lp);
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	/**
	 * Builds the progress dialog, inflates the shared list layout into the container, and wires
	 * the title bar, list, search box and state button to this activity's listeners.
	 */
	public void initViews() {
		progressDlg = new ProgressDialog(this);
		progressDlg.setMessage(getResources().getString(
				wa.android.libs.poll.R.string.loading));
		progressDlg.setIndeterminate(true);

		ViewGroup container = (ViewGroup) findViewById(R.id.container);
		LayoutInflater.from(this).inflate(R.layout.common_list, container,
				true);

		backButton = (Button) findViewById(R.id.tasktitlepanel_leftBtn);
		tasktitlepanel_titleTextView = (TextView) findViewById(R.id.tasktitlepanel_titleTextView);
		tasktitlepanel_titleTextView.setText(R.string.order_search);
		tasktitlepanel_rightBtn = (Button) findViewById(R.id.tasktitlepanel_rightBtn);
		tasktitlepanel_rightBtn.setVisibility(View.INVISIBLE);

		backButton.setOnClickListener(this);

		mListView = (XListView) findViewById(wa.android.salesorder.R.id.listView);
		// Load-more stays off until update sees a full page. Pull-to-refresh stays off as well,
		// which leaves onRefresh empty.
		mListView.setPullLoadEnable(false);
		adapter = new OrderListAdapter(this);
		mListView.setAdapter(adapter);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setPullRefreshEnable(false);
		nodataLayout = (LinearLayout) findViewById(wa.android.salesorder.R.id.nodataPanel);
		keywordEdt = (EditText) findViewById(R.id.staffsearch_editText);
		keywordEdt.addTextChangedListener(textWatcher);
		keywordEdt
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {

						// Both the Go and the Search keys hide the keyboard and run a fresh
						// search. Returning true consumes the action; any other action is left to
						// default handling.
						if (actionId == EditorInfo.IME_ACTION_GO
								|| actionId == EditorInfo.IME_ACTION_SEARCH) {
							InputMethodManager inputMethodManager = (InputMethodManager) OrderListActivity.this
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

		sortFilterBtn = (Button) findViewById(R.id.orderStateFilter);
		sortFilterBtn.setOnClickListener(this);
	}

	/**
	 * Appends the page held in the map's "data" entry. A page shorter than pageRows is treated as
	 * the last one: with 20 rows per page, 13 returned rows turn load-more off, while exactly 20
	 * leave it on.
	 */
	private void update(Map map) {
		OrderListVO nodesDataVO = (OrderListVO) map
				.get("data");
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
	public void onRefresh() {
	}

	/**
	 * Moves to the next page and appends without clearing. If that request fails, the handler's
	 * default branch steps pageNum back.
	 */
	@Override
	public void onLoadMore() {
		pageBean.pageNum++;
		loadDatas(false);
		onLoad();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Each row view's tag is the adapter's holder, which carries the order shown in that row.
		// That order goes to the detail screen as the "ordervo" extra.
		OrderListAdapter.ViewHold viewHold = (OrderListAdapter.ViewHold) view.getTag();
		Intent mIntent = new Intent(this, OrderDetailActivity.class);
		mIntent.putExtra("ordervo", viewHold.getData());
		startActivity(mIntent);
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
		// Emptying the box also hides the clear button through the text watcher, before the
		// unfiltered reload runs.
		case R.id.searchName_delete:
			keywordEdt.setText("");
			loadDatas(true);
			break;
		case R.id.orderStateFilter:
			openStateFilterDialog();
			break;
		default:
			break;
		}
	}

	@Override
	public void finish() {

		super.finish();
	}

	/**
	 * Back to page 1 with 20 rows per page. update compares the returned row count against this
	 * pageRows to decide whether more pages exist.
	 */
	private void reset() {
		pageBean.pageNum = 1;
		pageBean.pageRows = 20;
		adapter.clear();
	}
}
