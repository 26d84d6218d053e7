/*
 * Holds app-wide state: the configuration, the loaded modules, the login decorator module, the
 * notification processor, the version and a key-value store of global variables. On creation it
 * first lets the subclass fill the configuration and then add its modules. Activities reach the
 * rest through getters and setters on the application object.
 */
package wa.android.common;

import android.app.Application;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.common.network.Network;


/**
 * 应用基类：启动时建立配置（initConfig）并加载模块（loadModules），
 * 保存登录装饰模块、通知处理器、应用版本和全局变量。
 */
public abstract class App extends Application {
	protected AppConfig config = new AppConfig();
	private List<Module> modules = new ArrayList<Module>();
	private Module loginVODecorator;
	private NotificationProcessor notificationProcessor;
	private int[] appVersion = new int[] { 0, 0 };
	private Map<String, Object> globalVariables = new HashMap<String, Object>();

	@Override
	public void onCreate() {
		super.onCreate();
		// Configuration comes first so that modules added next can already read it.
		initConfig();
		loadModules(modules);
	}

	/**
	 * 子类在此设置应用编号、资源和设置项
	 */
	protected void initConfig() {
	}

	/**
	 * 子类在此加入模块
	 */
	protected void loadModules(List<Module> moduleList) {
	}

	public AppConfig getConfig() {
		return config;
	}

	public Module getLoginVODecorator() {
		return loginVODecorator;
	}

	public void setLoginVODecorator(Module module) {
		this.loginVODecorator = module;
	}

	public NotificationProcessor getNotificationProcessor() {
		return notificationProcessor;
	}

	public void setNotificationProcessor(NotificationProcessor processor) {
		this.notificationProcessor = processor;
	}

	/**
	 * Returns the stored array itself, {0, 0} until setAppVersion replaces it.
	 */
	public int[] getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(int[] version) {
		this.appVersion = version;
	}

	public Network getNetworkInstance() {
		return Network.getInstance(this);
	}

	public void addGlobalVariable(String key, Object value) {
		globalVariables.put(key, value);
	}

	/**
	 * Null for a key never added or already removed.
	 */
	public Object getGlobalVariable(String key) {
		return globalVariables.get(key);
	}

	public Object removeGlobalVariable(String key) {
		return globalVariables.remove(key);
	}
}
