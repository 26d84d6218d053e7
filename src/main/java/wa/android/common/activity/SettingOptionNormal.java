/*
 * Adds nothing to SettingOption; the settings page shows it as an icon row.
 */
package wa.android.common.activity;

/**
 * 普通设置项：一行图标和文字，点击打开triggerClazz
 */
public class SettingOptionNormal extends SettingOption {
	private static final long serialVersionUID = 1L;
}
