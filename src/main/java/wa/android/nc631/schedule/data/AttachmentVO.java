/*
 * Holds one attachment's metadata. Every field starts as "", so a getter returns "" until the
 * field is set, never null from these defaults. setAttributes copies five fields from a key-value
 * map through getMapStringValue. path and filecontent are never read from the map and change only
 * through their setters.
 */
package wa.android.nc631.schedule.data;

import java.io.Serializable;
import java.util.Map;

import wa.android.nc631.data.ValueObject;

/**
 * 考勤附件（照片）
 */
public class AttachmentVO extends ValueObject implements Serializable {
	private static final long serialVersionUID = 1L;

	private String fileid = "";
	private String filename = "";
	private String filetype = "";
	private String filesize = "";
	private String downflag = "";
	private String path = "";
	private String filecontent = "";

	public AttachmentVO() {
	}

	public void setAttributes(Map<String, String> map) {
		// With a null map every field keeps its current value.
		if (map != null) {
			fileid = getMapStringValue(map, "fileid");
			filename = getMapStringValue(map, "filename");
			filetype = getMapStringValue(map, "filetype");
			filesize = getMapStringValue(map, "filesize");
			downflag = getMapStringValue(map, "downflag");
		}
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

	public String getFiletype() {
		return filetype;
	}

	public void setFiletype(String filetype) {
		this.filetype = filetype;
	}

	public String getFilesize() {
		return filesize;
	}

	public void setFilesize(String filesize) {
		this.filesize = filesize;
	}

	public String getDownflag() {
		return downflag;
	}

	public void setDownflag(String downflag) {
		this.downflag = downflag;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getFilecontent() {
		return filecontent;
	}

	public void setFilecontent(String filecontent) {
		this.filecontent = filecontent;
	}
}
