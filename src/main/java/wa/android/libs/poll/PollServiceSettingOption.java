/*
 * A yes/no setting, built on the key appid plus "PollConfig" and described by the
 * enable_poll_service text, that hands each change to WAPollConfigUtil.setServiceRunning to turn
 * background polling on or off.
 */
package wa.android.libs.poll;

import android.content.Context;

import wa.android.common.activity.SettingOptionYN;

/**
 * 后台轮询服务的开关设置项，选项改变时启动或停止轮询服务。
 */
public class PollServiceSettingOption extends SettingOptionYN implements SettingOptionYN.SettingOptionYNListener {

        private static final long serialVersionUID = -4278188154206570434L;

        private Context context = null;

        public PollServiceSettingOption(Context context, String appid) {
            super(appid + "PollConfig");
            this.context = context;
            setDes(context.getResources().getText(R.string.enable_poll_service).toString());
            setSettingOptionYNListener(this);
        }

        @Override
        public void onSettingOptionChanged(boolean checked) {
            // setServiceRunning writes the flag under its own app-id key, then schedules or
            // cancels the repeating poll alarm.
            WAPollConfigUtil.setServiceRunning(context, checked);
        }

}
