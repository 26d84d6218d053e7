package wa.android.nc631.channel.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.constants.CommonServers;
import wa.android.libs.listview.WALoadListView;
import wa.android.module.nc631.yh.R;
import wa.android.nc631.activity.V631BaseActivity;
import wa.android.nc631.channel.adapter.SearchChannelNodeListAdapter;
import wa.android.nc631.channel.data.ChannelNodeListVO;
import wa.android.nc631.channel.data.ChannelNodeVO;
import wa.android.nc631.channel.dataprovider.ChannelNodeProvider;
import wa.android.nc631.schedule.constants.Constants;

/**
 * 渠道节点查询：按条件搜索渠道节点（带搜索历史、分页），点击打开节点详情
 */
public class SearchChannelNodeActivity extends V631BaseActivity implements View.OnClickListener {

	private WALoadListView resultListView;
	private SearchChannelNodeListAdapter nodeAdapter;
	private ChannelNodeProvider dataprovider;
	private ListView searchListView;
	private EditText inputEditText;
	private RelativeLayout dataPanel;
	private LinearLayout noDataPanel;
	private ArrayAdapter<String> listadapter;

	private String pageline = "25";
	private ProgressDialog progressDlg;
	private List<ChannelNodeVO> channelNodeList = new ArrayList<ChannelNodeVO>();
	private List<String> historyData = new ArrayList<String>();
	private Handler handler;
	private String url;
	private int pagenum = 1;
	private boolean isKeyUp = false;

	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_channel_searchchannelnode);
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case ChannelNodeProvider.MSG_CHANNEL_OK:
					isKeyUp = false;
					updateChannelNodeList((Map) msg.obj);
					progressDlg.dismiss();
					break;
				default:
					isKeyUp = false;
					// a later page that brings nothing keeps the rows already shown
					if (channelNodeList.size() > 0 && pagenum > 1) {
						resultListView.setCanLoad(false);
						showResultListView();
					} else {
						dataPanel.setVisibility(View.VISIBLE);
						noDataPanel.setVisibility(View.VISIBLE);
						resultListView.setVisibility(View.GONE);
						resultListView.setCanLoad(false);
						searchListView.setVisibility(View.GONE);
					}
					progressDlg.dismiss();
					break;
				}
			}
		};
		initViews();
		initData();
	}

	private void initViews() {
		TextView title = (TextView) findViewById(R.id.channeltitlepanel_titleTextView);
		title.setText(getString(R.string.channelNodeSearch));

		Button backBtn = (Button) findViewById(R.id.chanenltitlepanel_leftBtn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);

		Button titlePanel__rightBtn2 = (Button) findViewById(R.id.titlePanel__rightBtn2);
		titlePanel__rightBtn2.setVisibility(Button.GONE);
		Button titlePanel__rightBtn3 = (Button) findViewById(R.id.titlePanel__rightBtn3);
		titlePanel__rightBtn3.setVisibility(Button.GONE);
		// 只查节点，不切换路线/节点
		findViewById(R.id.searchChannelNode_menuButton).setVisibility(View.GONE);
		findViewById(R.id.searchChannelNode_menu).setVisibility(View.GONE);

		final ImageView deleteImageView = (ImageView) findViewById(R.id.searchChannelNode_delete);
		deleteImageView.setOnClickListener(this);
		deleteImageView.setVisibility(View.GONE);

		dataPanel = (RelativeLayout) findViewById(R.id.searchChannelNode_dataPanel);
		noDataPanel = (LinearLayout) findViewById(R.id.searchChannelNode_nodataPanel);

		inputEditText = (EditText) findViewById(R.id.searchChannelNode_editText);
		inputEditText.setOnClickListener(this);
		inputEditText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_DOWN)) {
					if (!inputEditText.getText().toString().equals("")) {
						addSearchHistory();
						hideInput();
						isKeyUp = true;
						search(inputEditText.getText().toString().trim());
					}
				}
				return false;
			}
		});
		inputEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				deleteImageView.setVisibility(s.toString().equals("") ? View.GONE : View.VISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
		});

		searchListView = (ListView) findViewById(R.id.searchChannelNode_searchlist);
		searchListView.setDivider(null);
		listadapter = new ArrayAdapter<String>(getBaseContext(), R.layout.item_searchhistory_list,
				R.id.textview_item_searchhistory, historyData);
		searchListView.setAdapter(listadapter);
		searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				String condition = historyData.get(position);
				// "全部" searches without a condition
				if (condition.equals(getString(wa.android.common.R.string.all))) {
					condition = "";
				}
				inputEditText.setText(condition);
				hideInput();
				search(condition);
			}
		});

		resultListView = (WALoadListView) findViewById(R.id.searchChannelNode_resultlist);
		resultListView.setDivider(null);
		resultListView.setOnRefreshListener(new WALoadListView.OnRefreshListener() {
			public void onUpRefresh() {
				search(inputEditText.getText().toString().trim());
				resultListView.onRefreshComplete();
			}

			public void onDownRefresh() {
				// the same provider keeps the rows of the earlier pages and adds the next one
				int startline = pagenum * 25 + 1;
				pagenum++;
				progressDlg.show();
				dataprovider.searchChannelNode(url, String.valueOf(startline), pageline,
						inputEditText.getText().toString().trim());
				resultListView.onRefreshComplete();
			}
		});
		resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				// position 0 is the list's header
				if (position < 1 || position > channelNodeList.size()) {
					return;
				}
				ChannelNodeVO node = channelNodeList.get(position - 1);
				Intent i = new Intent();
				i.putExtra("channelid", node.getChannelid());
				i.putExtra("channelname", node.getChannelnode());
				i.putExtra("ts", node.getTs());
				i.setClass(SearchChannelNodeActivity.this, ChannelNodeDetailActivity.class);
				startActivity(i);
			}
		});
	}

	private void hideInput() {
		InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
	}

	private void initData() {
		progressDlg = new ProgressDialog(this);
		progressDlg.setMessage(getResources().getString(wa.android.libs.poll.R.string.loading));
		progressDlg.setIndeterminate(true);
		url = Constants.getServerAddress(this) + CommonServers.SERVER_SERVLET_WA;
		nodeAdapter = new SearchChannelNodeListAdapter(this, channelNodeList, handler);
		resultListView.setAdapter(nodeAdapter);
		search("");
	}

	/** a new search from the first row */
	private void search(String condition) {
		progressDlg.show();
		pagenum = 1;
		channelNodeList = new ArrayList<ChannelNodeVO>();
		nodeAdapter.setList(channelNodeList);
		nodeAdapter.notifyDataSetChanged();
		dataprovider = new ChannelNodeProvider(this, handler, 100);
		dataprovider.searchChannelNode(url, "1", pageline, condition);
	}

	/** keeps the last five searches under "1".."5", newest first */
	public void addSearchHistory() {
		SharedPreferences sharedPreferences = getSharedPreferences("searchchannellist", 0);
		List<String> history = new ArrayList<String>();
		for (int i = 1; i <= 5; i++) {
			String str = sharedPreferences.getString(String.valueOf(i), null);
			if (str != null) {
				history.add(str);
			}
		}
		String str = inputEditText.getText().toString();
		history.remove(str);
		history.add(0, str);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.clear();
		for (int i = 1; i <= 5 && i <= history.size(); i++) {
			editor.putString(String.valueOf(i), history.get(i - 1));
		}
		editor.commit();
	}

	private void showSearchHistory() {
		dataPanel.setVisibility(View.VISIBLE);
		resultListView.setVisibility(View.GONE);
		noDataPanel.setVisibility(View.GONE);
		searchListView.setVisibility(View.VISIBLE);
		historyData.clear();
		SharedPreferences sharedPreferences = getSharedPreferences("searchchannellist", 0);
		for (int i = 1; i <= 5; i++) {
			String str = sharedPreferences.getString(String.valueOf(i), null);
			if (str != null) {
				historyData.add(str);
			}
		}
		historyData.add(getString(wa.android.common.R.string.all));
		listadapter.notifyDataSetChanged();
	}

	private void showResultListView() {
		dataPanel.setVisibility(View.VISIBLE);
		noDataPanel.setVisibility(View.GONE);
		resultListView.setVisibility(View.VISIBLE);
		searchListView.setVisibility(View.GONE);
	}

	private void updateChannelNodeList(Map map) {
		ChannelNodeListVO listVO = (ChannelNodeListVO) map.get("channelNodeList");
		channelNodeList = listVO.getChannelNodeList();
		resultListView.setCanLoad(!listVO.isNoMoreData());
		nodeAdapter.setList(channelNodeList);
		nodeAdapter.notifyDataSetChanged();
		showResultListView();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.searchChannelNode_editText) {
			if (!isKeyUp) {
				showSearchHistory();
				isKeyUp = true;
			} else {
				showResultListView();
				isKeyUp = false;
			}
		} else if (id == R.id.chanenltitlepanel_leftBtn) {
			finish();
		} else if (id == R.id.searchChannelNode_delete) {
			inputEditText.setText("");
		}
	}
}
