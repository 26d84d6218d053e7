package wa.android.nc631.schedule;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import wa.android.nc631.schedule.activity.DayEventListActivity;
import wa.android.nc631.schedule.activity.EventDetailActivity;
import wa.android.test.BoardTestBase;

/** Schedule and channel screens as the app reaches them: login, the EHP board, a tile. */
public abstract class ScheduleTestBase extends BoardTestBase {

	/** logs in as zhangsan, taps the board tile with the code and returns the screen it starts */
	protected Intent tileIntent(String code) {
		Activity board = openBoard("zhangsan");
		ListView list = waitForTiles(board);
		return tapTile(board, list, code, null);
	}

	/** the day list as the board's schedule tile opens it, once its month has loaded */
	protected DayEventListActivity openDayList() {
		Intent intent = tileIntent("CH110202");
		DayEventListActivity a = this.<DayEventListActivity> start(intent).get();
		waitForLoad(a, "progressDlg");
		return a;
	}

	/** the detail is drawn once its replies and addresses are in */
	protected void waitForDetail(final EventDetailActivity detail) {
		waitUntil("the visit detail", new Condition() {
			public boolean holds() {
				return Boolean.TRUE.equals(get(get(detail, "handler"), "isUpdateUI"))
						&& shadowOf(android.os.Looper.getMainLooper()).isIdle();
			}
		});
	}

	@SuppressWarnings("unchecked")
	protected <T extends Activity> ActivityController<T> start(Intent intent) {
		try {
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(type, intent).setup();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** the next screen a screen started */
	protected static Intent next(Activity activity) {
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	/** waits until the screen's progress dialog (field name) is closed */
	protected void waitForLoad(final Activity activity, final String field) {
		waitUntil("the reply of " + activity.getClass().getSimpleName(), new Condition() {
			public boolean holds() {
				ProgressDialog dialog = (ProgressDialog) get(activity, field);
				return dialog != null && !dialog.isShowing();
			}
		});
	}

	protected static Object get(Object target, String name) {
		Class<?> type = target.getClass();
		while (type != null) {
			try {
				Field f = type.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(target);
			} catch (NoSuchFieldException e) {
				type = type.getSuperclass();
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("no field " + name);
	}

	/** the stand-in's record with the key's value in a table */
	protected Map<String, Object> record(String table, String key, String value) {
		for (Map<String, Object> r : server.table(table)) {
			if (value.equals(r.get(key))) {
				return r;
			}
		}
		return null;
	}

	protected List<Map<String, Object>> table(String name) {
		return server.table(name);
	}
}
