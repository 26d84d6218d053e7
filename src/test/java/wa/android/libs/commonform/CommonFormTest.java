/*
 * Drives the common form screens through Robolectric against the test server: a new visit form
 * with its required check, save and detail; refer choices, detail lines and formula results;
 * template caching; keeping the last position; refer history; and agent orders from save to
 * delete. Helpers search a screen's view tree: field and values match form fields by item key,
 * submitButton matches the "保存" text, and fromVisit opens a visit's detail and taps a work item
 * row. Screens fill in asynchronously, so each test waits on a Condition before reading or setting
 * a field.
 */
package wa.android.libs.commonform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import amapstub.ShadowAMapLocationClient;
import wa.android.crm.agentorder.activity.AgentOrderEditActivity;
import wa.android.crm.agentorder.activity.OrderDetailActivity;
import wa.android.libs.commonform.activity.CommitBaseActivity;
import wa.android.libs.commonform.data.ArchiveVO;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.view.AbsCommonFormView;
import wa.android.libs.commonform.view.refer.ReferValuesActivity;
import wa.android.nc631.newcommonform.NewCommonformActivity;
import wa.android.nc631.newcommonform.NewCommonformDetailActivity;
import wa.android.test.AppTestBase;

/**
 * The common form engine through the app's own screens, against the stand-in.
 */
public class CommonFormTest extends AppTestBase {

	/** the extras EventDetailActivity gives a new CV form (work item of type 5) */
	private Intent cvFormIntent() {
		// The work item W003 of event E001 with an empty visit id; saving such a form returns
		// visit id VE001 in the first test.
		Intent i = new Intent(app, NewCommonformActivity.class);
		i.putExtra(NewCommonformActivity.STRING_WORKITEM_NAME, "客户拜访表");
		i.putExtra(NewCommonformActivity.STRING_WORKITEMID, "W003");
		i.putExtra(NewCommonformActivity.STRING_EVENTID, "E001");
		i.putExtra(NewCommonformActivity.STRING_VISITID, "");
		i.putExtra(NewCommonformActivity.STRING_OBJECTTYPE, "CVForm");
		i.putExtra("isedit", false);
		i.putExtra("ishavesub", true);
		FunInfoVO f = new FunInfoVO();
		f.setFuncode("CV001");
		f.setWinid("WIN003");
		f.setBnstype("DOC003");
		f.setSubbnstype("");
		f.setType("1");
		f.setId("");
		// The first test reuses this FunInfoVO for the saved form's detail screen by reading the
		// extra back.
		i.putExtra("funcinfo", f);
		return i;
	}

	/** taps a work item row of visit E001's detail (picking the chooser's first action, "add", if one shows) */
	private Intent fromVisit(final String row) {
		wa.android.nc631.schedule.data.DayEventVO event = new wa.android.nc631.schedule.data.DayEventVO();
		event.setEventid("E001");
		event.setVisitid("");
		event.setRoutid("R001");
		// setup() runs the activity through create, start and resume; the work item rows arrive
		// later, hence the wait.
		final Activity visit = Robolectric.buildActivity(wa.android.nc631.schedule.activity.EventDetailActivity.class,
				new Intent(app, wa.android.nc631.schedule.activity.EventDetailActivity.class).putExtra("dayEvent", event)).setup().get();
		View tap = null;
		waitUntil("the work item " + row, new Condition() {
			public boolean holds() {
				return texts(visit.getWindow().getDecorView()).contains(row);
			}
		});
		// Keeps the last TextView with exactly this text and climbs from it to the nearest
		// ancestor with a click listener, since the row rather than its text handles the tap; no
		// match leaves tap null, and performClick then throws.
		for (android.widget.TextView v : views(visit.getWindow().getDecorView(), android.widget.TextView.class)) {
			if (row.contentEquals(v.getText())) {
				tap = v;
				while (!tap.hasOnClickListeners()) {
					tap = (View) tap.getParent();
				}
			}
		}
		tap.performClick();
		android.app.AlertDialog chooser = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		// isShowing guards against a dialog left over from earlier; rows that start their screen
		// directly show none.
		if (chooser != null && chooser.isShowing()) {
			shadowOf(chooser).clickOnItem(0);
		}
		// The started intent is returned rather than launched, so each test builds the next
		// activity itself.
		return shadowOf(visit).getNextStartedActivity();
	}

