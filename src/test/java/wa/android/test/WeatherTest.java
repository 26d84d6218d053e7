package wa.android.test;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;

import wa.android.module.nc631.yh.R;

/**
 * Both boards show the weather of their first fix, from the weather service (the stand-in's);
 * with no answer a board shows no weather.
 */
public class WeatherTest extends BoardTestBase {

	@Test
	public void ehpBoardShowsTheWeatherOfItsFix() {
		setPosition(app, 39.9, 116.4);
		Activity board = openBoard("zhangsan");
		waitForWeather(board);
		assertEquals("8℃", text(board, R.id.temp));
		String[] weathers = app.getResources().getStringArray(wa.android.salesorder.R.array.weathers);
		assertEquals("2~10℃\n" + weathers[30], text(board, R.id.todaytemp));
	}

	@SuppressWarnings("unchecked")
	@Test
	public void oldBoardShowsTheWeatherOfItsFix() {
		((Map<String, Object>) server.data.get("settings")).put("channelFunListFlag", "-1");
		setPosition(app, 22.5, 114.1);
		Activity board = openBoard("zhangsan");
		waitForWeather(board);
		assertEquals("17℃", text(board, R.id.temp));
	}

	@Test
	public void noAnswerShowsNoWeather() {
		Intent intent = loginThroughScreen("zhangsan", "123456");
		server.stop();
		setPosition(app, 39.9, 116.4);
		Activity board = open(intent);
		waitForWeather(board);
		assertEquals("", text(board, R.id.temp));
		assertEquals("", text(board, R.id.todaytemp));
	}

	/** the refresh button is clickable again once the weather (or its absence) is shown */
	private void waitForWeather(final Activity board) {
		waitUntil("the weather", new Condition() {
			public boolean holds() {
				return board.findViewById(R.id.refresh).isClickable();
			}
		});
	}

	private static String text(Activity board, int id) {
		return ((TextView) board.findViewById(id)).getText().toString();
	}
}
