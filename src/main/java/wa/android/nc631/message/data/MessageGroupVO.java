package wa.android.nc631.message.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.nc631.data.ValueObject;

/**
 * One day of the message list: the group name (the day) and its messages.
 */
public class MessageGroupVO extends ValueObject {
	private String name;
	private List<MessageVO> message;

	public String getName() {
		return name;
	}

	public List<MessageVO> getMessage() {
		return message;
	}

	/**
	 * Reads "name" and the "message" rows; without "message" the list stays null.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void setAttributes(Map mapvalue) {
		if (mapvalue != null) {
			name = getMapStringValue(mapvalue, "name");
			List<Map> list = (List<Map>) mapvalue.get("message");
			if (list != null) {
				message = new ArrayList<MessageVO>();
				for (Map map : list) {
					MessageVO vo = new MessageVO();
					vo.setAttributes(map);
					message.add(vo);
				}
			}
		}
	}
}
