/*
 * Drives the message detail screens under Robolectric against the test server's message table.
 * Each test builds a detail activity from intent extras, either taken from a real tap on the list
 * or made by inboxRow, the push handler or by hand, and then reads back the shown texts, the
 * started intents and the result codes. For inbox mail the tests check the read mark, the
 * attachment download, reply and forward. login() runs before every test and also sets up external
 * storage for the downloaded attachments.
 */
package wa.android.nc631.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import wa.android.module.nc631.yh.R;
import wa.android.nc631.NC631N0otificationProcesser;
import wa.android.nc631.message.activity.AlertNotifyMsgDetailActivity;
import wa.android.nc631.message.activity.MessageIndexActivity;
import wa.android.nc631.message.activity.MsgChildDetailActivity;
import wa.android.nc631.message.activity.MsgDetailActivity;
import wa.android.nc631.message.activity.NewMailActivity;
import wa.android.nc631.message.activity.SendMsgDetailActivity;
import wa.android.nc631.message.data.MessageVO;
import wa.android.nc631.message.data.PersonVO;
import wa.android.nc631.message.data.SendMiniMailVO;
import wa.android.nc631.message.view.AttachmentListView;
import wa.android.test.AppTestBase;

/**
 * Mail, child, alert and sent-mail details, with their attachments.
 */
public class MessageDetailTest extends AppTestBase {

	@Before
	public void login() {
		loginWithManager("zhangsan", "123456");
		// Marks external storage as mounted and registers 1000 total, free and available blocks
		// for its directory, so the storage state and free-space queries the screens make see a
		// usable card.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
	}

	/** the intent the message list gives a row of the inbox */
	private Intent inboxRow(String msgid, String typename) {
		// Type id "1" marks an inbox row; the alert opened from a notification arrives with "3"
		// instead.
		Intent intent = new Intent(app, MsgDetailActivity.class);
		intent.putExtra("msgid", msgid);
		intent.putExtra("typeid", "1");
		intent.putExtra("typename", typename);
		return intent;
	}

	private void waitForDetail(final Activity activity, final int contentId) {
		// The content container is filled only after the server reply, so the test waits for its
		// first child; asserting earlier would see an empty layout.
		waitUntil("the detail", () -> ((LinearLayout) activity.findViewById(contentId)).getChildCount() > 0);
	}

	@SuppressWarnings("unchecked")
	private static boolean readBy(Map<String, Object> message, String userid) {
		// Throws a NullPointerException when the row has no readby list, or when message() found
		// no row.
		return ((List<Object>) message.get("readby")).contains(userid);
	}

	private Map<String, Object> message(String id) {
		// Linear scan of the server's message rows; returns null when no row has this id.
		for (Map<String, Object> m : server.table("msgMessages")) {
			if (id.equals(m.get("id"))) {
				return m;
			}
		}
		return null;
	}

