package wa.android.nc631.message.data;

import java.io.Serializable;
import java.util.List;

/**
 * Body of a message: the text (style 0) or the rows (styles 1 and 2).
 */
public class DataVO implements Serializable {
	private String content;
	private List<RowVO> row;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public List<RowVO> getRow() {
		return row;
	}

	public void setRow(List<RowVO> row) {
		this.row = row;
	}
}
