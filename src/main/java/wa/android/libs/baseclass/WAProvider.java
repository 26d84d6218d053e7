package wa.android.libs.baseclass;

import android.os.Handler;
import android.os.Message;

import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.RequestListener;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;

/**
 * 数据请求基类：component编号和用到的action名由调用者给出；结果以Message发给handler
 */
public abstract class WAProvider implements RequestListener {
	protected BaseActivity context;
	protected Handler handler;
	protected int msgId;
	protected String componentID;
	protected Map<String, String> actions;

	public WAProvider(BaseActivity context, Handler handler, int msgId, String componentID, Map<String, String> actions) {
		this.context = context;
		this.handler = handler;
		this.msgId = msgId;
		this.componentID = componentID;
		this.actions = actions;
	}

	public void request(String url, WARequestVO vo) {
		context.request(url, vo);
	}

	public void request(String url, String compId, WAReqActionVO action, RequestListener listener) {
		WARequestVO vo = new WARequestVO(listener);
		vo.addWAActionVO(compId, action);
		request(url, vo);
	}

	public Message makeMessage(int what, Object obj) {
		Message msg = Message.obtain();
		msg.what = what;
		msg.obj = obj;
		return msg;
	}

	/**
	 * 网络失败：-10，arg1为失败原因
	 */
	public void onRequestFailed(int errorType) {
		Message msg = makeMessage(-10, null);
		msg.arg1 = errorType;
		handler.sendMessage(msg);
	}
}
