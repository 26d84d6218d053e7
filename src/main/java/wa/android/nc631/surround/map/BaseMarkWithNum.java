/*
 * A mark whose icon shows its num string as text.
 */
package wa.android.nc631.surround.map;

public class BaseMarkWithNum extends BaseMark implements BaseMark.showInMark {
    public String num;
    @Override
    public String getMarkText() {
	return num;
    }
}
