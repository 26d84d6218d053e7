/*
 * Opens the query menu for zhangsan through queryMenu and checks which entries show. With the
 * default report data, stock query and my forms are visible and KPI is hidden. The rate entry
 * starts the reached-rate screen, and my forms starts a web page of type MF_MANAGERRF. The report
 * page must load its url with JavaScript enabled and route a freeForm link to the form list with
 * request code 10 and the link's query values. It takes two backs to finish the page. Setting
 * ishavanewrf to Y before the menu opens hides stock and sales statistics and shows the daily
 * sales and other entries.
 */
package wa.android.nc631.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import android.webkit.WebView;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import wa.android.module.nc631.yh.R;
import wa.android.nc631.commonform.activity.CFListActivity;
import wa.android.nc631.query.activity.ReachedRateAnalysisActivity;

/** The query menu from the board's query tile, its fixed and server entries; a report page and its form links. */
public class QueryMenuTest extends QueryTestBase {

	@Test
	public void menuShowsFixedEntriesAndTheServersReport() {
		Activity menu = queryMenu("zhangsan");
		assertEquals(View.VISIBLE, menu.findViewById(R.id.avaquery).getVisibility());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.myform).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.mykpi).getVisibility());
		menu.findViewById(R.id.dachenglv).performClick();
		assertEquals(ReachedRateAnalysisActivity.class.getName(), started(menu).getComponent().getClassName());
		menu.findViewById(R.id.myform).performClick();
		Intent web = started(menu);
		assertEquals("MF_MANAGERRF", web.getStringExtra("type"));
		assertTrue(web.getStringExtra("url").endsWith("/report/myform"));
	}

	@Test
	public void reportPageLoadsItsUrlAndRoutesFormLinksToTheFormList() {
		Activity menu = queryMenu("zhangsan");
		Activity web = clickOpen(menu, R.id.myform);
		WebView view = (WebView) web.findViewById(R.id.actionWebView);
		assertTrue(shadowOf(view).getLastLoadedUrl().endsWith("/report/myform"));
		assertTrue(view.getSettings().getJavaScriptEnabled());

		// The link is handed straight to the web view client, as a page navigation would; its
		// query parameters become the form list's extras.
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view,
				"http://127.0.0.1/freeForm?visitid=V001&workitemid=W1&nodename=N&workname=K&functioncode=F01&winid=WIN1&pkdoc=D01");
		ShadowActivity.IntentForResult form = shadowOf(web).getNextStartedActivityForResult();
		assertEquals(CFListActivity.class.getName(), form.intent.getComponent().getClassName());
		assertEquals(10, form.requestCode);
		assertEquals("V001", form.intent.getStringExtra("visitid"));
		assertEquals("W1", form.intent.getStringExtra("workitemid"));
		assertEquals("D01", form.intent.getStringExtra("pkdoc"));

		// The page absorbs the first back without finishing; only the second back finishes it.
		web.onBackPressed();
		assertFalse(web.isFinishing());
		web.onBackPressed();
		assertTrue(web.isFinishing());
	}

	@Test
	public void newReportsSwapStockAndRankingForTheFourSalesQueries() {
		@SuppressWarnings("unchecked")
		Map<String, Object> reports = (Map<String, Object>) server.data.get("queryReports");
		// The flag is changed in the server's data before the menu opens, so the menu's first load
		// already sees Y.
		reports.put("ishavanewrf", "Y");
		Activity menu = queryMenu("zhangsan");
		assertEquals(View.GONE, menu.findViewById(R.id.avaquery).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.salestatistics).getVisibility());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.dalysalesl).getVisibility());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.otherl).getVisibility());
	}
}
