/*
 * Fetches weather for a latitude and longitude on a background thread and hands the result to a
 * Handler. It first asks a geo lookup service for the place id that matches the coordinates
 * (getWoeid, which reads JSON and uses charsetOf to pick the decoding charset). It then downloads
 * the XML forecast feed for that id and copies the current and today's values into a WeatherVO.
 * String.format fills both URL templates, so any change must keep their placeholders.
 */
package wa.android.nc631.weather;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.util.JsonReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

@SuppressLint("NewApi")
public class YahooWeatherUtils
{
	/**
	 * The same what-code marks success and failure; a failure message carries no object, so
	 * receivers tell the two cases apart by a null obj.
	 */
	public static final int HANDLER_WEATHER = 100;

	/**
	 * Doubled percent signs come out of String.format as single ones for the URL encoding. The two
	 * %f placeholders take latitude, then longitude, with six decimals, so 31.2 and 121.5 become
	 * 31.200000,121.500000.
	 */
	public static String QUERY_WOEID_ADDRESS = "http://query.yahooapis.com/v1/public/yql?q=select%%20woeid%%20from%%20geo.placefinder%%20where%%20text=%%22%f,%f%%22%%20and%%20gflags=%%22R%%22&format=json";

	public static String QUERY_WEATHER = "http://weather.yahooapis.com/forecastrss?w=%s&u=c";

	public static void getWeather(final double lantitude, final double longitude, final Handler handler)
	{
		// Runs off the calling thread because both requests block, each for up to 10 seconds to
		// connect and 10 seconds to read.
		new Thread()
		{
			public void run()
			{
				try
				{
					String woeid = getWoeid(lantitude, longitude);

					String urlS = String.format(QUERY_WEATHER, woeid);
					System.out.println(urlS);

					URL url = new URL(urlS);
					URLConnection con = url.openConnection();
					con.setConnectTimeout(10 * 1000);
					con.setDoInput(true);
					con.setReadTimeout(10 * 1000);
					con.connect();
					InputStream is = con.getInputStream();

					DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
					// do not expand entities coming from the remote feed
					factory.setExpandEntityReferences(false);
					DocumentBuilder builder = factory.newDocumentBuilder();
					Document doc;
					try
					{
						doc = builder.parse(is);
					}
					finally
					{
						is.close();
					}
					// Takes the first channel, item, condition and forecast in turn; if any of
					// them is absent, the resulting NullPointerException reaches the catch below
					// and the handler gets an empty message.
					Element root = doc.getDocumentElement();
					NodeList channel = root.getElementsByTagName("channel");
					Element item = (Element) channel.item(0);
					NodeList items = item.getElementsByTagName("item");
					Element weather = (Element) items.item(0);
					NodeList conditionList = weather.getElementsByTagName("yweather:condition");
					Node now = conditionList.item(0);
					NamedNodeMap attributes = now.getAttributes();
					String temp = attributes.getNamedItem("temp").getNodeValue();
					String weathernow = attributes.getNamedItem("code").getNodeValue();

					NodeList forecastList = weather.getElementsByTagName("yweather:forecast");
					Node today = forecastList.item(0);
					NamedNodeMap todayweather = today.getAttributes();
					Node low = todayweather.getNamedItem("low");
					Node high = todayweather.getNamedItem("high");
					Node code = todayweather.getNamedItem("code");
					String lowValue = low.getNodeValue();
					String highValue = high.getNodeValue();
					String codeValue = code.getNodeValue();

					WeatherVO weatherVO = new WeatherVO();
					// The condition codes become ints here, so a non-numeric code also ends in the
					// failure path, while the temperatures stay strings.
					weatherVO.nowCode = Integer.parseInt(weathernow);
					weatherVO.temp = temp;
					weatherVO.todayCode = Integer.parseInt(codeValue);
					weatherVO.todayLow = lowValue;
					weatherVO.todayHigh = highValue;
					handler.sendMessage(handler.obtainMessage(HANDLER_WEATHER, weatherVO));

				}
				catch (Exception e)
				{
					handler.sendEmptyMessage(HANDLER_WEATHER);
					e.printStackTrace();
				}
			}
		}.start();
	}

	private static String getWoeid(double lantitude, double longitude) throws MalformedURLException, IOException, UnsupportedEncodingException
	{
		String urlS = String.format(QUERY_WOEID_ADDRESS, lantitude, longitude);
		URL url = new URL(urlS);
		System.out.println(url);
		URLConnection con = url.openConnection();
		con.setConnectTimeout(10 * 1000);
		con.setDoInput(true);
		con.setReadTimeout(10 * 1000);
		con.connect();
		InputStream is = con.getInputStream();
		try
		{

		InputStreamReader reader;
		String contentEncoding = charsetOf(con.getContentType());
		if (contentEncoding != null)
			reader = new InputStreamReader(is, contentEncoding);
		else
			reader = new InputStreamReader(is);

		JsonReader jsonReader = new JsonReader(reader);
		jsonReader.beginObject();
		jsonReader.nextName();
		jsonReader.beginObject();
		// Walks the nested objects by key and skips the members in between: past the first
		// top-level member into results, then Result, then woeid. A missing key makes nextName
		// fail at the end of its object, and that failure propagates to the caller.
		while (!jsonReader.nextName().equals("results"))
		{
			jsonReader.skipValue();
		}
		jsonReader.beginObject();
		while (!jsonReader.nextName().equals("Result"))
		{
			jsonReader.skipValue();
		}
		jsonReader.beginObject();
		while (!jsonReader.nextName().equals("woeid"))
		{
			jsonReader.skipValue();
		}
		String woeid = jsonReader.nextString();
		jsonReader.close();
		is.close();
		return woeid;
		}
		finally
		{
			is.close();
		}
	}

	/**
	 * Pulls the charset parameter from a Content-Type header, or returns null so the reader falls
	 * back to the platform default. For text/xml; charset="UTF-8", the trimmed parameter loses its
	 * 8-character prefix and its quotes, which gives UTF-8, with the value's case kept.
	 */
	private static String charsetOf(String contentType)
	{
		if (contentType != null)
			for (String param : contentType.split(";"))
				if (param.trim().toLowerCase().startsWith("charset="))
					return param.trim().substring(8).replace("\"", "");
		return null;
	}
}
