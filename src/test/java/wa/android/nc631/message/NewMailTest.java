/*
 * Exercises writing mail under Robolectric. PersonListActivity picks recipients by search,
 * WAFileSelectActivity picks a file written to external storage, a popup picks send types, and the
 * sent mail lands as the last row of the server's message table. Each screen is built on its own
 * from the intent the previous one started, and its result is handed back by hand with
 * receiveResult. Further tests cover the file size limit, the warnings for a missing recipient or
 * text, and the question asked before leaving a draft.
 */
package wa.android.nc631.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import wa.android.libs.listview.WALoadListView;
import wa.android.module.nc631.yh.R;
import wa.android.nc631.message.activity.MessageIndexActivity;
import wa.android.nc631.message.activity.NewMailActivity;
import wa.android.nc631.message.activity.PersonListActivity;
import wa.android.nc631.message.data.PersonVO;
import wa.android.test.AppTestBase;
import wa.android.uploadattachment.activity.WAFileSelectActivity;

/**
 * Writing a mail with recipients picked from the person list and a file from the
 * device, sending it, and the rules around it.
 */
public class NewMailTest extends AppTestBase {

	@Before
	public void login() {
		loginWithManager("zhangsan", "123456");
	}

	private PersonListActivity openPicker(Intent intent) {
		final PersonListActivity picker = Robolectric.buildActivity(PersonListActivity.class, intent).setup().get();
		final EditText search = (EditText) picker.findViewById(R.id.staffsearch_editText);
		waitUntil("the search hint", () -> "输入姓名或部门查找".equals(String.valueOf(search.getHint())));
		return picker;
	}

	/** searches as the keyboard's enter key does */
	private void search(PersonListActivity picker, String text) {
		EditText search = (EditText) picker.findViewById(R.id.staffsearch_editText);
		search.setText(text);
		// Only the key-down of Enter is sent, and it starts the search.
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
	}

