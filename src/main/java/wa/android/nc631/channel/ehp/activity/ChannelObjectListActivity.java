/*
 * Shows a paged, searchable list of channel objects, in node mode ("ChannelObj") or form mode
 * ("ChannelForm") as picked by the "objecttype" extra. Requests go through
 * GetChannelObjectListProvider, and its results come back as Messages to the Handler built in
 * onCreate. Enter-key searches, history picks, pull-to-refresh, button-group clicks and returns
 * from child screens each reset pagenum and clear majorObjectList before asking again with the
 * selected button state. Searched text is kept in the "searchchannelnode" preferences under keys
 * "1" to "5" and shown as a history list.
 */
package wa.android.nc631.channel.ehp.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.crm.agentorder.data.ItemVO;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.listview.WALoadListView;
import wa.android.module.nc631.yh.R;
import wa.android.nc631.activity.V631BaseActivity;
import wa.android.nc631.channel.activity.ChannelNodeDetailActivity;
import wa.android.nc631.channel.ehp.adapter.ChannelObjectListAdapter;
import wa.android.nc631.channel.ehp.data.ButtonGroupStateVO;
import wa.android.nc631.channel.ehp.data.MajorObjectListVO;
import wa.android.nc631.channel.ehp.data.MajorObjectVO;
import wa.android.nc631.channel.ehp.provider.GetChannelObjectListProvider;
import wa.android.nc631.message.dataprovider.ExceptionEncapsulationVO;
import wa.android.nc631.message.view.ButtonDrawablesNew;
import wa.android.nc631.message.view.MsgButtonGroupViewForNewUE;

/**
 * 渠道节点，渠道单据列表
 */
