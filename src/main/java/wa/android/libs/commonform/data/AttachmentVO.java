/*
 * Extends the nc631 AttachmentVO and adds a helper that turns local files into a named upload
 * parameter group, one row per file with its name and Base64 content.
 */
package wa.android.libs.commonform.data;

import android.util.Base64;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import wa.android.common.network.WAParValueList;
import wa.android.common.network.WAParValueVO;
import wa.android.common.network.WAParameterExt;
import wa.android.common.utils.FileUtil;

/**
 * The framework's name for wa.android.nc631.commonform.data.AttachmentVO, with the upload rows.
 */
public class AttachmentVO extends wa.android.nc631.commonform.data.AttachmentVO {
	private static final long serialVersionUID = 1L;

	/**
	 * The files as rows {filename, filecontent (Base64)} of a group named key.
	 */
	public static WAParameterExt getUploadParams(String key, ArrayList<File> files) throws IOException {
		WAParValueList list = new WAParValueList();
		for (File file : files) {
			// Each whole file is read into memory; a null result aborts with FileNotFoundException
			// naming the path, so no group is returned for partial input.
			byte[] data = FileUtil.readFromFile(file);
			if (data == null) {
				throw new FileNotFoundException(file.getPath());
			}
			WAParValueVO vo = new WAParValueVO();
			vo.addField("filename", file.getName());
			// NO_WRAP keeps the Base64 text on a single line without inserted line breaks.
			vo.addField("filecontent", Base64.encodeToString(data, Base64.NO_WRAP));
			list.addItem(vo);
		}
		return WAParameterExt.newWAParameterGroup(key, list);
	}
}
