/*
 * Abstract base for an Android list screen with a title bar, a toggle between scheme mode and
 * search mode, a search box with up to five past queries kept in preferences, and a result list
 * backed by a no-data panel. initView must run after the layout is set and after objectType is
 * assigned, because initSearchHistory builds the preference key from objectType. Subclasses supply
 * the actions through four abstract hooks. The history list and the result list are swapped by
 * ctrSearchEdit, searchBtnClick, the toggle listener and the show methods, coordinated through
 * issearchstate and isKeyUp.
 */
package wa.android.libs.viewcf.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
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
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.login.SavedLoginConfig;
import wa.android.common.utils.PreferencesUtil;
import wa.android.libs.commonform.R;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.listview.WALoadListView;

public abstract class ObjectListActivity extends BaseActivity {

	protected View schemepanel, searchpanel;
	protected RelativeLayout dataPanel;
	protected LinearLayout noDataPanel;
	protected LinearLayout stateBtn;
	protected TextView schemeText, searchText, titleText, schemeShowText;
	protected Button backButton, addButton;
	protected EditText searchEditText;
	protected ListView histryListView;
	protected ArrayAdapter<String> listadapter;
	protected ProgressDialog progressDlg;
	protected WALoadListView staffListView;
	protected ImageView staffsearch_delete;
	protected String objectType;
	protected String historyStrKey;
	/**
	 * Past queries, newest first, with null for empty slots; searchBtnClick inserts at the front,
	 * so the list can grow past five but only the first five are saved.
	 */
	protected List<String> history;
	protected Handler handler;
	/**
	 * Backing list for listadapter; ctrSearchEdit clears and refills it in place.
	 */
	protected List<String> historyData = new ArrayList<String>();
	/**
	 * Set by searchBtnClick so the next ctrSearchEdit call leaves the result list showing;
	 * ctrSearchEdit always resets it to false.
	 */
	protected boolean isKeyUp = false;
	/**
	 * Last submitted search text, for subclasses to read in searchOnKeyListener.
	 */
	protected String condition = "";
	protected FunInfoVO funInfo;

	/**
	 * false means scheme mode, true means search mode; it starts in scheme mode.
	 */
	protected boolean issearchstate = false;

	/**
	 * staffsearch_delete is looked up inside initEventForViews before the text watcher is
	 * attached, since the watcher uses it.
	 */
	protected void initView() {

		progressDlg = new ProgressDialog(this);
		progressDlg.setMessage(getResources().getString(R.string.loading));
		progressDlg.setIndeterminate(true);
		progressDlg.setCancelable(false);

		titleText = (TextView) findViewById(R.id.tasktitlepanel_titleTextView);
		titleText.setMaxLines(2);

		backButton = (Button) findViewById(R.id.tasktitlepanel_leftBtn);

		histryListView = (ListView) findViewById(R.id.search_listview);
		staffListView = (WALoadListView) findViewById(R.id.Staff_list);
		// The adapter wraps historyData by reference, so clearing, adding and notifyDataSetChanged
		// refresh the list.
		listadapter = new ArrayAdapter<String>(getBaseContext(), R.layout.cf_layout_searchhistorylist, historyData);
		histryListView.setAdapter(listadapter);

		noDataPanel = (LinearLayout) findViewById(R.id.stafflist_nodataPanel);
		dataPanel = (RelativeLayout) findViewById(R.id.stafflist_dataPanel);

		searchEditText = (EditText) findViewById(R.id.staffsearch_editText);
		searchEditText.setHint(getString(R.string.hint_search_Text));
		schemeShowText = (TextView) findViewById(R.id.staffscheme_Text);

		stateBtn = (LinearLayout) findViewById(R.id.statechangeBtn);

		this.searchpanel = this.findViewById(R.id.layoutSearch_panel);
		this.schemepanel = this.findViewById(R.id.layoutScheme_panel);
		this.schemeText = (TextView) this.findViewById(R.id.schemeText);
		this.searchText = (TextView) this.findViewById(R.id.searchText);

		// The dark label marks the active mode, scheme at start.
		schemeText.setTextColor(Color.rgb(31, 31, 31));
		searchText.setTextColor(Color.rgb(240, 240, 240));

		addButton = (Button) findViewById(R.id.tasktitlepanel_rightBtn);

		initSearchHistory();
		initEventForViews();
	}

