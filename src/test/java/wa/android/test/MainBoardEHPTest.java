/*
 * Opens MainBoardEHPActivity for a user through openBoard, waits for its tile list, and reads the
 * tiles as FuncVO items of the list's adapter. codes collects the tiles' codes in adapter order,
 * so each index in the assertions is a board position. tapTile gives the intent a tile starts. The
 * schedule tile's show extra is true only on the first tap.
 */
package wa.android.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import wa.android.libs.commonform.data.FuncVO;
import wa.android.nc631.message.activity.MessageIndexActivity;
import wa.android.nc631.schedule.activity.DayEventListActivity;

/**
 * The EHP board: the server's tiles plus the local ones, the person type, the badge, a tile's
 * screen; a board opened again; the login's start-up check carried to the schedule.
 */
public class MainBoardEHPTest extends BoardTestBase {

	@Test
	public void boardShowsServerAndLocalTilesWithBadgeAndOpensTheirScreens() {
		final Activity board = openBoard("zhangsan");
		final ListView list = waitForTiles(board);
		waitUntil("the count of goods to confirm", new Condition() {
			public boolean holds() {
				// The condition holds once the adapter's count field is zero or more; after that
				// the count is expected to be exactly 2.
				return adapter(list).count >= 0;
			}
		});
		assertEquals(2, adapter(list).count);
		List<String> codes = codes(list);
		assertEquals("CH110202", codes.get(0));
		assertEquals(codes.toString(), "M1004", codes.get(1));
		// The fixed indices pin the order of server and local tiles; M15 is in the function list
		// but never becomes a tile.
		assertEquals("M1003", codes.get(4));
		assertFalse(codes.contains("M15"));
		assertEquals("拜访日程", ((FuncVO) list.getAdapter().getItem(0)).getName());

		Intent message = tapTile(board, list, "M11", null);
		assertEquals(MessageIndexActivity.class.getName(), message.getComponent().getClassName());
		assertEquals("ehp2", message.getStringExtra("ServerVersion"));
	}

	@Test
	public void inspectorGetsRegistrationAndCheckTilesAndABoardOpenedAgainIsTheSame() {
		Activity board = openBoard("wangwu");
		ListView list = waitForTiles(board);
		int tiles = list.getAdapter().getCount();
		// For this user, positions 5 and 6 are tiles with empty codes, and position 6 still
		// carries a name.
		assertEquals("", codes(list).get(5));
		assertEquals("", codes(list).get(6));
		assertTrue(((FuncVO) list.getAdapter().getItem(6)).getName().length() > 0);

		// A copy of the board's own intent opens a second board, which must end with the same
		// number of tiles.
		Activity again = open(new Intent(board.getIntent()));
		assertEquals(tiles, waitForTiles(again).getAdapter().getCount());
	}

	@Test
	public void scheduleTileCarriesTheLoginsStartUpCheckOnce() {
		Activity board = openBoard("zhangsan");
		ListView list = waitForTiles(board);
		Intent first = tapTile(board, list, "CH110202", null);
		assertEquals(DayEventListActivity.class.getName(), first.getComponent().getClassName());
		// The first tap carries show as true and the second as false, so the start-up check is
		// passed on only once.
		assertTrue(first.getBooleanExtra("show", false));
		assertFalse(tapTile(board, list, "CH110202", null).getBooleanExtra("show", false));

		// the check itself: with GPS off the schedule asks to turn it on
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// GPS is switched off on the shadow LocationManager before the first tap's intent is
		// opened, so the schedule's check has something to ask for.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		open(first);
		List<String> messages = new ArrayList<String>();
		// The messages of every shown alert dialog are gathered, not just the latest, and the GPS
		// prompt only has to be among them.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof AlertDialog && shadowOf((AlertDialog) dialog).getMessage() != null) {
				messages.add(shadowOf((AlertDialog) dialog).getMessage().toString());
			}
		}
		assertTrue(messages.toString(), messages.contains("为了更精准有效的定位，请打开GPS位置服务"));
	}

	private static List<String> codes(ListView list) {
		List<String> codes = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			codes.add(((FuncVO) list.getAdapter().getItem(i)).getCode());
		}
		return codes;
	}
}
