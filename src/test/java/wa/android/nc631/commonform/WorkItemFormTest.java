/*
 * Exercises the work-item form screens: filling and saving a visit's form, listing saved forms and
 * showing one with its children, photo and attachments, and the simple refer list and test screen.
 * Intents captured from one screen are started by hand with start, and next asserts which screen a
 * tap asked for. Asynchronous starts are awaited with peekNextStartedActivity before next consumes
 * them. Fields are found by item key, and taps go to the nearest parent that has a click listener.
 */
package wa.android.nc631.commonform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import wa.android.libs.commonform.view.AbsCommonFormView;
import wa.android.nc631.commonform.activity.AttachmentListActivity;
import wa.android.nc631.commonform.activity.CFDetailActivity;
import wa.android.nc631.commonform.activity.CFDetailChildDetailActivity;
import wa.android.nc631.commonform.activity.CFListActivity;
import wa.android.nc631.commonform.view.refer.ReferCommonVO;
import wa.android.nc631.commonform.view.refer.ReferSimpleListActivity;
import wa.android.nc631.schedule.activity.EventDetailActivity;
import wa.android.nc631.schedule.data.DayEventVO;
import wa.android.test.AppTestBase;

/**
 * A visit's work item form (template through CFTemplateManager, the older form screen),
 * its saved forms listed and shown with children and attachments, and the simple refer list and test
 * screen.
 */
@Config(qualifiers = "w360dp-h4000dp")
public class WorkItemFormTest extends AppTestBase {

