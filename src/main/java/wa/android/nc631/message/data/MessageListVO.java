/*
 * A message list parsed from a map: a count and a list of groups, each built by
 * MessageGroupVO.setAttributes. setAttributes returns this, so it can be chained after
 * construction.
 */
package wa.android.nc631.message.data;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import wa.android.nc631.data.ValueObject;

public class MessageListVO extends ValueObject {
	private String count;
	private List<MessageGroupVO> group;
	public void setCount(String count) {
		this.count = count;
	}
	
	public List<MessageGroupVO> getGroup() {
		return group;
	}

	public void setGroup(List<MessageGroupVO> group) {
		this.group = group;
	}

	public String getCount() {
		return count;
	}
	
	
	@SuppressWarnings("unchecked")
	public MessageListVO setAttributes(Map mapvalue) {
		if(mapvalue!=null){
			this.setCount((String)mapvalue.get("count"));
			// Elements are cast to Map without a check, so any other element type throws
			// ClassCastException. A missing "group" key leaves group as it was.
			List list = (List) mapvalue.get("group");
			if(list!=null){
				 group=new ArrayList<MessageGroupVO>();
				 Iterator iter =list.iterator();
				 while(iter.hasNext())
				 {
					 Map map=(Map) iter.next();
					 MessageGroupVO att=new MessageGroupVO();
					 att.setAttributes(map);
					 group.add(att);
				 }
			}
		}
		return this;
		
	}

}
