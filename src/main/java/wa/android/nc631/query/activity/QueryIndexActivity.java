/*
 * Builds the query menu screen once a report-status response arrives. onCreate prepares a
 * non-cancelable progress dialog and the handler, then initData shows the dialog and asks
 * IsHaveNewRFProvider for the status, passing it that handler. Each message code the handler knows
 * dismisses the dialog and calls updateUI. updateUI always runs initViews, which wires the fixed
 * entries and turns on web-report entries according to the returned item list. When the status
 * flag is "Y", updateUI then runs addViews, which swaps two entries for four others. No entry, not
 * even the back button, gets a click listener until that first response is handled.
 */
package wa.android.nc631.query.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.Map;

import wa.android.module.nc631.yh.R;
import wa.android.nc631.activity.V631BaseActivity;
import wa.android.nc631.message.dataprovider.ExceptionEncapsulationVO;
import wa.android.nc631.query.data.RFItemVO;
import wa.android.nc631.query.data.ReprotStatusVO;
import wa.android.nc631.query.dataprovider.IsHaveNewRFProvider;

@SuppressLint({ "SimpleDateFormat", "HandlerLeak" })
public class QueryIndexActivity extends V631BaseActivity {

	private RelativeLayout visit;// 拜访点评
	private RelativeLayout kpiQueryLayout;
	private RelativeLayout myKpi;// 我的KPI
	private RelativeLayout avaquery;// 可用量查询
	private RelativeLayout salestatistics;// 销售统计
	private RelativeLayout dachenglv;// 达成率分析
	private RelativeLayout dalysalesl;// 日销售
	private RelativeLayout shopl;// 经销商完成情况
	private RelativeLayout managerl;// 客户经理
	private RelativeLayout otherl;// 其他

	private RelativeLayout myform;

	private Handler handler;
	protected Button backButton;

