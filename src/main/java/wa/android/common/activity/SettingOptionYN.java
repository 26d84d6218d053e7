/*
 * A settings checkbox whose state lives in preferences under its key and is reported to an
 * optional listener on every change.
 */
package wa.android.common.activity;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import wa.android.common.utils.PreferencesUtil;

/**
 * 开关设置项：一行带复选框，选中状态以"true"/"false"保存在key下
 */
public class SettingOptionYN extends SettingOptionView {
	private static final long serialVersionUID = 1L;

	public interface SettingOptionYNListener {
		void onSettingOptionChanged(boolean checked);
	}

	private String key;
	/**
	 * Transient, so after deserialization it is null until set again.
	 */
	private transient SettingOptionYNListener listener;

	public SettingOptionYN(String key) {
		this.key = key;
	}

	public void setSettingOptionYNListener(SettingOptionYNListener listener) {
		this.listener = listener;
	}

	@Override
	public View getView(final Context context) {
		CheckBox box = new CheckBox(context);
		box.setText(getDes());
		// Only the stored text "true" checks the box; a missing value leaves it unchecked.
		box.setChecked("true".equals(PreferencesUtil.readPreference(context, key)));
		box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Each new view reads the stored value, so rebuilt settings rows show the last
				// choice.
				PreferencesUtil.writePreference(context, key, isChecked ? "true" : "false");
				if (listener != null) {
					listener.onSettingOptionChanged(isChecked);
				}
			}
		});
		return box;
	}
}
