/*
 * Adds the two values that subclass requests need on top of WAVORequester. The context, handler
 * and message id go to the parent. The component id and the map from action keys to action names
 * are stored exactly as given, for subclasses to read.
 */
package wa.android.libs.baseclass;

import android.os.Handler;

import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.libs.commonform.dataprovider.WAVORequester;

/**
 * 数据请求基类：component编号和用到的action名由调用者给出；发送与结果Message见WAVORequester
 */
public abstract class WAProvider extends WAVORequester {
	protected String componentID;
	protected Map<String, String> actions;

	public WAProvider(BaseActivity context, Handler handler, int msgId, String componentID, Map<String, String> actions) {
		super(context, handler, msgId);
		this.componentID = componentID;
		this.actions = actions;
	}
}
