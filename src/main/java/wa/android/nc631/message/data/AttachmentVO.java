package wa.android.nc631.message.data;

/**
 * One attachment of a message: the list entry of wa.android.nc631.commonform.data.AttachmentVO
 * ({fileid, filename, filesize, filetype}); name, path and attachmentcontent describe a file sent
 * with a new mail.
 */
public class AttachmentVO extends wa.android.nc631.commonform.data.AttachmentVO {
	private static final long serialVersionUID = 1L;
	private String name;
	private String path;
	private String attachmentcontent;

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
}
