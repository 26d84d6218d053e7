/*
 * Base for search screens: initView binds the search box, a history list, a result list and the
 * data and no-data panels, and a subclass runs the actual query in searchOnKeyListener. When the
 * user submits non-empty text with Enter, D-pad down or button X, the text is saved into a private
 * SharedPreferences history under keys "1" to "5". The keyboard is then hidden, the result list is
 * shown and searchOnKeyListener is called. Focusing or tapping the box reloads that history into
 * the list through ctrSearchEdit. initView looks every view up by id, so it must run after the
 * layout holding them is set.
 */
package wa.android.nc631.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import wa.android.constants.CommonServers;
import wa.android.libs.listview.WALoadListView;
import wa.android.libs.poll.R;
import wa.android.nc631.message.constants.Constants;

/**
 *
 * 员工搜索
 *
 *
 */
public abstract class SerarchListActivity extends V631BaseActivity {

	protected Handler handler;
	protected String url;
	protected ProgressDialog progressDlg;
	protected EditText searchEditText;
	protected WALoadListView staffListView;
	protected Button backButton;

	protected RelativeLayout dataPanel;
	protected LinearLayout noDataPanel;

	protected ListView histryListView;
	protected ArrayAdapter<String> listadapter;
	/**
	 * listadapter is built on this same list, so ctrSearchEdit refills it in place and calls
	 * notifyDataSetChanged rather than making a new adapter.
	 */
	protected List<String> historyData = new ArrayList<String>();
	/**
	 * Set just before a submitted search runs; ctrSearchEdit then skips one history reload and
	 * clears it, so the next focus or click event after a search keeps the results on screen.
	 */
	protected boolean isKeyUp=false;

	/**
	 * Last submitted text, assigned before searchOnKeyListener is called so subclasses can read
	 * it.
	 */
	protected String condition = "";

	protected int pageCount = 1;

	protected boolean up = false;

	// 清除搜索框中输入内容
	protected ImageView staffsearch_delete;