	/**
	 * First form field with the item key in view-tree order, or null.
	 */
	private AbsCommonFormView field(Activity a, String itemKey) {
		for (AbsCommonFormView v : views(a.getWindow().getDecorView(), AbsCommonFormView.class)) {
			if (itemKey.equals(v.getElement().getItemKey())) {
				return v;
			}
		}
		return null;
	}

	/** the shown values of the fields of itemKey, line by line */
	private List<String> values(Activity a, String itemKey) {
		// One value per matching field, in view-tree order; with two detail lines the order test
		// expects ["120", "35"].
		List<String> values = new ArrayList<String>();
		for (AbsCommonFormView v : views(a.getWindow().getDecorView(), AbsCommonFormView.class)) {
			if (itemKey.equals(v.getElement().getItemKey())) {
				values.add(v.getElement().getDefaultValue());
			}
		}
		return values;
	}

	private void waitForField(final Activity a, final String itemKey) {
		waitUntil("the form's field " + itemKey, new Condition() {
			public boolean holds() {
				return field(a, itemKey) != null;
			}
		});
	}

	private View submitButton(Activity a) {
		// Returns the first TextView whose text is exactly "保存", or null.
		for (View v : views(a.getWindow().getDecorView(), android.widget.TextView.class)) {
			CharSequence t = ((android.widget.TextView) v).getText();
			if ("保存".contentEquals(t)) {
				return v;
			}
		}
		return null;
	}

