package wa.android.test;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;
import wa.android.common.App;
import wa.android.common.activity.WelcomeActivity1;
import wa.android.common.network.Network;
import wa.android.common.network.RequestListener;
import wa.android.common.network.WARequestVO;
import wa.android.common.versioncheck.HttpUtil;
import wa.android.nc631.weather.YahooWeatherUtils;

/**
 * Base of the app's Robolectric tests: the application is the manifest's (NC631App), and before each test
 * the stand-in server (stubs/standin) starts on a free port and the app is pointed at it through its own
 * server-address setting (LoginManager.setServerAddress). Replies arrive from a background thread and are
 * delivered on the main looper: use {@link #waitUntil} to run the looper until they are in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/** a test's condition, checked on the main thread between looper runs */
	public interface Condition {
		boolean holds();
	}

	protected static final long TIMEOUT_MS = 30000;

	protected StandInServer server;
	protected App app;

	@Before
	public void startStandIn() throws Exception {
		app = (App) RuntimeEnvironment.getApplication();
		server = new StandInServer();
		server.start(0);
		pointAppAtServer();
	}

	@After
	public void stopStandIn() {
		if (server != null) {
			server.stop();
		}
		resetStaticCaches();
	}

	/**
	 * the app's own server-address setting, pointed at the stand-in; so are the addresses of the outside
	 * services (the cloud the login info goes to, the weather service), which no run may call
	 */
	protected void pointAppAtServer() {
		Network.getInstance(app).getLoginManager().setServerAddress("http", "127.0.0.1", String.valueOf(server.getPort()));
		String standIn = "http://127.0.0.1:" + server.getPort();
		HttpUtil.CLOUD_SERVER = standIn + "/cloud/logininfo";
		YahooWeatherUtils.QUERY_WOEID_ADDRESS = YahooWeatherUtils.QUERY_WOEID_ADDRESS.replaceFirst("^http://[^/]+", standIn);
		YahooWeatherUtils.QUERY_WEATHER = YahooWeatherUtils.QUERY_WEATHER.replaceFirst("^http://[^/]+", standIn);
	}

	/** waits until no thread runs code of the given class (or of its inner classes) */
	protected void waitForThreadsToEnd(final Class<?> owner) {
		waitUntil("the threads of " + owner.getSimpleName() + " to end", new Condition() {
			public boolean holds() {
				for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
					for (StackTraceElement frame : stack) {
						if (frame.getClassName().equals(owner.getName()) || frame.getClassName().startsWith(owner.getName() + "$")) {
							return false;
						}
					}
				}
				return true;
			}
		});
	}

	/** runs the main looper until the condition holds; fails after TIMEOUT_MS */
	protected void waitUntil(String what, Condition condition) {
		long end = System.currentTimeMillis() + TIMEOUT_MS;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.holds()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				fail("interrupted");
			}
		}
	}

	/** logs in through LoginManager (with the login decorator's actions) and returns the answered request */
	protected WARequestVO loginWithManager(String usercode, String password) {
		final WARequestVO[] answered = new WARequestVO[1];
		final int[] failed = new int[] { Integer.MIN_VALUE };
		Network.getInstance(app).getLoginManager().login(usercode, password, new RequestListener() {
			public void onRequested(WARequestVO vo) {
				answered[0] = vo;
			}

			public void onRequestFailed(int code) {
				failed[0] = code;
			}
		});
		waitUntil("the login reply", new Condition() {
			public boolean holds() {
				return answered[0] != null || failed[0] != Integer.MIN_VALUE;
			}
		});
		if (answered[0] == null) {
			fail("login failed with code " + failed[0]);
		}
		return answered[0];
	}

	/** starts the launcher (the login screen), as the app starts */
	protected ActivityController<WelcomeActivity1> startLoginScreen(Intent intent) {
		return Robolectric.buildActivity(WelcomeActivity1.class, intent).setup();
	}

	/** types user and password into the login screen and taps its login button */
	protected void submitLogin(Activity welcome, String usercode, String password) {
		List<EditText> fields = views(welcome.getWindow().getDecorView(), EditText.class);
		fields.get(1).setText(usercode);
		fields.get(2).setText(password);
		views(welcome.getWindow().getDecorView(), Button.class).get(0).performClick();
	}

	/**
	 * logs in as a data-file user through the real login screen and returns the screen the login opened
	 * (the main board)
	 */
	protected Intent loginThroughScreen(String usercode, String password) {
		final ActivityController<WelcomeActivity1> welcome = startLoginScreen(new Intent(app, WelcomeActivity1.class));
		submitLogin(welcome.get(), usercode, password);
		waitUntil("the screen opened by the login", new Condition() {
			public boolean holds() {
				return shadowOf(welcome.get()).peekNextStartedActivity() != null;
			}
		});
		return shadowOf(welcome.get()).getNextStartedActivity();
	}

	/** the views of a type in a tree, in layout order */
	protected static <T extends View> List<T> views(View root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		collect(root, type, found);
		return found;
	}

	private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
		if (type.isInstance(view)) {
			found.add(type.cast(view));
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), type, found);
			}
		}
	}

	/** the texts of the visible TextViews (and buttons) of a tree, in layout order */
	protected static List<String> texts(View root) {
		List<String> texts = new ArrayList<String>();
		for (TextView view : views(root, TextView.class)) {
			if (view.isShown() && view.getText().length() > 0) {
				texts.add(view.getText().toString());
			}
		}
		return texts;
	}

	/** the device's position: a GPS fix (20 m) for the location stand-in to report */
	protected static void setPosition(Context context, double lat, double lng) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		fix.setAccuracy(20);
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(fix);
	}

	/**
	 * Static caches of the app outlive a test in Robolectric's sandbox: the function list cache and the
	 * person type are cleared, so each test starts as a new process would.
	 */
	private static void resetStaticCaches() {
		clearStatic("wa.android.libs.commonform.data.FuncVO", "temp");
		for (String field : new String[] { "mLoginVO", "status", "userid", "grpid", "persontype" }) {
			clearStatic("wa.android.nc631.LoginVO", field);
		}
	}

	private static void clearStatic(String className, String fieldName) {
		try {
			Field field = Class.forName(className).getDeclaredField(fieldName);
			field.setAccessible(true);
			Object value = field.get(null);
			if (value instanceof Map) {
				((Map<?, ?>) value).clear();
			} else if (!field.getType().isPrimitive()) {
				field.set(null, null);
			}
		} catch (ClassNotFoundException e) {
			// not in the build yet
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
