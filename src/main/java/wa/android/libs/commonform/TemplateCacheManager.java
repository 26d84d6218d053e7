package wa.android.libs.commonform;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import wa.android.common.utils.PreferencesUtil;
import wa.android.libs.commonform.data.CacheKeyMoule;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.TemplateVO;

/**
 * Keeps the last template of each function on the device: its pk and time stamp in the
 * preferences "cf_template_cache", the template itself in a private file. getCacheKey picks the
 * function the other calls work on.
 */
public class TemplateCacheManager {
	private static final String PREFS = "cf_template_cache";
	private Context context;
	private String key = "";

	public TemplateCacheManager(Context context) {
		this.context = context;
	}

	/**
	 * The cached key of the function's template; both values are "" when none is kept.
	 */
	public CacheKeyMoule getCacheKey(FunInfoVO funInfo) {
		key = PreferencesUtil.readPreference(context, "USER_ID") + "_"
				+ (funInfo == null ? "" : funInfo.getFuncode() + "_" + funInfo.getBnstype() + "_" + funInfo.getWinid());
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String pk = sp.getString(key + "pk", "");
		String ts = sp.getString(key + "ts", "");
		if (!getFile().exists()) {
			pk = "";
			ts = "";
		}
		return new CacheKeyMoule(pk, ts);
	}

	public void saveTemplateVO(TemplateVO templateVO) {
		try {
			FileOutputStream fos = new FileOutputStream(getFile());
			try {
				ObjectOutputStream out = new ObjectOutputStream(fos);
				out.writeObject(templateVO);
				out.close();
			} finally {
				fos.close();
			}
			context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
					.putString(key + "pk", templateVO.getTemplatepk() == null ? "" : templateVO.getTemplatepk())
					.putString(key + "ts", templateVO.getTs() == null ? "" : templateVO.getTs()).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The kept template, or null when there is none or it can't be read.
	 */
	public TemplateVO getTemplateVO() {
		File file = getFile();
		if (!file.exists()) {
			return null;
		}
		try {
			FileInputStream fis = new FileInputStream(file);
			try {
				return (TemplateVO) new ObjectInputStream(fis).readObject();
			} finally {
				fis.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Forgets the kept key, so the next request asks for the whole template.
	 */
	public void clearParaCahe() {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(key + "pk").remove(key + "ts").commit();
	}

	private File getFile() {
		return new File(context.getFilesDir(), "cftemplate_" + Integer.toHexString(key.hashCode()));
	}
}
