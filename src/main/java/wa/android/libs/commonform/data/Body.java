/*
 * Holds the RowVO rows of a form body, with plain get and set.
 */
package wa.android.libs.commonform.data;

import java.util.List;

public class Body {
	private List<RowVO> body;

	public List<RowVO> getBody() {
		return body;
	}

	public void setBody(List<RowVO> body) {
		this.body = body;
	}
}
