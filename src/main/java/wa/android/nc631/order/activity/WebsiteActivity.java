/*
 * Lists sites in a paged list of twenty rows a page, filtered by a keyword typed in the search
 * box. Each query goes through WebSiteProvider with the group and user ids read from preferences,
 * and its reply comes back to mHandler, which appends rows on success or toasts the error and
 * restores the list on failure. Tapping a row opens OrderWriteActivity with that row's data, and
 * when that screen returns result code 2 this one closes as well. The search button, the clear
 * button and the keyboard's search key all restart from page 1.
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
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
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
import wa.android.nc631.order.adapter.WebsiteListAdapter;
import wa.android.nc631.order.data.PageBean;
import wa.android.nc631.order.data.WebSiteListVO;
import wa.android.nc631.order.dataprovider.WebSiteProvider;
import wa.android.nc631.order.view.XListView;

@SuppressLint("HandlerLeak")
public class WebsiteActivity extends BaseActivity implements XListView.IXListViewListener,
		AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Extra key under which the tapped row's data is passed to OrderWriteActivity.
	 */
	public static final String WEBSITEVO = "websitevo";

	LinearLayout nodataLayout;

	XListView mListView;
	WebsiteListAdapter adapter;

	ImageView searchBtn;
	EditText searchEditText;
	ImageView staffsearch_delete;

	private Handler mHandler;

	private ProgressDialog progressDlg;

	/**
	 * Shared by loadDatas, onLoadMore and the handler; reset puts it at page 1 with 20 rows.
	 */
	PageBean pageBean = new PageBean();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_website);
		initViews();
		// Starts from page 1; initViews has already called reset, so the first query resets once
		// more before it is sent.
		loadDatas(true);

	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}

	@Override
	public void onRefresh() {
	}

	private void loadDatas(boolean isFrist) {
		// 判断是否是第一页，用来配置查询页码
		if (isFrist) {
			reset();
		}

		progressDlg.show();

		// The current box text is sent as the keyword, so an empty box sends an empty keyword.
		String keyword = searchEditText.getText().toString();

		// 创建DataProvider传入参数进行查询
		WebSiteProvider orderProvider = new WebSiteProvider(this, mHandler);
		orderProvider.requestChnls(Constants.getServerAddress(this) + CommonServers.SERVER_SERVLET_WA,
				PreferencesUtil.readPreference(this, "GROUP_ID"),
				PreferencesUtil.readPreference(this, "USER_ID"), keyword, pageBean);
	}

	public void initViews() {

		progressDlg = new ProgressDialog(this);
		progressDlg.setMessage(getResources().getString(wa.android.libs.poll.R.string.loading));
		progressDlg.setIndeterminate(true);

		ViewGroup containLayout = (ViewGroup) this.findViewById(R.id.container);
		// Inflates the shared list layout into the container and attaches it there.
		LayoutInflater.from(this).inflate(R.layout.common_list, containLayout, true);

		findViewById(R.id.tasktitlepanel_leftBtn).setOnClickListener(this);
		((TextView) findViewById(R.id.tasktitlepanel_titleTextView)).setText(R.string.select_site);

		findViewById(R.id.tasktitlepanel_rightBtn).setVisibility(View.INVISIBLE);
		mListView = (XListView) findViewById(wa.android.salesorder.R.id.listView);
		adapter = new WebsiteListAdapter(this);
		mListView.setAdapter(adapter);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);

		nodataLayout = (LinearLayout) findViewById(wa.android.salesorder.R.id.nodataPanel);

		searchBtn = (ImageView) findViewById(wa.android.salesorder.R.id.staffsearch_mirror);
		searchBtn.setOnClickListener(this);

		staffsearch_delete = (ImageView) findViewById(R.id.staffsearch_delete);
		staffsearch_delete.setOnClickListener(this);

		searchEditText = (EditText) findViewById(R.id.staffsearch_editText);
		searchEditText.addTextChangedListener(textWatcher);

		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// Only the GO and SEARCH actions are consumed: they hide the keyboard and rerun
				// the search from page 1, while other actions return false and keep their default
				// handling.
				if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_SEARCH) {
					// 隐藏软键盘
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

					// 实现查询方法
					loadDatas(true);

					handled = true;
				}
				return handled;
			}
		});

		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Success: update appends the page, then onLoad stops the list's refresh and
				// load-more indicators.
				case 0: // 查询成功
					Map dataMap = (Map) msg.obj;

					update(dataMap);

					if (progressDlg.isShowing()) {
						progressDlg.dismiss();
					}

					onLoad();
					break;
				// The cases fall through like the detail screen's: case 5 toasts the first flag
				// message, case 4 the first exception message if there is one, and default settles
				// the view.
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
				default:

					// With no rows, load-more is turned off; with rows it is turned on and pageNum
					// is stepped back, so after a failed load of page 3 it is 2 and the next
					// load-more asks for page 3 again.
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

					onLoad();

					progressDlg.dismiss();
					break;
				}
			}
		};

		reset();
	}

	private void update(Map map) {

		WebSiteListVO nodesDataVO = (WebSiteListVO) map.get("data");

		adapter.addDatas(nodesDataVO.getMeteriallist(), false);

		// Full pages keep load-more on: 20 rows with pageRows 20 leave it enabled, while 7 rows
		// turn it off.
		if (nodesDataVO.getMeteriallist().size() < pageBean.pageRows)
			mListView.setPullLoadEnable(false);
		else
			mListView.setPullLoadEnable(true);

		setListViewViewVisible();

	}

	@Override
	public void onLoadMore() {
		// The page is bumped before loadDatas builds the request from pageBean; onLoad then stops
		// the indicator without waiting for the reply.
		pageBean.pageNum++;
		loadDatas(false);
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent mIntent = new Intent(this, OrderWriteActivity.class);
		// The row's data comes from the ViewHold stored as the clicked view's tag, not from the
		// adapter position.
		mIntent.putExtra(WEBSITEVO, ((WebsiteListAdapter.ViewHold) view.getTag()).getData());
		startActivityForResult(mIntent, 2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only result code 2 from OrderWriteActivity closes this screen; any other result leaves
		// the list as it was.
		if (requestCode == 2 && resultCode == 2) {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tasktitlepanel_leftBtn:
			finish();
			break;
		case wa.android.salesorder.R.id.staffsearch_mirror:
			loadDatas(true);
			break;
		case R.id.staffsearch_delete:
			// Clearing the box also hides the clear button through the text watcher, then page 1
			// is reloaded with no keyword.
			searchEditText.setText("");
			loadDatas(true);
			break;
		default:
			break;
		}
	}

	/**
	 * Created as a field initializer, so it already exists when initViews attaches it to the
	 * search box.
	 */
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			String keyword = searchEditText.getText().toString();

			if (keyword != null && keyword.length() > 0) { // 编辑框有内容时显示清除按钮
				staffsearch_delete.setVisibility(View.VISIBLE);
			} else {
				staffsearch_delete.setVisibility(View.GONE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
		}

	};

	private void reset() {
		pageBean.pageNum = 1;
		pageBean.pageRows = 20;
		adapter.clear();
	}

}
