package wa.android.nc631.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import wa.android.module.nc631.yh.R;
import wa.android.nc631.commonform.activity.CFListActivity;
import wa.android.nc631.newcommonform.NewCommonformDetailActivity;
import wa.android.nc631.query.activity.AttachmentListActivity;
import wa.android.nc631.query.activity.AttendenceHistoryDetailActivity;
import wa.android.nc631.query.activity.VisitHistoryDetailActivity;
import wa.android.nc631.query.data.ChannelVO;
import wa.android.nc631.query.view.VistHistoryView;

/**
 * Visit review: a channel from the list, its visits with attendance, work items and summary;
 * a form work item opens the form list, a CV-form work item its one filled form; the attendance with its
 * addresses (one geocoded) and photo count; the attachment list, whose row fetches the file and opens it.
 */
public class VisitReviewTest extends QueryTestBase {

	@Test
	public void channelVisitsAttendanceAndAttachment() throws Exception {
		// one form filled in for the visit's photo work item
		Map<String, Object> filled = new LinkedHashMap<String, Object>(server.table("cfForms").get(0));
		filled.put("id", "CVF900");
		filled.put("visitid", "V001");
		filled.put("workitemid", "W2");
		server.table("cfForms").add(filled);
		Activity review = clickOpen(queryMenu("zhangsan"), R.id.visit);
		ListView channels = (ListView) review.findViewById(wa.android.salesorder.R.id.Staff_list);
		waitForRows(channels, 4);
		tapRow(channels, 1);
		Intent intent = started(review);
		assertEquals(VisitHistoryDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("N001", ((ChannelVO) intent.getSerializableExtra("channel")).getId());

		Activity visits = open(intent);
		ListView list = (ListView) visits.findViewById(R.id.visisthistorylist);
		waitForRows(list, 2);
		assertEquals(2, rows(list)); // V001 today and V004 three days ago
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		List<VistHistoryView> items = views(row, VistHistoryView.class);
		assertEquals(4, items.size()); // attendance, two work items and the summary
		List<String> texts = texts2(row);
		assertTrue(texts.toString(), texts.contains("拜访总结: 陈列整齐，补货两箱"));

		items.get(1).performClick(); // a worktype 3 item: the form list
		ShadowActivity.IntentForResult form = shadowOf(visits).getNextStartedActivityForResult();
		assertEquals(CFListActivity.class.getName(), form.intent.getComponent().getClassName());
		assertEquals("W1", form.intent.getStringExtra("workitemid"));
		assertEquals(10, form.requestCode);

		shadowOf(visits).getNextStartedActivity(); // the same start, in the plain list
		items.get(2).performClick(); // a worktype 5 item: the forms kept for the visit's work item
		final Activity v = visits;
		waitUntil("the work item's form", () -> shadowOf(v).peekNextStartedActivity() != null);
		Intent cvForm = shadowOf(visits).getNextStartedActivity();
		assertEquals(NewCommonformDetailActivity.class.getName(), cvForm.getComponent().getClassName());
		assertEquals("CVF900", cvForm.getStringExtra("id"));

		items.get(0).performClick();
		intent = started(visits);
		assertEquals(AttendenceHistoryDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("V001", intent.getStringExtra("id"));
		final Activity attendance = open(intent);
		final TextView signin = (TextView) attendance.findViewById(R.id.signin);
		final TextView signout = (TextView) attendance.findViewById(R.id.signout);
		waitUntil("sign-in and the geocoded sign-out", () -> signin.getText().length() > 0 && signout.getText().length() > 5);
		assertTrue(signin.getText().toString().endsWith("南京市中山路1号"));
		assertEquals("1", ((TextView) attendance.findViewById(R.id.photonumber)).getText().toString());

		Activity attachments = clickOpen(attendance, R.id.photo);
		assertEquals(AttachmentListActivity.class, attachments.getClass());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 5000, 5000);
		List<TextView> names = views(attachments.getWindow().getDecorView(), TextView.class);
		View fileRow = null;
		for (TextView t : names) {
			if ("门头.txt".equals(t.getText().toString())) {
				fileRow = t;
			}
		}
		while (!fileRow.hasOnClickListeners()) {
			fileRow = (View) fileRow.getParent();
		}
		fileRow.performClick();
		final Activity a = attachments;
		waitUntil("the opened file", () -> shadowOf(a).peekNextStartedActivity() != null);
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		File file = find(new File(Environment.getExternalStorageDirectory(), "com"), "门头.txt");
		assertEquals("门头照片", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
	}

	/** the file of that name under a folder */
	private static File find(File dir, String name) {
		File[] children = dir.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			File found = children[i].isDirectory() ? find(children[i], name) : children[i].getName().equals(name) ? children[i] : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** texts of a detached view tree */
	private static List<String> texts2(View root) {
		List<String> all = new java.util.ArrayList<String>();
		for (TextView t : views(root, TextView.class)) {
			all.add(t.getText().toString());
		}
		return all;
	}
}
