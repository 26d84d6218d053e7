/*
 * A window mark whose info window shows the clickable labels held in list; the map reads the first
 * two entries, so list needs at least two.
 */
package wa.android.nc631.surround.map;

import java.util.ArrayList;
import java.util.List;

public class LableClickMark extends WindowMark implements WindowMark.lablesClickAble {
    public String markText = "1";

    @Override
    public List<ClickAbleString> getClickAbleLable() {
	return list;
    }

    public ArrayList<ClickAbleString> list;
}
