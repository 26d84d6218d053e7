package wa.android.test;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command (README, "Start"): runs the app under Robolectric against the stand-in server.
 * Not part of the normal test run (pom.xml excludes it); run it with
 * {@code mvn -B test -Dtest=Launcher [-Duser=zhangsan -Dpassword=123456 [-Dscreen=text of a tile]]}.
 * It builds NC631App and the manifest's launcher activity and prints what the screen shows; with a user
 * and password it logs in through the login screen and prints the screen the login opens; with a screen
 * it taps the view showing that text there and prints the screen that opens.
 */
public class Launcher extends AppTestBase {

	@Test
	public void start() {
		System.out.println("== stand-in server on http://127.0.0.1:" + server.getPort() + " (stubs/standin, data stubs/standin-data.json)");
		System.out.println("== application " + app.getClass().getName());
		Intent main = new Intent(Intent.ACTION_MAIN);
		main.addCategory(Intent.CATEGORY_LAUNCHER);
		main.setPackage(app.getPackageName());
		List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
		String launcherName = launchers.get(0).activityInfo.name;
		Activity screen = open(new Intent(main).setClassName(app, launcherName));

		String user = System.getProperty("user");
		String password = System.getProperty("password");
		if (user == null || password == null) {
			return;
		}
		List<EditText> fields = views(screen.getWindow().getDecorView(), EditText.class);
		fields.get(1).setText(user);
		fields.get(2).setText(password);
		System.out.println("== login as " + user);
		views(screen.getWindow().getDecorView(), Button.class).get(0).performClick();
		screen = next(screen);

		String target = System.getProperty("screen");
		if (screen == null || target == null) {
			return;
		}
		System.out.println("== tap \"" + target + "\"");
		if (!tapText(screen.getWindow().getDecorView(), target)) {
			System.out.println("== no view shows \"" + target + "\"");
			return;
		}
		next(screen);
	}

	/** waits for the screen an activity starts, opens it and prints it; prints the toast instead if there is none */
	private Activity next(final Activity from) {
		long end = System.currentTimeMillis() + TIMEOUT_MS;
		while (shadowOf(from).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
			settle(100);
		}
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			System.out.println("== no new screen; last message: " + ShadowToast.getTextOfLatestToast());
			return null;
		}
		return open(intent);
	}

	@SuppressWarnings("unchecked")
	private Activity open(Intent intent) {
		Class<? extends Activity> type;
		try {
			type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			System.out.println("== " + intent.getComponent().getClassName() + " is not in the build");
			return null;
		}
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		settle(1500);
		System.out.println("== screen " + type.getName() + " " + intent.getExtras());
		print(activity.getWindow().getDecorView(), "");
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("== message: " + ShadowToast.getTextOfLatestToast());
		}
		return activity;
	}

	/** runs the main looper for a while, so the replies of the screen's requests come in */
	private static void settle(long ms) {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() == View.GONE) {
			return;
		}
		StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
		if (view.getId() != View.NO_ID) {
			try {
				line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
			} catch (Resources.NotFoundException e) {
				// a generated id
			}
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			if (text.getText().length() > 0) {
				line.append(" \"").append(text.getText().toString().replace("\n", "\\n")).append('"');
			} else if (text.getHint() != null) {
				line.append(" hint \"").append(text.getHint()).append('"');
			}
		}
		System.out.println(line);
		if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
			// every row of a list, also those below the screen's edge
			AdapterView<?> list = (AdapterView<?>) view;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				print(list.getAdapter().getView(i, null, list), indent + "  ");
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}

	/** a tap as a user makes it on the view showing a text: a list's row, or the nearest clickable view */
	private static boolean tapText(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
			AdapterView<?> list = (AdapterView<?>) view;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				View row = list.getAdapter().getView(i, null, list);
				if (findText(row, text) != null) {
					list.performItemClick(row, i, list.getItemIdAtPosition(i));
					return true;
				}
			}
			return false;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
				if (v.isClickable() || v.hasOnClickListeners()) {
					v.performClick();
					return true;
				}
			}
			return false;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (tapText(group.getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	private static View findText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = findText(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
