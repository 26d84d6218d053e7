/*
 * Sets up the application: it installs a notification processor, prepares crash logging, registers
 * one module, and fills the config with the app id, images, version and three settings entries.
 * The same module object serves as the list entry, the login decorator and the main module.
 */
package wa.android.nc631;

import android.os.Environment;

import java.io.File;
import java.util.List;

import wa.android.common.App;
import wa.android.common.Module;
import wa.android.common.activity.SetConnectionActivity;
import wa.android.common.activity.SettingOption;
import wa.android.common.activity.SettingOptionNormal;
import wa.android.libs.poll.PollServiceSettingOption;
import wa.android.module.nc631.yh.R;
import wa.android.nc631.activity.ChangePwdActivity;
import wa.android.nc631.schedule.activity.DayEventListActivity;

public class NC631App extends App {

	@Override
	public void onCreate() {
		// Installed before super.onCreate runs, so it is already set during the base class's
		// setup.
		this.setNotificationProcessor(new NC631N0otificationProcesser());
		super.onCreate();
		initCrashHandler();
		LogUtil.setDebug(true);
	}

	@Override
	protected void loadModules(List<Module> moduleList) {
		Module channelModule = new NC631Module(null, DayEventListActivity.class);//加载模块的主界面
		channelModule.setTitle("渠道拜访");
		this.setLoginVODecorator(channelModule);//该Module的登录实现
		moduleList.add(channelModule);
		config.setMainModule(channelModule);
	}

	@Override
	protected void initConfig() {
		String appid = "NCQDBF130724A";//appid
		config.setAppId(appid);
		config.setWelcomeResId(R.drawable.applogo);//设置应用的欢迎页logo
		config.setAboutResId(R.drawable.applogo);//设置应用的关于页logo
		config.setIconResId(R.drawable.appicon);//设置应用的快捷方式的logo
		super.setAppVersion(new int[]{0,5});
		PollServiceSettingOption psOption = new PollServiceSettingOption(this, appid);
		config.getSetOptions().add(psOption);
		SettingOption setConnectionOption = new SettingOptionNormal();
		setConnectionOption.setDes(getString(wa.android.libs.poll.R.string.setConnection));
		setConnectionOption.setTriggerClazz(SetConnectionActivity.class);
		setConnectionOption.setImageResID(wa.android.common.R.drawable.set_ic_modifylink);
		config.getSetOptions().add(setConnectionOption);
		SettingOptionNormal changePassward = new SettingOptionNormal();
		changePassward.setDes(getString(wa.android.salesorder.R.string.settings_changePassword));
		changePassward.setImageResID(R.drawable.set_ic_modifypwd);
		changePassward.setTriggerClazz(ChangePwdActivity.class);
		config.getSetOptions().add(changePassward);
		// Builds the pinyin utility's singleton on a background thread so that work stays off the
		// thread running initConfig.
		new Thread() {
			@Override
			public void run() {
				PinyinUtilInstance.getInstance();
			}
		}.start();
	}

	/**
	 * Creates the log folder first, then initialises the handler and sets it for the current
	 * thread only, which is the thread running onCreate.
	 */
	private void initCrashHandler() {
		createAppDir();
		CrashHandler	handler = CrashHandler.getInstance();
		handler.init(getApplicationContext());
		Thread.currentThread().setUncaughtExceptionHandler(handler);
	}

	private void createAppDir() {

		// No folder is made unless external storage is mounted; mkdirs also creates missing parent
		// folders, and its result is ignored.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// 判断SD卡是否存在
			File file = new File("/sdcard/NC631/crashlog/");
			if (!file.exists()) {
				file.mkdirs();
			}
		}
	}
}
