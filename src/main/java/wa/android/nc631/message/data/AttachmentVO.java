package wa.android.nc631.message.data;

import java.io.Serializable;
import java.util.Map;

import wa.android.nc631.data.ValueObject;

/**
 * One attachment of a message. fileid, filename, filesize and filetype come from the server's
 * list; name, path and attachmentcontent describe a file sent with a new mail.
 */
public class AttachmentVO extends ValueObject implements Serializable {
	private String fileid;
	private String filename;
	private String filesize;
	private String filetype;
	private String name;
	private String path;
	private String attachmentcontent;

	public String getFileid() {
		return fileid;
	}

	public void setFileid(String fileid) {
		this.fileid = fileid;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getFilesize() {
		return filesize;
	}

	public String getFiletype() {
		return filetype;
	}

	public void setFiletype(String filetype) {
		this.filetype = filetype;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getAttachmentcontent() {
		return attachmentcontent;
	}

	public void setAttachmentcontent(String attachmentcontent) {
		this.attachmentcontent = attachmentcontent;
	}

	public void setAttributes(Map<String, String> mapvalue) {
		if (mapvalue != null) {
			fileid = getMapStringValue(mapvalue, "fileid");
			filename = getMapStringValue(mapvalue, "filename");
			filesize = getMapStringValue(mapvalue, "filesize");
			filetype = getMapStringValue(mapvalue, "filetype");
		}
	}
}
