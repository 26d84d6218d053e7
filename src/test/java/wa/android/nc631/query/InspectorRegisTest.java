package wa.android.nc631.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import wa.android.module.nc631.yh.R;
import wa.android.nc631.query.activity.Inspector_RegisActivity;
import wa.android.nc631.query.activity.Inspector_RegisDetailActivity;

/**
 * The list by activity, a registration's header and customers, a
 * customer's page; "完成" asks for the overall situation and a suggestion (both required), then whether to
 * make the report now, and sends the inspection result.
 */
public class InspectorRegisTest extends QueryTestBase {

	@Test
	public void registrationDetailCustomerPageAndFinishingTheInspection() {
		Activity chooser = open(boardTile("wangwu", app.getString(R.string.regis)));
		// Index 2 is the chooser's third button.
		views(chooser.getWindow().getDecorView(), Button.class).get(2).performClick();
		final Activity list = open(started(chooser));
		final ListView rows = (ListView) list.findViewById(R.id.searchChannelNode_resultlist);
		waitForRows(rows, 1);

		tapRow(rows, 1);
		Intent intent = started(list);
		assertEquals(Inspector_RegisDetailActivity.class.getName(), intent.getComponent().getClassName());
		final Activity detail = open(intent);
		final ListView customers = (ListView) detail.findViewById(R.id.custom_listview);
		waitUntil("the customers", () -> customers.getAdapter() != null && customers.getAdapter().getCount() > 0);
		// The bill id given to the detail is kept; it is needed to check the customer intent and,
		// at the end, to find the bill's inspection.
		String bill = intent.getStringExtra("id");
		assertTrue(((TextView) detail.findViewById(R.id.tv_cus_name)).getText().length() > 0);

		tapRow(customers, 0);
		Intent customerIntent = started(detail);
		assertEquals(Inspector_RegisActivity.class.getName(), customerIntent.getComponent().getClassName());
		assertEquals(bill, customerIntent.getStringExtra("id"));
		final Activity customer = open(customerIntent);
		final TextView name = (TextView) customer.findViewById(R.id.adname);
		waitUntil("the customer's registration", () -> name.getText().length() > 0);
		assertTrue(((TextView) customer.findViewById(R.id.custom)).getText().length() > 0);

		detail.findViewById(R.id.titlePanel__rightBtn3).performClick();
		Dialog first = ShadowDialog.getLatestDialog();
		Button ok = (Button) first.findViewById(R.id.btn_ok);
		// Toasts are cleared first, so the latest toast can only come from this click.
		ShadowToast.reset();
		ok.performClick();
		assertEquals("请填写总体情况!", ShadowToast.getTextOfLatestToast());
		((EditText) first.findViewById(R.id.et_price)).setText("陈列到位");
		((EditText) first.findViewById(R.id.EditText02)).setText("继续保持");
		ok.performClick();
		Dialog second = ShadowDialog.getLatestDialog();
		// A different dialog object shows that the first dialog accepted its input and the report
		// question is now up.
		assertTrue(second != first);
		((Button) second.findViewById(R.id.btn_ok)).performClick();
		waitUntil("the inspection sent", () -> detail.isFinishing());
		// Result code 3 is the code the detail set before finishing.
		assertEquals(3, shadowOf(detail).getResultCode());
		Map<String, Object> inspection = inspectionOf(bill);
		assertEquals("陈列到位", inspection.get("condition"));
		assertEquals("继续保持", inspection.get("problem"));
		assertEquals("Y", inspection.get("report"));
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> inspectionOf(String billno) {
		for (Map<String, Object> bill : server.table("regisBills")) {
			if (billno.equals(bill.get("billno"))) {
				return (Map<String, Object>) bill.get("inspection");
			}
		}
		throw new AssertionError("no bill " + billno);
	}
}
