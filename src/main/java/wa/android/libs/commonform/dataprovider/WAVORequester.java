/*
 * Base for form data requests: a subclass builds a WARequestVO and sends it through the activity,
 * takes the reply in its listener methods, and reports to the handler with Messages from
 * makeMessage. onRequestFailed posts what -10 with the failure code.
 */
package wa.android.libs.commonform.dataprovider;

import android.os.Handler;
import android.os.Message;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.RequestListener;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;

/**
 * 表单数据请求基类：发送请求，应答交给子类的onRequested/onRequestFailed，结果以Message发给handler
 */
public abstract class WAVORequester implements RequestListener {
	protected BaseActivity context;
	protected Handler handler;
	protected int msgId;
	/** 请求所用的component编号 */
	protected String compomentId;

	public WAVORequester(BaseActivity context, Handler handler, int msgId) {
		this.context = context;
		this.handler = handler;
		this.msgId = msgId;
	}

	public void request(String url, WARequestVO vo) {
		// The activity sends it; the reply goes to whichever listener the WARequestVO was built
		// with.
		context.request(url, vo);
	}

	public void request(String url, String compId, WAReqActionVO action, RequestListener listener) {
		WARequestVO vo = new WARequestVO(listener);
		vo.addWAActionVO(compId, action);
		request(url, vo);
	}

	public Message makeMessage(int what, Object obj) {
		// Message.obtain takes a Message from the shared pool rather than allocating a new one.
		Message msg = Message.obtain();
		msg.what = what;
		msg.obj = obj;
		return msg;
	}

	/**
	 * A failed request: what -10, the failure code in arg1.
	 */
	public void onRequestFailed(int code) {
		Message msg = makeMessage(-10, null);
		msg.arg1 = code;
		handler.sendMessage(msg);
	}
}