	protected void initView() {

		// Request address is the configured server address followed by the servlet path.
		url=Constants.getServerAddress(this)+ CommonServers.SERVER_SERVLET_WA;
		progressDlg = new ProgressDialog(this);
		progressDlg.setMessage(getResources().getString(R.string.loading));
		progressDlg.setIndeterminate(true);
		// Indeterminate and not cancelable, so a back press cannot close it; whoever shows it must
		// dismiss it.
		progressDlg.setCancelable(false);
		backButton = (Button) findViewById(wa.android.module.nc631.yh.R.id.tasktitlepanel_leftBtn);
		histryListView = (ListView) findViewById(wa.android.salesorder.R.id.search_listview);

		histryListView.setDivider(null);

		staffListView = (WALoadListView) findViewById(wa.android.salesorder.R.id.Staff_list);

		listadapter = new ArrayAdapter<String>(getBaseContext(),wa.android.module.nc631.yh.R.layout.item_searchhistory_list,wa.android.module.nc631.yh.R.id.textview_item_searchhistory, historyData);

		histryListView.setAdapter(listadapter);

		noDataPanel = (LinearLayout) findViewById(wa.android.salesorder.R.id.stafflist_nodataPanel);
		dataPanel = (RelativeLayout) findViewById(wa.android.salesorder.R.id.stafflist_dataPanel);

		// 搜索框
		searchEditText = (EditText) findViewById(wa.android.module.nc631.yh.R.id.staffsearch_editText);
		searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener(){

			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				ctrSearchEdit();
			}
		});
		searchEditText.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				ctrSearchEdit();
			}
		});
		// 搜索开始
		final String allString = getResources().getString(wa.android.common.R.string.all);

		searchEditText.setOnKeyListener(new View.OnKeyListener(){

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only ACTION_DOWN is acted on, so one press runs the search once and not again on
				// key up; returning false lets the EditText still handle the key itself.
				switch (event.getAction()) {
				case KeyEvent.ACTION_DOWN:
					if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_DOWN  || keyCode == KeyEvent.KEYCODE_BUTTON_X)
							&& searchEditText.getText().toString().equals("") == false) {
						// 存储历史纪录
						SharedPreferences spf = getSharedPreferences("", MODE_PRIVATE);
						SharedPreferences.Editor editor = spf.edit();
						
						// Slots 0 to 4 hold keys "1" to "5", null where nothing is stored.
						List<String> history = new ArrayList<String>();
						history.add(spf.getString("1", null));
						history.add(spf.getString("2", null));
						history.add(spf.getString("3", null));
						history.add(spf.getString("4", null));
						history.add(spf.getString("5", null));
						
						condition = searchEditText.getText().toString();
						
						// The query goes in front unless it equals the newest entry, or the
						// history is empty and the query is the "all" label. Only the newest entry
						// is compared: history a,b and query b gives b,a,b.
						if (condition.equals("") == false
								&& (history.get(0) == null || condition.equals(history.get(0)) == false)
								&& (history.get(0) != null || condition.equals(allString) == false)) {
							history.add(0, condition);
						}
						
						// The history is rewritten from scratch: entries 1 to 5 up to the first
						// null, newest at key "1". Example: stored a,b,c,d,e and query f give
						// f,a,b,c,d,e, so f,a,b,c,d are saved and e drops out.
						editor.clear();
						editor.putString("", allString);
						
						for (int i = 1; i <= 5; i++) {
							if (history.get(i-1) != null) {
								editor.putString(Integer.valueOf(i).toString(), history.get(i-1));
							} else {
								break;
							}
						}
						editor.commit();
						
						// 搜索
						
						staffListView.setVisibility(View.VISIBLE);
						histryListView.setVisibility(View.GONE);
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(searchEditText.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS); // 隐藏输入法键盘
						
						// Makes the focus or click event that may follow skip the history reload
						// in ctrSearchEdit.
						isKeyUp=true;
						searchOnKeyListener();
						
					}
					break;
					default:
						break;
				}
				return false;
			}
		});


		// 清除搜索框中的输入内容

		staffsearch_delete = (ImageView) findViewById(wa.android.module.nc631.yh.R.id.staffsearch_delete);
		staffsearch_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0)
			{
				staffsearch_delete.setImageResource(wa.android.module.nc631.yh.R.drawable.search_delete_touch);
				String textSearch = searchEditText.getText().toString();
				int iLength = textSearch.length();

				// On empty text the pressed image stays set.
				if (iLength > 0) {
					searchEditText.setText("");
					staffsearch_delete.setImageResource(wa.android.module.nc631.yh.R.drawable.search_delete);
				}

			}
		});
		searchEditText.addTextChangedListener(textWatcher);
	}

	/**
	 * Created by a field initializer at construction, so it already exists when initView attaches
	 * it; it shows the clear icon only while the box holds text.
	 */
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
			Log.d("TAG", "afterTextChanged--------------->");
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			Log.d("TAG", "beforeTextChanged--------------->");
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			Log.d("TAG", "onTextChanged--------------->");
			String textSearch = searchEditText.getText().toString();
			if (textSearch != null && textSearch.length() > 0) {
				staffsearch_delete.setVisibility(View.VISIBLE);
			} else {
				staffsearch_delete.setVisibility(View.GONE);
			}

		}
	};

	/**
	 * Called on focus change and on click. Unless a search was just submitted, it swaps the result
	 * list for the history list and reloads the history from the keys "1" to "5", skipping empty
	 * keys. Each call ends by resetting isKeyUp.
	 */
	private void ctrSearchEdit(){
		if(isKeyUp==false){


			if (noDataPanel.getVisibility() == View.VISIBLE) {
				noDataPanel.setVisibility(View.GONE);
			}

			staffListView.setVisibility(View.GONE);
			histryListView.setVisibility(View.VISIBLE);

			historyData.clear();

			SharedPreferences spf = getSharedPreferences("", MODE_PRIVATE);
			for (int i = 1; i <= 5; i++) {
				String str = spf.getString(Integer.valueOf(i).toString(), null);

				if (str != null) {
					historyData.add(str);
				}
			}
			// The "all" label is always the last row, after at most five stored queries.
			historyData.add((String) getResources().getText(wa.android.common.R.string.all));
			listadapter.notifyDataSetChanged();
		}
		
		isKeyUp=false;
	}


	// 显示员工列表
	protected void showStaffListview() {
		dataPanel.setVisibility(View.VISIBLE);
		staffListView.setVisibility(View.VISIBLE);
		noDataPanel.setVisibility(View.GONE);
		histryListView.setVisibility(View.GONE);
	}

	// 显示无数据 默认提示页面
	protected void showNoDataView() {
		// dataPanel visibility is left as it was.
		histryListView.setVisibility(View.GONE);
		staffListView.setVisibility(View.GONE);

		noDataPanel.setVisibility(View.VISIBLE);

	}

	// 搜索框提交后执行搜索
	protected abstract void searchOnKeyListener();

}
