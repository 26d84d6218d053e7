/*
 * Drives a paged object list: onCreate builds the reply handler, reads funInfo, lets the subclass
 * build provider and adapter, then wires the views and asks for the first page. Replies reach the
 * handler, and pages go to updateManList. load and updateManList share the up flag and referList,
 * and together they decide whether a reply replaces or extends the rows. Only one request should
 * be pending at a time, because a second load overwrites up before the first reply is read.
 */
package wa.android.libs.viewcf.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.libs.commonform.R;
import wa.android.libs.commonform.data.ExceptionEncapsulationVO;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.listview.WALoadListView;
import wa.android.libs.viewcf.adapter.ObjectListAdapter;
import wa.android.libs.viewcf.data.MajorObjectList;
import wa.android.libs.viewcf.data.MajorObjectVO;
import wa.android.libs.viewcf.provider.ObjectListProvider;

/**
 * A paged list of objects (25 a page) with an optional search. Subclasses make the provider and
 * the adapter in beforeInitView (handler and funInfo, from the extra "funInfo", exist by then);
 * the list asks provider.getObjectList(condition, "", startline). Message 0 carries the page
 * under "formlistdata".
 */
public abstract class MajorObjectListActivity extends ObjectListActivity implements AdapterView.OnItemClickListener,
		View.OnClickListener {

	protected String id_2;
	protected ObjectListProvider provider;
	protected ObjectListAdapter adapter;
	/**
	 * Rows on screen. The size of this list sets the next start line, so it must hold exactly the
	 * rows already loaded.
	 */
	protected List<MajorObjectVO> referList = new ArrayList<MajorObjectVO>();

	/**
	 * Read once in onCreate after beforeInitView, so a subclass must change it there for it to
	 * take effect.
	 */
	private boolean isNeedSearch = true;
	private boolean isMain = true;
	private boolean isNeedRefresh = true;
	/**
	 * Set by load and read by updateManList: true means the reply is a further page and is
	 * appended.
	 */
	private boolean up = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cf_activity_objectlist);
		handler = new Handler() {
			@SuppressWarnings("rawtypes")
			@Override
			public void handleMessage(Message msg) {
				// Runs for every message before the switch, so the spinner and the pull animation
				// stop on errors as well as on data.
				progressDlg.dismiss();
				staffListView.onRefreshComplete();
				// Anything that is not a Map becomes null; updateManList treats null as an empty
				// page.
				Map map = msg.obj instanceof Map ? (Map) msg.obj : null;
				switch (msg.what) {
				case 0:
				case 11:
					updateManList(map);
					break;
				case 4:
					ExceptionEncapsulationVO ex = (ExceptionEncapsulationVO) map.get("exception");
					toastMsg(ex.getMessageList().isEmpty() ? "" : ex.getMessageList().get(0));
					break;
				case 5:
					ExceptionEncapsulationVO flag = (ExceptionEncapsulationVO) map.get("flagexception");
					toastMsg(flag.getFlagmessageList().isEmpty() ? "" : flag.getFlagmessageList().get(0));
					// An error on the first load leaves nothing to show, so the empty view
					// replaces the list; rows already loaded stay.
					if (referList.isEmpty()) {
						showNoDataView();
					}
					break;
				case -10:
					toastMsg("网络连接失败");
					if (referList.isEmpty()) {
						showNoDataView();
					}
					break;
				default:
					break;
				}
			}
		};
		// Falls back to the lower-case extra key when the camel-case one is absent.
		funInfo = (FunInfoVO) getIntent().getSerializableExtra("funInfo");
		if (funInfo == null) {
			funInfo = (FunInfoVO) getIntent().getSerializableExtra("funinfo");
		}
		// beforeInitView must come before initView and initMajorObjListView, since the list needs
		// the adapter and load needs the provider.
		beforeInitView();
		initView();
		String title = getIntent().getStringExtra("title");
		titleText.setText(title == null ? "" : title);
		backButton.setOnClickListener(this);
		addButton.setVisibility(View.GONE);
		findViewById(R.id.search_bar).setVisibility(isNeedSearch ? View.VISIBLE : View.GONE);
		// Pulling up reloads from row 1 unless refresh is turned off. Pulling down asks for the
		// rows after the current ones.
		staffListView.setOnRefreshListener(new WALoadListView.OnRefreshListener() {
			public void onUpRefresh() {
				if (isNeedRefresh) {
					load(false);
				} else {
					staffListView.onRefreshComplete();
				}
			}

			public void onDownRefresh() {
				load(true);
			}
		});
		initMajorObjListView();
	}

	protected abstract void beforeInitView();

	/**
	 * Shows the list and asks for its first page.
	 */
	protected void initMajorObjListView() {
		staffListView.setAdapter(adapter);
		staffListView.setOnItemClickListener(this);
		load(false);
	}

	/**
	 * Asks for the first page, or (more) for the rows after those shown.
	 */
	private void load(boolean more) {
		up = more;
		progressDlg.show();
		// The start line is 1-based. With 25 rows shown, "more" asks from "26"; otherwise it asks
		// from "1".
		provider.getObjectList(condition, "", String.valueOf(more ? referList.size() + 1 : 1));
	}

	/**
	 * Shows a page ("formlistdata"): the first page replaces the rows, later ones are added.
	 */
	@SuppressWarnings("rawtypes")
	protected void updateManList(Map map) {
		Object page = map == null ? null : map.get("formlistdata");
		List<MajorObjectVO> rows = page instanceof MajorObjectList ? ((MajorObjectList) page).getMajorObjectVOList()
				: new ArrayList<MajorObjectVO>();
		if (!up) {
			referList.clear();
		}
		referList.addAll(rows);
		adapter.notifyDataSetChanged();
		// Only a full page of 25 or more rows keeps further loading on; a page of 24 ends paging.
		staffListView.setCanLoad(rows.size() >= 25);
		if (referList.isEmpty()) {
			showNoDataView();
		} else {
			showStaffListview();
		}
	}

	protected void setIsNeedSearch(boolean isNeedSearch) {
		this.isNeedSearch = isNeedSearch;
	}

	protected void setIsMain(boolean isMain) {
		this.isMain = isMain;
	}

	protected boolean getIsMain() {
		return isMain;
	}

	protected void setIsNeedRefresh(boolean isNeedRefresh) {
		this.isNeedRefresh = isNeedRefresh;
	}

	@Override
	protected void searchOnKeyListener() {
		// A new search starts over from row 1 and replaces the current rows.
		load(false);
	}

	@Override
	protected void pickScheme() {
	}

	@Override
	protected void clickAddBtn() {
	}

	@Override
	protected void switchSearchMode(String searchStatus) {
	}
}