	private void initSearchHistory() {
		// History entries are stored per server URL and object type
		historyStrKey = SavedLoginConfig.getInstance(ObjectListActivity.this).getUrl().replace(".", "").replace(":", "").replace("//", "") + "objList" + objectType;
		history = new ArrayList<String>();
		// An empty stored value becomes null, so the save loop in searchBtnClick stops at the
		// first empty slot.
		history.add(PreferencesUtil.readPreference(ObjectListActivity.this, historyStrKey + "1").equals("") ? null : PreferencesUtil.readPreference(ObjectListActivity.this, historyStrKey + "1"));
		history.add(PreferencesUtil.readPreference(ObjectListActivity.this, historyStrKey + "2").equals("") ? null : PreferencesUtil.readPreference(ObjectListActivity.this, historyStrKey + "2"));
		history.add(PreferencesUtil.readPreference(ObjectListActivity.this, historyStrKey + "3").equals("") ? null : PreferencesUtil.readPreference(ObjectListActivity.this, historyStrKey + "3"));
		history.add(PreferencesUtil.readPreference(ObjectListActivity.this, historyStrKey + "4").equals("") ? null : PreferencesUtil.readPreference(ObjectListActivity.this, historyStrKey + "4"));
		// Same test as the four lines above, with the condition inverted.
		history.add(!PreferencesUtil.readPreference(ObjectListActivity.this, historyStrKey + "5").equals("") ? PreferencesUtil.readPreference(ObjectListActivity.this, historyStrKey + "5") : null);
	}

