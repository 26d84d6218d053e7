/*
 * Stand-in for AMap's native map overlays (markers, lines): the map renderer is native code that
 * can't run under Robolectric. A dynamic proxy of AMap's delegate interface keeps each overlay's
 * properties (setX/getX/isX), so the real Marker/Polyline classes work on top of it.
 */
package amapstub;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

public class StandInOverlay implements InvocationHandler {

	private static int nextId;

	final Map<String, Object> properties = new HashMap<String, Object>();
	final ShadowAMap map;
	final String id;

	StandInOverlay(ShadowAMap map, String kind) {
		this.map = map;
		this.id = kind + (nextId++);
	}

	@SuppressWarnings("unchecked")
	static <T> T create(Class<T> type, StandInOverlay handler) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, handler);
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) {
		String name = method.getName();
		if (name.equals("equals") || name.equals("equalsRemote")) {
			return args[0] == proxy;
		}
		if (name.equals("hashCode") || name.equals("hashCodeRemote")) {
			return System.identityHashCode(proxy);
		}
		if (name.equals("toString")) {
			return id + properties;
		}
		if (name.equals("getId")) {
			return id;
		}
		if (name.equals("remove") || name.equals("destroy")) {
			properties.put("Removed", Boolean.TRUE);
			map.removeOverlay(this);
			return defaultValue(method.getReturnType());
		}
		if (name.equals("showInfoWindow")) {
			properties.put("InfoWindowShown", Boolean.TRUE);
			return null;
		}
		if (name.equals("hideInfoWindow")) {
			properties.put("InfoWindowShown", Boolean.FALSE);
			return null;
		}
		// Any one-argument setter is only stored under its name without "set", and nothing is
		// drawn; a getter or isX for a property never set gives 0, false or null.
		if (name.startsWith("set") && args != null && args.length == 1) {
			properties.put(name.substring(3), args[0]);
			return null;
		}
		String property = name.startsWith("get") ? name.substring(3)
				: name.startsWith("is") ? name.substring(2) : null;
		if (property != null && properties.containsKey(property)) {
			return properties.get(property);
		}
		return defaultValue(method.getReturnType());
	}

	private static Object defaultValue(Class<?> type) {
		if (type == boolean.class)
			return Boolean.FALSE;
		if (type == int.class)
			return 0;
		if (type == float.class)
			return 0f;
		if (type == double.class)
			return 0d;
		if (type == long.class)
			return 0L;
		return null;
	}
}
