/*
 * Lists channel nodes in pages of 25, using the search field and search history inherited from
 * SerarchListActivity, and opens VisitHistoryDetailActivity for a tapped node. Every query goes
 * through a new ChannelNodeQueryProvider with the current condition and a 1-based start row.
 * Replies reach the handler, which uses the inherited up flag to choose between replacing
 * personListAll and appending to it. Picking a history entry, the search key hook and onUpRefresh
 * all restart from row 1, while onDownRefresh asks for the next page.
 */
package wa.android.nc631.query.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.libs.listview.WALoadListView;
import wa.android.module.nc631.yh.R;
import wa.android.nc631.activity.SerarchListActivity;
import wa.android.nc631.message.dataprovider.ExceptionEncapsulationVO;
import wa.android.nc631.query.adapter.VisitReviewListAdapter;
import wa.android.nc631.query.data.ChannelNodeListVO;
import wa.android.nc631.query.data.ChannelVO;
import wa.android.nc631.query.dataprovider.ChannelNodeQueryProvider;

public class VisitReviewListActivity extends SerarchListActivity implements
		View.OnClickListener {

	private VisitReviewListAdapter adapter;

	/**
	 * Rows behind the adapter. They are changed in place, so the adapter keeps seeing the same
	 * list.
	 */
	private List<ChannelVO> personListAll;

	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		personListAll = new ArrayList<ChannelVO>();
		setContentView(R.layout.activity_visitreview);
		// Assigns the inherited handler before initData, so the first provider already has a
		// target for its replies.
		handler = new Handler() {
			@SuppressWarnings("unchecked")
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case -10:
					toastMsg(getResources().getString(R.string.network_error));
					// On a failed append, pageCount is wound back so the lost page is requested
					// again. up stays set until a listener resets it.
					if (up) {
						pageCount--;
					}
					progressDlg.dismiss();
					staffListView.onRefreshComplete();
					break;
				case 0:
					Map<String, Object> map = (Map<String, Object>) msg.obj;
					if (up) {
						updateListAdd(map);
					} else {
						updateList(map);
					}
					progressDlg.dismiss();
					break;
				case 4:
					Map<String, Object> mapforerror = (Map<String, Object>) msg.obj;
					ExceptionEncapsulationVO ex = (ExceptionEncapsulationVO) mapforerror
							.get("exception");
					toastMsg(ex.getMessageList().get(0));
					if (up) {
						pageCount--;
					}
					// Errors go through updateList, which replaces the rows with any "channellist"
					// in the map, or shows the no-data view when there is none.
					updateList(mapforerror);
					progressDlg.dismiss();
					staffListView.onRefreshComplete();
					break;
				case 5:
					Map<String, Object> mapforflag = (Map<String, Object>) msg.obj;
					ExceptionEncapsulationVO exflge = (ExceptionEncapsulationVO) mapforflag
							.get("flagexception");
					toastMsg(exflge.getFlagmessageList().get(0));
					if (up) {
						pageCount--;
					}
					updateList(mapforflag);
					progressDlg.dismiss();
					staffListView.onRefreshComplete();
					break;
				default:
					break;
				}
			};
		};
		initView();
		initListener();
		initData();
	}

	@SuppressWarnings("unchecked")
	private void updateList(Map<String, Object> map) {
		ChannelNodeListVO mlbv = (ChannelNodeListVO) map.get("channellist");
		// A non-null but empty list still takes this branch. The rows are cleared, the list stays
		// visible, and loading is turned off.
		if (mlbv != null && mlbv.getChannellist() != null) {
			List<ChannelVO> personList = mlbv.getChannellist();
			personListAll.clear();
			personListAll.addAll(personList);
			adapter.notifyDataSetChanged();
			// 25 is the page size, so a page of 24 rows ends paging while a page of 25 keeps it
			// on.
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

	@SuppressWarnings("unchecked")
	private void updateListAdd(Map<String, Object> map) {
		ChannelNodeListVO mlbv = (ChannelNodeListVO) map.get("channellist");
		if (mlbv != null && mlbv.getChannellist() != null) {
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
			// On a null append reply the toast is shown and the footer stops loading. The loaded
			// rows are left as they are.
			toastMsg(getResources().getString(R.string.nomoreData));
			staffListView.onRefreshComplete();
		}
	}

	private void initData() {
		adapter = new VisitReviewListAdapter(this, personListAll);
		staffListView.setAdapter(adapter);
		progressDlg.show();
		ChannelNodeQueryProvider psonlistProvider = new ChannelNodeQueryProvider(
				VisitReviewListActivity.this, handler);
		psonlistProvider.getChannelNodeQuery(url, "","1");
	}

	private void initListener() {
		backButton.setOnClickListener(this);
		// Localized label for "all". Choosing it from the history clears the condition, so the
		// query runs unfiltered.
		final String str11 = getResources().getString(
				wa.android.common.R.string.all);
		histryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (historyData.get(arg2).equals(str11)) {
					condition = "";
				} else {
					condition = historyData.get(arg2);
				}
				searchEditText.setText(condition);
				staffListView.setVisibility(View.VISIBLE);
				histryListView.setVisibility(View.GONE);
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(searchEditText.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
				ChannelNodeQueryProvider psonlistProvider = new ChannelNodeQueryProvider(
						VisitReviewListActivity.this, handler);
				up = false;
				pageCount = 1;
				progressDlg.show();
				psonlistProvider.getChannelNodeQuery(url, condition,"1");
			}
		});
		staffListView.setOnRefreshListener(new WALoadListView.OnRefreshListener() {

			@Override
			public void onUpRefresh() {
				// up and pageCount are reset before the request, so the reply replaces the list
				// rather than extending it.
				up = false;
				pageCount = 1;
				ChannelNodeQueryProvider psonlistProvider = new ChannelNodeQueryProvider(
						VisitReviewListActivity.this, handler);
				psonlistProvider.getChannelNodeQuery(url, condition,"1");
			}

			@Override
			public void onDownRefresh() {
				up = true;
				// pageCount 1 gives start row 26, and 51 after the increment. pageCount goes up
				// only once the request has been sent.
				int startline3 = pageCount * 25 + 1;
				ChannelNodeQueryProvider psonlistProvider = new ChannelNodeQueryProvider(
						VisitReviewListActivity.this, handler);
				psonlistProvider.getChannelNodeQuery(url,
						condition, String.valueOf(startline3));
				pageCount++;
			}
		});

		staffsearch_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The pressed image is set on every tap. It is swapped back to the normal image
				// only when there was text to clear.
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
		staffListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// The row id, not the position, indexes personListAll, so the adapter's item ids
				// must match list indices.
				ChannelVO channel = personListAll.get((int) id);
				intent.putExtra("channel", channel);
				intent.setClass(VisitReviewListActivity.this,
						VisitHistoryDetailActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Search hook from the base class. It restarts at row 1 with whatever condition the base class
	 * holds.
	 */
	@Override
	protected void searchOnKeyListener() {
		up = false;
		pageCount = 1;
		ChannelNodeQueryProvider psonlistProvider = new ChannelNodeQueryProvider(
				VisitReviewListActivity.this, handler);
		progressDlg.show();
		psonlistProvider.getChannelNodeQuery(url, condition,"1");
	}

	@Override
	public void onClick(View v) {
		// Only the back button is routed here, through the listener set in initListener.
		if (v.getId() == R.id.tasktitlepanel_leftBtn) {
			finish();
		}
	}

}
