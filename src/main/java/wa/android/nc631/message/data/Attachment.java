/*
 * Holds one attachment's Base64 content, taken from a server reply map. A null map leaves the
 * content unchanged.
 */
package wa.android.nc631.message.data;

import java.util.Map;

import wa.android.nc631.data.ValueObject;

/**
 * A downloaded attachment: its content as Base64 text.
 */
public class Attachment extends ValueObject {
	private String attachmentcontent;

	public String getAttachmentcontent() {
		return attachmentcontent;
	}

	@SuppressWarnings("rawtypes")
	public void setAttributes(Map mapvalue) {
		if (mapvalue != null) {
			// A missing key stores null.
			attachmentcontent = getMapStringValue(mapvalue, "attachmentcontent");
		}
	}
}
