/*
 * Carries the state of a mail being written from one screen to the next; being Serializable lets
 * it travel as an intent extra. Fields are plain properties with no checks. Every list setter
 * keeps the caller's list itself, so later changes to that list show through the getters.
 */
package wa.android.nc631.message.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A mail being written: from a detail screen it carries the window title (type), the quoted text,
 * the answered message and its recipients; before sending it gets the recipient ids, the send
 * types and the attachments.
 */
public class SendMiniMailVO implements Serializable {
	private String type;
	private String content;
	private String messageid;
	private String messagetype;
	private String maclientid;
	private List<PersonVO> personlist;
	private List<String> recipients;
	private List<String> sendtype;
	/**
	 * Starts as an empty list, so getAttachmentlist returns a list that can be added to until
	 * setAttachmentlist replaces it, with null if null is passed.
	 */
	private List<AttachmentVO> attachmentlist = new ArrayList<AttachmentVO>();

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getMessageid() {
		return messageid;
	}

	public void setMessageid(String messageid) {
		this.messageid = messageid;
	}

	public String getMessagetype() {
		return messagetype;
	}

	public void setMessagetype(String messagetype) {
		this.messagetype = messagetype;
	}

	public String getMaclientid() {
		return maclientid;
	}

	public void setMaclientid(String maclientid) {
		this.maclientid = maclientid;
	}

	public List<PersonVO> getPersonlist() {
		return personlist;
	}

	public void setPersonlist(List<PersonVO> personlist) {
		this.personlist = personlist;
	}

	public List<String> getRecipients() {
		return recipients;
	}

	public void setRecipients(List<String> recipients) {
		this.recipients = recipients;
	}

	public List<String> getSendtype() {
		return sendtype;
	}

	public void setSendtype(List<String> sendtype) {
		this.sendtype = sendtype;
	}

	public List<AttachmentVO> getAttachmentlist() {
		return attachmentlist;
	}

	public void setAttachmentlist(List<AttachmentVO> attachmentlist) {
		this.attachmentlist = attachmentlist;
	}
}