	private void initEventForViews() {
		schemepanel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pickScheme();
			}
		});

		addButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				clickAddBtn();
			}
		});

		stateBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Switching back to scheme mode; the subclass is told via switchSearchMode("1").
				if (issearchstate) {
					issearchstate = false;
					schemeText.setTextColor(Color.rgb(31, 31, 31));
					searchText.setTextColor(Color.rgb(240, 240, 240));
					stateBtn.setBackgroundResource(R.drawable.cf_switch_state_b);
					searchpanel.setVisibility(View.GONE);
					histryListView.setVisibility(View.GONE);
					schemepanel.setVisibility(View.VISIBLE);
					// The result list is restored only if the no-data panel is not showing.
					if (noDataPanel.getVisibility() != View.VISIBLE)
						staffListView.setVisibility(View.VISIBLE);
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(stateBtn.getWindowToken(), 0);
					switchSearchMode("1");
				} else {
					// Switching to search mode; the history list stays hidden until the box is
					// touched.
					issearchstate = true;
					schemeText.setTextColor(Color.rgb(240, 240, 240));
					searchText.setTextColor(Color.rgb(31, 31, 31));
					stateBtn.setBackgroundResource(R.drawable.cf_switch_state_a);
					searchpanel.setVisibility(View.VISIBLE);
					schemepanel.setVisibility(View.GONE);
					histryListView.setVisibility(View.GONE);
					if (noDataPanel.getVisibility() != View.VISIBLE)
						staffListView.setVisibility(View.VISIBLE);
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(stateBtn.getWindowToken(), 0);
					switchSearchMode("2");
				}
			}
		});

		// Fires on both gaining and losing focus, so either can open the history list unless
		// isKeyUp is set.
		searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {

				ctrSearchEdit();

			}
		});

		searchEditText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				ctrSearchEdit();

			}
		});

		searchEditText.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				switch (event.getAction()) {
				case KeyEvent.ACTION_DOWN: {

					// Only key-down of X, D-pad down or Enter with non-empty text submits;
					// returning false lets the key still reach default handling.
					if ((keyCode == KeyEvent.KEYCODE_BUTTON_X) || (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) || keyCode == KeyEvent.KEYCODE_ENTER) {
						if (!searchEditText.getText().toString().equals("")) {
							searchBtnClick();
						}
					}
				}
				}
				return false;
			}
		});

		staffsearch_delete = (ImageView) findViewById(R.id.staffsearch_delete);
		staffsearch_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The touched image reverts only when there was text to clear.
				staffsearch_delete.setImageResource(R.drawable.cf_search_delete_touch);
				String temp = searchEditText.getText().toString();
				int len = temp.length();
				if (len > 0) {
					searchEditText.setText("");
					staffsearch_delete.setImageResource(R.drawable.cf_search_delete);
				}
			}
		});

		searchEditText.addTextChangedListener(textWatcher);
	}

	private void searchBtnClick() {
		condition = searchEditText.getText().toString();
		if (!condition.equals("")) {
			// Duplicates are checked only against the newest entry: with [a, b], searching "b"
			// gives [b, a, b].
			if (history.get(0) == null || !condition.equals(history.get(0))) {
				// Skips storing the "All" label only when the history is empty.
				if (history.get(0) != null || !condition.equals(getResources().getString(R.string.all))) {
					history.add(0, condition);
				}
			}
		}
		// "All" goes under the bare key, separate from the numbered slots.
		PreferencesUtil.writePreference(ObjectListActivity.this, historyStrKey, getResources().getString(R.string.all));
		int i = 1;
		// Writes slots in order and stops at the first null. Example: [y, x, null, ...] writes
		// slot 1 = y and slot 2 = x; slots past the stop keep their old values.
		while (i <= 5 && history.get(i - 1) != null) {
			PreferencesUtil.writePreference(ObjectListActivity.this, historyStrKey + Integer.valueOf(i).toString(), history.get(i - 1));
			i++;
		}

		staffListView.setVisibility(View.VISIBLE);
		histryListView.setVisibility(View.GONE);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		// Keeps a focus or click event that follows the keyboard closing from reopening the
		// history list.
		isKeyUp = true;
		searchOnKeyListener();
	}

	/**
	 * Reads the five slots from preferences, not from history, skips empty ones and appends "All"
	 * as the last choice; when isKeyUp is set it changes nothing but the flag.
	 */
	private void ctrSearchEdit() {
		if (!isKeyUp) {
			if (noDataPanel.getVisibility() == View.VISIBLE)
				noDataPanel.setVisibility(View.GONE);
			staffListView.setVisibility(View.GONE);
			histryListView.setVisibility(View.VISIBLE);
			historyData.clear();
			int i = 1;
			while (i <= 5) {
				String tempstr = PreferencesUtil.readPreference(ObjectListActivity.this, historyStrKey + Integer.valueOf(i).toString());
				if (tempstr != null) {
					if (!tempstr.equals("")) {
						historyData.add(tempstr);
					}
				}
				i++;
			}
			historyData.add((String) getResources().getText(R.string.all));
			listadapter.notifyDataSetChanged();
		}
		isKeyUp = false;
	}

	/**
	 * Called by subclasses when results exist; also hides the history list.
	 */
	protected void showStaffListview() {
		dataPanel.setVisibility(View.VISIBLE);
		staffListView.setVisibility(View.VISIBLE);
		noDataPanel.setVisibility(View.GONE);
		histryListView.setVisibility(View.GONE);
	}

	/**
	 * Leaves dataPanel visibility unchanged.
	 */
	protected void showNoDataView() {
		histryListView.setVisibility(View.GONE);
		staffListView.setVisibility(View.GONE);
		noDataPanel.setVisibility(View.VISIBLE);
	}

	protected abstract void pickScheme();

	protected abstract void clickAddBtn();

	protected abstract void searchOnKeyListener();

	/**
	 * Receives "1" for scheme mode and "2" for search mode.
	 */
	protected abstract void switchSearchMode(String searchStatus);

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
			
			final String temp = searchEditText.getText().toString();
			// The clear icon is visible only while the box holds text.
			if(temp!=null && temp.length()>0){
				staffsearch_delete.setVisibility(View.VISIBLE);
			}
			else{
				staffsearch_delete.setVisibility(View.GONE);
			}
		}

	};
}