	// Shown by initData and dismissed in every handled message case; because it cannot be
	// cancelled, the user waits on it until a known message code arrives.
	private ProgressDialog progressDlg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_queryindex);

		progressDlg = new ProgressDialog(this);
		progressDlg.setMessage(getResources().getString(R.string.dataLoading));
		progressDlg.setCancelable(false);
		progressDlg.setIndeterminate(true);

		APPLogFunName = "查询";
		APPLogFunTitle = "查询列表";
		
		// Codes 0, 4 and 5 carry a Map in msg.obj, and -10 carries none. Any other code falls
		// through the switch untouched, so the dialog stays up and no listeners are wired.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					@SuppressWarnings({ "unchecked" })
					Map<String, Object> map = (Map<String, Object>) msg.obj;
					updateUI(map);
					progressDlg.dismiss();
					break;
				// Code 4 ends the same way as code 0: the whole map goes to updateUI, so the menu
				// is built from whatever "reportstatus" entry that map holds.
				case 4:
					@SuppressWarnings({ "unchecked" })
					Map<String, Object> mapforerror = (Map<String, Object>) msg.obj;

					ExceptionEncapsulationVO error = (ExceptionEncapsulationVO) mapforerror.get("exception");

					updateUI(mapforerror);
					progressDlg.dismiss();
					break;
				case -10:
					progressDlg.dismiss();
                    // A null map makes updateUI call initViews(null), which builds the default
                    // menu with no web-report entries.
                    updateUI(null);
					break;
				case 5:
					@SuppressWarnings({ "unchecked" })
					Map<String, Object> mapforflag = (Map<String, Object>) msg.obj;

					ExceptionEncapsulationVO flagexception = (ExceptionEncapsulationVO) mapforflag.get("flagexception");

					updateUI(mapforflag);
					progressDlg.dismiss();
					break;
				}
			}
		};
		// Has to run after progressDlg and handler exist, since it shows the one and hands the
		// other to the provider.
		initData();
	}

	// Wires the back button and the fixed entries, then picks the web-report items out of data by
	// their itemvalue. A null or empty list leaves all three flags false.
	private void initViews(ReprotStatusVO data) {

		boolean ishasKpi = false;
		boolean ishasMyForm = false;
		boolean ishasKpiQuery = false;
		
		RFItemVO rfItemVOKpi = null;
		RFItemVO rfItemVOMyForm = null;
		RFItemVO kpiQuery = null;
		
		backButton = (Button) findViewById(R.id.tasktitlepanel_leftBtn);
		backButton.setOnClickListener(new View.OnClickListener() {// 返回
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		if (data != null && data.getRfitemlist() != null && data.getRfitemlist().size() > 0) {
			// Each itemvalue is checked against three codes, and a later item with the same code
			// replaces an earlier one. Two "MF_KPIRF" items with URLs a and b leave the KPI entry
			// opening b.
			for (RFItemVO rfItemVO : data.getRfitemlist()) {
				if (rfItemVO.getItemvalue().equals("MF_KPIRF")) {
					ishasKpi = true;
					rfItemVOKpi = rfItemVO;
				} else if (rfItemVO.getItemvalue().equals("MF_MANAGERRF")) {
					ishasMyForm = true;
					rfItemVOMyForm=rfItemVO;
				}else if (rfItemVO.getItemvalue().equals("MF_KPIRF_COM")) {
					ishasKpiQuery = true;
					kpiQuery =rfItemVO;
				}
			}
		}

		visit = (RelativeLayout) findViewById(R.id.visit);
		visit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(QueryIndexActivity.this, VisitReviewListActivity.class);
				startActivity(intent);
			}
		});

		dachenglv = (RelativeLayout) findViewById(R.id.dachenglv);

		myKpi = (RelativeLayout) findViewById(R.id.mykpi);
		// The flag is set only together with rfItemVOKpi, so the item is non-null here. The KPI
		// web entry then takes the place of the achievement-rate entry, and exactly one of the two
		// is visible.
		if (ishasKpi) {
			dachenglv.setVisibility(View.GONE);
			myKpi.setVisibility(View.VISIBLE);
			// Copied into a final local so the click listener can capture it. QueryWebViewActivity
			// gets it through the "url" extra, along with the item code as "type".
			final String url = rfItemVOKpi.getUrl();
			
			myKpi.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent();
					i.setClass(QueryIndexActivity.this, QueryWebViewActivity.class);
					i.putExtra("type", "MF_KPIRF");
					i.putExtra("url", url);
					startActivity(i);
				}
			});
		} else {
			dachenglv.setVisibility(View.VISIBLE);
			myKpi.setVisibility(View.GONE);
			dachenglv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(QueryIndexActivity.this, ReachedRateAnalysisActivity.class);
					startActivity(intent);
				}
			});
		}

		avaquery = (RelativeLayout) findViewById(R.id.avaquery);
		avaquery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(QueryIndexActivity.this, MaterialQueryChannelActivity.class);
				startActivity(intent);
			}
		});

		salestatistics = (RelativeLayout) findViewById(R.id.salestatistics);
		salestatistics.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(QueryIndexActivity.this, SalesRankingActivity.class);
				startActivity(intent);
			}
		});
		
		// Without this item, the my-form row and its separator keep the visibility set in the
		// layout file.
		if(ishasMyForm){
			LinearLayout seperatorMyForm = (LinearLayout)findViewById(R.id.myformseparator);
			seperatorMyForm.setVisibility(View.VISIBLE);
			
			myform = (RelativeLayout) findViewById(R.id.myform);
			myform.setVisibility(View.VISIBLE);
			final String url = rfItemVOMyForm.getUrl();
			
			myform.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent();
					i.setClass(QueryIndexActivity.this, QueryWebViewActivity.class);
					i.putExtra("type", "MF_MANAGERRF");
					i.putExtra("url", url);
					startActivity(i);
				}
			});
		}
		
		if(ishasKpiQuery){
			LinearLayout seperatorMyForm = (LinearLayout)findViewById(R.id.kpiqueryseparator);
			seperatorMyForm.setVisibility(View.VISIBLE);
			
			kpiQueryLayout = (RelativeLayout) findViewById(R.id.kpiquery);
			kpiQueryLayout.setVisibility(View.VISIBLE);
			final String url = kpiQuery.getUrl();
			
			kpiQueryLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent();
					i.setClass(QueryIndexActivity.this, QueryWebViewActivity.class);
					i.putExtra("type", "MF_KPIRF_COM");
					i.putExtra("url", url);
					startActivity(i);
				}
			});
		}

	}

	// The provider answers through handler, which is why the dialog is dismissed there and not
	// here.
	private void initData() {
		progressDlg.show();
		IsHaveNewRFProvider rfProvider = new IsHaveNewRFProvider(QueryIndexActivity.this, handler);
		rfProvider.getHaveNewRF();
	}

	// Cases traced: reportstatus with ishavanewrf "Y" runs initViews and then addViews. "N" or a
	// null flag runs initViews only. A map with no reportstatus entry passes null, which gives the
	// same result as a null map.
	private void updateUI(Map<String, Object> map) {

		if (map == null) {
			initViews(null);
		} else {
			ReprotStatusVO data = (ReprotStatusVO) map.get("reportstatus");
			if (data != null) {
				String is = data.getIshavanewrf();
				if (is != null && is.equals("Y")) {
					initViews(data);
					addViews();
				} else {
					initViews(data);
				}
			} else {
				initViews(data);
			}
		}
	}

	// Hides the material-availability and sales-statistics entries with their separators, then
	// shows and wires daily sales, dealer completion, customer manager and dealer credit balance.
	private void addViews() {
		LinearLayout l1 = (LinearLayout) findViewById(R.id.avaqueryseparator);
		l1.setVisibility(View.GONE);
		LinearLayout l2 = (LinearLayout) findViewById(R.id.salestatisticsseparator);
		l2.setVisibility(View.GONE);
		// These fields are assigned in initViews, so this method has to run after it; updateUI
		// keeps that order.
		avaquery.setVisibility(View.GONE);
		salestatistics.setVisibility(View.GONE);

		LinearLayout dalysaleslseparator = (LinearLayout) findViewById(R.id.dalysaleslseparator);
		dalysaleslseparator.setVisibility(View.VISIBLE);
		LinearLayout shoplseparator = (LinearLayout) findViewById(R.id.shoplseparator);
		shoplseparator.setVisibility(View.VISIBLE);
		LinearLayout managerlseparator = (LinearLayout) findViewById(R.id.managerlseparator);
		managerlseparator.setVisibility(View.VISIBLE);
		LinearLayout otherlseparator = (LinearLayout) findViewById(R.id.otherlseparator);
		otherlseparator.setVisibility(View.VISIBLE);
		
		
		
		
		dalysalesl = (RelativeLayout) findViewById(R.id.dalysalesl);
		dalysalesl.setVisibility(View.VISIBLE);
		dalysalesl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(QueryIndexActivity.this, DailySalesActivity.class);
				startActivity(intent);
			}
		});
		
		shopl = (RelativeLayout) findViewById(R.id.shopl);
		shopl.setVisibility(View.VISIBLE);
		shopl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(QueryIndexActivity.this, DealersCompletionActivity.class);
				startActivity(intent);
			}
		});
		 managerl = (RelativeLayout) findViewById(R.id.managerl);
		managerl.setVisibility(View.VISIBLE);
		managerl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(QueryIndexActivity.this, CustomManagerActivity.class);
				startActivity(intent);
			}
		});
		 otherl = (RelativeLayout) findViewById(R.id.otherl);
		otherl.setVisibility(View.VISIBLE);
		otherl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(QueryIndexActivity.this, DealerCreditblancesActivity.class);
				startActivity(intent);
			}
		});

	}
 
}
