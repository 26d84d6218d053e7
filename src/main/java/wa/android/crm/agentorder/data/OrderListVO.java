package wa.android.crm.agentorder.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A page of agent orders ("orderlist"): {order:[{id, billno, customer, amount, date}]}.
 */
public class OrderListVO {
	private List<Map<String, String>> orders = new ArrayList<Map<String, String>>();

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void setAttribute(Map map) {
		if (map != null && map.get("order") instanceof List) {
			for (Object o : (List) map.get("order")) {
				orders.add((Map<String, String>) o);
			}
		}
	}
}
