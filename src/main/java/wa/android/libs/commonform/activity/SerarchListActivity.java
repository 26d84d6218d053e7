/*
 * Drives a search screen where a text box, a list of recent searches and a paged result list share
 * one area, showing at most one of history list, result list or no-data panel at a time. initView
 * wires the views; tapping the box shows the stored history. Enter, D-pad down, button X or a
 * history row all go through submit, which saves the text to preferences keyed by storyKey, hides
 * the keyboard and calls the subclass's searchOnKeyListener with the text in condition. submit
 * sets isKeyUp so that showHistory ignores the next click on the box once.
 */
package wa.android.libs.commonform.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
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
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wa.android.common.activity.BaseActivity;
import wa.android.common.utils.PreferencesUtil;
import wa.android.libs.commonform.R;
import wa.android.libs.listview.WALoadListView;

/**
 * A searchable, paged list: a search box with the last five searches (kept per storyKey), the
 * result list and a no-data panel. A submitted search goes to searchOnKeyListener with the text
 * in condition.
 */
public abstract class SerarchListActivity extends BaseActivity {

	protected Handler handler;
	protected WALoadListView staffListView;
	protected boolean up = false;
	protected int pageCount = 1;
	protected LinearLayout noDataPanel;
	protected String componentid;
	/** the key the search history is kept under */
	protected String storyKey = "";
	protected EditText searchEditText;
	protected String condition = "";
	protected TextView titleview;
	protected Button backButton;
	protected ListView histryListView;
	protected ImageView staffsearch_delete;
	private ArrayAdapter<String> listadapter;
	private List<String> historyData = new ArrayList<String>();
	private boolean isKeyUp = false;

	/**
	 * Looks the views up; call after setContentView.
	 */
	protected void initView() {
		// progress is inherited from BaseActivity; making it non-cancelable keeps the user from
		// dismissing the loading indicator.
		progress.setMessage(getString(R.string.loading));
		progress.setCancelable(false);
		titleview = (TextView) findViewById(R.id.tasktitlepanel_titleTextView);
		backButton = (Button) findViewById(R.id.tasktitlepanel_leftBtn);
		staffListView = (WALoadListView) findViewById(R.id.Staff_list);
		noDataPanel = (LinearLayout) findViewById(R.id.stafflist_nodataPanel);
		histryListView = (ListView) findViewById(R.id.search_listview);
		searchEditText = (EditText) findViewById(R.id.staffsearch_editText);
		staffsearch_delete = (ImageView) findViewById(R.id.staffsearch_delete);
		// The adapter is backed by historyData itself, so showHistory refills that list in place
		// and calls notifyDataSetChanged rather than building a new adapter.
		listadapter = new ArrayAdapter<String>(this, R.layout.cf_layout_searchhistorylist, historyData);
		histryListView.setAdapter(listadapter);
		histryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String text = historyData.get(position);
				// The last row is the localized "all" entry added by showHistory; picking it
				// clears the box, so submit searches with an empty condition, and an empty
				// condition is never stored in history.
				searchEditText.setText(text.equals(getString(R.string.all)) ? "" : text);
				submit();
				// Cleared after submit sets it, so tapping a history row does not cause the next
				// click on the box to be skipped.
				isKeyUp = false;
			}
		});
		searchEditText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showHistory();
			}
		});
		searchEditText.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only ACTION_DOWN counts, so one key press submits once instead of on both down
				// and up; returning false still lets the EditText handle the key.
				if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_ENTER
						|| keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_BUTTON_X)) {
					submit();
				}
				return false;
			}
		});
		searchEditText.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				staffsearch_delete.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
			}

			public void afterTextChanged(Editable s) {
			}
		});
		staffsearch_delete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				searchEditText.setText("");
			}
		});
	}

	/**
	 * Keeps the text at the head of the history and runs the search.
	 */
	private void submit() {
		condition = searchEditText.getText().toString();
		List<String> history = readHistory();
		// Removing before inserting at the head moves a repeated search to the top instead of
		// storing it twice, e.g. history [b, a, c] with condition "a" becomes [a, b, c].
		history.remove(condition);
		if (condition.length() > 0) {
			history.add(0, condition);
		}
		// The file is cleared and rewritten under keys "1" to "5" in list order, so anything past
		// the fifth entry is dropped; with six entries after the insert, the oldest is lost.
		SharedPreferences.Editor editor = historyPrefs().edit().clear();
		for (int i = 0; i < history.size() && i < 5; i++) {
			editor.putString(String.valueOf(i + 1), history.get(i));
		}
		editor.commit();
		histryListView.setVisibility(View.GONE);
		staffListView.setVisibility(View.VISIBLE);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
		isKeyUp = true;
		searchOnKeyListener();
	}

	private SharedPreferences historyPrefs() {
		// Each storyKey gets its own preferences file named "search" plus the key, so screens with
		// different keys keep separate histories.
		return getSharedPreferences("search" + storyKey, Context.MODE_PRIVATE);
	}

	/**
	 * The kept searches, the latest first.
	 */
	private List<String> readHistory() {
		SharedPreferences spf = historyPrefs();
		List<String> history = new ArrayList<String>();
		// Keys are read 1 to 5 in the order submit wrote them, so the result is latest first;
		// missing keys are skipped, so the list may be shorter than five.
		for (int i = 1; i <= 5; i++) {
			String s = spf.getString(String.valueOf(i), null);
			if (s != null) {
				history.add(s);
			}
		}
		return history;
	}

	private void showHistory() {
		// Swallows exactly one click after a key-triggered submit, then resets, so the following
		// click shows history again.
		if (isKeyUp) {
			isKeyUp = false;
			return;
		}
		historyData.clear();
		historyData.addAll(readHistory());
		// The "all" entry is always appended last, even when no history is stored, so the list is
		// never empty.
		historyData.add(getString(R.string.all));
		listadapter.notifyDataSetChanged();
		noDataPanel.setVisibility(View.GONE);
		staffListView.setVisibility(View.GONE);
		histryListView.setVisibility(View.VISIBLE);
	}

	protected void showNoDataView() {
		histryListView.setVisibility(View.GONE);
		staffListView.setVisibility(View.GONE);
		noDataPanel.setVisibility(View.VISIBLE);
	}

	/**
	 * A name made unique per server, port and user.
	 */
	protected String getKey(String name) {
		// The server address, port and user name read from preferences are joined with the name,
		// with no separator between them.
		return PreferencesUtil.readPreference(this, "SERVER_IP") + PreferencesUtil.readPreference(this, "SERVER_PORT")
				+ PreferencesUtil.readPreference(this, "USER_NAME") + name;
	}

	/**
	 * Called by submit after the history is saved and the result list made visible; condition
	 * holds the submitted text, which may be empty.
	 */
	protected abstract void searchOnKeyListener();
}
