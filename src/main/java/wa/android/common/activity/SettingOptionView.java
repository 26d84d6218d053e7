/*
 * The settings page puts the view this returns in place of an icon row.
 */
package wa.android.common.activity;

import android.content.Context;
import android.view.View;

/**
 * 自己提供行视图的设置项
 */
public abstract class SettingOptionView extends SettingOption {
	private static final long serialVersionUID = 1L;

	public abstract View getView(Context context);
}
