package wa.android.nc631.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import wa.android.module.nc631.yh.R;
import wa.android.nc631.message.activity.MsgDetailActivity;
import wa.android.nc631.query.activity.ApplyDetailActivity;
import wa.android.nc631.query.data.Model;

/**
 * A message whose text names an application (APPLY-&lt;id&gt;) opens its detail: the header
 * and the approval history; opened without an id, the detail closes.
 */
public class ApplyDetailTest extends QueryTestBase {

	@Test
	public void messageLinkOpensTheApplicationWithItsApprovals() {
		// The copy starts from the first seeded message, so its other fields carry over; only id,
		// title, content and the two lists are replaced.
		Map<String, Object> message = new LinkedHashMap<String, Object>(server.table("msgMessages").get(0));
		message.put("id", "M900");
		message.put("title", "活动申请");
		message.put("content", "APPLY-AP001,请查看审批进度");
		message.put("files", new ArrayList<Object>());
		message.put("readby", new ArrayList<Object>());
		server.table("msgMessages").add(message);
		loginWithManager("zhangsan", "123456");

		Intent row = new Intent(app, MsgDetailActivity.class);
		row.putExtra("msgid", "M900");
		row.putExtra("typeid", "1");
		row.putExtra("typename", "邮件");
		final Activity detail = open(row);
		// The message text reaches its web view asynchronously, so link is polled until it finds
		// the text; until then it returns null.
		waitUntil("the message text", () -> link(detail) != null);
		link(detail).performClick();
		Intent intent = started(detail);
		assertEquals(ApplyDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("AP001", intent.getStringExtra("id"));

		final Activity apply = open(intent);
		final ListView approvals = (ListView) apply.findViewById(R.id.request_list);
		// Waiting for exactly two rows, not just a non-null adapter, makes sure getItem(1) below
		// has a second row to read.
		waitUntil("the approvals", () -> approvals.getAdapter() != null && approvals.getAdapter().getCount() == 2);
		assertEquals("春季新品推广申请", ((TextView) apply.findViewById(R.id.F_NAME)).getText().toString());
		assertEquals("3000.00", ((TextView) apply.findViewById(R.id.atm)).getText().toString());
		Model second = (Model) approvals.getAdapter().getItem(1);
		assertEquals("李四", second.getF_CODE());
		assertEquals("同意，注意费用控制", second.getF_NAME());

		// This intent has no id extra, so the activity must finish itself while it is being
		// created.
		Activity noId = open(new Intent(app, ApplyDetailActivity.class));
		assertTrue(noId.isFinishing());
	}

	/** the clickable group holding the message text */
	private static View link(Activity detail) {
		// Walks every web view under the decor view; the one whose last loadDataWithBaseURL data
		// contains APPLY-AP001 is the message text. From it the loop climbs the parents to the
		// first view with a click listener. If no ancestor has one, the climb ends at null and
		// null is returned.
		for (WebView text : views(detail.getWindow().getDecorView(), WebView.class)) {
			ShadowWebView.LoadDataWithBaseURL shown = shadowOf(text).getLastLoadDataWithBaseURL();
			if (shown != null && shown.data.contains("APPLY-AP001")) {
				View view = text;
				while (view != null && !view.hasOnClickListeners()) {
					view = view.getParent() instanceof View ? (View) view.getParent() : null;
				}
				return view;
			}
		}
		return null;
	}
}
