/*
 * Walks a salesman through assigning persons to a registration, then follows the assignment
 * through the detail pages. A long press picks row 1 of the list, and the right title button
 * starts the person chooser for a result, passing the row's pk as "id". All three persons are
 * selected and confirmed, and that result is handed back to the list. The test then waits until
 * the server's first regisBills entry holds three persons. Next it opens the row's detail and then
 * the first customer, whose page must name all three. Each screen opens from the intent the
 * previous one started, so the steps only work in this order.
 */
package wa.android.nc631.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import wa.android.module.nc631.yh.R;
import wa.android.nc631.activity.data.ActivityRegisVO;
import wa.android.nc631.apply.activity.PersonSelectActivity;
import wa.android.nc631.query.activity.Dealer_Person_RegisDetailActivity;
import wa.android.nc631.query.activity.Factory_Person_RegisActivity;

/**
 * "分配" on a long-pressed registration opens the person check-list,
 * select all and confirm assign them; the registration's detail, its customers, and a customer's page then
 * show the persons.
 */
public class RegisAssignTest extends QueryTestBase {

	@Test
	public void assignAllPersonsThenTheCustomerPageShowsThem() {
		Activity chooser = open(boardTile("zhangsan", app.getString(R.string.regis)));
		// The third button of the salesman's chooser, which RegisListTest shows starting
		// Factory_Regis_Custom_Activity.
		views(chooser.getWindow().getDecorView(), Button.class).get(2).performClick();
		final Activity list = open(started(chooser));
		final ListView rows = (ListView) list.findViewById(R.id.searchChannelNode_resultlist);
		waitForRows(rows, 2);
		assertEquals(2, rows(rows)); // one row per bill
		// Row 1 is the registration that the long press and the assignment act on.
		ActivityRegisVO first = (ActivityRegisVO) rows.getAdapter().getItem(1);

		// The long-click listener is called directly with position and id 1 so that the title
		// button has a selected registration to act on.
		rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getAdapter().getView(1, null, rows), 1, 1);
		list.findViewById(R.id.titlePanel__rightBtn2).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(PersonSelectActivity.class.getName(), pick.intent.getComponent().getClassName());
		assertEquals(first.getPk_actregist_b(), pick.intent.getStringExtra("id"));

		final Activity persons = open(pick.intent);
		final ListView personList = (ListView) persons.findViewById(wa.android.salesorder.R.id.list);
		// All three persons must be loaded before "select all", or fewer codes would come back.
		waitUntil("the persons", () -> personList.getAdapter() != null && personList.getAdapter().getCount() == 3);
		persons.findViewById(R.id.bt_selectall).performClick();
		persons.findViewById(R.id.person_select).performClick();
		assertTrue(persons.isFinishing());
		// Result code 2 is what the chooser sets on confirm; the same code is passed back to the
		// list below.
		assertEquals(2, shadowOf(persons).getResultCode());
		Intent chosen = shadowOf(persons).getResultIntent();
		// Each code is followed by a comma, the last one included.
		assertEquals("P001,P002,P003,", chosen.getStringExtra("personcode"));

		// The list only sends the assignment once it receives the chooser's result.
		shadowOf(list).receiveResult(pick.intent, 2, chosen);
		// The assignment is checked on the server's table, because the list rows do not show the
		// persons.
		waitUntil("the assignment", () -> server.table("regisBills").get(0).get("persons") != null
				&& ((java.util.List<?>) server.table("regisBills").get(0).get("persons")).size() == 3);

		tapRow(rows, 1);
		Intent detailIntent = started(list);
		assertEquals(Dealer_Person_RegisDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
		final Activity detail = open(detailIntent);
		final ListView customers = (ListView) detail.findViewById(R.id.custom_listview);
		waitUntil("the customers", () -> customers.getAdapter() != null && customers.getAdapter().getCount() == 2);
		assertEquals("春季新品推广", ((TextView) detail.findViewById(R.id.F_NAME)).getText().toString());

		tapRow(customers, 0);
		Intent customerIntent = started(detail);
		assertEquals(Factory_Person_RegisActivity.class.getName(), customerIntent.getComponent().getClassName());
		final Activity customer = open(customerIntent);
		final TextView who = (TextView) customer.findViewById(R.id.quzheng_person);
		waitUntil("the customer's registration", () -> who.getText().length() > 0);
		// The names come in the same order as the codes P001, P002, P003.
		assertEquals("张三,李四,赵六", who.getText().toString());
	}
}
