package wa.android.test;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.robolectric.Robolectric;

import wa.android.libs.commonform.data.FuncVO;
import wa.android.module.nc631.yh.R;
import wa.android.nc631.mainboard.MainBoardListAdapter;

/** Helpers for the main boards: a board as the login opens it, its tiles, and a tile's tap. */
public abstract class BoardTestBase extends AppTestBase {

	/** logs in through the login screen and opens the board the login started */
	protected Activity openBoard(String usercode) {
		Intent board = loginThroughScreen(usercode, "123456");
		return open(board);
	}

	@SuppressWarnings("unchecked")
	protected Activity open(Intent intent) {
		try {
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** the EHP board's tile list, once the person type has come in and the list is built */
	protected ListView waitForTiles(final Activity board) {
		waitUntil("the board's tiles", new Condition() {
			public boolean holds() {
				ListView list = (ListView) board.findViewById(R.id.mainboard_listView);
				return list.getAdapter() != null;
			}
		});
		return (ListView) board.findViewById(R.id.mainboard_listView);
	}

	protected static MainBoardListAdapter adapter(ListView list) {
		return (MainBoardListAdapter) list.getAdapter();
	}

	/** taps the tile with the code (or, with a null code, the name) and returns the screen it starts */
	protected Intent tapTile(Activity board, ListView list, String code, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			FuncVO func = (FuncVO) list.getAdapter().getItem(i);
			if (code != null ? code.equals(func.getCode()) : name.equals(func.getName())) {
				list.performItemClick(null, i, i);
				return shadowOf(board).getNextStartedActivity();
			}
		}
		throw new AssertionError("no tile " + code + " " + name);
	}
}
