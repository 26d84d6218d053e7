/*
 * Settings object filled by the App subclass: resource ids, the settings-page options, a main
 * module and an app id.
 */
package wa.android.common;

import java.util.ArrayList;
import java.util.List;

import wa.android.common.activity.SettingOption;

/**
 * 应用配置：应用编号、欢迎页/关于页/图标资源、设置页的选项和主模块。
 */
public class AppConfig {
	/**
	 * Static, so an id set through any instance is what the static getter returns everywhere.
	 */
	private static String appId = "";

	private int welcomeResId;
	private int aboutResId;
	private int iconResId;
	private List<SettingOption> setOptions = new ArrayList<SettingOption>();
	private Module mainModule;

	public static String getAppId() {
		return appId;
	}

	public void setAppId(String id) {
		appId = id;
	}

	public int getWelcomeResId() {
		return welcomeResId;
	}

	public void setWelcomeResId(int welcomeResId) {
		this.welcomeResId = welcomeResId;
	}

	public int getAboutResId() {
		return aboutResId;
	}

	public void setAboutResId(int aboutResId) {
		this.aboutResId = aboutResId;
	}

	public int getIconResId() {
		return iconResId;
	}

	public void setIconResId(int iconResId) {
		this.iconResId = iconResId;
	}

	/**
	 * The list itself is returned; callers add options to it and the settings page shows them in
	 * list order.
	 */
	public List<SettingOption> getSetOptions() {
		return setOptions;
	}

	public void setMainModule(Module mainModule) {
		this.mainModule = mainModule;
	}
}
