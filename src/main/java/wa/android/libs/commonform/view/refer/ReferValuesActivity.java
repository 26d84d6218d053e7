/*
 * Lists the values of one reference field and returns the single row the user taps to the caller
 * with result code 3. Values come from ReferValuesRequester in pages of 25 rows. With up false a
 * reply replaces referList as a fresh first page; with up true it is appended as the following
 * page. The handler routes every reply into updateList. Each pick is saved at the front of a
 * Base64-serialized history in shared preferences, and that history is shown on start when no
 * relate filter is supplied.
 */
package wa.android.libs.commonform.view.refer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.common.network.Network;
import wa.android.common.utils.Base64;
import wa.android.common.utils.PreferencesUtil;
import wa.android.libs.commonform.R;
import wa.android.libs.commonform.activity.SerarchListActivity;
import wa.android.libs.commonform.adapter.ComReferListAdapter;
import wa.android.libs.commonform.data.ArchiveListVO;
import wa.android.libs.commonform.data.ArchiveVO;
import wa.android.libs.commonform.data.ExceptionEncapsulationVO;
import wa.android.libs.commonform.data.RelateFomula;
import wa.android.libs.commonform.dataprovider.ReferValuesRequester;
import wa.android.libs.listview.WALoadListView;

public class ReferValuesActivity extends SerarchListActivity {

	private List<ArchiveVO> referList = new ArrayList<ArchiveVO>();
	/**
	 * Counts pages already requested; onDownRefresh derives the next start row from it, and every
	 * fresh load resets it to 1.
	 */
	private int pageCount = 1;
	private ComReferListAdapter adapter;
	/**
	 * Stays null until a row is tapped, so leaving by back returns a null "refervalue".
	 */
	private ArchiveVO selectedrefer;
	private String referto = "";
	private String orgid;
	private String itemname;
	private String pk_value;
	private String type;
	private ArrayList<RelateFomula> relist;
	private boolean isRelateFilter;

