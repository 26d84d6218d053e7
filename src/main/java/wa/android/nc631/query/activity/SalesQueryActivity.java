package wa.android.nc631.query.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import wa.android.module.nc631.yh.R;
import wa.android.nc631.activity.V631BaseActivity;

/**
 * Base of the four sales queries (daily sales, dealer completion, customer manager, dealer
 * credit): a name search with its history, date and month pickers, and the switch between the
 * result and the no-data view. It touches no view before a subclass has set its layout.
 */
public abstract class SalesQueryActivity extends V631BaseActivity {

	protected Handler handler;
	protected ProgressDialog progressDlg;
	protected ScrollView scrollView;
	protected View noDataView;
	protected EditText searchEditText;
	protected ListView histryListView;

	/** name of the preferences file that keeps this query's search history */
	private String kename = "";
	private List<String> historyData = new ArrayList<String>();
	private ArrayAdapter<String> listadapter;

	protected void setKename(String kename) {
		this.kename = kename;
	}

	protected String initDate() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	protected String initYearMonth() {
		return new SimpleDateFormat("yyyy-MM").format(new Date());
	}

	/** A date picker writing yyyy-MM-dd into the view, starting at the date it shows. */
	protected void createDateView(final TextView dateView) {
		Calendar c = calendarOf(dateView.getText().toString(), "yyyy-MM-dd");
		DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				Calendar picked = Calendar.getInstance();
				picked.set(year, monthOfYear, dayOfMonth);
				dateView.setText(new SimpleDateFormat("yyyy-MM-dd").format(picked.getTime()));
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		dialog.show();
	}

	/** A month picker (the day spinner hidden) writing yyyy-MM into the view. */
	protected void createYearMonthView(final TextView monthView) {
		Calendar c = calendarOf(monthView.getText().toString(), "yyyy-MM");
		DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				Calendar picked = Calendar.getInstance();
				picked.set(year, monthOfYear, 1);
				monthView.setText(new SimpleDateFormat("yyyy-MM").format(picked.getTime()));
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), 1);
		dialog.show();
		DatePicker dp = findDatePicker((ViewGroup) dialog.getWindow().getDecorView());
		if (dp != null) {
			try {
				Field f = dp.getClass().getDeclaredField("mDaySpinner");
				f.setAccessible(true);
				((View) f.get(dp)).setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private Calendar calendarOf(String text, String pattern) {
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(new SimpleDateFormat(pattern).parse(text));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return c;
	}

	private DatePicker findDatePicker(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof DatePicker) {
				return (DatePicker) child;
			} else if (child instanceof ViewGroup) {
				DatePicker result = findDatePicker((ViewGroup) child);
				if (result != null) {
					return result;
				}
			}
		}
		return null;
	}

	/**
	 * Finds the search box and the history list of the layout. Focusing or tapping the box shows
	 * the stored history (up to 5 plus "all"); picking an entry puts it in the box ("all" empties
	 * it).
	 */
	protected void initListCacheView() {
		searchEditText = (EditText) findViewById(R.id.staffsearch_editText);
		histryListView = (ListView) findViewById(wa.android.salesorder.R.id.search_listview);
		listadapter = new ArrayAdapter<String>(this, R.layout.item_searchhistory_list,
				R.id.textview_item_searchhistory, historyData);
		histryListView.setAdapter(listadapter);
		histryListView.setVisibility(View.GONE);
		searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					showHistory();
				}
			}
		});
		searchEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showHistory();
			}
		});
		histryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String picked = historyData.get(position);
				if (picked.equals(getResources().getString(wa.android.common.R.string.all))) {
					picked = "";
				}
				searchEditText.setText(picked);
				searchEditText.setSelection(picked.length());
				histryListView.setVisibility(View.GONE);
			}
		});
	}

	private void showHistory() {
		historyData.clear();
		historyData.addAll(readHistory(getSharedPreferences(kename, MODE_PRIVATE)));
		historyData.add(getResources().getString(wa.android.common.R.string.all));
		listadapter.notifyDataSetChanged();
		histryListView.setVisibility(View.VISIBLE);
	}

	/**
	 * Puts the current search text first in the history (unless empty or already first) and
	 * keeps the latest 5.
	 */
	protected void processCaheData() {
		String condition = searchEditText.getText().toString().trim();
		if (condition.length() == 0) {
			return;
		}
		SharedPreferences spf = getSharedPreferences(kename, MODE_PRIVATE);
		List<String> history = readHistory(spf);
		history.removeAll(Collections.singleton(condition));
		history.add(0, condition);
		SharedPreferences.Editor editor = spf.edit();
		editor.clear();
		for (int i = 1; i <= 5 && i <= history.size(); i++) {
			editor.putString(String.valueOf(i), history.get(i - 1));
		}
		editor.commit();
	}

	/** the stored searches, newest first (keys "1" to "5") */
	private static List<String> readHistory(SharedPreferences spf) {
		List<String> history = new ArrayList<String>();
		for (int i = 1; i <= 5; i++) {
			String str = spf.getString(String.valueOf(i), null);
			if (str != null) {
				history.add(str);
			}
		}
		return history;
	}

	protected void showDataView() {
		scrollView.setVisibility(View.VISIBLE);
		noDataView.setVisibility(View.GONE);
	}

	protected void showNoDataView() {
		scrollView.setVisibility(View.GONE);
		noDataView.setVisibility(View.VISIBLE);
	}
}
