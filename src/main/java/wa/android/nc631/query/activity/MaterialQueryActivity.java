/*
 * Shows a channel's materials, or its material categories, in a paged list that can be searched by
 * text. The channel id and title come from the intent extras "id" and "name". Each user action
 * sets the shared fields category, condition, up and pageCount, then starts a provider with the
 * handler. Those actions are a key search, a history tap, pull-down refresh, load-more and the
 * title-bar menu. The handler's replies feed two update methods that either replace or append rows
 * in the backing lists. Up to five past searches are kept in shared preferences under the keys "1"
 * to "5".
 */
package wa.android.nc631.query.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.constants.CommonServers;
import wa.android.libs.listview.WALoadListView;
import wa.android.module.nc631.yh.R;
import wa.android.nc631.activity.V631BaseActivity;
import wa.android.nc631.message.constants.Constants;
import wa.android.nc631.message.dataprovider.ExceptionEncapsulationVO;
import wa.android.nc631.query.adapter.MaterialCategoryQueryAdapter;
import wa.android.nc631.query.adapter.MaterialQueryAdapter;
import wa.android.nc631.query.data.MaterialCategoryListVO;
import wa.android.nc631.query.data.MaterialCategoryVO;
import wa.android.nc631.query.data.MaterialListVO;
import wa.android.nc631.query.data.MaterialVO;
import wa.android.nc631.query.dataprovider.ChannelMaterialCategoryProvider;
import wa.android.nc631.query.dataprovider.ChannelMaterialQueryProvider;

public class MaterialQueryActivity extends V631BaseActivity {
	/**
	 * Receives every provider reply. It is created in onCreate before initView and initData,
	 * because each provider call is given this handler.
	 */
	private Handler handler;
	private MaterialQueryAdapter materialAdapter;
	private MaterialCategoryQueryAdapter categoryQueryAdapter;

	private TextView titleView;
	private Button backButton;
	private EditText searchEditText;
	private LinearLayout noDataPanel;
	private RelativeLayout dataPanel;
	private ListView histryListView;
	private ImageView staffsearch_delete;
	private WALoadListView materialListView;

	private boolean bIsSearchStatus = false;
	private int nodataflag = 0;
	/**
	 * Set after a key-triggered search. The next click on the search box then skips opening the
	 * history list once, and clears the flag.
	 */
	private boolean isKeyUp = false;
	/**
	 * Rows of the history list: the saved searches, newest first, then the "all" label as the last
	 * row.
	 */
	private List<String> historyData = new ArrayList<String>();
	private ArrayAdapter<String> listadapter;
	/**
	 * Filled from the intent extra "id" and passed to every provider call.
	 */
	private String channelid = "";
	/**
	 * Search text sent with each request. It is set to empty when the "all" history row or a menu
	 * entry is chosen.
	 */
	private String condition = "";
	/**
	 * Number of 25-row pages requested so far. Every fresh query resets it to 1.
	 */
	private int pageCount = 1;
	/**
	 * True while a next-page request is pending. The update methods then append instead of
	 * replacing, and a network error steps pageCount back.
	 */
	private boolean up = false;
	private ProgressDialog progressDlg;
	private String url;
	/**
	 * Either "material" or "category". It chooses which provider each search, refresh and paging
	 * call uses.
	 */
	private String category = "material";
	/**
	 * Backing lists handed to the two adapters in initData. The update methods clear and refill
	 * these same list objects.
	 */
	private List<MaterialVO> materialListAll = new ArrayList<MaterialVO>();
	private List<MaterialCategoryVO> categorylistAll = new ArrayList<MaterialCategoryVO>();

	private PopupWindow m_popupWindow;
	private Button but_menu;
	private TextView materialPop;
	private TextView categoryPop;
	private String title;

	private View contentView;

