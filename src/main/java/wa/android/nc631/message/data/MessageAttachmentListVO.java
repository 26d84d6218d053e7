/*
 * Attachment data for a message, built from a parsed map. setAttributes reads the count and turns
 * each attachment map into an AttachmentVO through AttachmentVO.setAttributes.
 */
package wa.android.nc631.message.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.nc631.data.ValueObject;

public class MessageAttachmentListVO extends ValueObject implements Serializable {
	/**
	 * Kept as the string from the map. Nothing checks it against the size of attachmentlist.
	 */
	private String count;//附件个数
	private List<AttachmentVO> attachmentlist;//附件列表
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public List<AttachmentVO> getAttachmentlist() {
		return attachmentlist;
	}
	public void setAttachmentlist(List<AttachmentVO> attachmentlist) {
		this.attachmentlist = attachmentlist;
	}
	@SuppressWarnings("rawtypes")
	public void setAttributes(Map mapvalue) {
		if(mapvalue!=null){
			this.count=(String)mapvalue.get("count");
			@SuppressWarnings("unchecked")
			List<Map<String, String>> list = (List<Map<String, String>>)mapvalue.get("attachment");
			// Without an "attachment" key, the earlier list is kept. A null map changes nothing.
			if(list!=null)
			{
				attachmentlist = new ArrayList<AttachmentVO>();
			    for (Map<String, String> map : list) {
						AttachmentVO att=new AttachmentVO();
						att.setAttributes(map);
						attachmentlist.add(att);
					}
				
			}
		}
	}
	
	

}
