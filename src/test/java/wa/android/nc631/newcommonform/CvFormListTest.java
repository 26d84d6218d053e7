/*
 * Follows a visit's CV forms under Robolectric: from the visit's work item to the form list, then
 * a read-only form with its picture and its attachment list. A second test checks that an opened
 * attachment is recorded locally and opened again without a server request. start() points each
 * intent at the screen to build, next() checks which screen the previous one started, and tapRow
 * clicks through a label to the row that handles it.
 */
package wa.android.nc631.newcommonform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import wa.android.libs.attachment.data.LocalAttchmentVO;
import wa.android.libs.attachment.util.AttchmentUtils;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.module.nc631.yh.R;
import wa.android.test.AppTestBase;

/**
 * A visit's CV forms listed, one shown read-only with its picture and file field,
 * and a field's attachments opened (kept in the attachment table, so a second open downloads nothing).
 */
@Config(qualifiers = "w360dp-h4000dp")
public class CvFormListTest extends AppTestBase {

	/** the function EventDetailActivity builds for a work item of type 5 (W003) */
	private static FunInfoVO funInfo() {
		FunInfoVO f = new FunInfoVO();
		f.setFuncode("CV001");
		f.setWinid("WIN003");
		f.setOrgid("");
		f.setName("客户拜访表");
		f.setBnstype("DOC003");
		f.setSubbnstype("");
		return f;
	}

	private <T extends Activity> T start(Class<T> type, Intent intent) {
		// Setting the class lets a bare Intent, or one taken from a started activity, target the
		// screen being built.
		intent.setClass(app, type);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private void waitForText(final Activity a, final String text) {
		waitUntil("the text " + text, new Condition() {
			public boolean holds() {
				return texts(a.getWindow().getDecorView()).contains(text);
			}
		});
	}

	/** taps the row that shows a label (the nearest clickable parent of the label) */
	private static void tapRow(Activity a, String label) {
		for (TextView v : views(a.getWindow().getDecorView(), TextView.class)) {
			if (label.contentEquals(v.getText())) {
				View row = v;
				// Climbs from the label through its parents to the first view with a click
				// listener; the label itself counts if it has one.
				while (!row.hasOnClickListeners()) {
					row = (View) row.getParent();
				}
				row.performClick();
				return;
			}
		}
		throw new AssertionError("no row " + label + " in " + texts(a.getWindow().getDecorView()));
	}

	private Intent next(Activity a, Class<?> expected) {
		Intent next = shadowOf(a).getNextStartedActivity();
		assertNotNull("nothing started by " + a, next);
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return next;
	}

	@SuppressWarnings("unchecked")
	@Test
	public void visitFormsAreListedAndOneShowsWithItsPictureAndFiles() {
		loginWithManager("zhangsan", "123456");
		// a second form of the visit, so the work item's query opens the list rather than the one form
		java.util.Map<String, Object> second = new java.util.HashMap<String, Object>(server.table("cfForms").get(0));
		second.put("id", "CVF002");
		server.table("cfForms").add(second);
		wa.android.nc631.schedule.data.DayEventVO event = new wa.android.nc631.schedule.data.DayEventVO();
		event.setEventid("E001");
		event.setVisitid("VHIST");
		event.setRoutid("R001");
		final Activity visit = start(wa.android.nc631.schedule.activity.EventDetailActivity.class, new Intent().putExtra("dayEvent", event));
		waitForText(visit, "3.客户拜访表");
		tapRow(visit, "3.客户拜访表");
		// Chooses the second item of the dialog that tapping the work item opens.
		shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		waitUntil("the list of forms", new Condition() {
			public boolean holds() {
				return shadowOf(visit).peekNextStartedActivity() != null;
			}
		});
		Intent i = next(visit, NewCommonformListActivity.class);
		final NewCommonformListActivity list = start(NewCommonformListActivity.class, i);
		final ListView rows = (ListView) list.findViewById(R.id.Staff_list);
		// Both forms are listed: two rows between header and footer.
		assertEquals(2, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
		int pos = rows.getHeaderViewsCount();
		rows.performItemClick(rows.getAdapter().getView(pos, null, rows), pos, pos);
		Intent detailIntent = next(list, NewCommonformDetailActivity.class);
		// The first row opens the original form, CVF001.
		assertEquals("CVF001", detailIntent.getStringExtra("id"));

		final Activity detail = start(NewCommonformDetailActivity.class, detailIntent);
		waitForText(detail, "首次拜访");
		tapRow(detail, "照片");
		waitUntil("the picture to open", new Condition() {
			public boolean holds() {
				Intent view = shadowOf(detail).peekNextStartedActivity();
				return view != null && Intent.ACTION_VIEW.equals(view.getAction());
			}
		});
		// The picture field opens a viewer for a file whose path ends in shelf.jpg.
		assertTrue(shadowOf(detail).getNextStartedActivity().getData().getPath().endsWith("shelf.jpg"));

		tapRow(detail, "附件");
		Intent files = next(detail, NewCommonformAttachmentListActivity.class);
		// The file field opens its attachment list, keyed by the field name files. Each entry
		// shows name and size separated by two spaces.
		assertEquals("files", files.getStringExtra("attachitemkey"));
		Activity attachments = start(NewCommonformAttachmentListActivity.class, files);
		waitForText(attachments, "report.txt  1KB");
	}

	@Test
	public void anAttachmentOpenedOnceIsKeptAndOpenedAgainWithoutDownload() {
		loginWithManager("zhangsan", "123456");
		Intent i = new Intent();
		i.putExtra("billid", "CVF001");
		i.putExtra("attachitemkey", "files");
		i.putExtra("type", "file");
		i.putExtra("objectType", "CVForm");
		i.putExtra("objectName", "files");
		i.putExtra("title", "附件列表");
		i.putExtra("objectCode", "CV001");
		i.putExtra("funinfo", funInfo());
		final Activity first = start(NewCommonformAttachmentListActivity.class, i);
		waitForText(first, "report.txt  1KB");
		tapRow(first, "report.txt  1KB");
		waitUntil("the file to open", new Condition() {
			public boolean holds() {
				return shadowOf(first).peekNextStartedActivity() != null;
			}
		});
		Intent opened = shadowOf(first).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("text/plain", opened.getType());

		// The local attachment table is keyed by the object code CV001 and now holds one entry.
		ArrayList<LocalAttchmentVO> kept = AttchmentUtils.getLocalAttchmentList(app).get("CV001");
		assertEquals(1, kept.size());

		Activity again = start(NewCommonformAttachmentListActivity.class, i);
		waitForText(again, "report.txt  1KB");
		// Requests are counted just before the second tap. An unchanged count and the same Uri
		// show that the kept copy was opened.
		int requests = server.getRequestCount();
		tapRow(again, "report.txt  1KB");
		assertEquals(requests, server.getRequestCount());
		assertEquals(opened.getData(), shadowOf(again).getNextStartedActivity().getData());
	}
}