	// Shows the clear button only while the search box has text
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
			if (str != null && str.length() > 0) {
				staffsearch_delete.setVisibility(View.VISIBLE);
			} else {
				staffsearch_delete.setVisibility(View.GONE);
			}
		}
	};

	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_materialquery);
		// A Handler built without a Looper binds to the thread running onCreate, the UI thread, so
		// handleMessage may touch views. Every case dismisses the progress dialog and ends the
		// list's refresh state.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// On a failed request while paging, this undoes the pageCount++ made in
				// onDownRefresh, so a retry asks for the same start row. A fresh query leaves
				// pageCount at 1.
				case -10:
					toastMsg("网络错误");
					if (up)
						pageCount--;
					progressDlg.dismiss();
					materialListView.onRefreshComplete();
					break;

				case 0: {
					@SuppressWarnings("unchecked")
					Map<String, Object> map = (Map<String, Object>) msg.obj;
					updateListForMaterial(map);
					progressDlg.dismiss();
					materialListView.onRefreshComplete();
					break;
				}
				case 1: {
					@SuppressWarnings("unchecked")
					Map<String, Object> map = (Map<String, Object>) msg.obj;
					updateListForCategory(map);
					progressDlg.dismiss();
					materialListView.onRefreshComplete();
					break;
				}
				// The map carries an ExceptionEncapsulationVO under "exception". Its first message
				// is shown, then the same map goes to updateListForMaterial, so any material list
				// it holds still shows, or the no-data view appears.
				case 4: {
					@SuppressWarnings("unchecked")
					Map<String, Object> mapforerror = (Map<String, Object>) msg.obj;
					ExceptionEncapsulationVO ex = (ExceptionEncapsulationVO) mapforerror
							.get("exception");
					toastMsg(ex.getMessageList().get(0));
					updateListForMaterial(mapforerror);
					progressDlg.dismiss();
					materialListView.onRefreshComplete();
				}
					break;
				// Like case 4, but reads the key "flagexception" and its flag message list.
				case 5: {
					@SuppressWarnings("unchecked")
					Map<String, Object> mapforflag = (Map<String, Object>) msg.obj;
					ExceptionEncapsulationVO exflge = (ExceptionEncapsulationVO) mapforflag
							.get("flagexception");
					toastMsg(exflge.getFlagmessageList().get(0));
					updateListForMaterial(mapforflag);
					progressDlg.dismiss();
					materialListView.onRefreshComplete();
				}
					break;
				default:
					break;
				}
			}
		};
		// initView must run first. initData uses titleView, materialListView, progressDlg and url,
		// which are all set in initView.
		initView();
		initData();
	}

	/**
	 * Category counterpart of updateListForMaterial. It reads a MaterialCategoryListVO under
	 * "matcatlist" and fills categorylistAll through categoryQueryAdapter, with the same replace,
	 * append, paging and empty-result rules.
	 */
	private void updateListForCategory(Map<String, Object> map) {
		
		MaterialCategoryListVO mlbv=(MaterialCategoryListVO) map.get("matcatlist");
		if (mlbv != null && mlbv.getCategorylist() != null && mlbv.getCategorylist().size() != 0) {
			List<MaterialCategoryVO> personList = mlbv.getCategorylist();
			// On a fresh query, binding categoryQueryAdapter is what switches the list from
			// materials to categories, and the old rows are dropped.
			if (!up) {
				materialListView.setAdapter(categoryQueryAdapter);
				categorylistAll.clear();
			}

			categorylistAll.addAll(personList);
			categoryQueryAdapter.notifyDataSetChanged();
			// A page shorter than 25 rows is treated as the last one, so load-more is turned off.
			// For example, 25 rows keeps it on and 10 rows turns it off.
			if (personList.size() < 25)
				materialListView.setCanLoad(false);
			else
				materialListView.setCanLoad(true);
			
			materialListView.onRefreshComplete();
			materialListView.setVisibility(View.VISIBLE);
			noDataPanel.setVisibility(View.GONE);
		} else {
			if (up) {
				toastMsg("没有更多数据");
			} else {
				showNoDataView();
			}
		}
		
	}

	/**
	 * Reads the MaterialListVO under "materiallist". A missing, null or empty list has two
	 * outcomes. While paging, it only toasts that there is no more data and keeps the shown rows.
	 * On a fresh query, it shows the no-data panel.
	 */
	private void updateListForMaterial(Map<String, Object> map) {

		MaterialListVO mlbv = (MaterialListVO) map.get("materiallist");
		if (mlbv != null && mlbv.getMeteriallist() != null
				&& mlbv.getMeteriallist().size() != 0) {
			List<MaterialVO> personList = mlbv.getMeteriallist();
			// A fresh query rebinds materialAdapter, which also switches back from category mode,
			// and drops the old rows. Paging appends to what is already shown.
			if (!up) {
				materialListView.setAdapter(materialAdapter);
				materialListAll.clear();
			}

			materialListAll.addAll(personList);
			materialAdapter.notifyDataSetChanged();
			if (personList.size() < 25)
				materialListView.setCanLoad(false);
			else
				materialListView.setCanLoad(true);
			materialListView.onRefreshComplete();
			materialListView.setVisibility(View.VISIBLE);
			noDataPanel.setVisibility(View.GONE);
		} else {
			if (up) {
				toastMsg("没有更多数据");
			} else {
				showNoDataView();
			}
		}
	}

	/**
	 * Hides both lists and shows the no-data panel. dataPanel is left as it is.
	 */
	private void showNoDataView() {

		histryListView.setVisibility(View.GONE);
		materialListView.setVisibility(View.GONE);
		noDataPanel.setVisibility(View.VISIBLE);

	}

	/**
	 * Binds each adapter to its backing list, then requests the first material page with an empty
	 * condition and start row "1". The material provider takes url, condition, start row, channel
	 * id, in that order.
	 */
	private void initData() {
		materialAdapter = new MaterialQueryAdapter(this,materialListAll);
		categoryQueryAdapter = new MaterialCategoryQueryAdapter(this, categorylistAll);
		materialListView.setAdapter(materialAdapter);
		Intent intent = getIntent();
		channelid = intent.getStringExtra("id");
		title = intent.getStringExtra("name");
		titleView.setText(title);
		progressDlg.show();
		ChannelMaterialQueryProvider psonlistProvider = new ChannelMaterialQueryProvider(this, handler);
		psonlistProvider.getChannelMaterialQuery(url, "", "1", channelid);
	}

	private void initView() {

		// The request URL is built once, from the server address stored for this context plus the
		// WA servlet path. Every provider call reuses it.
		url = Constants.getServerAddress(this) + CommonServers.SERVER_SERVLET_WA;
		progressDlg = new ProgressDialog(this);
		progressDlg.setMessage(getResources().getString(
				wa.android.libs.poll.R.string.loading));
		progressDlg.setIndeterminate(true);
		// The dialog cannot be cancelled by the user. In this class only handleMessage dismisses
		// it.
		progressDlg.setCancelable(false);

		backButton = (Button) findViewById(R.id.tasktitlepanel_leftBtn);
		titleView = (TextView) findViewById(R.id.tasktitlepanel_titleTextView);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		}); 

		histryListView = (ListView) findViewById(wa.android.salesorder.R.id.search_listview);
		materialListView = (WALoadListView) findViewById(wa.android.salesorder.R.id.Staff_list);
		// Search history list

		listadapter = new ArrayAdapter<String>(getBaseContext(),
				R.layout.layout_searchhistorylist, historyData);
		histryListView.setAdapter(listadapter);
		noDataPanel = (LinearLayout) findViewById(wa.android.salesorder.R.id.stafflist_nodataPanel);
		dataPanel = (RelativeLayout) findViewById(wa.android.salesorder.R.id.stafflist_dataPanel);
		searchEditText = (EditText) findViewById(R.id.staffsearch_editText);
		// Unless a key search just ran, a click swaps the result list for the history list and
		// reloads the history from preferences.
		searchEditText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!isKeyUp) {
					bIsSearchStatus = true;

					if (noDataPanel.getVisibility() == View.VISIBLE) {
						noDataPanel.setVisibility(View.GONE);
						nodataflag = 1;
					}

					materialListView.setVisibility(View.GONE);
					histryListView.setVisibility(View.VISIBLE);

					historyData.clear();

					SharedPreferences preferences = getSharedPreferences("", MODE_PRIVATE);
					// Reads the keys "1" to "5" in order and skips missing ones. These are the
					// same keys the key listener writes.
					for (int i = 1; i <= 5; i++) {
						String orgNameStr = preferences.getString(Integer.valueOf(i)
								.toString(), null);
						if (orgNameStr != null) {
							historyData.add(orgNameStr);
						}
					}

					// The "all" row is always added last. Tapping it runs a search with no
					// condition.
					historyData.add((String) getResources().getText(
							wa.android.common.R.string.all));
					listadapter.notifyDataSetChanged();
				}
				isKeyUp = false;
				
			}
		});

		// Read once and captured by both listeners below. It is compared with typed and tapped
		// text and is also written to preferences.
		final String allLabel = getResources().getString(
				wa.android.common.R.string.all);
		searchEditText.setOnKeyListener(new View.OnKeyListener() {

			@SuppressWarnings("deprecation")
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only ACTION_DOWN of Enter, DPAD down or button X starts a search, and empty text
				// is ignored. The method returns false so the key still gets its default handling.
				switch (event.getAction()) {
				case KeyEvent.ACTION_DOWN:
					switch (keyCode) {
					case KeyEvent.KEYCODE_ENTER:
					case KeyEvent.KEYCODE_DPAD_DOWN:
					case KeyEvent.KEYCODE_BUTTON_X:
						if (searchEditText.getText().toString().equals(""))
							break;
						SharedPreferences preferences = getSharedPreferences(
								"", MODE_PRIVATE);
						SharedPreferences.Editor editor = preferences.edit();

						// Holds all five stored entries, nulls included, so indexes 0 to 4 match
						// the keys "1" to "5".
						List<String> history = new ArrayList<String>();
						history.add(preferences.getString("1", null));
						history.add(preferences.getString("2", null));
						history.add(preferences.getString("3", null));
						history.add(preferences.getString("4", null));
						history.add(preferences.getString("5", null));
						condition = searchEditText.getText().toString();

						if (!condition.equals("")) {
							// The condition is put at the front unless it equals the newest entry,
							// or unless no history exists and it equals the "all" label. Only the
							// newest entry is compared, so older duplicates stay: with "a","b"
							// stored, searching "b" gives "b","a","b".
							if ((history.get(0) == null || !condition
									.equals(history.get(0)))
									&& (history.get(0) != null || !condition
											.equals(allLabel))) {
								history.add(0, condition);
							}
						}
						// Everything is wiped, then entries are rewritten until the first null, at
						// most five. So with five stored plus a new one, the oldest is dropped.
						// Example: with "a","b" stored, searching "c" builds c,a,b,null and writes
						// 1=c, 2=a, 3=b.
						editor.clear();
						editor.putString("", allLabel);

						for (int i = 1; i <= 5; i++) {
							if (history.get(i - 1) == null) {
								break;
							}
							editor.putString(Integer.valueOf(i).toString(),
									history.get(i - 1));
						}
						editor.commit();

						materialListView.setVisibility(View.VISIBLE);
						histryListView.setVisibility(View.GONE);
						((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
								.hideSoftInputFromWindow(searchEditText.getWindowToken(),
										InputMethodManager.HIDE_NOT_ALWAYS);
						// Blocks the history list from opening on the next click. The paging reset
						// makes the reply replace the current rows.
						isKeyUp = true;
						up = false;
						pageCount = 1;
						if(category.equals("material")){
							progressDlg.show();
							ChannelMaterialQueryProvider psonlistProvider = new ChannelMaterialQueryProvider(MaterialQueryActivity.this,handler);
							psonlistProvider.getChannelMaterialQuery(url, condition, "1", channelid);
						}
						else{
							
							// The category provider takes the channel id before the start row, the
							// reverse of the material provider's order.
							ChannelMaterialCategoryProvider cmcp = new ChannelMaterialCategoryProvider(MaterialQueryActivity.this,handler);
							progressDlg.show();
							cmcp.getChannelMaterialCategoryQuery(url, condition, channelid, "1");
						}
					}
				}
				return false;
			}
		});

		histryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
									int position, long arg3) {

				// The "all" row clears the filter, and any other row becomes the condition. The
				// text is echoed into the search box, which also runs textWatcher. A tapped search
				// is not saved to history again.
				if (historyData.get(position).equals(allLabel)) {
					condition = "";
				} else {
					condition = historyData.get(position);
				}
				searchEditText.setText(condition);
				materialListView.setVisibility(View.VISIBLE);
				histryListView.setVisibility(View.GONE);
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(searchEditText.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);

				up = false;
				pageCount = 1;
				progressDlg.show();
				if(category.equals("material")){
					ChannelMaterialQueryProvider psonlistProvider = new ChannelMaterialQueryProvider(MaterialQueryActivity.this,handler);
					psonlistProvider.getChannelMaterialQuery(url, condition, "1", channelid);
				}
				else{
					
					ChannelMaterialCategoryProvider cmcp = new ChannelMaterialCategoryProvider(MaterialQueryActivity.this,handler);
					cmcp.getChannelMaterialCategoryQuery(url, condition, channelid, "1");
				}
			}
		});

		staffsearch_delete = (ImageView) findViewById(R.id.staffsearch_delete);

		materialListView
				.setOnRefreshListener(new WALoadListView.OnRefreshListener() {

					@Override
					public void onUpRefresh() {
						up = false;
						pageCount = 1;
						if(category.equals("material")){
							progressDlg.show();
							ChannelMaterialQueryProvider psonlistProvider = new ChannelMaterialQueryProvider(MaterialQueryActivity.this,handler);
							psonlistProvider.getChannelMaterialQuery(url, condition, "1", channelid);
						}
						else{
							
							ChannelMaterialCategoryProvider cmcp = new ChannelMaterialCategoryProvider(MaterialQueryActivity.this,handler);
							progressDlg.show();
							cmcp.getChannelMaterialCategoryQuery(url, condition, channelid, "1");
						}
					}

					@Override
					public void onDownRefresh() {

						// Set before the request so that the reply appends and a failure steps
						// pageCount back.
						up = true;
						// Pages hold 25 rows; request the first row of the next page
						int startline = pageCount * 25 + 1;
						if(category.equals("material")){
							progressDlg.show();
							
							ChannelMaterialQueryProvider psonlistProvider = new ChannelMaterialQueryProvider(MaterialQueryActivity.this,handler);
							psonlistProvider.getChannelMaterialQuery(url, condition, String.valueOf(startline), channelid);
						}
						else{
							ChannelMaterialCategoryProvider cmcp = new ChannelMaterialCategoryProvider(MaterialQueryActivity.this,handler);
							progressDlg.show();
							cmcp.getChannelMaterialCategoryQuery(url, condition, channelid, String.valueOf(startline));
						}
						// The page count only advances after the request is sent. A network error
						// steps it back. With pageCount 1 the start row is 26, then
						// 51, then 76.
						pageCount++;

					}

				});

		// Shows the pressed image first. If there is text, it clears the text and restores the
		// normal image, and textWatcher then hides the button.
		staffsearch_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				staffsearch_delete
						.setImageResource(R.drawable.search_delete_touch);
				String str = searchEditText.getText().toString();
				int end = str.length();
				if (end > 0) {
					searchEditText.setText("");
					staffsearch_delete
							.setImageResource(R.drawable.search_delete);
				}

			}
		});
		materialListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long id) {

			}
		});
		searchEditText.addTextChangedListener(textWatcher);
		
		initPopupWindow();

	}

	/**
	 * Restores the normal data view: the data panel and result list are shown, and the no-data and
	 * history lists are hidden.
	 */
	private void showStaffListview() {
		dataPanel.setVisibility(View.VISIBLE);
		materialListView.setVisibility(View.VISIBLE);
		noDataPanel.setVisibility(View.GONE);
		histryListView.setVisibility(View.GONE);
	}

	/**
	 * Builds the title-bar menu popup. Its two entries switch category between materials and
	 * categories, and each starts a fresh unfiltered query.
	 */
	private void initPopupWindow() {
		contentView = getLayoutInflater().inflate(
				R.layout.popupmenu, null, true);

		but_menu = (Button) findViewById(R.id.tasktitlepanel_rightBtn);

		materialPop = (TextView) contentView
				.findViewById(R.id.btn_popup_information);

		categoryPop = (TextView) contentView
				.findViewById(R.id.btn_popup_quote);

		m_popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background drawable together with outside-touchable lets touches outside the popup
		// close it. The true flag above makes the popup focusable.
		m_popupWindow.setBackgroundDrawable(new BitmapDrawable());
		m_popupWindow.setOutsideTouchable(true);

		ImageView iv = (ImageView) contentView
				.findViewById(R.id.imagemark1);

		contentView
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {

						m_popupWindow.dismiss();
					}
				});

		// Closes the popup if it is already open, then shows it below the menu button.
		but_menu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				try {
					if (m_popupWindow.isShowing()) {

						m_popupWindow.dismiss();
					}

					m_popupWindow.showAsDropDown(v, 0, 0);

				} catch (Exception e) {
					Toast.makeText(MaterialQueryActivity.this,
							e.getMessage(), Toast.LENGTH_SHORT);
				}
			}
		});

		// Highlights this entry blue and the other black, hides both check marks, switches to
		// material mode and loads the first page with no filter.
		materialPop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				materialPop.setTextColor(getResources().getColor(
						wa.android.common.R.color.list_text_blue));

				categoryPop.setTextColor(getResources().getColor(
						wa.android.common.R.color.list_text_black));

				m_popupWindow.dismiss();
				ImageView iv = (ImageView) contentView
						.findViewById(R.id.imagemark1);
				iv.setVisibility(View.INVISIBLE);

				iv = (ImageView) contentView.findViewById(R.id.imagemark2);
				iv.setVisibility(View.INVISIBLE);
				category = "material";
				// Only condition is cleared. The search box keeps its text, so the next key search
				// uses that text again.
				condition = "";
				// 类别不同，页数置为第一页
				pageCount = 1;
				up = false;

				progressDlg.show();
				ChannelMaterialQueryProvider psonlistProvider = new ChannelMaterialQueryProvider(MaterialQueryActivity.this,handler);
				psonlistProvider.getChannelMaterialQuery(url, "", "1", channelid);
			}
		});

		// Mirrors the material entry for category mode. The category provider is called with an
		// empty condition, the channel id and start row "1".
		categoryPop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				materialPop.setTextColor(getResources().getColor(
						wa.android.common.R.color.list_text_black));
				categoryPop.setTextColor(getResources().getColor(
						wa.android.common.R.color.list_text_blue));

				m_popupWindow.dismiss();
				ImageView iv = (ImageView) contentView.findViewById(R.id.imagemark2);
				iv.setVisibility(View.INVISIBLE);

				iv = (ImageView) contentView.findViewById(R.id.imagemark1);
				iv.setVisibility(View.INVISIBLE);
				category = "category";
				condition = "";

				pageCount = 1;
				up = false;
				ChannelMaterialCategoryProvider cmcp = new ChannelMaterialCategoryProvider(MaterialQueryActivity.this,handler);
				progressDlg.show();
				cmcp.getChannelMaterialCategoryQuery(url, "", channelid, "1");
			}
		});
	}
}
