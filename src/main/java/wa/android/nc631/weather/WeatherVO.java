/*
 * Holds one weather reading: the current condition code and temperature, plus today's forecast
 * code, high and low.
 */
package wa.android.nc631.weather;

import java.io.Serializable;

public class WeatherVO implements Serializable
{
	private static final long serialVersionUID = 1L;
	public int nowCode;
	public String temp;
	public int todayCode;
	public String todayHigh;
	public String todayLow;
}
