package wa.android.nc631.query;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.List;

import wa.android.test.BoardTestBase;

/** Query and registration screens, reached as the app reaches them: board tile, then taps. */
public abstract class QueryTestBase extends BoardTestBase {

	/** logs in, taps the board's query tile and opens the query menu once its entries are wired */
	protected Activity queryMenu(String usercode) {
		final Activity board = openBoard(usercode);
		Intent intent = tapTile(board, waitForTiles(board), "M13", null);
		final Activity menu = open(intent);
		waitUntil("the query menu", new Condition() {
			public boolean holds() {
				return menu.findViewById(wa.android.module.nc631.yh.R.id.visit).hasOnClickListeners();
			}
		});
		return menu;
	}

	/** logs in and taps the board tile with this name (the registration and check tiles have no code) */
	protected Intent boardTile(String usercode, String name) {
		Activity board = openBoard(usercode);
		return tapTile(board, waitForTiles(board), null, name);
	}

	/** clicks a view of a screen and returns the screen it starts, opened */
	protected Activity clickOpen(Activity from, int viewId) {
		from.findViewById(viewId).performClick();
		return open(started(from));
	}

	protected Intent started(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", next);
		return next;
	}

	/** waits until a list has at least n data rows */
	protected void waitForRows(final ListView list, final int n) {
		waitUntil("rows in the list", new Condition() {
			public boolean holds() {
				return rows(list) >= n;
			}
		});
	}

	/** a list's data rows, without its header and footer views */
	protected static int rows(ListView list) {
		if (list.getAdapter() == null) {
			return 0;
		}
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	protected static String joined(Activity screen) {
		List<String> t = texts(screen.getWindow().getDecorView());
		return t.toString();
	}

	protected static void tapRow(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, list.getAdapter().getItemId(position));
	}

	/** types a term into a search box and presses enter, as the screens' key listeners expect */
	protected static void search(EditText box, String term) {
		box.setText(term);
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
	}

	/** a screen's private field (the popups' views are reached only through them) */
	@SuppressWarnings("unchecked")
	protected static <T> T field(Object owner, String name) {
		for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(owner);
			} catch (NoSuchFieldException e) {
				// look in the super class
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("no field " + name);
	}
}
