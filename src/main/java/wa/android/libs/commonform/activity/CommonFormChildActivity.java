/*
 * Shows one form page per body line in a ViewPager and returns the body and head line lists to the
 * caller on back. initData reads the template, the lists, the start index and the edit flag from
 * the launching Intent. The adapter then builds a CommonFormLayout inside a ScrollView for each
 * page and caches it by position. commonForm tracks the layout of the selected page, and
 * handleMessage applies network results to it (reference updates, saved cell data) or shows their
 * errors. initViews must run before initData because initData uses the pager and the page counter.
 */
package wa.android.libs.commonform.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;

import wa.android.libs.commonform.CommonFormLayout;
import wa.android.libs.commonform.CommonFormSpecialViewCreater;
import wa.android.libs.commonform.R;
import wa.android.libs.commonform.data.BodyLineVO;
import wa.android.libs.commonform.data.ElementDataVO;
import wa.android.libs.commonform.data.ExceptionEncapsulationVO;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.TemplateVO;
import wa.android.libs.commonform.view.AbsCommonFormView;

public abstract class CommonFormChildActivity extends CommonFormActivity
		implements CommonFormSpecialViewCreater, Handler.Callback,
		ViewPager.OnPageChangeListener {

	public static final String EXTRA_BODY_STR = "cf_body";
	public static final String EXTRA_BODY_TEM = "cf_tem";
	public static final String EXTRA_NUM_INT = "cf_num";

	public static final String EXTRA_HEAD_STR = "cf_head";
	public static final String EXTRA_STRING_ISEDIT = "isedit";

	private ViewPager pager;

	private PagerAdapter adapter;

	private int num;

	private ArrayList<BodyLineVO> bodyLineList;
	private ArrayList<BodyLineVO> headLineList;
	private TextView txtPage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		initData();
		// Created after views and data exist, on the main thread, so replies posted to it are
		// handled by handleMessage there.
		this.handler = new Handler(this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Every case dismisses progressDlg, and the error cases show only the first message of
		// their list. Returning false lets the Handler's own handleMessage run as well.
		switch (msg.what) {
		case 0:
			Map<?, ?> map = (Map<?, ?>) msg.obj;
			updateReferTo(map);
			progressDlg.dismiss();
			break;
		case 4:// 错误
			Map<?, ?> mapforerror = (Map<?, ?>) msg.obj;
			ExceptionEncapsulationVO ex = (ExceptionEncapsulationVO) mapforerror
					.get("exception");
			toastMsg(ex.getMessageList().get(0));
			updateReferTo(mapforerror);
			progressDlg.dismiss();
			break;
		case 5:// 标志错误
			@SuppressWarnings("unchecked")
			Map<String, Object> mapsforflge = (Map<String, Object>) msg.obj;
			ExceptionEncapsulationVO exflge = (ExceptionEncapsulationVO) mapsforflge
					.get("flagexception");
			toastMsg(exflge.getFlagmessageList().get(0));
			// A flag error while loading swaps the page for the no-data view, while flag errors
			// while saving (case 8) leave the form as it is.
			showNODataView();
			progressDlg.dismiss();
			break;
		case 7:// 保存表体行
			@SuppressWarnings("unchecked")
			Map<String, Object> map2 = (Map<String, Object>) msg.obj;
			updateCell(map2);
			progressDlg.dismiss();
			break;
		case 8:// 保存表体行时的标志错误
			@SuppressWarnings("unchecked")
			Map<String, Object> maps = (Map<String, Object>) msg.obj;
			ExceptionEncapsulationVO flag = (ExceptionEncapsulationVO) maps
					.get("flagexception");
			toastMsg(flag.getFlagmessageList().get(0));
			progressDlg.dismiss();
			break;
		case 11:// 保存表体行时的错误
			@SuppressWarnings("unchecked")
			Map<String, Object> map1 = (Map<String, Object>) msg.obj;
			ExceptionEncapsulationVO error = (ExceptionEncapsulationVO) map1
					.get("exception");
			toastMsg(error.getMessageList().get(0));
			progressDlg.dismiss();
			break;
		case -10:// 网络连接错误
			toastMsg(R.string.network_error);
			progressDlg.dismiss();
			break;
		}
		return false;
	}

	@Override
	public void initViews() {
		this.setContentView(R.layout.cf_activity_common_form_childbody);

		progressDlg = new ProgressDialog(this);
		progressDlg.setMessage(getResources().getString(R.string.Loading));
		progressDlg.setCancelable(false);
		progressDlg.setIndeterminate(true);

		title = (TextView) findViewById(R.id.addtitle);
		title.setText(R.string.celldetail);
		txtPage = (TextView) findViewById(R.id.page);

		backButton = (TextView) findViewById(R.id.addback);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonFormChildActivity.this.onBackPressed();
			}
		});

		pager = (ViewPager) findViewById(R.id.viewpager);

		// Keeps three pages on each side of the current one alive, so cfs holds their layouts
		// until destroyItem drops them.
		pager.setOffscreenPageLimit(3);

		pager.setOnPageChangeListener(this);

		final View activityRootView = findViewById(android.R.id.content);

		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						// The difference is the height taken from the content, e.g. by a soft
						// keyboard. When it is 100 pixels or less, the keyboard is treated as gone
						// and the focused field loses focus.
						if (activityRootView.getRootView().getHeight()
								- activityRootView.getHeight() <= 100) {
							View v = getCurrentFocus();
							if (v != null) {
								// 移出焦点
								v.clearFocus();
							}
						}
					}
				});
	}

	@Override
	public void onBackPressed() {
		Intent data = new Intent();
		// Returns the same list objects that were handed to every page layout.
		data.putExtra(EXTRA_BODY_STR, bodyLineList);
		data.putExtra(EXTRA_HEAD_STR, headLineList);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	protected void initData() {
		Intent intent = this.getIntent();
		templateVO = (TemplateVO) intent.getSerializableExtra(EXTRA_BODY_TEM);
		bodyLineList = (ArrayList<BodyLineVO>) intent
				.getSerializableExtra(EXTRA_BODY_STR);
		headLineList = (ArrayList<BodyLineVO>) intent
				.getSerializableExtra(EXTRA_HEAD_STR);
		// Starting page index, 0 when the extra is absent.
		num = intent.getIntExtra(EXTRA_NUM_INT, 0);

		funInfo = (FunInfoVO) intent.getSerializableExtra("funcinfo");

		adapter = new PagerAdapter();
		isedit = intent.getBooleanExtra(EXTRA_STRING_ISEDIT, false);

		pager.setAdapter(adapter);
		pager.setCurrentItem(num);
		// bodyLineList must be present in the Intent, since its size is read here. The counter is
		// one-based, e.g. num 2 with 5 lines shows "3/5".
		txtPage.setText((num + 1) + "/" + bodyLineList.size());
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Points later message handling at the form of the newly shown page.
		this.commonForm = adapter.getCFLayout(position);
		num = position;
		txtPage.setText((num + 1) + "/" + bodyLineList.size());
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	private class PagerAdapter extends android.support.v4.view.PagerAdapter {

		/**
		 * Layouts of the currently instantiated pages, keyed by position; filled in
		 * instantiateItem and cleared in destroyItem.
		 */
		private SparseArray<CommonFormLayout> cfs = new SparseArray<CommonFormLayout>();

		public PagerAdapter() {
		}

		@Override
		public int getCount() {
			return bodyLineList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the ScrollView itself as the page key.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
			cfs.delete(position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Context context = container.getContext();
			ScrollView scrollView = new ScrollView(context);
			CommonFormLayout cf = new CommonFormLayout(context);

			cf.setCreater(CommonFormChildActivity.this);
			cf.setBodyLineList(bodyLineList);
			cf.setHeadLineList(headLineList);
			// 24 dp of bottom padding converted to pixels, e.g. 48 px at density 2.0.
			cf.setPadding(0, 0, 0, (int) (24 * getResources()
					.getDisplayMetrics().density));
			scrollView.addView(cf);
			container.addView(scrollView);

			// Builds the form for the body line at this position from the shared lists.
			cf.initContentBody(position);
			cfs.append(position, cf);

			// Sets commonForm as soon as the starting page is built, before any page-change
			// callback.
			if (num == position) {
				commonForm = cf;
			}
			return scrollView;
		}

		public CommonFormLayout getCFLayout(int position) {
			return cfs.get(position);
		}

	}

	@Override
	public boolean needSpecialViewCreater(ElementDataVO element) {
		// Returns false for every element, so this class requests no special views; createView
		// returns null.
		return false;
	}

	@Override
	public AbsCommonFormView createView(ElementDataVO element) {
		return null;
	}
}
