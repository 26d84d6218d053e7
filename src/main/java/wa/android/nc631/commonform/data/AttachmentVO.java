/*
 * Holds one attachment's metadata as five strings, filled all at once from a parsed map or one
 * field at a time.
 */
package wa.android.nc631.commonform.data;

import java.io.Serializable;
import java.util.Map;

/**
 * One attachment of a form field: {fileid, filename, filesize ("12KB"), filetype, downflag}.
 */
public class AttachmentVO implements Serializable {
	/**
	 * Kept fixed so that serialized instances, including those of the CFRecordData subclass, stay
	 * readable.
	 */
	private static final long serialVersionUID = 1L;
	private String fileid;
	private String filename;
	private String filesize;
	private String filetype;
	private String downflag;

	@SuppressWarnings("rawtypes")
	public void setAttributes(Map map) {
		// Each call overwrites all five fields; a missing key leaves null, and a value that is not
		// a String throws ClassCastException.
		fileid = (String) map.get("fileid");
		filename = (String) map.get("filename");
		filesize = (String) map.get("filesize");
		filetype = (String) map.get("filetype");
		downflag = (String) map.get("downflag");
	}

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

	public void setFilesize(String filesize) {
		this.filesize = filesize;
	}

	public String getFiletype() {
		return filetype;
	}

	public void setFiletype(String filetype) {
		this.filetype = filetype;
	}

	public String getDownflag() {
		return downflag;
	}

	public void setDownflag(String downflag) {
		this.downflag = downflag;
	}
}
