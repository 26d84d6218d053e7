/*
 * The detail of a sent message: receivers, send time and content, read from a map by
 * setAttributes.
 */
package wa.android.nc631.message.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.nc631.data.ValueObject;

/**
 * 已发邮件详情
 *
 */
public class SendMessageDetailVO extends ValueObject {
	/**
	 * 邮件内容
	 */
	private String content;

	/**
	 * 发送时间
	 */
	private String sendtime;
	/**
	 * 接收人
	 */
	private List<PersonVO> receivers;

	public void setReceivers(List<PersonVO> receivers) {
		this.receivers = receivers;
	}

	public List<PersonVO> getReceivers() {
		return receivers;
	}

	public void setSendtime(String sendtime) {
		this.sendtime = sendtime;
	}

	public String getSendtime() {
		return sendtime;
	}
	public void setContent(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	@SuppressWarnings("unchecked")
	public void setAttributes(Map mapvalue) {

		// mapvalue must not be null. The receiver list is rebuilt only when "person" is present.
		// sendtime and content are always overwritten, and become null when their keys are
		// missing.
		List<Map<String, String>> receiverlist = (List<Map<String, String>>) mapvalue
				.get("person");
		if (receiverlist != null) {
			receivers = new ArrayList<PersonVO>();
			for (Map<String, String> receiver : receiverlist) {
				PersonVO person = new PersonVO();
				person.setAttributes(receiver);
				receivers.add(person);
			}
		}

		this.sendtime = (String) mapvalue.get("sendtime");
		this.content = (String) mapvalue.get("content");

	}

}
