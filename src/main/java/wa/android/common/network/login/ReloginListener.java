/*
 * Handles the reply of a background relogin for one held request: a successful login resends it, a
 * rejected login reports the session lost, and a connection failure fails the request with the
 * error code.
 */
package wa.android.common.network.login;

import wa.android.common.network.Network;
import wa.android.common.network.RequestListener;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;

/**
 * 会话过期后重新登录的回调：登录成功则再发原请求，否则原请求失败
 */
public class ReloginListener implements RequestListener {

	private WARequestVO request;
	private Network network;

	public ReloginListener(WARequestVO request, Network network) {
		this.request = request;
		this.network = network;
	}

	@Override
	public void onRequested(WARequestVO vo) {
		WAReqActionVO login = vo.getReqActionVO(LoginManager.LOGIN_COMPONENT_ID, 0);
		// Same success test as saveLogin: action 0 of WA00001 with flag 0.
		if (login != null && login.resActionVO != null && login.resActionVO.flag == 0) {
			network.resend(request);
		} else {
			network.sessionLost(request, false);
		}
	}

	@Override
	public void onRequestFailed(int error) {
		network.requestFailed(request, error);
	}
}
