/*
 * Checks the message centre list under Robolectric. The first test reaches it through the board
 * tile and the others start it directly after a login. messageCount totals the rows of all day
 * groups, and pullUp fakes the drag that asks for the next page. Together they test paging: 25
 * rows at first, 27 after one pull, and no further request once the last page is in.
 */
package wa.android.nc631.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import wa.android.libs.extlistview.WAEXLoadListView;
import wa.android.module.nc631.yh.R;
import wa.android.nc631.message.activity.MessageIndexActivity;
import wa.android.nc631.message.data.MessageVO;
import wa.android.test.BoardTestBase;

/**
 * The message centre with its tabs, unread counts, day groups and paging.
 */
public class MessageListTest extends BoardTestBase {

	private MessageIndexActivity start(Intent intent) {
		loginWithManager("zhangsan", "123456");
		return Robolectric.buildActivity(MessageIndexActivity.class, intent).setup().get();
	}

	static int messageCount(WAEXLoadListView list) {
		// Adds up the children of every group; the group header rows are not counted.
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		int count = 0;
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			count += adapter.getChildrenCount(i);
		}
		return count;
	}

	/** pulls the bottom of the list up, as a finger does to load more */
	static void pullUp(WAEXLoadListView list) {
		// Scrolling to the last row and running the looper for 100 ms lets the list reach its end
		// before the drag. The drag starts at y=700 and moves up 600 pixels to y=100 within 20 ms.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 700, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, 100, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, 100, 0));
	}

	@Test
	public void inboxShowsCountsAndLoadsTheNextPage() {
		// from the app's start: login screen, board, message tile
		android.app.Activity board = openBoard("zhangsan");
		ListView tiles = waitForTiles(board);
		MessageIndexActivity activity = (MessageIndexActivity) open(tapTile(board, tiles, "M11", null));
		final WAEXLoadListView list = (WAEXLoadListView) activity.findViewById(R.id.messagemain_messageListView);
		waitUntil("the inbox", () -> list.getExpandableListAdapter().getGroupCount() > 0);

		List<String> tabs = texts(activity.findViewById(R.id.messagemain_buttonGroupView));
		assertEquals("[收件箱(10), 通知(1), 预警(2), 已发送]", tabs.toString());
		// 25 rows make up the first page; the pull below should bring the total to 27.
		assertEquals(25, messageCount(list));
		assertEquals("今天", list.getExpandableListAdapter().getGroup(0));
		assertTrue(texts(list).contains("本周报价"));

		pullUp(list);
		waitUntil("the second page", () -> messageCount(list) == 27);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		int last = adapter.getGroupCount() - 1;
		// Once both pages are in, the last child of the last group is the oldest mail.
		MessageVO oldest = (MessageVO) adapter.getChild(last, adapter.getChildrenCount(last) - 1);
		assertEquals("工作周报 24", oldest.getTitle());
	}

	@Test
	public void lastPageStopsLoadingMore() {
		MessageIndexActivity activity = start(new Intent());
		final WAEXLoadListView list = (WAEXLoadListView) activity.findViewById(R.id.messagemain_messageListView);
		waitUntil("the inbox", () -> list.getExpandableListAdapter().getGroupCount() > 0);
		pullUp(list);
		waitUntil("the second page", () -> messageCount(list) == 27);

		// A pull on the last page must send nothing: the request count is compared before and
		// after 200 ms of looper time, and the row count stays at 27.
		int requests = server.getRequestCount();
		pullUp(list);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(requests, server.getRequestCount());
		assertEquals(27, messageCount(list));
	}

	@Test
	public void sentTabShowsSentMail() {
		MessageIndexActivity activity = start(new Intent());
		final WAEXLoadListView list = (WAEXLoadListView) activity.findViewById(R.id.messagemain_messageListView);
		waitUntil("the inbox", () -> list.getExpandableListAdapter().getGroupCount() > 0);

		View group = activity.findViewById(R.id.messagemain_buttonGroupView);
		// Tab labels include counts, so the sent tab is found by its prefix.
		for (TextView tab : views(group, TextView.class)) {
			if (tab.getText().toString().startsWith("已发送")) {
				tab.performClick();
			}
		}
		waitUntil("the sent list", () -> texts(list).contains("门店陈列照片"));
		assertTrue(texts(list).contains("李四,赵敏"));
		assertEquals(1, messageCount(list));
	}
}