	@Override
	@SuppressLint("HandlerLeak")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cf_activity_referlist);
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				// Dismissed for every message code before the switch. Codes 4 and 5 toast the
				// first message of the exception object under "exception" or "flagexception", then
				// still pass the same map to updateList.
				progress.dismiss();
				switch (msg.what) {
				case 4:

					final Map mapforerror = (Map) msg.obj;
					ExceptionEncapsulationVO ex = (ExceptionEncapsulationVO) mapforerror.get("exception");
					toastMsg(ex.getMessageList().get(0));
					updateList(mapforerror);
					staffListView.onRefreshComplete();
					break;
				case -10:
					Map map2 = (Map) msg.obj;
					updateList(map2);
					staffListView.onRefreshComplete();
					break;
				case 0:

					Map map = (Map) msg.obj;
					updateList(map);
					staffListView.onRefreshComplete();
					break;
				case 5:
					final Map mapforflag = (Map) msg.obj;
					ExceptionEncapsulationVO exflge = (ExceptionEncapsulationVO) mapforflag.get("flagexception");
					toastMsg(exflge.getFlagmessageList().get(0));
					updateList(mapforflag);
					staffListView.onRefreshComplete();

					break;
				}
			};
		};

		initView();
		initListener();
		initData();
	}

	private void updateList(Map map) {
		ArchiveListVO mlbv = (ArchiveListVO) map.get("inventory");
		if (mlbv == null || mlbv.getArchivelist() == null||mlbv.getArchivelist().size() == 0) {
			// An empty reply while appending means the previous page was the last, so it only
			// toasts, stops loading and keeps the rows shown. An empty first page shows the
			// no-data panel.
			if(up){
				toastMsg(getResources().getString(R.string.no_data));
				staffListView.setCanLoad(false);
			}else{
			showNoDataView();
			}
		} else {
			// Kept from the latest non-empty reply and stamped onto the selection in backWithData.
			type = mlbv.getType();
			adapter.setType(type);
			List<ArchiveVO> templist = mlbv.getArchivelist();
			// Marks the row whose id equals the value the caller passed in, so the current choice
			// appears selected. With no pk_value nothing is marked.
			if (pk_value != null) {
				for (ArchiveVO vo : templist) {
					if (pk_value.equals(vo.getId())) {
						vo.setIsSelected(true);
					}
				}
			}
			if (!up) {
				referList.clear();
			}
			referList.addAll(templist);
			adapter.notifyDataSetChanged();
			// A full page of 25 rows may have more behind it, so loading stays on. For example, 24
			// rows means the last page was reached.
			if (templist.size() < 25) {
				staffListView.setCanLoad(false);
			} else {
				staffListView.setCanLoad(true);
			}
			staffListView.onRefreshComplete();
			staffListView.setVisibility(View.VISIBLE);
			noDataPanel.setVisibility(View.GONE);
		}
	}

	private void initListener() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				backWithData();
			}
		});
		staffListView.setOnRefreshListener(new WALoadListView.OnRefreshListener() {

			@Override
			public void onUpRefresh() {
				up = false;
				pageCount = 1;
				ReferValuesRequester rvr = new ReferValuesRequester(ReferValuesActivity.this, componentid, handler,
						isRelateFilter);
				// A fresh load sends "1" as the start row.
				rvr.getReferValues(orgid, referto, condition, pageCount + "", relist);
			}

			@Override
			public void onDownRefresh() {
				up = true;
				// First line of the next page, 25 records per page
				int startline = pageCount * 25 + 1;
				ReferValuesRequester rvr = new ReferValuesRequester(ReferValuesActivity.this, componentid, handler,
						isRelateFilter);
				// With pageCount 1 the request starts at row 26 and pageCount becomes 2, so the
				// next call starts at row 51. The counter moves before the reply arrives.
				rvr.getReferValues(orgid, referto, condition, startline + "", relist);
				pageCount = pageCount + 1;
			}
		});
		staffListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
				// The row is found through the id l rather than the position i, so this relies on
				// the adapter's row ids matching referList indexes.
				ArchiveVO refer = referList.get((int) l);
				// Either branch leaves the tapped row selected and stored. A newly picked row
				// first clears every other flag, so only it stays marked after a change.
				if (!refer.getIsSelected()) {
					for (ArchiveVO re : referList) {
						re.setIsSelected(false);
					}
					refer.setIsSelected(true);
					selectedrefer = refer;
				} else {
					refer.setIsSelected(true);
					selectedrefer = refer;
				}
				adapter.notifyDataSetInvalidated();
				// History is written before leaving, so the next opening of this reference lists
				// the pick first.
				saveReferHistry();
				backWithData();
			}
		});
	}

	private void initData() {
		View rightBtn = findViewById(R.id.tasktitlepanel_rightBtn);
		if (rightBtn != null) {
			rightBtn.setVisibility(View.GONE);
		}
		String username = PreferencesUtil.readPreference(ReferValuesActivity.this, "USER_NAME");
		String server = Network.getInstance(ReferValuesActivity.this).getLoginManager().getServerUrl();
		adapter = new ComReferListAdapter(this, referList);
		Intent intent = getIntent();
		relist = (ArrayList<RelateFomula>) intent.getSerializableExtra("relatefilter");
		referto = intent.getStringExtra("referto");
		orgid = intent.getStringExtra("orgid");
		pk_value = intent.getStringExtra("pk_value");
		itemname = intent.getStringExtra("itemname");
		componentid = intent.getStringExtra("componentid");
		isRelateFilter = intent.getBooleanExtra("hasRelateFilter", false);
		storyKey = new StringBuilder().append(server).append(username).append(referto).toString();
		storyKey = storyKey.hashCode() + "";
		searchEditText.setHint(itemname);
		condition = intent.getStringExtra("condition");
		titleview.setText(itemname);
		staffListView.setAdapter(adapter);
		
		// A relate filter forces a server load behind a non-cancelable progress dialog and skips
		// history. Without one, saved history is shown if present; otherwise a search runs.
		if(relist != null && !relist.isEmpty() ){
			up = false;
			pageCount = 1;
			progress.setCancelable(false);
			progress.show();
			ReferValuesRequester rvr = new ReferValuesRequester(ReferValuesActivity.this, componentid, handler,
					isRelateFilter);
			rvr.getReferValues(orgid, referto, condition, pageCount + "", relist);
		}else{
			Map map = new HashMap();
			ArchiveListVO archivelist = new ArchiveListVO();
			List<ArchiveVO> list = getSavedReciversHistry(referto);
			if (list != null && list.size() > 0) {
				if (list != null && list.size() > 0) {
					archivelist.setType(list.get(0).getType());
				}
				archivelist.setArchivelist(list);
				map.put("inventory", archivelist);
				updateList(map);
				// History rows are not a server page, so paging starts only after a server load.
				staffListView.setCanLoad(false);
			} else {
				searchOnKeyListener();
			}
		}
	

	}

	private List<ArchiveVO> getSavedReciversHistry(String category) {
		// Starts as an empty list, so a missing entry or a decoding failure yields an empty list
		// instead of null; saveReferHistry calls contains on the result.
		List<ArchiveVO> personForSave = new ArrayList<ArchiveVO>();
		try {
			SharedPreferences sharedPreferences = getSharedPreferences(getKey("histrymaterial"), Context.MODE_PRIVATE);
			String personBase64 = sharedPreferences.getString(category, "");
			if (personBase64 != null && !"".equals(personBase64)) {
				byte[] base64Bytes = Base64.decodeBase64(personBase64.getBytes());
				ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
				ObjectInputStream ois = new ObjectInputStream(bais);
				personForSave = (List<ArchiveVO>) ois.readObject();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		if (personForSave != null) {
			// The saved pick was stored with its selected flag on, so flags are cleared before
			// rows are shown.
			for (ArchiveVO p : personForSave) {
				p.setIsSelected(false);
			}
		}
		return personForSave;
	}

	@Override
	public void onBackPressed() {
		backWithData();
	}

	private void backWithData() {
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(backButton.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		Intent intent = getIntent();
		if (selectedrefer != null) {
			selectedrefer.setType(type);
		}
		intent.putExtra("refervalue", selectedrefer);
		// Uses result code 3 rather than RESULT_OK, and the row carries the list type set just
		// above.
		setResult(3, intent);
		finish();
	}

	private void saveReferHistry() {

		try {
			List<ArchiveVO> list = new ArrayList<ArchiveVO>();
			List<ArchiveVO> list_temp = getSavedReciversHistry(referto);
			// New picks go to the front. A pick that contains reports as present is not added
			// again and keeps its old position; matching depends on ArchiveVO's equals. The list
			// is not trimmed, so it grows by one per new pick.
			if (!list_temp.contains(selectedrefer)) {
				list.add(selectedrefer);
			}
			list.addAll(list_temp);
			if (list != null) {
				// Uses the same preference file and referto key that getSavedReciversHistry reads.
				// commit writes synchronously, so the save completes before backWithData closes
				// the screen.
				SharedPreferences mSharedPreferences = getSharedPreferences(getKey("histrymaterial"),
						Context.MODE_PRIVATE);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				ObjectOutputStream oos = new ObjectOutputStream(baos);
				oos.writeObject(list);
				String personBase64 = new String(Base64.encodeBase64(baos.toByteArray()));
				SharedPreferences.Editor editor = mSharedPreferences.edit();
				editor.putString(referto, personBase64);
				editor.commit();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void searchOnKeyListener() {
		// Each search restarts from the first row with the current condition and any relate
		// filter.
		up = false;
		pageCount = 1;
		progress.show();
		ReferValuesRequester rvr = new ReferValuesRequester(ReferValuesActivity.this, componentid, handler,
				isRelateFilter);
		rvr.getReferValues(orgid, referto, condition, pageCount + "", relist);
	}

}
