package wa.android.libs.commonform.data;

import java.io.Serializable;
import java.util.Map;

/**
 * One resource file of an html page: {filename, filepath}.
 */
public class ResourceVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String filename;

	@SuppressWarnings("rawtypes")
	public void setAttributes(Map map) {
		filename = (String) map.get("filename");
	}

	public String getFilename() {
		return filename;
	}
}
