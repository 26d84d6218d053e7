/*
 * One settings entry: its text, its icon resource and the activity class a tap opens, which may be
 * null for no action.
 */
package wa.android.common.activity;

import java.io.Serializable;

/**
 * 设置页的一项：描述、图标和点击后打开的界面
 */
public class SettingOption implements Serializable {
	private static final long serialVersionUID = 1L;

	private String des;
	/**
	 * Not used by the settings page for options that supply their own view.
	 */
	private Class<?> triggerClazz;
	private int imageResID;

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public Class<?> getTriggerClazz() {
		return triggerClazz;
	}

	public void setTriggerClazz(Class<?> triggerClazz) {
		this.triggerClazz = triggerClazz;
	}

	public int getImageResID() {
		return imageResID;
	}

	public void setImageResID(int imageResID) {
		this.imageResID = imageResID;
	}
}
