/*
 * Hands out one shared HanyuPinyinOutputFormat, created on the first call; synchronized so that
 * two concurrent first calls cannot create two.
 */
package wa.android.nc631;

import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;

public class PinyinUtilInstance {
	private static HanyuPinyinOutputFormat hanYuPinOutputFormat = null;
	private PinyinUtilInstance(){}
	public static synchronized HanyuPinyinOutputFormat getInstance(){
		if(hanYuPinOutputFormat==null){
			hanYuPinOutputFormat = new HanyuPinyinOutputFormat();
		}
		return hanYuPinOutputFormat;
	}
}
