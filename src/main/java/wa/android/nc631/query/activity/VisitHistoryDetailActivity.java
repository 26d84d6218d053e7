/*
 * Shows the visit history of the channel passed in the starting Intent as a "channel" extra, ten
 * rows at a time, in a list that can be refreshed and extended. Each request goes through a new
 * VisitHistoryDetailProvider that replies to the shared handler. The up flag and pageCount tell
 * the handler whether a reply replaces the rows or is appended to them. onUpRefresh and a return
 * from any started activity reload from row 1, while onDownRefresh fetches the next page.
 * queryCvForm looks up the forms for a work item and opens the single form found, or a list when
 * there are several.
 */
package wa.android.nc631.query.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.constants.CommonServers;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.listview.WALoadListView;
import wa.android.libs.viewcf.data.MajorObjectList;
import wa.android.libs.viewcf.data.MajorObjectVO;
import wa.android.libs.viewcf.provider.ObjectListProvider;
import wa.android.module.nc631.yh.R;
import wa.android.nc631.activity.V631BaseActivity;
import wa.android.nc631.message.constants.Constants;
import wa.android.nc631.message.dataprovider.ExceptionEncapsulationVO;
import wa.android.nc631.newcommonform.NewCommonformDetailActivity;
import wa.android.nc631.newcommonform.NewCommonformListActivity;
import wa.android.nc631.newcommonform.dataprovider.NewCommonformListProvider;
import wa.android.nc631.query.adapter.VisitHistoryDetailAdapter;
import wa.android.nc631.query.data.ChannelVO;
import wa.android.nc631.query.data.VisitHistoryVO;
import wa.android.nc631.query.data.VisitItemVO;
import wa.android.nc631.query.data.WorkItemVO;
import wa.android.nc631.query.dataprovider.VisitHistoryDetailProvider;

public class VisitHistoryDetailActivity extends V631BaseActivity {
	private Button back;
	private LinearLayout rightBtn;
	private WALoadListView visithistorylist;
	private View noDataView;
	private TextView title,nodename;
	private ProgressDialog progressDlg;
	/**
	 * Rows behind the adapter. The adapter holds this same object, so updates go through clear and
	 * addAll followed by notifyDataSetChanged, never through reassignment.
	 */
	private List<VisitItemVO> visitlistAll;

	private VisitHistoryDetailAdapter adapter;
	private Handler handler;
	/**
	 * True while an append request from onDownRefresh is pending. The handler then appends instead
	 * of replacing, and clears the flag.
	 */
	private boolean up = false;
	/**
	 * Pages requested so far. The next append starts at pageCount * 10 + 1, and a network failure
	 * (code -10) on an append winds it back by one.
	 */
	private int pageCount = 1;