public class ChannelObjectListActivity extends V631BaseActivity implements
		View.OnClickListener {
	/**
	 * Intent extra key read in initViews; "ChannelObj" sets the log fields and opens
	 * ChannelNodeDetailActivity on row click, while "ChannelForm" shows the add button and
	 * otherwise rows open ChannelApplyFormDetailActivity.
	 */
	public final static String EXTRA_OBJTYPE = "objecttype";
	private static final String TAG = ChannelObjectListActivity.class
			.getSimpleName();
	/**
	 * Used both for the detail screens and the add screen, so onActivityResult reloads after
	 * either one returns.
	 */
	private static final int REQUEST_CODE_ADD = 100;
	private Button backBtn, rightBtn;
	private TextView title;
	private WALoadListView resultListView;
	private ChannelObjectListAdapter channelObjectListAdapter;
	private LinearLayout noDataPanel, dataPanel;
	private ImageView deleteImageView;
	private ListView historyListView;
	private ProgressDialog progressDlg;
	private Handler handler;
	private EditText inputEditText;
	private ArrayAdapter<String> historyAdapter;
	/**
	 * Rows per request, sent to the provider as a string and also used to compute the start row of
	 * the next page.
	 */
	private int pageline = 20;
	/**
	 * Backing list handed to the adapter in initData; it is cleared and refilled in place, so
	 * notifyDataSetChanged is enough to redraw.
	 */
	private List<MajorObjectVO> majorObjectList = new ArrayList<MajorObjectVO>();
	private MajorObjectListVO matermajorObjectListVO = new MajorObjectListVO();
	private FunInfoVO funinfo = new FunInfoVO();
	/**
	 * Count of extra pages asked for since the last fresh query; onDownRefresh increments it
	 * before computing the start row, and every fresh query sets it back to 0.
	 */
	private int pagenum = 0;
	private GetChannelObjectListProvider getChannelObjectListProvider;
	// 按钮集组件
	private MsgButtonGroupViewForNewUE channelBtnGroupView;
	// 按钮组状态
	private ButtonGroupStateVO state;
	// 历史内容数组
	private List<String> historyData = new ArrayList<String>();
	// 进入是渠道节点还是渠道表单
	private String objectType;
	/**
	 * Makes taps on the search box alternate between history and results; set true after an
	 * enter-key search, and reset by any handler message other than what 4 or 5.
	 */
	private boolean isKeyUp = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_channelobject_list);
		// Given to both the adapter and the provider; what 0 carries a result map, 4 and 5 carry
		// exception objects, and any other code shows the no-data panel.
		handler = new Handler() {
			@SuppressWarnings({ "unchecked", "rawtypes" })
			public void handleMessage(Message msg) {
				// Runs for every message before the switch, so the dialog and the refresh
				// indicator end even on error codes.
				progressDlg.dismiss();
				resultListView.onRefreshComplete();
				switch (msg.what) {
				case 0:
					isKeyUp = false;
					// The map is read twice: "objectlist" feeds the rows and "statelist" feeds the
					// button group.
					Map map = (Map) msg.obj;
					updateChannelObjectList(map);
					if (progressDlg.isShowing()) {
						progressDlg.dismiss();
					}
					// 设置按钮组信息
					updateButtonInfo(map);
					break;
				// In a Java switch the position of default does not matter, so codes 4 and 5 still
				// reach their own cases below; here the list is hidden and load-more is turned
				// off.
				default:
					isKeyUp = false;
					dataPanel.setVisibility(View.VISIBLE);
					noDataPanel.setVisibility(View.VISIBLE);
					resultListView.setVisibility(View.GONE);
					resultListView.setCanLoad(false);
					historyListView.setVisibility(View.GONE);
					progressDlg.dismiss();
					break;
				// Only the first message is shown, and only when the exception and a non-empty
				// message list are present.
				case 4:
					Map messgae = (Map) msg.obj;
					ExceptionEncapsulationVO exceptionvo = (ExceptionEncapsulationVO) messgae
							.get("exception");
					if (null != exceptionvo && null != exceptionvo.getMessageList()
							&& exceptionvo.getMessageList().size() > 0) {
						toastMsg(exceptionvo.getMessageList().get(0));
					}
					break;
				case 5:
					Map messgae1 = (Map) msg.obj;
					ExceptionEncapsulationVO flagexceptionvo = (ExceptionEncapsulationVO) messgae1
							.get("flagexception");
					// Shows the first entry of the flag message list from the "flagexception"
					// entry.
					toastMsg(flagexceptionvo.getFlagmessageList().get(0));
					break;
				}
			}
		};
		initViews();
		initData();

	}
	
	/**
	 * Rebuilds the buttons only when the map holds at least two states; with fewer, a group built
	 * earlier is kept and an empty one stays hidden. The pressed and unpressed drawable arrays are
	 * sized by the state count.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected void updateButtonInfo(Map map) {
		List<?> buttonlist = (List) map.get("statelist");
		if (null != buttonlist && buttonlist.size() >= 2) {
			state.setStates((List) buttonlist);
			channelBtnGroupView.removeAllViews();
			channelBtnGroupView
					.setData(state.getNames(), ButtonDrawablesNew
							.getBtnDrawablesPressed(state.getStates().size()),
							ButtonDrawablesNew.getBtnDrawablesUnPress(state
									.getStates().size()),
							new ButtonGroupClickListener());
			channelBtnGroupView.setVisibility(View.VISIBLE);
		} else {
			if (channelBtnGroupView.getChildCount() == 0) {
				channelBtnGroupView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Creates views, listeners and state; must run before initData, which uses resultListView,
	 * rightBtn and state.
	 */
	private void initViews() {
		progressDlg = new ProgressDialog(this);
		objectType = getIntent().getStringExtra(EXTRA_OBJTYPE);
		if ("ChannelObj".equals(objectType)) {
			APPLogFunName = "渠道节点列表";
			APPLogFunTitle = "我的渠道";
		}
		progressDlg.setMessage(getResources().getString(
				wa.android.libs.poll.R.string.loading));
		progressDlg.setIndeterminate(true);
		title = (TextView) findViewById(R.id.tasktitlepanel_titleTextView);
		// A non-empty "title" extra replaces the default heading.
		String _title = getIntent().getStringExtra("title");
		if(TextUtils.isEmpty(_title)){
			title.setText(getString(R.string.mychannel));
		}else{
			title.setText(_title);
		}		
		backBtn = (Button) findViewById(R.id.tasktitlepanel_leftBtn);
		backBtn.setOnClickListener(this);
		rightBtn = (Button) findViewById(R.id.tasktitlepanel_rightBtn);
		rightBtn.setText("新增");
		// Hidden here; initData shows it and wires the click only in form mode.
		rightBtn.setVisibility(View.INVISIBLE);
		resultListView = (WALoadListView) findViewById(R.id.channelObjectList_listView);
		resultListView.setOnRefreshListener(new WALoadListView.OnRefreshListener() {
			@Override
			public void onUpRefresh() {
				// Pull-to-refresh restarts at row 1 and empties the list first, so the old rows
				// vanish until the reply arrives.
				pagenum = 0;
				progressDlg.show();
				matermajorObjectListVO.clearList();
				majorObjectList.clear();
				channelObjectListAdapter.notifyDataSetChanged();
				getChannelObjectListProvider.getChannelObjectList("",
						inputEditText.getText().toString().trim(), "1", pageline
								+ "", objectType, state.getState().getState(), funinfo);
				resultListView.onRefreshComplete();
			}

			@Override
			public void onDownRefresh() {
				String startline;
				// Example with pageline 20: the first call makes pagenum 1, so startline is "21";
				// the next gives "41". Start rows count from 1.
				pagenum++;
				startline = (pageline * pagenum + 1) + "";
				progressDlg.show();
				getChannelObjectListProvider.getChannelObjectList("",
						inputEditText.getText().toString().trim(), startline, pageline
								+ "", objectType, state.getState().getState(), funinfo);
				resultListView.onRefreshComplete();
			}
		});
		resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The click position is one ahead of majorObjectList, so position 1 maps to the
				// first object.
				MajorObjectVO majorObjectVO = majorObjectList.get(position - 1);
				Intent intent = new Intent();
				intent.putExtra("id", majorObjectVO.getId());
				intent.putExtra("funinfo", funinfo);
				if("ChannelObj".equals(objectType)){
					intent.putExtra("channelid", majorObjectVO.getId());
					// The name comes from the first item of the object's item list, so node rows
					// are expected to carry at least one item.
					intent.putExtra("channelname", majorObjectVO.getItemlist().get(0).getValue());
					intent.setClass(ChannelObjectListActivity.this,
							ChannelNodeDetailActivity.class);
				}else{
					intent.setClass(ChannelObjectListActivity.this,
							ChannelApplyFormDetailActivity.class);						
				}				
				startActivityForResult(intent, REQUEST_CODE_ADD);
			}
		});
		deleteImageView = (ImageView) findViewById(R.id.channelObjectList_delete);
		deleteImageView.setOnClickListener(this);
		deleteImageView.setVisibility(View.INVISIBLE);
		inputEditText = (EditText) findViewById(R.id.channelObjectList_editText);
		inputEditText.clearFocus();
		inputEditText.setOnClickListener(this);
		inputEditText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				switch (event.getAction()) {
				case KeyEvent.ACTION_DOWN:
					// Searches on key-down of Enter, D-pad down or button X, and only with
					// non-empty text; returning false leaves the key to the default handling.
					if (KeyEvent.KEYCODE_ENTER == keyCode
							|| KeyEvent.KEYCODE_DPAD_DOWN == keyCode
							|| KeyEvent.KEYCODE_BUTTON_X == keyCode) {

						if (!inputEditText.getText().toString().equals("")) {
							// 保存搜索记录
							addSearchHistory();
							// 隐藏键盘
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(inputEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
							pagenum = 0;
							// Set true so a later tap on the box would show results, though the
							// reply handler sets it back to false.
							isKeyUp = true;
							// 请求搜索数据
							progressDlg.show();
							matermajorObjectListVO.clearList();
							majorObjectList.clear();
							channelObjectListAdapter.notifyDataSetChanged();
							getChannelObjectListProvider
									.getChannelObjectList("", inputEditText
											.getText().toString().trim(), "1",
											pageline + "", objectType, state.getState().getState(), funinfo);
						}
					}
					break;
				}
				return false;
			}
		});
		inputEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear icon is visible only while the box holds text.
				if (s.toString().equals("")) {
					deleteImageView.setVisibility(View.INVISIBLE);
				} else {
					deleteImageView.setVisibility(View.VISIBLE);
				}
			}
		});

		historyListView = (ListView) findViewById(R.id.channelObjectListt_historylist);
		historyListView.setDivider(null);
		// Wraps historyData itself, which showSearchHistory clears and refills.
		historyAdapter = new ArrayAdapter<String>(getBaseContext(),
				R.layout.item_searchhistory_list,
				R.id.textview_item_searchhistory, historyData);
		historyListView.setAdapter(historyAdapter);
		historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String conditionFromHis;
				// The "all" row, which showSearchHistory adds last, searches with an empty
				// condition; setText also triggers afterTextChanged, which updates the clear icon.
				if (historyData.get(position).equals(
						getString(wa.android.common.R.string.all))) {
					conditionFromHis = "";
				} else {
					conditionFromHis = historyData.get(position);
				}
				inputEditText.setText(conditionFromHis);
				// 隐藏键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(inputEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				// 请求搜索数据
				pagenum = 0;
				progressDlg.show();
				matermajorObjectListVO.clearList();
				majorObjectList.clear();
				channelObjectListAdapter.notifyDataSetChanged();
				getChannelObjectListProvider.getChannelObjectList("",
						conditionFromHis, "1", pageline + "", objectType, state.getState().getState(),
						funinfo);
			}
		});
		dataPanel = (LinearLayout) findViewById(R.id.data_panel);
		noDataPanel = (LinearLayout) findViewById(R.id.channelObjectList_nodataPanel);
		// 按钮组
		channelBtnGroupView = (MsgButtonGroupViewForNewUE) findViewById(R.id.channelObjectList_buttonGroupView);
		// Its current state is sent with every list request in this activity.
		state = new ButtonGroupStateVO(this);
		channelBtnGroupView.removeAllViews();
		channelBtnGroupView.setVisibility(View.GONE);
	}

	// 获得按钮名称
	private List<String> getButtonNames() {
		List<String> btnsName = new ArrayList<String>();
		String firstBtnName = state.getMyChannelNode();
		String secondBtnName = state.getPendingReviewChannelNode();
		btnsName.add(firstBtnName);
		btnsName.add(secondBtnName);
		return btnsName;
	}

	private void initData() {
		// Read under "funcinfo" here, but passed to child screens under "funinfo".
		funinfo = (FunInfoVO) getIntent().getSerializableExtra("funcinfo");
		channelObjectListAdapter = new ChannelObjectListAdapter(this,
				majorObjectList, handler);
		resultListView.setAdapter(channelObjectListAdapter);
		if ("ChannelForm".equals(objectType)) {
			rightBtn.setVisibility(View.VISIBLE);
			rightBtn.setOnClickListener(this);
		}
		getChannelObjectListProvider = new GetChannelObjectListProvider(
				this, handler);
		pagenum = 0;
		progressDlg.show();
		majorObjectList.clear();
		// The first load uses the Init call with no search text, starting at row 1.
		getChannelObjectListProvider.getChannelObjectListInit("", "", "1", pageline + "", objectType, state.getState().getState(), funinfo);
	}

	// 更新渠道对象列表
	@SuppressWarnings("rawtypes")
	private void updateChannelObjectList(Map map) {
		// With a list in the map, the shown rows become exactly that object list; nothing is
		// appended here, even for later pages.
		MajorObjectListVO list = (MajorObjectListVO) map.get("objectlist");
		if (null != list) {
			matermajorObjectListVO = list;
			majorObjectList.clear();
			majorObjectList.addAll(matermajorObjectListVO.getObjectlist());
			channelObjectListAdapter.notifyDataSetChanged();
			// 显示搜索结果
			showResultListView();

			// Load-more stays on only while the result says more data exists.
			if (matermajorObjectListVO.isNoMoreData()) {
				resultListView.setCanLoad(false);
			} else {
				resultListView.setCanLoad(true);
			}
		}
	}

	// 添加搜索历史
	private void addSearchHistory() {
		// Reads slots "1" to "5", null when absent, and puts the new text in front unless it
		// equals the first slot, or the slots are empty and the text equals the "all" label. It
		// then clears the file and writes slots in order, stopping at the first null. Example:
		// slots a,b,c,d,e plus new text x are saved as x,a,b,c,d, so e is dropped; if x equals a,
		// nothing changes.
		SharedPreferences sharedPreferences = getSharedPreferences(
				"searchchannelnode", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		List<String> history = new ArrayList<String>();
		history.add(sharedPreferences.getString("1", null));
		history.add(sharedPreferences.getString("2", null));
		history.add(sharedPreferences.getString("3", null));
		history.add(sharedPreferences.getString("4", null));
		history.add(sharedPreferences.getString("5", null));
		String str = inputEditText.getText().toString();
		if (!str.equals(""))
			if ((history.get(0) == null
					|| !str.equals(history.get(0)))
					&& !(history.get(0) == null && str.equals(getString(wa.android.common.R.string.all)))) {
				history.add(0, str);
			}
		editor.clear();
		editor.putString("", getString(wa.android.common.R.string.all));
		for (int i = 1; i <= 5; i++) {
			if (history.get(i - 1) != null) {
				editor.putString(Integer.valueOf(i).toString(),
						history.get(i - 1));
			} else {
				break;
			}
		}
		editor.commit();
	}

	// 显示搜索结果
	private void showResultListView() {
		dataPanel.setVisibility(View.VISIBLE);
		noDataPanel.setVisibility(View.GONE);
		resultListView.setVisibility(View.VISIBLE);
		historyListView.setVisibility(View.GONE);
	}

	// 显示搜索历史
	private void showSearchHistory() {
		dataPanel.setVisibility(View.VISIBLE);
		resultListView.setVisibility(View.GONE);
		historyListView.setVisibility(View.VISIBLE);
		if (noDataPanel.getVisibility() == View.VISIBLE) {
			noDataPanel.setVisibility(View.GONE);
		}
		historyData.clear();
		SharedPreferences sharedPreferences = getSharedPreferences(
				"searchchannelnode", Context.MODE_PRIVATE);
		for (int i = 1; i <= 5; i++) {
			String str = sharedPreferences.getString(
					Integer.valueOf(i).toString(), null);
			if (str != null) {
				historyData.add(str);
			}
		}
		historyData.add(getString(wa.android.common.R.string.all));
		historyAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tasktitlepanel_leftBtn:// 返回键
			this.finish();
			break;
		case R.id.tasktitlepanel_rightBtn:// 新增
			Intent intent = new Intent();
			intent.putExtra("funinfo", funinfo);
			intent.putExtra("isedit", false);
			intent.putExtra("titleStr",getString(R.string.apply_new)+getString(R.string.Channelnode));
			intent.putExtra("createtype","ChannelForm");
			intent.setClass(this, NewOrEditChannelApplyFromActivity.class);
			startActivityForResult(intent, REQUEST_CODE_ADD);
			break;
		case R.id.channelObjectList_delete:// 删除搜索内容
			inputEditText.setText("");
			break;
		case R.id.channelObjectList_editText:// 弹出搜索历史
			// Each tap flips between the history and the results, using isKeyUp as the switch.
			if (!isKeyUp) {
				// 显示搜索历史
				showSearchHistory();
				isKeyUp = true;
			} else {
				// 显示搜索结果
				showResultListView();
				isKeyUp = false;
			}

			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads from row 1 with the current search text whatever resultCode the child returned.
		if (requestCode == REQUEST_CODE_ADD) {
			pagenum = 0;
			progressDlg.show();
			matermajorObjectListVO.clearList();
			majorObjectList.clear();
			channelObjectListAdapter.notifyDataSetChanged();
			getChannelObjectListProvider
			.getChannelObjectList("", inputEditText
					.getText().toString().trim(), "1",
					pageline + "", objectType, state.getState().getState(), funinfo);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}	

	// 按钮组点击事件
	class ButtonGroupClickListener implements MsgButtonGroupViewForNewUE.OnActionListener {
		@Override
		public boolean doAction(String btnName, int index) {
			progressDlg.show();
			matermajorObjectListVO.clearList();
			majorObjectList.clear();
			channelObjectListAdapter.notifyDataSetChanged();
			state.setUp(false);
			state.setState(index);
			pagenum = 0;	
			getChannelObjectListProvider.getChannelObjectList("", "", "1",
					pageline + "", objectType, state.getState().getState(), funinfo);
			return true;
		}
	}

}
