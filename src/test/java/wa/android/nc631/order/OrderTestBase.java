package wa.android.nc631.order;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import wa.android.test.AppTestBase;

/**
 * Helpers of the order screens' tests: a logged-in user, a screen started with its callers' intent, list rows
 * (on a tall screen, so that a page of rows is laid out at once).
 */
@Config(qualifiers = "w360dp-h4000dp")
public abstract class OrderTestBase extends AppTestBase {

	private boolean loggedIn;

	/** logs in as zhangsan (U0001) and starts the screen with the intent its caller builds */
	protected <T extends Activity> T start(Class<T> type, Intent intent) {
		if (!loggedIn) {
			loginWithManager("zhangsan", "123456");
			loggedIn = true;
		}
		intent.setClass(app, type);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** the next screen a screen started, started as the app would start it */
	protected <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null || !type.getName().equals(next.getComponent().getClassName())) {
			throw new AssertionError("expected " + type.getSimpleName() + ", got " + next);
		}
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/** the list's laid-out rows (header and footer left out) */
	protected static List<View> rows(ListView list) {
		shadowOf(Looper.getMainLooper()).idle();
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View child = list.getChildAt(i);
			if (child.getTag() != null) {
				rows.add(child);
			}
		}
		return rows;
	}

	/** the first text of each laid-out row (its name) */
	protected static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (View row : rows(list)) {
			names.add(texts(row).isEmpty() ? "" : texts(row).get(0));
		}
		return names;
	}

	/** the row showing a text */
	protected static View row(ListView list, String text) {
		for (View row : rows(list)) {
			if (texts(row).contains(text)) {
				return row;
			}
		}
		throw new AssertionError("no row " + text + " in " + names(list));
	}

	/** taps the row showing a text, as a finger does */
	protected static void tapRow(ListView list, String text) {
		View row = row(list, text);
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	/** the view with a text in a tree */
	protected static TextView withText(View root, String text) {
		for (TextView view : views(root, TextView.class)) {
			if (text.equals(view.getText().toString())) {
				return view;
			}
		}
		throw new AssertionError("no view with " + text + " in " + texts(root));
	}
}