	private void tapPerson(ListView list, String name) {
		// Starts after the header rows and skips items that are not PersonVO, so footer rows never
		// match. Each matching name is clicked with a fresh row view from the adapter.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof PersonVO && name.equals(((PersonVO) item).getName())) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
			}
		}
	}

	private static View withText(View root, String text) {
		for (TextView view : views(root, TextView.class)) {
			if (text.equals(view.getText().toString())) {
				return view;
			}
		}
		// The failure lists every text under the root, to show what was there instead.
		throw new AssertionError("no " + text + " in " + texts(root));
	}

	private static File deviceFile(String name, int bytes) throws IOException {
		// Writes the given number of zero bytes into external storage, creating any missing parent
		// directories first.
		File file = new File(Environment.getExternalStorageDirectory(), name);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[bytes]);
		out.close();
		return file;
	}

	/** picks the file in the file picker the screen opened and hands the result back */
	private void pickFile(NewMailActivity mail, String name) {
		mail.findViewById(R.id.newattchmentview).performClick();
		Intent request = shadowOf(mail).getNextStartedActivity();
		assertEquals(WAFileSelectActivity.class.getName(), request.getComponent().getClassName());
		WAFileSelectActivity picker = Robolectric.buildActivity(WAFileSelectActivity.class, request).setup().get();
		ListView files = views(picker.getWindow().getDecorView(), ListView.class).get(0);
		for (int i = 0; i < files.getAdapter().getCount(); i++) {
			// The file picker's items compare equal to the plain file name.
			if (name.equals(files.getAdapter().getItem(i))) {
				files.performItemClick(files.getAdapter().getView(i, null, files), i, i);
			}
		}
		// Picking a file finishes the picker at once. Its result code and intent are then handed
		// to the mail screen as Android would deliver them.
		assertTrue(picker.isFinishing());
		shadowOf(mail).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> lastMessage() {
		List<Map<String, Object>> all = server.table("msgMessages");
		// Takes a send to append its row at the end of the table.
		return all.get(all.size() - 1);
	}

	@Test
	public void personPickerSearchesAndReturnsSeveral() {
		PersonListActivity picker = openPicker(new Intent(app, PersonListActivity.class));
		search(picker, "销售");
		final WALoadListView list = (WALoadListView) picker.findViewById(R.id.Staff_list);
		// Counts only the rows between header and footer; searching for 销售 yields 6 people.
		waitUntil("the search result", () -> list.getAdapter().getCount() - list.getHeaderViewsCount()
				- list.getFooterViewsCount() == 6);
		tapPerson(list, "赵敏");
		tapPerson(list, "蒋华");
		// the same search again: its new rows show who is picked
		final Object shown = list.getAdapter().getItem(list.getHeaderViewsCount());
		search(picker, "销售");
		waitUntil("the new result", () -> list.getAdapter().getItem(list.getHeaderViewsCount()) != shown);
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			PersonVO person = (PersonVO) list.getAdapter().getItem(i);
			// Each new row must be selected exactly when it is one of the two tapped people, so
			// picks survive a repeated search.
			assertEquals(person.getName(), "赵敏".equals(person.getName()) || "蒋华".equals(person.getName()), person.getIsSelected());
		}
		picker.findViewById(R.id.tasktitlepanel_rightBtn).performClick();

		// Confirming returns code 1 with the picked people in tap order: P0004 for 赵敏, then P0014
		// for 蒋华.
		assertEquals(1, shadowOf(picker).getResultCode());
		@SuppressWarnings("unchecked")
		List<PersonVO> picked = (List<PersonVO>) shadowOf(picker).getResultIntent().getSerializableExtra("personlist");
		assertEquals(2, picked.size());
		assertEquals("P0004", picked.get(0).getId());
		assertEquals("P0014", picked.get(1).getId());
		// The last search text is stored under key "1" of the persionHistory preferences.
		assertEquals("销售", picker.getSharedPreferences("persionHistory", Activity.MODE_PRIVATE).getString("1", null));
	}

	@Test
	public void newMailGoesToSentListAndRecipientInbox() throws IOException {
		// A file of 300 bytes is listed below as 1KB, so a size under one kilobyte still reads as
		// one.
		deviceFile("拜访记录.txt", 300);
		final NewMailActivity mail = Robolectric.buildActivity(NewMailActivity.class, new Intent(app, NewMailActivity.class)).setup().get();

		mail.findViewById(R.id.addrecvers).performClick();
		Intent request = shadowOf(mail).getNextStartedActivity();
		PersonListActivity picker = openPicker(request);
		search(picker, "李四");
		final WALoadListView list = (WALoadListView) picker.findViewById(R.id.Staff_list);
		waitUntil("the search result", () -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		tapPerson(list, "李四");
		picker.findViewById(R.id.tasktitlepanel_rightBtn).performClick();
		// Once the picker's result is handed back, the recipient group view shows 李四.
		shadowOf(mail).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertTrue(texts(mail.findViewById(R.id.iv_groupview)).contains("李四"));

		pickFile(mail, "拜访记录.txt");
		List<String> attachments = texts(mail.findViewById(R.id.attchmentview));
		assertTrue(attachments.toString(), attachments.contains("拜访记录.txt"));
		assertTrue(attachments.contains("1KB"));

		// the send method: the server's types offered in a popup, two ticked (the layout focuses the
		// text box, which Robolectric's activity does not track by itself)
		shadowOf(mail).setCurrentFocus(mail.findViewById(R.id.mailcontents));
		mail.findViewById(R.id.sendmethod).performClick();
		waitUntil("the send types", () -> shadowOf(app).getLatestPopupWindow() != null);
		View popup = shadowOf(app).getLatestPopupWindow().getContentView();
		List<CheckBox> types = views(popup, CheckBox.class);
		// The popup offers five send types. Ticking boxes 0 and 2 joins their two labels with a
		// comma on the screen, and the server stores msg and cssms in that order.
		assertEquals(5, types.size());
		types.get(0).setChecked(true);
		types.get(2).setChecked(true);
		withText(popup, mail.getString(R.string.confirm)).performClick();
		assertEquals(mail.getString(R.string.msg_sendtype_msg) + "," + mail.getString(R.string.msg_sendtype_cssms),
				((TextView) mail.findViewById(R.id.sendmethod)).getText().toString());

		((EditText) mail.findViewById(R.id.mailcontents)).setText("明天上午拜访华联超市");
		// The right title button sends, and the content text becomes the stored title as well.
		mail.findViewById(R.id.tasktitlepanel_rightBtn).performClick();
		waitUntil("the message list", () -> shadowOf(mail).peekNextStartedActivity() != null);
		Intent back = shadowOf(mail).getNextStartedActivity();
		assertEquals(MessageIndexActivity.class.getName(), back.getComponent().getClassName());
		// After sending, the screen starts the message list with action frommesgdetail and
		// finishes itself.
		assertEquals("frommesgdetail", back.getAction());
		assertTrue(mail.isFinishing());

		Map<String, Object> sent = lastMessage();
		assertEquals("明天上午拜访华联超市", sent.get("title"));
		// Receivers are stored as ids, so 李四 appears as U0002.
		assertEquals("[U0002]", String.valueOf(sent.get("receivers")));
		assertEquals(1, ((List<?>) sent.get("files")).size());
		assertEquals("[msg, cssms]", String.valueOf(sent.get("sendtype")));

		// the list the send returns to opens on the sent mail
		MessageIndexActivity index = Robolectric.buildActivity(MessageIndexActivity.class, back).setup().get();
		waitUntil("the sent list", () -> texts(index.findViewById(R.id.messagemain_messageListView)).contains("明天上午拜访华联超市"));

		// the recipient is remembered: the picker shows him before any search
		PersonListActivity again = Robolectric.buildActivity(PersonListActivity.class, new Intent(app, PersonListActivity.class)).setup().get();
		// The picker lists 李四 before any search, because the last send remembered him.
		assertTrue(texts(again.findViewById(R.id.Staff_list)).contains("李四"));

		// and the recipient finds it in his inbox
		loginWithManager("lisi", "123456");
		MessageIndexActivity inbox = Robolectric.buildActivity(MessageIndexActivity.class, new Intent()).setup().get();
		waitUntil("the recipient's inbox", () -> texts(inbox.findViewById(R.id.messagemain_messageListView)).contains("明天上午拜访华联超市"));
	}

	@Test
	public void sendTypesPickedASecondTimeAreTheOnesSent() {
		final NewMailActivity mail = Robolectric.buildActivity(NewMailActivity.class, new Intent(app, NewMailActivity.class)).setup().get();
		PersonVO lisi = new PersonVO();
		lisi.setId("U0002");
		lisi.setName("李四");
		mail.findViewById(R.id.addrecvers).performClick();
		// Result code 1 with a personlist extra matches what the picker returns, so a recipient is
		// supplied without opening the picker.
		shadowOf(mail).receiveResult(shadowOf(mail).getNextStartedActivity(), 1,
				new Intent().putExtra("personlist", new ArrayList<PersonVO>(java.util.Arrays.asList(lisi))));
		shadowOf(mail).setCurrentFocus(mail.findViewById(R.id.mailcontents));
		for (int pick : new int[] { 0, 2 }) {
			mail.findViewById(R.id.sendmethod).performClick();
			// The popup from the first round may still be the latest one, so the wait also
			// requires that it is showing.
			waitUntil("the send types", () -> shadowOf(app).getLatestPopupWindow() != null && shadowOf(app).getLatestPopupWindow().isShowing());
			View popup = shadowOf(app).getLatestPopupWindow().getContentView();
			List<CheckBox> types = views(popup, CheckBox.class);
			for (int i = 0; i < types.size(); i++) {
				// Each round ticks exactly one box: box 0 in the first round, box 2 in the second.
				types.get(i).setChecked(i == pick);
			}
			withText(popup, mail.getString(R.string.confirm)).performClick();
		}
		((EditText) mail.findViewById(R.id.mailcontents)).setText("补货通知");
		mail.findViewById(R.id.tasktitlepanel_rightBtn).performClick();
		waitUntil("the send", () -> mail.isFinishing());
		// Only the last confirmed choice is sent, so the earlier pick is dropped and the server
		// stores [cssms].
		assertEquals("[cssms]", String.valueOf(lastMessage().get("sendtype")));
	}

	@Test
	public void oversizedFileIsRefused() throws IOException {
		// 2049 KiB is one KiB over 2048 KiB. The file is refused with a toast and never listed.
		deviceFile("大文件.bin", 2049 * 1024);
		NewMailActivity mail = Robolectric.buildActivity(NewMailActivity.class, new Intent(app, NewMailActivity.class)).setup().get();
		pickFile(mail, "大文件.bin");
		// The toast text comes from the sales order module's resources, not from this module's.
		assertEquals(mail.getString(wa.android.salesorder.R.string.fileSignalSizePre), ShadowToast.getTextOfLatestToast());
		assertFalse(texts(mail.findViewById(R.id.attchmentview)).contains("大文件.bin"));
	}

	private void waitForWarning(final String expected) {
		waitUntil("the warning", () -> {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// Only a dialog with the expected message satisfies the wait, so an earlier dialog
			// with another message does not.
			return dialog != null && expected.equals(String.valueOf(shadowOf(dialog).getMessage()));
		});
	}

	@Test
	public void mailWithoutRecipientOrContentIsNotSent() {
		final NewMailActivity mail = Robolectric.buildActivity(NewMailActivity.class, new Intent(app, NewMailActivity.class)).setup().get();
		// The row count is taken before the attempts and compared at the end, so neither attempt
		// may store a mail.
		int messages = server.table("msgMessages").size();
		((EditText) mail.findViewById(R.id.mailcontents)).setText("没有收件人");
		mail.findViewById(R.id.tasktitlepanel_rightBtn).performClick();
		// A mail with text but no recipient gets the empty-receiver warning.
		waitForWarning(mail.getString(R.string.msg_empty_receiver));

		// a recipient but no text
		PersonVO lisi = new PersonVO();
		lisi.setId("U0002");
		lisi.setName("李四");
		Intent picked = new Intent();
		picked.putExtra("personlist", new ArrayList<PersonVO>(java.util.Arrays.asList(lisi)));
		mail.findViewById(R.id.addrecvers).performClick();
		shadowOf(mail).receiveResult(shadowOf(mail).getNextStartedActivity(), 1, picked);
		((EditText) mail.findViewById(R.id.mailcontents)).setText("");
		mail.findViewById(R.id.tasktitlepanel_rightBtn).performClick();
		// With a recipient but empty text, the empty-content warning shows instead.
		waitForWarning(mail.getString(R.string.msg_empty_content));
		assertEquals(messages, server.table("msgMessages").size());
	}

	@Test
	public void backWithDraftAsksFirst() {
		NewMailActivity mail = Robolectric.buildActivity(NewMailActivity.class, new Intent(app, NewMailActivity.class)).setup().get();
		((EditText) mail.findViewById(R.id.mailcontents)).setText("草稿");
		// Both halves of the back key are sent; with text present the screen stays open and asks
		// first.
		mail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		mail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(mail.isFinishing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(mail.getString(R.string.msg_alert_content), String.valueOf(shadowOf(dialog).getMessage()));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The screen finishes only after the looper has handled the confirmed dialog.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(mail.isFinishing());
	}
}
