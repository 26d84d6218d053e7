package wa.android.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import wa.android.libs.commonform.data.FuncVO;
import wa.android.nc631.message.activity.MessageIndexActivity;

/**
 * Issue 2, job 3: the EHP board: the server's tiles plus the local ones, the person type, the badge, a tile's
 * screen; a board opened again, and one whose person type can't be fetched.
 */
public class MainBoardEHPTest extends BoardTestBase {

	@Test
	public void boardShowsServerAndLocalTilesWithBadgeAndOpensTheirScreens() {
		final Activity board = openBoard("zhangsan");
		final ListView list = waitForTiles(board);
		waitUntil("the count of goods to confirm", new Condition() {
			public boolean holds() {
				return adapter(list).count >= 0;
			}
		});
		assertEquals(2, adapter(list).count);
		List<String> codes = codes(list);
		assertEquals("CH110202", codes.get(0));
		assertEquals(codes.toString(), "M1004", codes.get(1));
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
		assertEquals("", codes(list).get(5));
		assertEquals("", codes(list).get(6));
		assertTrue(((FuncVO) list.getAdapter().getItem(6)).getName().length() > 0);

		Activity again = open(new Intent(board.getIntent()));
		assertEquals(tiles, waitForTiles(again).getAdapter().getCount());
	}

	@Test
	public void personTypeThatCannotBeFetchedStillBuildsTheBoard() {
		Intent board = loginThroughScreen("zhangsan", "123456");
		server.stop();
		ShadowToast.reset();
		ListView list = waitForTiles(open(board));
		assertNotNull(ShadowToast.getTextOfLatestToast());
		assertEquals("M1003", codes(list).get(4));
	}

	private static List<String> codes(ListView list) {
		List<String> codes = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			codes.add(((FuncVO) list.getAdapter().getItem(i)).getCode());
		}
		return codes;
	}
}
