package wa.android.libs.commonform.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Chinese text to pinyin, through pinyin4j.
 */
public class pinyin4jUtils {

	/**
	 * The pinyin of each character, lower case without tones, joined by sep; characters without
	 * a reading are kept as they are. "张三" with "&" gives "zhang&san".
	 */
	public static String hanziToPinyin(String hanzi, String sep) {
		if (hanzi == null) {
			return "";
		}
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < hanzi.length(); i++) {
			char c = hanzi.charAt(i);
			String part = String.valueOf(c);
			try {
				String[] py = PinyinHelper.toHanyuPinyinStringArray(c, format);
				if (py != null && py.length > 0) {
					part = py[0];
				}
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			if (i > 0) {
				sb.append(sep);
			}
			sb.append(part);
		}
		return sb.toString();
	}
}
