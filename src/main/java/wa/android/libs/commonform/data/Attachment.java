/*
 * Holds one attachment read from a map: its file id, its file name and its content, all kept as
 * strings and only readable after setAttributes.
 */
package wa.android.libs.commonform.data;

import java.util.Map;

/**
 * A downloaded attachment ("attachmentdetail"): {fileid, filename, attachmentcontent (Base64)}.
 */
public class Attachment {
	private String fileid;
	private String filename;
	private String attachmentcontent;

	@SuppressWarnings("rawtypes")
	public void setAttributes(Map map) {
		// The map must be non-null and these values Strings, otherwise the casts throw.
		fileid = (String) map.get("fileid");
		filename = (String) map.get("filename");
		attachmentcontent = (String) map.get("attachmentcontent");
	}

	public String getFileid() {
		return fileid;
	}

	public String getFilename() {
		return filename;
	}

	public String getAttachmentcontent() {
		return attachmentcontent;
	}
}
