/*
 * One action's reply: flag (0 counts as success), description and its result structs.
 */
package wa.android.common.network;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个Action的应答：resresult的flag、desc和各servicecoderes
 */
public class WAResActionVO {

	public int flag;

	public String desc;

	public List<WAResStructVO> responseList = new ArrayList<WAResStructVO>();
}
