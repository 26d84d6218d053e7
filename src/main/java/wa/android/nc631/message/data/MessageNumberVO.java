/*
 * Holds message counts, one MsgCountVO per map under the "msgcount" key.
 */
package wa.android.nc631.message.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.nc631.data.ValueObject;

public class MessageNumberVO extends ValueObject {

	private List<MsgCountVO> list;

	public List<MsgCountVO> getList() {
		return list;
	}

	public void setList(List<MsgCountVO> list) {
		this.list = list;
	}
	@SuppressWarnings("unchecked")
	public void setAttributes(Map mapvalue) {
		
			// mapvalue must not be null, or this line throws NullPointerException. Without
			// "msgcount", the earlier list stays.
			List<Map<String, String>> listmap = (List<Map<String, String>>) mapvalue.get("msgcount");
			if(listmap!=null){
				list = new ArrayList<MsgCountVO>();
			    for (Map<String, String> map : listmap) {
					MsgCountVO msg = new MsgCountVO();
					msg.setAttributes(map);
					list.add(msg);
				}
			}
		
	}
		
	
}
