package wa.android.uploadattachment.data;

import java.io.Serializable;

/**
 * An attachment as a list shows it: id (empty for a file on this device), name, size (e.g.
 * "12KB"), type (the extension, e.g. ".pdf"), the local path and, when already read, the content
 * as Base64 text.
 */
public class AttachmentShowVO implements Serializable {
	private String attachmentID;
	private String attachmentName;
	private String attachmentSize;
	private String attachmentType;
	private String attachmentPath;
	private String attachmentContent;

	public String getAttachmentID() {
		return attachmentID;
	}

	public void setAttachmentID(String attachmentID) {
		this.attachmentID = attachmentID;
	}

	public String getAttachmentName() {
		return attachmentName;
	}

	public void setAttachmentName(String attachmentName) {
		this.attachmentName = attachmentName;
	}

	public String getAttachmentSize() {
		return attachmentSize;
	}

	public void setAttachmentSize(String attachmentSize) {
		this.attachmentSize = attachmentSize;
	}

	public String getAttachmentType() {
		return attachmentType;
	}

	public void setAttachmentType(String attachmentType) {
		this.attachmentType = attachmentType;
	}

	public String getAttachmentPath() {
		return attachmentPath;
	}

	public void setAttachmentPath(String attachmentPath) {
		this.attachmentPath = attachmentPath;
	}

	public String getAttachmentContent() {
		return attachmentContent;
	}

	public void setAttachmentContent(String attachmentContent) {
		this.attachmentContent = attachmentContent;
	}
}
