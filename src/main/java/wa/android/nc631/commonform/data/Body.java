/*
 * Holds one form body section as a list of rows, set and read directly.
 */
package wa.android.nc631.commonform.data;

import java.util.List;

import wa.android.nc631.message.data.RowVO;

public class Body {
	private List<RowVO> body;

	public List<RowVO> getBody() {
		return body;
	}

	public void setBody(List<RowVO> body) {
		this.body = body;
	}

}