	/** taps the inbox row showing a title, as a finger does, and returns the intent the list gives it */
	private static Intent tapMessage(MessageIndexActivity index, String title) {
		ExpandableListView list = (ExpandableListView) index.findViewById(R.id.messagemain_messageListView);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		// Visits every child of every day group and clicks a match at its flat list position,
		// which counts the group header rows as well as the children.
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				if (title.equals(((MessageVO) adapter.getChild(g, c)).getTitle())) {
					int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
					list.performItemClick(list.getChildAt(0), position, 0);
				}
			}
		}
		// Returns null when no title matched, because nothing was started.
		return shadowOf(index).getNextStartedActivity();
	}

	@Test
	public void mailDetailMarksReadOpensAttachmentAndReplies() {
		// U0001 is the reader the detail records once it is opened, so the mail must start without
		// it.
		assertTrue(!readBy(message("M001"), "U0001"));
		final MessageIndexActivity index = Robolectric.buildActivity(MessageIndexActivity.class).setup().get();
		final View tabs = index.findViewById(R.id.messagemain_buttonGroupView);
		// The tab label carries the unread count, and the row is tapped only after the first load
		// shows 10.
		waitUntil("the inbox", () -> texts(tabs).contains("收件箱(10)"));
		Intent row = tapMessage(index, "本周报价");
		// The detail is built from the intent the list itself produced, so its extras are the ones
		// under test.
		MsgDetailActivity activity = Robolectric.buildActivity(MsgDetailActivity.class, row).setup().get();
		waitForDetail(activity, R.id.messagedetail_detailContentView);

		List<String> texts = texts(activity.findViewById(R.id.messagedetail_detailContentView));
		assertTrue(texts.toString(), texts.contains("赵敏"));
		assertTrue(texts.contains("张三,李四"));
		assertTrue(texts.contains("本周报价"));
		assertTrue(texts.contains("报价单.txt"));
		assertTrue(texts.contains("3KB"));
		// Only opening the detail has run since the first check, yet the server row now lists the
		// reader.
		assertTrue(readBy(message("M001"), "U0001"));

		List<AttachmentListView> rows = views(activity.findViewById(R.id.messagedetail_detailContentView), AttachmentListView.class);
		// The viewer starts only after the download, so the test waits for it instead of reading
		// it at once.
		rows.get(0).performClick();
		waitUntil("the attachment", () -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent viewer = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals("text/plain", viewer.getType());
		// The viewer's Uri path names the saved copy, which keeps the attachment's own name and
		// holds data.
		File saved = new File(viewer.getData().getPath());
		assertEquals("报价单.txt", saved.getName());
		assertTrue(saved.length() > 0);

		activity.findViewById(R.id.reply).performClick();
		Intent reply = shadowOf(activity).getNextStartedActivity();
		assertEquals(NewMailActivity.class.getName(), reply.getComponent().getClassName());
		// The reply goes to one person only: P0004 is the id the person picker returns for 赵敏, the
		// sender shown above, while the mail's listed recipients are left out.
		assertEquals("frommesgdetail", reply.getAction());
		SendMiniMailVO mail = (SendMiniMailVO) reply.getSerializableExtra("sendminimail");
		assertEquals("3", mail.getMessagetype());
		assertEquals("M001", mail.getMessageid());
		List<PersonVO> to = mail.getPersonlist();
		assertEquals(1, to.size());
		assertEquals("P0004", to.get(0).getId());

		// back in the list, the inbox counts one unread mail less
		activity.findViewById(R.id.messagedetail_backBtn).performClick();
		// Robolectric does not pass results between activities, so the detail's result code is
		// handed to the list by hand, with the row intent as the request; the list's inbox count
		// then drops from 10 to 9.
		shadowOf(index).receiveResult(row, shadowOf(activity).getResultCode(), null);
		waitUntil("the new count", () -> texts(tabs).contains("收件箱(9)"));
	}

	@Test
	public void forwardCarriesTheAttachmentsIntoTheNewMail() {
		// Opens M001 directly with inboxRow, without going through the list.
		MsgDetailActivity activity = Robolectric.buildActivity(MsgDetailActivity.class, inboxRow("M001", "邮件")).setup().get();
		waitForDetail(activity, R.id.messagedetail_detailContentView);
		activity.findViewById(R.id.forward).performClick();
		Intent forward = shadowOf(activity).getNextStartedActivity();

		NewMailActivity mail = Robolectric.buildActivity(NewMailActivity.class, forward).setup().get();
		assertEquals(mail.getString(R.string.msg_forward),
				((android.widget.TextView) mail.findViewById(R.id.tasktitlepanel_titleTextView)).getText().toString());
		// The new mail carries both of M001's files, including 门店照片.jpg, which the first test does
		// not check.
		List<String> attachments = texts(mail.findViewById(R.id.attchmentview));
		assertTrue(attachments.toString(), attachments.contains("报价单.txt"));
		assertTrue(attachments.contains("门店照片.jpg"));
		assertTrue(attachments.contains("3KB"));
	}

	@Test
	public void structuredMailOpensChildRows() {
		// M002 is structured: its content is a list of numbered rows such as "1:SO-0501".
		MsgDetailActivity activity = Robolectric.buildActivity(MsgDetailActivity.class, inboxRow("M002", "审批")).setup().get();
		waitForDetail(activity, R.id.messagedetail_detailContentView);
		View content = activity.findViewById(R.id.messagedetail_detailContentView);
		assertTrue(texts(content).contains("1:SO-0501"));

		// Clicks each WARow4ValueIcon whose texts include the label of the second row.
		for (View row : views(content, wa.android.nc631.message.view.WARow4ValueIcon.class)) {
			if (texts(row).contains("2:SO-0502")) {
				row.performClick();
			}
		}
		Intent child = shadowOf(activity).getNextStartedActivity();
		assertEquals(MsgChildDetailActivity.class.getName(), child.getComponent().getClassName());
		MsgChildDetailActivity childActivity = Robolectric.buildActivity(MsgChildDetailActivity.class, child).setup().get();
		// Labels and values of that row are read from the whole window of the child screen.
		List<String> texts = texts(childActivity.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("客户"));
		assertTrue(texts.contains("好又多"));
		assertTrue(texts.contains("1800"));
	}

	@Test
	public void alertFromNotificationShowsItsRowsAndReturnsToAlerts() {
		MessageIndexActivity from = Robolectric.buildActivity(MessageIndexActivity.class).setup().get();
		Intent push = new Intent();
		// The "mnc" extra holds a JSON string: mnctype picks the screen the processor opens and id
		// names the alert.
		push.putExtra("mnc", "{\"mnctype\":\"alertmsg\",\"id\":\"A001\"}");
		new NC631N0otificationProcesser().processNotificationIntent(push, from);
		Intent started = shadowOf(from).getNextStartedActivity();
		assertEquals(AlertNotifyMsgDetailActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("3", started.getStringExtra("typeid"));

		AlertNotifyMsgDetailActivity activity = Robolectric.buildActivity(AlertNotifyMsgDetailActivity.class, started).setup().get();
		waitForDetail(activity, R.id.messagedetail_detailContentScrollView);
		List<String> texts = texts(activity.findViewById(R.id.messagedetail_detailContentScrollView));
		assertTrue(texts.toString(), texts.contains("库存预警"));
		assertTrue(texts.contains("一号库"));
		assertTrue(texts.contains("12 箱"));

		activity.onBackPressed();
		// Back reports result code 3, the same number as the alert type id, and finishes the
		// screen.
		assertEquals(3, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void sentMailDetailShowsReceiversAndAttachment() {
		Intent intent = new Intent(app, SendMsgDetailActivity.class);
		intent.putExtra("msgid", "S001");
		// A sent mail needs only its msgid; no type extras are passed.
		SendMsgDetailActivity activity = Robolectric.buildActivity(SendMsgDetailActivity.class, intent).setup().get();
		waitForDetail(activity, R.id.messagedetail_detailContentScrollView);
		List<String> texts = texts(activity.findViewById(R.id.messagedetail_detailContentScrollView));
		assertTrue(texts.toString(), texts.contains("李四,赵敏"));
		assertTrue(texts.contains("门店照片.jpg"));
		assertTrue(texts.contains("3KB"));

		activity.findViewById(R.id.messagedetail_backBtn).performClick();
		// This back button reports result code 2, where alerts report 3.
		assertEquals(2, shadowOf(activity).getResultCode());
		assertNotNull(activity);
	}
}
