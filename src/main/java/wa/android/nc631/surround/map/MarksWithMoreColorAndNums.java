/*
 * Adds color codes 2 and 3, which the map fragment draws with hues 270 and 210.
 */
package wa.android.nc631.surround.map;

public class MarksWithMoreColorAndNums extends BaseMarkWithNum {
    public static final int MARK_COLOR_VIOLET = 2; // 紫色
    public static final int MARK_COLOR_BLUE = 3;// 青色
}
