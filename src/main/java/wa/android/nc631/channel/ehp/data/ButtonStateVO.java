/*
 * Decodes a button entry from a server map, taking name from key name, state from key code and num
 * from key count. decodelist decodes every non-null Map element and skips other elements, so its
 * result holds no nulls; a null input list yields null.
 */
package wa.android.nc631.channel.ehp.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressWarnings("rawtypes")
public class ButtonStateVO{

	private String name;
	private String num;
	private String state;

	public static ButtonStateVO decode(Map<?, ?> data) {
		ButtonStateVO b;
		if (data == null) {
			b = null;
		} else {
			b = new ButtonStateVO();
			b.name = (String) data.get("name");
			// The server's code field is stored as state, which ButtonGroupStateVO compares
			// against its CHNL_APPLY_BILL codes.
			b.state = (String) data.get("code");
			b.num = (String) data.get("count");
		}
		return b;
	}

	public static ArrayList<ButtonStateVO> decodelist(List<?> data) {
		ArrayList<ButtonStateVO> result = null;
		if (data == null) {
			result = null;
		} else {
			result = new ArrayList<ButtonStateVO>();
			for (Object obj : data) {
				if (obj != null && obj instanceof Map) {
					Map<?, ?> map = (Map<?, ?>) obj;
					result.add(decode(map));
				}
			}
		}
		return result;
	}
	
	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
