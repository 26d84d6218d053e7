package wa.android.libs.weather;

import wa.android.nc631.weather.YahooWeatherUtils;

/**
 * 天气查询（与YahooWeatherUtils相同：getWeather在handler上发出what=100，obj为WeatherVO或null）
 */
public class WeatherUtils extends YahooWeatherUtils {
}
