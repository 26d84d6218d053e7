/*
 * Runs a dealer credit-balance lookup. The user types a channel node name, a SalesProvider request
 * is sent with the shared handler, and the reply comes back as a Message carrying a Map. The
 * handler routes four kinds of reply: results, an error message, an invalid-data flag and a
 * network failure. Only the first three go through updateUI, which rebuilds the scroll view as one
 * panel of name/value groups. The loading dialog is shown before each request and dismissed in
 * every handled case.
 */
package wa.android.nc631.query.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import wa.android.libs.groupview.WAGroupView;
import wa.android.libs.groupview.WAPanelView;
import wa.android.module.nc631.yh.R;
import wa.android.nc631.message.data.ItemVO;
import wa.android.nc631.message.data.RowVO;
import wa.android.nc631.message.dataprovider.ExceptionEncapsulationVO;
import wa.android.nc631.message.view.WARow4NameValue;
import wa.android.nc631.query.data.ResultGroup;
import wa.android.nc631.query.data.SalesVO;
import wa.android.nc631.query.dataprovider.SalesProvider;

public class DealerCreditblancesActivity extends SalesQueryActivity {

	private TextView channeldateTextView;// 时间

	private Button queryButton;// 查询
	private Button backBtn;
	private TextView titleview;
	private LinearLayout separator;
	private ProgressDialog progressDlg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handler is assigned before initialViews, so it exists when the query button hands it
		// to SalesProvider. Case 4 reads its map under "exception" and case 5 under
		// "flagexception".
		handler = new Handler() {//声明一个句柄，用来处理ui的更新操作
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0: {
					Map map = (Map) msg.obj;
					updateUI(map);
					progressDlg.dismiss();
				}
					break;
				case 4:
					Map mapforerror = (Map) msg.obj;
					ExceptionEncapsulationVO ex = (ExceptionEncapsulationVO) mapforerror
							.get("exception");
					// Only the first message is shown. The map still goes to updateUI, which shows
					// the no-data view when "salesdata" is absent.
					toastMsg(ex.getMessageList().get(0));
					updateUI(mapforerror);
					progressDlg.dismiss();
					break;
//				获取的数据无效标识
				case 5:
					Map mapforflag = (Map) msg.obj;
					ExceptionEncapsulationVO exflge = (ExceptionEncapsulationVO) mapforflag
							.get("flagexception");
					toastMsg(exflge.getFlagmessageList().get(0));
					updateUI(mapforflag);
					progressDlg.dismiss();
					break;
				case -10: {
					toastMsg(getResources().getString(R.string.network_error));
					progressDlg.dismiss();
					// This reply carries no map, so it switches straight to the no-data view
					// instead of calling updateUI.
					showNoDataView();
				}
					break;
				}
			}
		};
		initialViews();// 组件初始化
	}

	/**
	 * 组件初始化
	 * @return void
	 */
	private void initialViews() {
		setContentView(R.layout.activity_dailysales);
		//进度条相关
		progressDlg = new ProgressDialog(this);//数据加载中
		progressDlg.setMessage(getResources().getString(R.string.dataLoading));
		// Not cancelable, so the dialog stays up until the handler dismisses it.
		progressDlg.setCancelable(false);
		progressDlg.setIndeterminate(true);
		//标题
		titleview = (TextView) findViewById(R.id.titleview);
		titleview.setText( getResources().getString(R.string.dealersCreditblances));
		setKename("querydealercredit");
		channeldateTextView = (TextView) findViewById(R.id.channldate);
		separator = (LinearLayout) findViewById(R.id.separator);
		separator.setVisibility(View.GONE);
		channeldateTextView.setVisibility(View.GONE);
		scrollView = (ScrollView) findViewById(wa.android.salesorder.R.id.messagedetail_detailContentScrollView);
		backBtn = (Button) findViewById(wa.android.common.R.id.title_backBtn);
		noDataView = findViewById(wa.android.salesorder.R.id.messagemain_nodataPanel);// 无数据

		//返回按钮监听事件
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//查询按钮
		queryButton = (Button) findViewById(R.id.channlquery);
		// Runs before searchEditText gets its hint and before the query listener reads it.
		initListCacheView();
		searchEditText.setHint(getResources().getString(
				R.string.channelnode_name));
		queryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				processCaheData();

				histryListView.setVisibility(View.GONE);
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				// Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS.
				inputMethodManager.hideSoftInputFromWindow(
						searchEditText.getWindowToken(), 2);
				String channelnodename = searchEditText.getText().toString(); //对应的查询栏输入的文字
				progressDlg.show();
				SalesProvider cfDetailP = new SalesProvider(
						DealerCreditblancesActivity.this, handler);
				cfDetailP.getDealerCreditblances(channelnodename);//经销商信用余额查询
			}
		});
	}



	/**
	 * Each ResultGroup becomes a WAGroupView and each RowVO becomes one row. The row's name is the
	 * first value of its first item, and its value is the first value of its second item, so every
	 * row needs at least two items, each with a value. Groups with no rows are added as empty
	 * groups; null groups are skipped.
	 */
	private void updateUI(Map map) {
		SalesVO salesVO = (SalesVO) map.get("salesdata");
		if (salesVO == null || salesVO.getListgroup() == null) {
			showNoDataView();
			return;
		}
		WAPanelView detailView = new WAPanelView(this);
		detailView.setPadding(
				0,
				(int) (8 * getResources().getDisplayMetrics().density),
				0,
				(int) (24 * getResources().getDisplayMetrics().density));

		List<ResultGroup> groups = salesVO.getListgroup();
		if (groups != null && groups.size() > 0) {
			showDataView();
		} else {
			showNoDataView();
			return;
		}
		for (ResultGroup group : groups) {
			WAGroupView groupview = new WAGroupView(this);
			if (group != null) {
				List<RowVO> listrow = group.getListgroup();
				if (listrow != null && listrow.size() > 0) {
					for (RowVO row : listrow) {
						WARow4NameValue itemView = new WARow4NameValue(this);
						itemView.setValue(row.getItem().get(0).getValue()
										.get(0),
								row.getItem().get(1).getValue().get(0));
						groupview.addRow(itemView);
					}
					detailView.addGroup(groupview);
				}else{
					detailView.addGroupWithOutRow(groupview);
				}
			}
		}
		// Old results are removed first, so a repeated query replaces the panel instead of
		// stacking another one.
		scrollView.removeAllViews(); // 清除之前的
		scrollView.addView(detailView);
	}
}