	private <T extends Activity> T start(Class<T> type, Intent intent) {
		// Setting the class lets intents captured from other screens, or built bare, be launched
		// as the given type.
		intent.setClass(app, type);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private Intent next(Activity a, Class<?> expected) {
		Intent next = shadowOf(a).getNextStartedActivity();
		assertNotNull("nothing started by " + a.getClass().getSimpleName(), next);
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return next;
	}

	private void waitForText(final Activity a, final String text) {
		waitUntil("the text " + text, new Condition() {
			public boolean holds() {
				return texts(a.getWindow().getDecorView()).contains(text);
			}
		});
	}

	/** the nearest clickable parent of the view showing a text */
	private static View clickable(Activity a, String text) {
		for (TextView v : views(a.getWindow().getDecorView(), TextView.class)) {
			if (text.contentEquals(v.getText()) && v.isShown()) {
				View row = v;
				// Climbs from the label to the first parent with a click listener, so the tap
				// reaches the row that handles it.
				while (!row.hasOnClickListeners()) {
					row = (View) row.getParent();
				}
				return row;
			}
		}
		throw new AssertionError("no " + text + " in " + texts(a.getWindow().getDecorView()));
	}

	private static AbsCommonFormView field(Activity a, String itemKey) {
		for (AbsCommonFormView v : views(a.getWindow().getDecorView(), AbsCommonFormView.class)) {
			if (itemKey.equals(v.getElement().getItemKey())) {
				return v;
			}
		}
		return null;
	}

	@Test
	public void visitWorkItemFormIsFilledSavedAndShowsAsEntered() {
		loginWithManager("zhangsan", "123456");
		DayEventVO event = new DayEventVO();
		event.setEventid("E001");
		// An empty visitid with route R001 makes the visit screen list its work items, the first
		// being "1.陈列检查".
		event.setVisitid("");
		event.setRoutid("R001");
		Intent visitIntent = new Intent(app, EventDetailActivity.class).putExtra("dayEvent", event);
		ActivityController<EventDetailActivity> visitScreen = Robolectric.buildActivity(EventDetailActivity.class, visitIntent).setup();
		final EventDetailActivity visit = visitScreen.get();
		waitForText(visit, "1.陈列检查");
		clickable(visit, "1.陈列检查").performClick();
		// The form is started asynchronously, so this waits for a started intent before next
		// consumes it.
		waitUntil("the form screen", new Condition() {
			public boolean holds() {
				return shadowOf(visit).peekNextStartedActivity() != null;
			}
		});
		Intent formIntent = next(visit, CommonFormActivity.class);
		assertEquals("W001", formIntent.getStringExtra("workitemid"));
		// The visit is paused and stopped while the form is in front, and then restarted below, as
		// on a real return.
		visitScreen.pause().stop();
		final Activity form = start(CommonFormActivity.class, formIntent);
		assertNotNull(field(form, "shelf"));
		// The bill count before saving, so the new row can be found at this index.
		int bills = server.table("cfBills").size();

		// With the shelf empty, saving only shows the required-field toast and stores nothing.
		clickable(form, "保存").performClick();
		assertEquals("货架数不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) field(form, "shelf").getChildAt(1)).setText("6");
		clickable(form, "保存").performClick();
		waitUntil("the saved form", new Condition() {
			public boolean holds() {
				return form.isFinishing();
			}
		});
		// A saved form finishes with result code 10 and adds one cfBills row carrying the work
		// item id.
		assertEquals(10, shadowOf(form).getResultCode());
		assertEquals(bills + 1, server.table("cfBills").size());
		assertEquals("W001", server.table("cfBills").get(bills).get("workitemid"));

		// The form's result is delivered and the visit brought back, and the visit must then show
		// the entered-state text.
		shadowOf(visit).receiveResult(formIntent, 10, shadowOf(form).getResultIntent());
		visitScreen.restart().start().resume();
		waitForText(visit, visit.getString(wa.android.salesorder.R.string.isEntry));
	}

	@Test
	public void savedFormsAreListedAndShownWithChildrenAndAttachments() {
		loginWithManager("zhangsan", "123456");
		Intent i = new Intent();
		i.putExtra("workitemid", "W001");
		i.putExtra("visitid", "V002");
		i.putExtra("functioncode", "CF001");
		i.putExtra("pkdoc", "DOC001");
		i.putExtra("winid", "WIN001");
		i.putExtra("workname", "陈列检查");
		i.putExtra("nodename", "华联超市");
		// Two saved forms are expected for W001 and V002, and the first row opens bill CFB001.
		CFListActivity list = start(CFListActivity.class, i);
		final ListView rows = (ListView) list.findViewById(wa.android.module.nc631.yh.R.id.cflist);
		waitUntil("the saved forms", new Condition() {
			public boolean holds() {
				return rows.getAdapter() != null && rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 2;
			}
		});
		int pos = rows.getHeaderViewsCount();
		rows.performItemClick(rows.getAdapter().getView(pos, null, rows), pos, rows.getAdapter().getItemId(pos));
		Intent detailIntent = next(list, CFDetailActivity.class);
		assertEquals("CFB001", detailIntent.getStringExtra("billid"));

		final Activity detail = start(CFDetailActivity.class, detailIntent);
		waitForText(detail, "端架");
		assertTrue(texts(detail.getWindow().getDecorView()).contains("13900000001"));

		// Tapping a body row opens the child detail, which shows the child's fields.
		clickable(detail, "矿泉水500ml").performClick();
		Intent children = next(detail, CFDetailChildDetailActivity.class);
		Activity child = start(CFDetailChildDetailActivity.class, children);
		assertTrue(texts(child.getWindow().getDecorView()).contains("排面数"));

		// The photo opens through an ACTION_VIEW intent once it has loaded, hence the wait.
		clickable(detail, "照片").performClick();
		waitUntil("the picture to open", new Condition() {
			public boolean holds() {
				return shadowOf(detail).peekNextStartedActivity() != null;
			}
		});
		assertEquals(Intent.ACTION_VIEW, shadowOf(detail).getNextStartedActivity().getAction());

		clickable(detail, "附件").performClick();
		Intent files = next(detail, AttachmentListActivity.class);
		assertEquals("files", files.getStringExtra("attachitemkey"));
		// the device has a card with room for the download
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 900, 900);
		final Activity attachments = start(AttachmentListActivity.class, files);
		waitForText(attachments, "display.jpg");
		clickable(attachments, "display.jpg").performClick();
		waitUntil("the attachment to open", new Condition() {
			public boolean holds() {
				return shadowOf(attachments).peekNextStartedActivity() != null;
			}
		});
		assertEquals(Intent.ACTION_VIEW, shadowOf(attachments).getNextStartedActivity().getAction());
	}

	@Test
	public void anAttachmentWithoutASizeIsListedAndRefusesToOpen() {
		loginWithManager("zhangsan", "123456");
		// With filesize removed, tapping the attachment shows the zero-size error toast instead of
		// opening it.
		server.find("cfAttachments", "fileid", "ATT04").remove("filesize");
		Intent i = new Intent();
		i.putExtra("pkdoc", "DOC001");
		i.putExtra("billid", "CFB001");
		i.putExtra("attachitemkey", "files");
		Activity attachments = start(AttachmentListActivity.class, i);
		waitForText(attachments, "display.jpg");
		clickable(attachments, "display.jpg").performClick();
		assertEquals(attachments.getString(wa.android.salesorder.R.string.att_error_zero), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aReturnFromADetailAfterLoadMoreReloadsTheFirstPageOnly() {
		loginWithManager("zhangsan", "123456");
		java.util.Map<String, Object> saved = server.table("cfBills").get(1);
		// Adds 28 copies of the second bill under new ids, so the list fills a first page of 25
		// and grows to 30 on load more.
		for (int n = 0; n < 28; n++) {
			java.util.Map<String, Object> bill = new java.util.LinkedHashMap<String, Object>(saved);
			bill.put("id", "CFX" + n);
			server.table("cfBills").add(bill);
		}
		Intent i = new Intent();
		i.putExtra("workitemid", "W001");
		i.putExtra("visitid", "V002");
		CFListActivity list = start(CFListActivity.class, i);
		final ListView rows = (ListView) list.findViewById(wa.android.module.nc631.yh.R.id.cflist);
		waitForRows(rows, 25);
		((wa.android.nc631.schedule.view.WALoadListView.OnRefreshListener) org.robolectric.util.ReflectionHelpers.getField(rows, "onRefreshListener")).onDownRefresh();
		waitForRows(rows, 30);
		int pos = rows.getHeaderViewsCount();
		rows.performItemClick(rows.getAdapter().getView(pos, null, rows), pos, rows.getAdapter().getItemId(pos));
		// Returning RESULT_OK from a detail reloads only the first page, so the count drops back
		// from 30 to 25.
		shadowOf(list).receiveResult(next(list, CFDetailActivity.class), Activity.RESULT_OK, null);
		waitForRows(rows, 25);
	}

	private void waitForRows(final ListView rows, final int count) {
		waitUntil(count + " rows", new Condition() {
			public boolean holds() {
				// A missing adapter counts as not yet loaded, and header and footer views are left
				// out of the count.
				return rows.getAdapter() != null && rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == count;
			}
		});
	}

	@Test
	public void simpleReferListReturnsTheChosenRowAndTestScreenOpensTheForm() {
		ArrayList<ReferCommonVO> refers = new ArrayList<ReferCommonVO>();
		refers.add(new ReferCommonVO("F1", "端架"));
		refers.add(new ReferCommonVO("F2", "主货架"));
		// Tapping the second refer finishes the list with RESULT_OK and returns that row as
		// refervalue F2.
		Activity pick = start(ReferSimpleListActivity.class, new Intent().putExtra("ReferVOList", refers));
		clickable(pick, "主货架").performClick();
		assertTrue(pick.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
		assertEquals("F2", ((ReferCommonVO) shadowOf(pick).getResultIntent().getSerializableExtra("refervalue")).getId());

		loginWithManager("zhangsan", "123456");
		// The test screen starts the form screen on its own, with no intent extras; the form it
		// opens must contain the shelf field.
		final Activity test = start(CFTestActivity.class, new Intent());
		waitUntil("the form screen", new Condition() {
			public boolean holds() {
				return shadowOf(test).peekNextStartedActivity() != null;
			}
		});
		Activity form = start(CommonFormActivity.class, next(test, CommonFormActivity.class));
		assertNotNull(field(form, "shelf"));
	}
}
