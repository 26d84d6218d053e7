/*
 * Queries dealer completion figures for a chosen year-month and channel name, and renders them as
 * grouped name/value rows. onCreate assigns the inherited handler before initialViews wires the
 * buttons, so the query button can hand that handler to SalesProvider. Replies arrive on the
 * handler as message codes. Codes 0, 4 and 5 all lead into updateUI, which either replaces the
 * scroll view content or shows the no-data panel. The progress dialog is shown for each query and
 * dismissed in each of the four handled codes.
 */
package wa.android.nc631.query.activity;

import android.app.ProgressDialog;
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
import wa.android.nc631.message.data.ItemVO;
import wa.android.nc631.message.data.RowVO;
import wa.android.nc631.message.dataprovider.ExceptionEncapsulationVO;
import wa.android.nc631.message.view.WARow4NameValue;
import wa.android.nc631.query.data.ResultGroup;
import wa.android.nc631.query.data.SalesVO;
import wa.android.nc631.query.dataprovider.SalesProvider;

public class DealersCompletionActivity extends SalesQueryActivity{
	private Button backBtn;
	private TextView titleview;
	private ProgressDialog progressDlg;
	private Button queryButton;
	private TextView channeldateTextView;
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Assigned before initialViews so the query listener passes this handler to SalesProvider.
		// Message codes: -10 is a network failure and 0 a plain result. Codes 4 and 5 are results
		// that carry an error: its first message is toasted and the map is still rendered.
		handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				// There is no data to render here, so the result area is switched to the no-data
				// panel instead of keeping a previous result visible.
				case -10:
					toastMsg(getResources().getString(R.string.network_error));
					progressDlg.dismiss();
					showNoDataView();
					break;
				case 0:
					Map map = (Map)msg.obj;
					updateUI(map);
					progressDlg.dismiss();
				break;
				case 4:
					Map mapforerror = (Map)msg.obj;
					// Code 4 expects the map to hold an ExceptionEncapsulationVO under "exception"
					// with at least one message. Code 5 reads the "flagexception" key and the flag
					// message list instead.
					ExceptionEncapsulationVO ex = (ExceptionEncapsulationVO)mapforerror.get("exception");
					toastMsg(ex.getMessageList().get(0));
					updateUI(mapforerror);
					progressDlg.dismiss();
					break;
				case 5:
					Map mapforflag = (Map)msg.obj;
					ExceptionEncapsulationVO exflge= (ExceptionEncapsulationVO)mapforflag.get("flagexception");
					toastMsg(exflge.getFlagmessageList().get(0));
					updateUI(mapforflag);
					progressDlg.dismiss();
					break;
		
				}
			}
			
			
		};
		initialViews();
	}
	private void initialViews(){
		setContentView(R.layout.activity_dailysales);
		// Non-cancelable and indeterminate, so the user cannot dismiss it; only the handler's
		// cases close it once a reply arrives.
		progressDlg = new ProgressDialog(this);
		progressDlg.setMessage(getResources().getString(R.string.dataLoading));
		progressDlg.setCancelable(false);
		progressDlg.setIndeterminate(true);
		scrollView = (ScrollView)findViewById(wa.android.salesorder.R.id.messagedetail_detailContentScrollView);
		backBtn = (Button)findViewById(wa.android.common.R.id.title_backBtn);
		titleview = (TextView)findViewById(R.id.titleview);
		titleview.setText(getResources().getString(R.string.dealersCompletion));
		setKename("querydealerscompletion");
		
		noDataView = findViewById(wa.android.salesorder.R.id.messagemain_nodataPanel);
		backBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		channeldateTextView =(TextView)findViewById(R.id.channldate);
		channeldateTextView.setText(initYearMonth());
		queryButton = (Button)findViewById(R.id.channlquery);
		initListCacheView();
		channeldateTextView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				createYearMonthView(channeldateTextView);
			}
			
		});
		queryButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The cache step and hiding the history list run first, then the keyboard is
				// hidden. Only after that are the search text and selected year-month read and
				// sent. The dialog is shown before the request so it is already up when the reply
				// posts.
				processCaheData();
				histryListView.setVisibility(View.GONE);
				InputMethodManager inputMethodManager =(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
				String channelnodename = searchEditText.getText().toString();
				String date = (String) channeldateTextView.getText();
				progressDlg.show();
				SalesProvider cfDetailP = new SalesProvider(DealersCompletionActivity.this,handler);
				cfDetailP.getDealersCompletion(channelnodename,date);
			}
			
		});
		
	}
	private void updateUI(Map map) {
		SalesVO data =(SalesVO)map.get("salesdata");
		if(data!=null&&data.getListgroup()!=null){
			WAPanelView detailView = new WAPanelView(this);
			// Padding is given in dp and converted by screen density. At density 2.0 the top is
			// 8*2=16 px and the bottom 24*2=48 px; the int cast truncates fractional results.
			detailView.setPadding(0, (int) (8 * getResources().getDisplayMetrics().density), 0, (int) (24 * getResources().getDisplayMetrics().density));

			List<ResultGroup> groups =data.getListgroup();
			if(groups!=null&&groups.size()>0){
				showDataView();
				// Each group becomes one WAGroupView titled with its group name. A group with rows
				// gets one row per RowVO; a group without rows is added as a title-only group.
				for(ResultGroup group:groups){
					WAGroupView groupview = new WAGroupView(this);
					groupview.setTitle(group.getGroupname());
					if(group!=null){
						List<RowVO>listrow = group.getListgroup();
						if(listrow!=null&&listrow.size()>0){
							for(RowVO row:listrow){
								WARow4NameValue itemView = new WARow4NameValue(this);
								// The name is the first value of the row's first item and the
								// value is the first value of its second item. So each RowVO needs
								// at least two items, each with at least one value.
								itemView.setValue(row.getItem().get(0).getValue().get(0), row.getItem().get(1).getValue().get(0));
								groupview.addRow(itemView);
							}
							detailView.addGroup(groupview);
						}else{
							detailView.addGroupWithOutRow(groupview);
						}
					}
					
				}
				// Old content is removed before the new panel is added, so a repeat query replaces
				// the result instead of stacking it.
				scrollView.removeAllViews();
				scrollView.addView(detailView);
				return;
			}
		}
		// Reached when salesdata is missing, when its group list is null, or when that list is
		// empty.
		showNoDataView();
	}
}