	private String url;
	private String id;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		visitlistAll = new ArrayList<VisitItemVO>();
		// Receives the provider replies on the thread that created it. Code 0 carries the data
		// map, codes 4 and 5 carry an ExceptionEncapsulationVO under "exception" or
		// "flagexception", and -10 signals a network failure.
		handler = new Handler() {
			@SuppressWarnings("unchecked")
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case -10:
					toastMsg(getResources().getString(R.string.network_error));
					// A failed append undoes the pageCount++ from onDownRefresh, so the same start
					// row is asked for next time.
					if (up) {
						up = false;
						pageCount--;
					}
					progressDlg.dismiss();
					visithistorylist.onRefreshComplete();
					showNoDataView();
					break;
				case 0:
					Map<String, Object> map = (Map<String, Object>) msg.obj;
					if (up) {
						updateUIAdd(map);
						up = false;
					} else {
						updateUI(map);
					}
					progressDlg.dismiss();
					break;
				case 4:
					Map<String, Object> mapforerror = (Map<String, Object>) msg.obj;
					ExceptionEncapsulationVO ex = (ExceptionEncapsulationVO) mapforerror
							.get("exception");
					toastMsg(ex.getMessageList().get(0));
					// The error map goes to updateUI, which clears the loaded rows and then shows
					// any "visithistory" in the map, or the no-data view when there is none.
					updateUI(mapforerror);
					progressDlg.dismiss();
					visithistorylist.onRefreshComplete();
					break;
				case 5:
					Map<String, Object> mapforflag = (Map<String, Object>) msg.obj;
					ExceptionEncapsulationVO exflge = (ExceptionEncapsulationVO) mapforflag
							.get("flagexception");
					toastMsg(exflge.getFlagmessageList().get(0));
					updateUI(mapforflag);
					progressDlg.dismiss();
					visithistorylist.onRefreshComplete();
					break;
				default:
					break;
				}
			};
		};
		// Servlet address built once from the configured server. It is used for every visit
		// history request.
		url = Constants.getServerAddress(this)+CommonServers.SERVER_SERVLET_WA;
		
		// initViews must run first, because initData uses nodename, the list view and progressDlg,
		// which initViews creates.
		initViews();
		initData();
	}

	private void initData() {
		// The ChannelVO extra is required. Its id keys every later request, and its name labels
		// the page and is handed to the adapter.
		ChannelVO channel = (ChannelVO) getIntent().getSerializableExtra("channel");
		nodename.setText(channel.getName());
		adapter = new VisitHistoryDetailAdapter(this, visitlistAll,channel.getName());
		visithistorylist.setAdapter(adapter);
		VisitHistoryDetailProvider rrap = new VisitHistoryDetailProvider(this,
				handler);
		progressDlg.show();
		id = channel.getId();
		// The third argument is the 1-based start row, so "1" asks for the first page.
		rrap.getVisitHistoryDetail(url, id,"1");
	}

	private void initViews() {
		setContentView(R.layout.activity_visithistorydetail);
		progressDlg = new ProgressDialog(this);
		progressDlg.setMessage(getResources().getString(R.string.dataLoading));
		progressDlg.setCancelable(false);
		progressDlg.setIndeterminate(true);
		noDataView = findViewById(wa.android.salesorder.R.id.messagemain_nodataPanel);
		back = (Button) findViewById(R.id.tasktitlepanel_leftBtn);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rightBtn = (LinearLayout) findViewById(R.id.titlepanel_rightBtn);
		rightBtn.setVisibility(View.GONE);

		visithistorylist = (WALoadListView) findViewById(R.id.visisthistorylist);
		visithistorylist
				.setOnRefreshListener(new WALoadListView.OnRefreshListener() {

					@Override
					public void onUpRefresh() {
						VisitHistoryDetailProvider rrap = new VisitHistoryDetailProvider(VisitHistoryDetailActivity.this, handler);
						progressDlg.show();
						pageCount = 1;
						up = false;
						rrap.getVisitHistoryDetail(
								url,id,"1");
					}

					@Override
					public void onDownRefresh() {

						VisitHistoryDetailProvider rrap = new VisitHistoryDetailProvider(VisitHistoryDetailActivity.this, handler);
						progressDlg.show();
						up = true;
						// With ten rows a page, pageCount 1 gives start row 11 and pageCount 2
						// gives 21. pageCount is raised only after the request has been sent.
						int startline = pageCount * 10 + 1;
						rrap.getVisitHistoryDetail(
								url, id,String.valueOf(startline));
						pageCount++;
					}
				});
		
		nodename = (TextView)findViewById(R.id.nodename);
		title = (TextView) findViewById(R.id.tasktitlepanel_titleTextView);
		title.setText(getResources().getString(R.string.visitReview));
	}

	private void updateUIAdd(Map<String, Object> map) {
		updateList(map,true);
	}

	private void updateList(Map<String, Object> map,boolean isadd) {
		VisitHistoryVO data = (VisitHistoryVO) map
				.get("visithistory");

		// Only a non-empty page is added. A missing or empty "visithistory" means no more rows on
		// an append, or shows the no-data view on a reload.
		if (data != null && data.getVisitlist() != null&&data.getVisitlist().size()>0) {
			visitlistAll.addAll(data.getVisitlist());
			noDataView.setVisibility(View.GONE);
			visithistorylist.setVisibility(View.VISIBLE);
			adapter.notifyDataSetChanged();
			// A page shorter than ten rows is treated as the last one. For example, 7 rows turns
			// loading off, while exactly 10 leaves it on, so the next request may come back empty.
			if (10 > data
					.getVisitlist().size()) {
				visithistorylist.setCanLoad(false);
			}else {
				visithistorylist.setCanLoad(true);
			}
		} else {
			if(isadd){
				toastMsg(getResources().getString(R.string.nomoreData));
				visithistorylist.setCanLoad(false);
			}else{
				showNoDataView();
			}
			
		}
		visithistorylist.onRefreshComplete();
	}

	@SuppressWarnings("unchecked")
	private void updateUI(Map<String, Object> map) {
		// Clearing first means updateList's addAll leaves only the newly received page.
		visitlistAll.clear();
		updateList(map,false);
	}

	private void showNoDataView() {
		noDataView.setVisibility(View.VISIBLE);
	}

	/**
	 * Reloads the first page whatever the request or result code, resetting pageCount and up.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

			VisitHistoryDetailProvider rrap = new VisitHistoryDetailProvider(VisitHistoryDetailActivity.this, handler);
			progressDlg.show();
			pageCount = 1;
			up = false;
			rrap.getVisitHistoryDetail(url,
					id,"1");

	}

	/**
	 * Builds a FunInfoVO from the work item, with an empty org id and sub type, and asks a
	 * NewCommonformListProvider for the first page of its form objects. The callback then routes
	 * by how many come back. The id parameter shadows the channel id field and is passed to the
	 * provider and to the list screen.
	 */
	public void queryCvForm(WorkItemVO workItem,String id) {
		FunInfoVO funInfoVO = new FunInfoVO();
		funInfoVO.setFuncode(workItem.getFunctioncode());
		funInfoVO.setWinid(workItem.getWinid());
		funInfoVO.setOrgid("");
		funInfoVO.setName(workItem.getWorkname());
		funInfoVO.setBnstype(workItem.getPkdoc());
		funInfoVO.setSubbnstype("");
		Map<String, String> map = new HashMap<String, String>();
		map.put("list", "getCVFormObjectList");
		ObjectListProvider objectprovider = new NewCommonformListProvider(
				this, new Handler(
						new Handler.Callback() {

							@Override
							public boolean handleMessage(Message msg) {
								// The dialog is dismissed for every reply, before the code is
								// checked. Any code other than 0, or an empty or missing list,
								// ends here with nothing opened.
								progressDlg.dismiss();
								switch (msg.what) {
								case 0:
									@SuppressWarnings("unchecked")
									Map<String, Object> maps = (Map<String, Object>) msg.obj;
									MajorObjectList mlbv = (MajorObjectList) maps
											.get("formlistdata");
									if (mlbv != null
											&& mlbv.getMajorObjectVOList() != null
											&& mlbv.getMajorObjectVOList()
													.size() != 0) {
										List<MajorObjectVO> wlist = mlbv
												.getMajorObjectVOList();
										// A single form opens its detail screen directly, with its
										// id and its name (empty when the name is null). Two or
										// more forms go to the list screen.
										if (wlist.size() == 1) {
											String billid = wlist.get(0)
													.getId();
											Intent intent = new Intent();
											intent.putExtra("id", billid);
											intent.putExtra("title",wlist.get(0).getName()==null?"":wlist.get(0).getName());
											intent.putExtra("funinfo",
													funInfoVO);
											intent.setClass(
													VisitHistoryDetailActivity.this,
													NewCommonformDetailActivity.class);
											startActivity(intent);
										} else {
											enterListActivity(workItem,
													funInfoVO, mlbv,id);
										}
									}
									break;
								default:
									break;
								}
								// Returning false lets the Handler go on to its own handleMessage,
								// which does nothing in a plain Handler.
								return false;
							}
						}), "WA00038", funInfoVO, map, true,id,workItem.getWorkid());
		progressDlg.show();
		objectprovider.getObjectList("", "","1");
	}

	/**
	 * Starts the form list with the already fetched MajorObjectList under "list" and the caller's
	 * id under "visitid". The FunInfoVO goes under "funInfo" here, while the detail screen
	 * receives it under "funinfo".
	 */
	private void enterListActivity(WorkItemVO workItem, FunInfoVO funInfoVO,
			MajorObjectList mlbv,String id) {
		Intent intent = new Intent();
		intent.setClass(this, NewCommonformListActivity.class);
		intent.putExtra("funInfo", funInfoVO);
		intent.putExtra("workitemid", workItem.getWorkid());
		intent.putExtra("visitid", id);
		intent.putExtra("title", workItem.getWorkname());
		intent.putExtra("list", mlbv);
		startActivity(intent);
	}
}
