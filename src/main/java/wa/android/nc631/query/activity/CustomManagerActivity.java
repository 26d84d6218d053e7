/*
 * Queries customer manager figures for a chosen year-month and a person name, and renders the
 * result as grouped name/value rows. Search box, history list, cache handling, date pickers and
 * data/no-data switching come from SalesQueryActivity. This class wires its own views, starts
 * SalesProvider.getCustomManagerCompletion from the query button, and turns the "salesdata" map
 * delivered to the Handler into a WAPanelView. onCreate assigns the Handler before initialViews so
 * it exists before the button can be pressed.
 */
package wa.android.nc631.query.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import wa.android.libs.groupview.WAGroupView;
import wa.android.libs.groupview.WAPanelView;
import wa.android.module.nc631.yh.R;
import wa.android.nc631.message.data.RowVO;
import wa.android.nc631.message.dataprovider.ExceptionEncapsulationVO;
import wa.android.nc631.message.view.WARow4NameValue;
import wa.android.nc631.query.data.ResultGroup;
import wa.android.nc631.query.data.SalesVO;
import wa.android.nc631.query.dataprovider.SalesProvider;

public class CustomManagerActivity extends SalesQueryActivity {

	private Button backBtn;

	private TextView titleview;

	/**
	 * Declared here, so this class's code uses this dialog; any field of the same name in
	 * SalesQueryActivity is hidden, not assigned.
	 */
	private ProgressDialog progressDlg;

	private TextView channeldateTextView;

	private Button queryButton;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assigns the inherited handler field; the query listener passes it to SalesProvider.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					Map map = (Map) msg.obj;
					updateUI(map);
					progressDlg.dismiss();
					break;
				case 4:
					Map mapforerror = (Map) msg.obj;
					ExceptionEncapsulationVO ex = (ExceptionEncapsulationVO) mapforerror
							.get("exception");
					toastMsg(ex.getMessageList().get(0));
					updateUI(mapforerror);
					progressDlg.dismiss();
					break;
				case 5:
					Map mapforflag = (Map) msg.obj;
					ExceptionEncapsulationVO exflge = (ExceptionEncapsulationVO) mapforflag
							.get("flagexception");
					toastMsg(exflge.getFlagmessageList().get(0));
					updateUI(mapforflag);
					progressDlg.dismiss();
					break;
				// A network failure also switches to the no-data panel. Codes 4 and 5 instead
				// render whatever their map holds.
				case -10:
					toastMsg(getResources().getString(R.string.network_error));
					progressDlg.dismiss();
					showNoDataView();
					break;
				}
			};
		};
		initialViews();
	}

	private void initialViews() {
		setContentView(R.layout.activity_dailysales);

		progressDlg = new ProgressDialog(this);
		progressDlg.setMessage(getResources().getString(R.string.dataLoading));
		progressDlg.setCancelable(false);
		progressDlg.setIndeterminate(true);

		scrollView = (ScrollView) this
				.findViewById(wa.android.salesorder.R.id.messagedetail_detailContentScrollView);
		titleview = (TextView) findViewById(R.id.titleview);

		titleview
				.setText(getResources().getString(R.string.customManager));
		setKename("querycustommanager");
		backBtn = (Button) findViewById(wa.android.common.R.id.title_backBtn);
		noDataView = findViewById(wa.android.salesorder.R.id.messagemain_nodataPanel);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		channeldateTextView = (TextView)findViewById(R.id.channldate);
		// Starts on the value initYearMonth returns; tapping the field opens createYearMonthView
		// to change it.
		channeldateTextView.setText(initYearMonth());
				
		queryButton = (Button)findViewById(R.id.channlquery);
		
		initListCacheView();
		
		searchEditText.setHint(getResources().getString(R.string.person_name));
		
		channeldateTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createYearMonthView(channeldateTextView);
				
			}
		});
		
		queryButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each tap hides the history list and the soft keyboard. It then sends the typed
				// name and the displayed month as the query, and the reply reaches the handler.
				processCaheData();
				
				histryListView.setVisibility(View.GONE);

				InputMethodManager inputMethodManager = (InputMethodManager) CustomManagerActivity.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);

				inputMethodManager.hideSoftInputFromWindow(
						searchEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				
				String channelnodename = searchEditText.getText().toString();
				String date = (String) channeldateTextView.getText();
				progressDlg.show();
				SalesProvider cfDetailP = new SalesProvider(
						CustomManagerActivity.this, handler);
				
				cfDetailP.getCustomManagerCompletion(channelnodename,date);
			}
		});
		

	}
	
	/**
	 * Rebuilds the whole panel on each reply. Codes 4 and 5 also call this, so a map without
	 * "salesdata" or with an empty group list shows the no-data panel.
	 */
	private void updateUI(Map map) {
		SalesVO data = (SalesVO) map.get("salesdata");
		if (null != data && null != data.getListgroup()) {
			WAPanelView detailView = new WAPanelView(this);
			// Padding is given in dp and converted to pixels with truncation, e.g. density 1.5
			// gives 12 px top and 36 px bottom.
			detailView
					.setPadding(
							0,
							(int) (8 * getResources()
									.getDisplayMetrics().density),
							0,
							(int) (24 * getResources()
									.getDisplayMetrics().density));

			List<ResultGroup> groups = data.getListgroup();
			if (null != groups && groups.size() > 0) {
				showDataView();
				for (ResultGroup group : groups) {
					WAGroupView groupview = new WAGroupView(this);
					// Null groups are skipped; a group with no rows is still added, titled but
					// empty, through addGroupWithOutRow.
					if (null != group) {
						groupview.setTitle(group.getGroupname());

						List<RowVO> listrow = group.getListgroup();
						if (null != listrow && listrow.size() > 0) {
							for (RowVO row : listrow) {
								WARow4NameValue itemView = new WARow4NameValue(this);
								// Each row needs at least two items, each with at least one value;
								// the first value of each is passed to setValue.
								itemView.setValue(
										row.getItem().get(0).getValue().get(0),
										row.getItem().get(1).getValue().get(0));
								groupview.addRow(itemView);
							}
							detailView.addGroup(groupview);
						} else {
							detailView.addGroupWithOutRow(groupview);
						}
					}
				}
				// A ScrollView may hold only one direct child, so the old panel is removed before
				// the new one is added.
				scrollView.removeAllViews();
				scrollView.addView(detailView);
			} else {
				showNoDataView();
			}

		} else {
			showNoDataView();
		}

	}
}
