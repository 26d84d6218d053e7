package wa.android.libs.commonform.data;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import wa.android.common.network.WAParValueList;
import wa.android.common.network.WAParValueVO;
import wa.android.common.network.WAParameterExt;

/**
 * One attachment of a list: {fileid, filename, filesize ("12KB"), filetype, downflag}.
 */
public class AttachmentVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String fileid;
	private String filename;
	private String filesize;
	private String filetype;
	private String downflag;

	@SuppressWarnings("rawtypes")
	public void setAttributes(Map map) {
		fileid = (String) map.get("fileid");
		filename = (String) map.get("filename");
		filesize = (String) map.get("filesize");
		filetype = (String) map.get("filetype");
		downflag = (String) map.get("downflag");
	}

	/**
	 * The files as rows {filename, filecontent (Base64)} of a group named key.
	 */
	public static WAParameterExt getUploadParams(String key, ArrayList<File> files) throws IOException {
		WAParValueList list = new WAParValueList();
		for (File file : files) {
			byte[] data = new byte[(int) file.length()];
			FileInputStream in = new FileInputStream(file);
			try {
				int off = 0;
				while (off < data.length) {
					int n = in.read(data, off, data.length - off);
					if (n < 0) {
						break;
					}
					off += n;
				}
			} finally {
				in.close();
			}
			WAParValueVO vo = new WAParValueVO();
			vo.addField("filename", file.getName());
			vo.addField("filecontent", Base64.encodeToString(data, Base64.NO_WRAP));
			list.addItem(vo);
		}
		return WAParameterExt.newWAParameterGroup(key, list);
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
