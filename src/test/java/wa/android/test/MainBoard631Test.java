/*
 * With the server's channelFunListFlag set to -1 before login, the login opens MainBoardActivity
 * with ServerVersion 631 instead of the EHP board. Which tiles appear depends on the user. One
 * user gets the registration and channel tiles but no check tile; another gets registration and
 * check tiles and a hidden list. waitForSetTile must finish before any tile text is read. tap
 * climbs from a tile's text to the first view with a click listener.
 */
package wa.android.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.util.List;
import java.util.Map;

import org.junit.Test;

import wa.android.module.nc631.yh.R;
import wa.android.nc631.activity.MainBoardActivity;
import wa.android.nc631.activity.NC631SettingActivity;
import wa.android.nc631.channel.ehp.activity.ChannelObjectListActivity;
import wa.android.nc631.query.activity.Regis_CustomOrActivity_Activity;

/** An old server (getChannelFunList answers -1) gets the 631 board with its fixed tiles. */
public class MainBoard631Test extends BoardTestBase {

	@SuppressWarnings("unchecked")
	@Test
	public void oldServerGetsThe631BoardAndItsTilesOpenTheirScreens() {
		((Map<String, Object>) server.data.get("settings")).put("channelFunListFlag", "-1");
		Intent intent = loginThroughScreen("zhangsan", "123456");
		assertEquals(MainBoardActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("631", intent.getStringExtra("ServerVersion"));
		// The board is built from the login's own intent, so its extras reach the activity.
		Activity board = open(intent);
		// Texts are read only after the setting tile, the last one added, is present.
		waitForSetTile(board);
		List<String> texts = texts(board.getWindow().getDecorView());
		// a salesman registers activities but does not check them
		assertTrue(texts.toString(), texts.contains(board.getString(R.string.regis)));
		assertFalse(texts.toString(), texts.contains(board.getString(R.string.check)));
		assertTrue(texts.toString(), texts.contains(board.getString(R.string.mychannel)));
		// the clock runs from the start
		String today = new java.text.SimpleDateFormat("yyyy年MM月dd日").format(new java.util.Date());
		// The date view must begin with today's date in the yyyy年MM月dd日 pattern; startsWith leaves
		// room for the clock's text after it.
		assertTrue(texts.toString(), ((android.widget.TextView) board.findViewById(R.id.date))
				.getText().toString().startsWith(today));

		// the tiles' list entries come from a function list this server does not have
		tap(board, board.getString(R.string.mychannel));
		// getNextStartedActivity consumes the intent, so each later call sees only the next tap's
		// screen.
		Intent channel = shadowOf(board).getNextStartedActivity();
		assertEquals(ChannelObjectListActivity.class.getName(), channel.getComponent().getClassName());
		assertEquals("ChannelObj", channel.getStringExtra("objecttype"));

		tap(board, board.getString(wa.android.common.R.string.setting));
		// The setting title comes from the common module's resources, not from this module's R.
		assertEquals(NC631SettingActivity.class.getName(), shadowOf(board).getNextStartedActivity().getComponent().getClassName());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void inspectorGetsTheRegistrationAndCheckTilesAndNoListBelow() {
		((Map<String, Object>) server.data.get("settings")).put("channelFunListFlag", "-1");
		// A second user, for whom the board has the registration and check tiles.
		Activity board = openBoard("wangwu");
		waitForSetTile(board);
		assertEquals(View.GONE, board.findViewById(R.id.mainboard_listView).getVisibility());

		tap(board, board.getString(R.string.regis));
		Intent regis = shadowOf(board).getNextStartedActivity();
		assertEquals(Regis_CustomOrActivity_Activity.class.getName(), regis.getComponent().getClassName());
		// Both tiles start Regis_CustomOrActivity_Activity; only the status extra tells them
		// apart, 1 for registration and 2 for checking.
		assertEquals("1", regis.getStringExtra("status"));
		tap(board, board.getString(R.string.check));
		Intent check = shadowOf(board).getNextStartedActivity();
		assertEquals(Regis_CustomOrActivity_Activity.class.getName(), check.getComponent().getClassName());
		assertEquals("2", check.getStringExtra("status"));
	}

	/** the regis, check and set tiles come with the person type's reply, the set tile last */
	private void waitForSetTile(final Activity board) {
		// The condition collects every text under the decor view and holds once the setting title
		// is among them.
		waitUntil("the set tile", new Condition() {
			public boolean holds() {
				return texts(board.getWindow().getDecorView()).contains(board.getString(wa.android.common.R.string.setting));
			}
		});
	}

	/**
	 * Taps the first TextView whose text equals the title by clicking the nearest view, itself
	 * included, that has a click listener.
	 */
	private static void tap(Activity board, String title) {
		for (android.widget.TextView view : views(board.getWindow().getDecorView(), android.widget.TextView.class)) {
			if (title.equals(view.getText().toString())) {
				android.view.View v = view;
				// The climb starts at the text view itself and goes up parent by parent.
				while (!v.hasOnClickListeners()) {
					v = (android.view.View) v.getParent();
				}
				v.performClick();
				return;
			}
		}
		// Reached only when no TextView shows the title, so the test fails naming that title.
		throw new AssertionError("no tile " + title);
	}
}
