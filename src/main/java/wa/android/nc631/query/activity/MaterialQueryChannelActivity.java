/*
 * Shows a list of channels fetched from the server in pages of 25 rows, with a search box that
 * keeps up to five recent queries in private SharedPreferences. Each query builds a
 * ChannelNodeQueryProvider with the shared handler, and the results come back as Messages that
 * handleMessage turns into list updates or error toasts. The fields up, pageCount and condition
 * carry the paging and filter state between a request and its reply: a new search or pull-down
 * refresh resets them, and load-more advances them. Tapping a row opens MaterialQueryActivity with
 * that channel's id and name.
 */
package wa.android.nc631.query.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.constants.CommonServers;
import wa.android.libs.listview.WALoadListView;
import wa.android.module.nc631.yh.R;
import wa.android.nc631.activity.V631BaseActivity;
import wa.android.nc631.message.constants.Constants;
import wa.android.nc631.message.dataprovider.ExceptionEncapsulationVO;
import wa.android.nc631.query.adapter.VisitReviewListAdapter;
import wa.android.nc631.query.data.ChannelNodeListVO;
import wa.android.nc631.query.data.ChannelVO;
import wa.android.nc631.query.dataprovider.ChannelNodeQueryProvider;

public class MaterialQueryChannelActivity extends V631BaseActivity implements
		OnClickListener {

	/**
	 * Receives every query reply; it is built in onCreate before initData so that the first
	 * request already has a target.
	 */
	private Handler handler;



	// 判断是否为搜索状态
	private boolean bIsSearchStatus = false;

	// 返回按钮
	private Button backButton;

	private WALoadListView staffListView;

	private TextView titleView; // 标题

	// 搜索框
	private EditText searchEditText;

	// 历史记录List
	private ListView histryListView;
	/**
	 * Backs listadapter; ctrSearchEdit rebuilds it from preference keys "1" to "5" and then
	 * appends the "all" text as the last row.
	 */
	private List<String> historyData = new ArrayList<String>();
	private ArrayAdapter<String> listadapter;
	/**
	 * Set to 1 when entering search mode hides a visible no-data panel.
	 */
	private int nodataflag = 0;
	private boolean isKeyUp = false; // 防止执行搜索后，输入法关闭，列表页面再度变为历史记录页面

	// 没有数据时显示的视图
	private LinearLayout noDataPanel;
	// 有数据时显示的视图
	private RelativeLayout dataPanel;

	/**
	 * Current filter text, where "" means unfiltered; pull-down refresh and load-more reuse it so
	 * that their pages match the last search.
	 */
	private String condition = "";
	private String url;

	/**
	 * The adapter holds this same list object, so it is only changed in place with clear and
	 * addAll, never reassigned.
	 */
	private List<ChannelVO> personListAll = new ArrayList<ChannelVO>();
	private VisitReviewListAdapter adapter;

	// 搜索框清空按钮
	private ImageView staffsearch_delete;
	private ProgressDialog progressDlg;

	/**
	 * Pages of 25 rows requested so far; the next load-more starts at row pageCount*25+1.
	 */
	private int pageCount = 1;
	/**
	 * True while the latest request is a load-more, so a reply is appended rather than replacing
	 * the list.
	 */
	private boolean up = false;

	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_visitreview);

		// what 0 is data, -10 is a network error, and 4 and 5 carry an ExceptionEncapsulationVO
		// under "exception" or "flagexception"; each case dismisses the progress dialog, which
		// cannot be cancelled by the user.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				Map map;
				switch (msg.what) {
				case 0:
					map = (Map) msg.obj;
					if(up == true){
						updateListAdd(map);
					}else{
						updateList(map);
					}
					progressDlg.dismiss();
					break;
				case -10:
					toastMsg(getResources()
							.getString(R.string.network_error));
					// onDownRefresh already incremented pageCount, so a failed load-more undoes
					// that step and the next attempt asks for the same rows again.
					if (up) pageCount--;
					progressDlg.dismiss();
					staffListView.onRefreshComplete();
					break;

				case 4:
					Map mapforerror = (Map) msg.obj;
					ExceptionEncapsulationVO ex = (ExceptionEncapsulationVO) mapforerror
							.get("exception");
					toastMsg(ex.getMessageList().get(0));
					if (up) pageCount--;
					// The error map is passed to updateList, which shows the no-data view if the
					// map holds no "channellist".
					updateList(mapforerror);
					progressDlg.dismiss();
					staffListView.onRefreshComplete();
					break;

				case 5:
					Map mapforflag = (Map) msg.obj;
					ExceptionEncapsulationVO exflge = (ExceptionEncapsulationVO) mapforflag
							.get("flagexception");
					toastMsg(exflge.getFlagmessageList().get(0));
					if (up) pageCount--;
					updateList(mapforflag);
					progressDlg.dismiss();
					staffListView.onRefreshComplete();
					break;
				}
			}
		};
		// initView must run first because initData uses staffListView, progressDlg and url, which
		// initView sets.
		initView();
		initData();
	}

	// 更新Listview列表
	private void updateList(Map map) {
		ChannelNodeListVO mlbv = (ChannelNodeListVO) map
				.get("channellist");
		// A missing list object or a null list counts as no data; an empty non-null list still
		// takes this branch and shows an empty list.
		if ( mlbv != null && mlbv.getChannellist() != null ) {
			List<ChannelVO> personList = mlbv.getChannellist();
			
			//refresh data
			personListAll.clear();
			personListAll.addAll(personList); 
			
			adapter.notifyDataSetChanged();
			// A reply shorter than one 25-row page means the end was reached, so load-more is
			// turned off; for example, 12 rows disables it and 25 rows keeps it on.
			if (personList.size() < 25) {
				staffListView.setCanLoad(false);
			} else {
				staffListView.setCanLoad(true);
			}
			staffListView.onRefreshComplete();
			staffListView.setVisibility(View.VISIBLE);
			noDataPanel.setVisibility(View.GONE);
		} else {
			showNoDataView();
			staffListView.onRefreshComplete();
		}
	}

	// 更新Listview列表
	private void updateListAdd(Map map) {
		ChannelNodeListVO mlbv = (ChannelNodeListVO) map
				.get("channellist");
		// Appends a further page; a missing list shows "no more data" and stops loading, and
		// pageCount keeps its incremented value.
		if ( mlbv != null && mlbv.getChannellist() != null ) {
			List<ChannelVO> personList = mlbv.getChannellist();
			personListAll.addAll(personList);
			adapter.notifyDataSetChanged();
			if (personList.size() < 25) {
				staffListView.setCanLoad(false);
			} else {
				staffListView.setCanLoad(true);
			}
			staffListView.onRefreshComplete();
			staffListView.setVisibility(View.VISIBLE);
			noDataPanel.setVisibility(View.GONE);
		} else {
			toastMsg(getResources()
					.getString(R.string.nomoreData));
			staffListView.setCanLoad(false);
			staffListView.onRefreshComplete();
		}
	}

	// 显示无数据页面
	private void showNoDataView() {
		histryListView.setVisibility(View.GONE);
		staffListView.setVisibility(View.GONE);
		noDataPanel.setVisibility(View.VISIBLE);
	}

	// 加载数据
	private void initData() {
		// The adapter is bound to personListAll, so notifyDataSetChanged after each in-place edit
		// is what refreshes the rows.
		adapter = new VisitReviewListAdapter(MaterialQueryChannelActivity.this,
				personListAll);
		staffListView.setAdapter(adapter);
		progressDlg.show();
		ChannelNodeQueryProvider psonlistProvider = new ChannelNodeQueryProvider(
				MaterialQueryChannelActivity.this, handler);
		// The first load is unfiltered and starts at row "1".
		psonlistProvider.getChannelNodeQuery(url, "", "1");

	}

	// 初始化函数，主要用于初始组件
	private void initView() {
		url = Constants.getServerAddress(MaterialQueryChannelActivity.this) + CommonServers.SERVER_SERVLET_WA;
		progressDlg = new ProgressDialog(this);
		progressDlg.setMessage(MaterialQueryChannelActivity.this.getResources().getString(
				wa.android.libs.poll.R.string.loading));
		progressDlg.setIndeterminate(true);
		// Not cancellable, so only the handler's dismiss calls close it.
		progressDlg.setCancelable(false);
		// 初始化"返回"按钮，并增加相应的监听器
		backButton = (Button) findViewById(R.id.tasktitlepanel_leftBtn);
		backButton.setOnClickListener(this);

		// 历史查询列表
		histryListView = (ListView) findViewById(wa.android.salesorder.R.id.search_listview);

		// 列表
		staffListView = (WALoadListView) findViewById(wa.android.salesorder.R.id.Staff_list);
		// 列表适配器
		listadapter = new ArrayAdapter<String>(getBaseContext(),
				R.layout.layout_searchhistorylist, historyData);
		histryListView.setAdapter(listadapter);
		noDataPanel = (LinearLayout) findViewById(wa.android.salesorder.R.id.stafflist_nodataPanel);
		dataPanel = (RelativeLayout) findViewById(wa.android.salesorder.R.id.stafflist_dataPanel);

		searchEditText = (EditText) findViewById(R.id.staffsearch_editText);
		// 标题
		titleView = (TextView) findViewById(R.id.tasktitlepanel_titleTextView);
		titleView.setText(getResources().getString(R.string.salesQuery));

		// 当点击查询输入框时，切换到历史信息页面
		searchEditText.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				ctrSearchEdit();

			}
		});
		searchEditText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ctrSearchEdit();
			}
		});
		// 点查询的时候
		final String allText = getResources().getString(
				wa.android.common.R.string.all);
		searchEditText.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				switch (event.getAction()) {
				case KeyEvent.ACTION_DOWN:
					// Enter, D-pad down and button X all trigger a search, on key-down only, so
					// each press runs it once.
					if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_BUTTON_X) {
						if (!searchEditText.getText().toString().equals("")) {
							SharedPreferences Preferences = getSharedPreferences(
									"", MODE_PRIVATE);
							SharedPreferences.Editor editor = Preferences
									.edit();
							List<String> tempData = new ArrayList<String>();
							// Reads the five history slots, newest first; an empty slot reads as
							// null.
							tempData.add(Preferences.getString("1", null));
							tempData.add(Preferences.getString("2", null));
							tempData.add(Preferences.getString("3", null));
							tempData.add(Preferences.getString("4", null));
							tempData.add(Preferences.getString("5", null));
							condition = searchEditText.getText().toString();
							// The query is put first unless it equals the newest entry, or unless
							// history is empty and it equals the "all" text. For example, history
							// [a,b] and query c gives [c,a,b,null,...]; query a leaves it
							// unchanged.
							if (!condition.equals("")
									&& (tempData.get(0) == null || !condition
											.equals(tempData.get(0)))
									&& (tempData.get(0) != null || !condition
											.equals(allText)))
								tempData.add(0, condition);
							editor.clear();
							editor.putString("", allText);
							// Writes slots 1 to 5 in order and stops at the first null; with five
							// saved entries plus a new one, only the first five are written, so
							// the oldest is dropped.
							for (int i = 1; i <= 5; i++) {
								if (tempData.get(i - 1) != null)
									editor.putString(((Integer) i).toString(),
											tempData.get(i - 1));
								else
									break;
							}
							editor.commit();
							staffListView.setVisibility(View.VISIBLE);
							histryListView.setVisibility(View.GONE);
							((InputMethodManager) MaterialQueryChannelActivity.this
									.getSystemService(Context.INPUT_METHOD_SERVICE))
									.hideSoftInputFromWindow(searchEditText.getWindowToken(),
											InputMethodManager.HIDE_NOT_ALWAYS);
							// Hiding the keyboard can fire focus or click events; this flag makes
							// the next ctrSearchEdit call skip switching back to the history list.
							isKeyUp = true;
							ChannelNodeQueryProvider psonlistProvider = new ChannelNodeQueryProvider(
									MaterialQueryChannelActivity.this, handler);
							// A new search restarts paging, so the reply replaces the list from
							// row 1.
							up = false;
							pageCount = 1;
							progressDlg.show();
							psonlistProvider.getChannelNodeQuery(url, condition, "1");
						}
					}
					break;
				}
				// Returning false lets the EditText still handle the key itself.
				return false;
			}
		});

		// 条件查询
		histryListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Choosing the "all" row clears the filter instead of searching for that
						// text.
						if (historyData.get(position).equals(allText))
							condition = "";
						else
							condition = historyData.get(position);

						searchEditText.setText(condition);
						staffListView.setVisibility(View.VISIBLE);
						histryListView.setVisibility(View.GONE);
						((InputMethodManager) MaterialQueryChannelActivity.this
								.getSystemService(Context.INPUT_METHOD_SERVICE))
								.hideSoftInputFromWindow(searchEditText.getWindowToken(),
										InputMethodManager.HIDE_NOT_ALWAYS);
						ChannelNodeQueryProvider psonlistProvider = new ChannelNodeQueryProvider(
								MaterialQueryChannelActivity.this, handler);
						up = false;
						pageCount = 1;
						progressDlg.show();
						psonlistProvider.getChannelNodeQuery(url, condition, "1");
					}
				});

		// 编辑搜索删除
		staffsearch_delete = (ImageView) findViewById(R.id.staffsearch_delete);

		// 设置监听器
		staffListView
				.setOnRefreshListener(new WALoadListView.OnRefreshListener() {
					public void onUpRefresh() {
						// Pull-down refresh reloads the first page with the current filter,
						// without the progress dialog.
						up = false;
						pageCount = 1;
						ChannelNodeQueryProvider psonlistProvider = new ChannelNodeQueryProvider(
								MaterialQueryChannelActivity.this, handler);
						psonlistProvider.getChannelNodeQuery(url, condition, "1");

					}

					public void onDownRefresh() {
						up = true;
						// Row numbers start at 1: with pageCount 1 this asks from row 26, then
						// pageCount becomes 2 and the next request starts at 51.
						String selectNumber = String.valueOf((pageCount * 25) + 1);
						ChannelNodeQueryProvider psonlistProvider = new ChannelNodeQueryProvider(
								MaterialQueryChannelActivity.this, handler);
						psonlistProvider.getChannelNodeQuery(url, condition,
								selectNumber);
						// The increment happens after the request is sent; failure replies in the
						// handler undo it.
						pageCount++;

					}
				});

		// 删除编辑框
		staffsearch_delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				staffsearch_delete
						.setImageResource(R.drawable.search_delete_touch);
				String str = searchEditText.getText().toString();
				int end = str.length();
				// The icon resets to its normal image only when there was text to clear.
				if (end > 0) {
					searchEditText.setText("");
					staffsearch_delete
							.setImageResource(R.drawable.search_delete);
				}
			}
		});

		// 点击条目进入物料查询页面
		staffListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long id) {
				Intent intent = new Intent();
				// The row id is used as an index into personListAll, so adapter ids must equal
				// positions in that list.
				ChannelVO channel = (personListAll.get((int) id));
				intent.putExtra("id", channel.getId());
				intent.putExtra("name", channel.getName());
				intent.setClass(MaterialQueryChannelActivity.this,
						MaterialQueryActivity.class);
				startActivity(intent);
				
			}
		});

		// 注册搜索框的监听器
		searchEditText.addTextChangedListener(textWatcher);
	}

	/**
	 * Keeps the clear icon visible only while the search box holds text.
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
			Log.d("TAG", "afterTextChanged--------------->");

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			Log.d("TAG", "beforeTextChanged--------------->");

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			Log.d("TAG", "onTextChanged--------------->");
			String str = searchEditText.getText().toString();
			int end = str.length();
			if (str != null && end > 0)
				staffsearch_delete.setVisibility(View.VISIBLE);
			else
				staffsearch_delete.setVisibility(View.GONE);
		}

	};

	// 查询列表
	private void showStaffListview() {
		dataPanel.setVisibility(View.VISIBLE);
		staffListView.setVisibility(View.VISIBLE);
		noDataPanel.setVisibility(View.GONE);
		histryListView.setVisibility(View.GONE);
	}

	// 查询编辑框控件
	private void ctrSearchEdit() {
		// When a search has just run, this call is skipped once so that the result list stays on
		// screen.
		if (!isKeyUp) {
			bIsSearchStatus = true;
			if (noDataPanel.getVisibility() == View.VISIBLE) {
				noDataPanel.setVisibility(View.GONE);
				nodataflag = 1;
			}
			// 数据面板隐藏
			staffListView.setVisibility(View.GONE);
			// 历史信息面板显示
			histryListView.setVisibility(View.VISIBLE);

			historyData.clear();
			// 取得保存信息
			SharedPreferences Preferences = this.getSharedPreferences("",
					Context.MODE_PRIVATE);

			// Shows saved queries newest first, skipping empty slots.
			for (int i = 1; i <= 5; i++) {
				String str = Preferences.getString(((Integer) i).toString(),
						null);
				if (str != null)
					historyData.add(str);
			}
			historyData.add((String) getResources().getText(
					wa.android.common.R.string.all));

			// 显示历史
			listadapter.notifyDataSetChanged();

		}
		// Reset on every call, so only the one event right after a search is skipped.
		isKeyUp = false;

	}


	// 响应返回按钮的事件
	public void onClick(View v) {
		// The title bar's left button closes this screen.
		if (v.getId() == R.id.tasktitlepanel_leftBtn) {
			finish();
		}

	}
}
