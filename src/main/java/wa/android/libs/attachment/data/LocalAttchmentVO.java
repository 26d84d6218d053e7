/*
 * Holds one downloaded attachment record: its id, the local file, the owning object's id, type and
 * name, two pinyin text fields and the download time as a long. The constructor sets every value
 * once, and only the id is read back here.
 */
package wa.android.libs.attachment.data;

import java.io.File;

/**
 * A downloaded attachment kept on the device, with the object it belongs to.
 */
public class LocalAttchmentVO {
	private String id;
	private File file;
	private String objId;
	private String objType;
	private String objName;
	private String searchPinyin;
	private String toPinyinText;
	private long downTime;

	public LocalAttchmentVO(String id, File file, String objId, String objType, String objName, String searchPinyin,
			String toPinyinText, long downTime) {
		this.id = id;
		this.file = file;
		this.objId = objId;
		this.objType = objType;
		this.objName = objName;
		this.searchPinyin = searchPinyin;
		this.toPinyinText = toPinyinText;
		this.downTime = downTime;
	}

	public String getId() {
		return id;
	}
}