	@Test
	public void newCvFormChecksRequiredSavesAndShowsInDetail() {
		loginWithManager("zhangsan", "123456");
		Intent start = fromVisit("3.客户拜访表");
		assertEquals(NewCommonformActivity.class.getName(), start.getComponent().getClassName());
		assertEquals("W003", start.getStringExtra(NewCommonformActivity.STRING_WORKITEMID));
		final ActivityController<NewCommonformActivity> c = Robolectric.buildActivity(NewCommonformActivity.class, start).setup();
		final Activity form = c.get();
		waitForField(form, "subject");
		// Counted before submitting so the test can tell whether a row was added and find it at
		// index before.
		int before = server.table("cfForms").size();

		// With the subject still empty, the required check shows a toast and nothing reaches the
		// server.
		submitButton(form).performClick();
		assertEquals("主题不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(before, server.table("cfForms").size());

		((EditText) field(form, "subject").getChildAt(1)).setText("新品推广");
		// setValue takes the id first and the shown name second.
		field(form, "customer").setValue("C002", "西城超市");
		submitButton(form).performClick();
		waitUntil("the saved form", new Condition() {
			public boolean holds() {
				return form.isFinishing();
			}
		});
		assertEquals(10, shadowOf(form).getResultCode());
		String visitid = shadowOf(form).getResultIntent().getStringExtra("visitid");
		assertEquals("VE001", visitid);
		// The new row is read at index before, the first index after the rows that existed.
		Map<String, Object> saved = server.table("cfForms").get(before);
		assertEquals("W003", saved.get("workitemid"));

		Intent detail = new Intent(app, NewCommonformDetailActivity.class);
		detail.putExtra("id", (String) saved.get("id"));
		detail.putExtra("title", "客户拜访表");
		detail.putExtra("funinfo", (FunInfoVO) cvFormIntent().getSerializableExtra("funcinfo"));
		// The detail screen loads the form by its saved id, so both entered values showing proves
		// they were stored.
		final Activity shown = Robolectric.buildActivity(NewCommonformDetailActivity.class, detail).setup().get();
		waitUntil("the saved form's detail", new Condition() {
			public boolean holds() {
				return texts(shown.getWindow().getDecorView()).contains("新品推广");
			}
		});
		assertTrue(texts(shown.getWindow().getDecorView()).contains("西城超市"));
	}

	@Test
	public void referChoiceFillsRelatedFieldsAndFormulaRecomputes() {
		loginWithManager("zhangsan", "123456");
		final List<String> types = new ArrayList<String>();
		// The registered action is kept so the wrapper can record each call's "type" and then
		// delegate to it, leaving the replies unchanged.
		final standin.StandInServer.Action formula = server.action("submitCVFormFomula");
		server.register("submitCVFormFomula", new standin.StandInServer.Action() {
			public Object run(standin.StandInServer.Call call) throws standin.StandInServer.Failure {
				types.add(call.str("type"));
				return formula.run(call);
			}
		});
		final Activity form = Robolectric.buildActivity(NewCommonformActivity.class, cvFormIntent()).setup().get();
		waitForField(form, "customer");

		field(form, "customer").performClick();
		// Tapping the customer field starts the refer picker; receiveResult then hands back result
		// code 3 with the chosen archive, the code the picker itself returns when a row is picked
		// in referPickerKeepsHistory.
		Intent pick = shadowOf(form).getNextStartedActivity();
		assertEquals(ReferValuesActivity.class.getName(), pick.getComponent().getClassName());
		assertEquals("customer", pick.getStringExtra("referto"));
		ArchiveVO chosen = new ArchiveVO();
		chosen.setId("C001");
		chosen.setName("东城便利店");
		shadowOf(form).receiveResult(pick, 3, new Intent().putExtra("refervalue", chosen));
		// Picking C001 makes the form fetch and fill that customer's linkman and phone.
		waitUntil("the related fields", new Condition() {
			public boolean holds() {
				return "赵经理".equals(field(form, "linkman").getElement().getDefaultValue());
			}
		});
		assertEquals("13800000001", field(form, "phone").getElement().getDefaultValue());

		// Clicks every Button labelled "增加明细"; the picker it starts is taken from the started
		// intents below.
		for (View v : views(form.getWindow().getDecorView(), android.widget.Button.class)) {
			if ("增加明细".contentEquals(((android.widget.Button) v).getText())) {
				v.performClick();
			}
		}
		// the material picker: a search, a quantity on one row, save
		Intent materials = shadowOf(form).getNextStartedActivity();
		Activity picker = Robolectric.buildActivity(wa.android.libs.commonform.view.refer.MaterialReferValuesActivity.class, materials).setup().get();
		android.widget.EditText search = (android.widget.EditText) picker.findViewById(R.id.staffsearch_editText);
		search.setText("矿泉");
		// The picker searches on an Enter key-down event.
		search.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
		final android.widget.ListView found = (android.widget.ListView) picker.findViewById(R.id.Staff_list);
		waitUntil("the materials found", new Condition() {
			public boolean holds() {
				// Waits until the list holds at least one row besides its headers and footers.
				return found.getAdapter().getCount() > found.getHeaderViewsCount() + found.getFooterViewsCount();
			}
		});
		// The first data row sits right after the headers; its first EditText takes the quantity
		// 3.
		View row = found.getAdapter().getView(found.getHeaderViewsCount(), null, found);
		views(row, android.widget.EditText.class).get(0).setText("3");
		picker.findViewById(R.id.tasktitlepanel_rightBtn).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		ArrayList<?> lines = (ArrayList<?>) shadowOf(picker).getResultIntent().getSerializableExtra("refervalue");
		assertEquals(1, lines.size());
		shadowOf(form).receiveResult(materials, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		waitForField(form, "price");
		// Price 2.5 times quantity 3 gives the amount 7.50, computed by the submitCVFormFomula
		// call recorded in types.
		field(form, "price").setValue("2.5", "2.5");
		waitUntil("the recomputed amount", new Condition() {
			public boolean holds() {
				return "7.50".equals(field(form, "amount").getElement().getDefaultValue());
			}
		});
		// Exactly one formula call, with type CVForm.
		assertEquals(java.util.Arrays.asList("CVForm"), types);

		// back asks: stay keeps the form, leave closes it unsaved
		View back = null;
		for (android.widget.TextView v : views(form.getWindow().getDecorView(), android.widget.TextView.class)) {
			if ("返回".contentEquals(v.getText())) {
				back = v;
			}
		}
		back.performClick();
		// The positive button stays and the negative one leaves; idling the main looper runs the
		// dialog's posted work before isFinishing is checked.
		org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(form.isFinishing());
		back.performClick();
		org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(form.isFinishing());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void templateIsKeptUntilTheServerChangesIt() {
		loginWithManager("zhangsan", "123456");
		Activity first = Robolectric.buildActivity(NewCommonformActivity.class, cvFormIntent()).setup().get();
		waitForField(first, "subject");
		// The subject item is the first itemattribute of the first header group of the cvform
		// template held by the server.
		Map<String, Object> template = (Map<String, Object>) ((Map<String, Object>) server.data.get("cfTemplates")).get("cvform");
		Map<String, Object> subject = ((List<Map<String, Object>>) ((Map<String, Object>) ((List<Object>) template.get("header")).get(0))
				.get("itemattribute")).get(0);
		// Renaming it on the server without changing ts must not reach the next form.
		subject.put("itemname", "拜访主题");

		Activity cached = Robolectric.buildActivity(NewCommonformActivity.class, cvFormIntent()).setup().get();
		waitForField(cached, "subject");
		// The second form still shows the old name, so the template kept from the first form was
		// used.
		assertEquals("主题", field(cached, "subject").getElement().getItemName());

		// Changing ts makes the next form pick up the renamed item.
		template.put("ts", "2");
		Activity changed = Robolectric.buildActivity(NewCommonformActivity.class, cvFormIntent()).setup().get();
		waitForField(changed, "subject");
		assertEquals("拜访主题", field(changed, "subject").getElement().getItemName());
	}

	@Test
	public void aFailedFixKeepsTheFormsLastGoodPosition() {
		loginWithManager("zhangsan", "123456");
		// Sets the device position before the form opens; reportNow then delivers a fix, storing
		// longitude 116.401 in the GpsInfo that the static getGpsInfo returns.
		setPosition(app, 39.9105, 116.401);
		Robolectric.buildActivity(NewCommonformActivity.class, cvFormIntent()).setup();
		ShadowAMapLocationClient.reportNow();
		assertEquals("116.401", CommitBaseActivity.getGpsInfo().getJlongitude());
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// With no last known location on either provider the next fix fails, and the stored
		// longitude must stay 116.401.
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
		ShadowAMapLocationClient.reportNow();
		assertEquals("116.401", CommitBaseActivity.getGpsInfo().getJlongitude());
	}

	@Test
	public void referPickerKeepsHistory() {
		loginWithManager("zhangsan", "123456");
		Intent i = new Intent(app, ReferValuesActivity.class);
		i.putExtra("referto", "material");
		i.putExtra("orgid", "");
		i.putExtra("itemname", "物料");
		i.putExtra("componentid", "WA00038");
		i.putExtra("condition", "");
		final ReferValuesActivity first = Robolectric.buildActivity(ReferValuesActivity.class, i).setup().get();
		final wa.android.libs.listview.WALoadListView list = (wa.android.libs.listview.WALoadListView) first.findViewById(R.id.Staff_list);
		waitUntil("the refer list", new Condition() {
			public boolean holds() {
				// Waits for at least three rows after the headers so that the second data row
				// exists.
				return list.getAdapter() != null && list.getAdapter().getCount() >= 3 + list.getHeaderViewsCount();
			}
		});
		// The second data row; picking it returns result code 3 with archive M002.
		int pos = list.getHeaderViewsCount() + 1;
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, list.getAdapter().getItemId(pos));
		assertEquals(3, shadowOf(first).getResultCode());
		assertEquals("M002", ((ArchiveVO) shadowOf(first).getResultIntent().getSerializableExtra("refervalue")).getId());

		// Reopening the picker sends no request and shows only the earlier pick: M002's name
		// appears, M001's does not.
		int requests = server.getRequestCount();
		ReferValuesActivity second = Robolectric.buildActivity(ReferValuesActivity.class, i).setup().get();
		wa.android.libs.listview.WALoadListView list2 = (wa.android.libs.listview.WALoadListView) second.findViewById(R.id.Staff_list);
		assertEquals(requests, server.getRequestCount());
		List<String> shown = texts(second.getWindow().getDecorView());
		assertTrue(shown.toString(), shown.contains("绿茶饮料"));
		assertFalse(shown.contains("矿泉水500ml"));
		assertNotNull(list2);
	}

	@Test
	public void agentOrderSavesListsAndDeletes() {
		loginWithManager("zhangsan", "123456");
		// Row "2.订货" opens AgentOrderEditActivity directly or through the chooser's first item.
		Intent i = fromVisit("2.订货");
		assertEquals(AgentOrderEditActivity.class.getName(), i.getComponent().getClassName());
		FunInfoVO f = (FunInfoVO) i.getSerializableExtra("funcinfo");
		final Activity order = Robolectric.buildActivity(AgentOrderEditActivity.class, i).setup().get();
		waitForField(order, "ordertype");
		// The order types load asynchronously; the wait ends once "普通订单" is the field's value.
		waitUntil("the order types", new Condition() {
			public boolean holds() {
				return "普通订单".equals(field(order, "ordertype").getElement().getDefaultValue());
			}
		});
		field(order, "customer").setValue("C001", "东城便利店");
		// each picked line brings its material's stock, and so does a line's changed material
		for (View v : views(order.getWindow().getDecorView(), android.widget.Button.class)) {
			if ("增加明细".contentEquals(((android.widget.Button) v).getText())) {
				v.performClick();
			}
		}
		ArrayList<wa.android.libs.commonform.data.MaterialArchiveVO> lines = new ArrayList<wa.android.libs.commonform.data.MaterialArchiveVO>();
		wa.android.libs.commonform.data.ArchiveVO a = new wa.android.libs.commonform.data.ArchiveVO();
		a.setId("M001");
		a.setName("矿泉水500ml");
		wa.android.libs.commonform.data.MaterialArchiveVO m = new wa.android.libs.commonform.data.MaterialArchiveVO(a);
		m.setStr_num("2");
		lines.add(m);
		wa.android.libs.commonform.data.ArchiveVO tea = new wa.android.libs.commonform.data.ArchiveVO();
		tea.setId("M002");
		tea.setName("绿茶饮料");
		m = new wa.android.libs.commonform.data.MaterialArchiveVO(tea);
		m.setStr_num("6");
		lines.add(m);
		// Hands back two lines, M001 with quantity 2 and M002 with 6, as the picker's result for
		// the intent the click started.
		shadowOf(order).receiveResult(shadowOf(order).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("refervalue", lines));
		waitUntil("each line's stock", new Condition() {
			public boolean holds() {
				return java.util.Arrays.asList("120", "35").equals(values(order, "invcnt"));
			}
		});
		// field returns the first material field, so this changes line one to M003; its stock
		// becomes 0 while line two keeps 35.
		field(order, "material").setValue("M003", "苏打饼干");
		waitUntil("the changed line's stock", new Condition() {
			public boolean holds() {
				return java.util.Arrays.asList("0", "35").equals(values(order, "invcnt"));
			}
		});
		submitButton(order).performClick();
		waitUntil("the saved order", new Condition() {
			public boolean holds() {
				return order.isFinishing();
			}
		});
		assertEquals("VE001", shadowOf(order).getResultIntent().getStringExtra("visitid"));
		// Exactly one order is saved, and its id is checked against the detail screen below.
		assertEquals(1, server.table("agentOrders").size());
		String id = (String) server.table("agentOrders").get(0).get("id");

		// the visit's order work item lists its orders (EventDetailActivity.queryOrder); one opens at once
		Intent q = new Intent(app, wa.android.nc631.commonform.activity.CFListActivity.class);
		q.putExtra("workitemid", "W002");
		q.putExtra("visitid", "VE001");
		q.putExtra("functioncode", "ORDER");
		q.putExtra("workname", "订货");
		q.putExtra("nodename", "东城便利店");
		q.putExtra("isOrder", true);
		final Activity list = Robolectric.buildActivity(wa.android.nc631.commonform.activity.CFListActivity.class, q).setup().get();
		// With a single order the list starts its detail and finishes itself, so the wait is on
		// isFinishing.
		waitUntil("the order list", new Condition() {
			public boolean holds() {
				return list.isFinishing();
			}
		});
		Intent d = shadowOf(list).getNextStartedActivity();
		assertEquals(OrderDetailActivity.class.getName(), d.getComponent().getClassName());
		assertEquals(id, d.getStringExtra("id"));
		final OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, d).setup().get();
		waitUntil("the order's detail", new Condition() {
			public boolean holds() {
				return texts(detail.getWindow().getDecorView()).contains("东城便利店");
			}
		});
		for (View v : views(detail.getWindow().getDecorView(), android.widget.Button.class)) {
			if ("删除".contentEquals(((android.widget.Button) v).getText())) {
				// The delete button must be visible for this order before it is clicked.
				assertEquals(View.VISIBLE, v.getVisibility());
				v.performClick();
			}
		}
		// The confirmation is the latest dialog; its positive button deletes, the detail finishes,
		// and the table ends up empty.
		android.app.AlertDialog confirm = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		confirm.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil("the deleted order", new Condition() {
			public boolean holds() {
				return detail.isFinishing();
			}
		});
		assertEquals(0, server.table("agentOrders").size());
	}
}
