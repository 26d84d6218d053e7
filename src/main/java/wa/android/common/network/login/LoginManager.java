/*
 * Logs a user in against the server address kept in SavedLoginConfig, or logs in again in the
 * background with the stored credentials. Both paths build the same WA00001 login action, clear
 * the network session, send the request, and wrap the caller's listener so saveLogin runs first on
 * each reply. saveLogin stores the user name, password and the ids the server returns, then
 * reports the login state, but only when the login action's flag is 0. Connection failures skip
 * saving and go straight to the caller's listener.
 */
package wa.android.common.network.login;

import android.content.Context;

import java.util.List;
import java.util.Map;

import wa.android.common.App;
import wa.android.common.Module;
import wa.android.common.SavedLoginConfig1;
import wa.android.common.network.Network;
import wa.android.common.network.RequestListener;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.utils.PreferencesUtil;
import wa.android.constants.CommonServers;

/**
 * 登录：WA00001的login请求（加上登录装饰模块追加的请求），成功后保存登录信息；会话过期时用保存的用户重新登录
 */
public class LoginManager {

	/**
	 * ReloginListener finds the login reply by this component id, at action index 0.
	 */
	public static final String LOGIN_COMPONENT_ID = "WA00001";
	public static final String LOGIN_ACTION = "login";

	private Network network;

	public LoginManager(Network network) {
		this.network = network;
	}

	private Context getContext() {
		return network.getContext();
	}

	public void setServerAddress(String scheme, String ip, String port) {
		// One batch edit, so scheme, ip and port are written together in commitModify.
		SavedLoginConfig config = SavedLoginConfig.getInstance(getContext());
		config.prepair2Modify(getContext());
		config.setScheme(scheme);
		config.setIp(ip);
		config.setPort(port);
		config.commitModify();
	}

	/** "http://ip:port" */
	public String getServerUrl() {
		// Returns "" while no ip is saved, and login then sends to the servlet path alone.
		return SavedLoginConfig.getInstance(getContext()).getUrl();
	}

	/**
	 * 登录。应答后调用listener.onRequested（调用方读WA00001的flag与desc），连接失败时onRequestFailed
	 */
	public void login(final String usercode, final String password, final RequestListener listener) {
		WARequestVO request = createLoginRequest(usercode, password, new RequestListener() {
			@Override
			public void onRequested(WARequestVO vo) {
				// Saving runs before the caller is told, so the caller already sees the stored
				// user data and the changed login state.
				saveLogin(vo, usercode, password);
				listener.onRequested(vo);
			}

			@Override
			public void onRequestFailed(int error) {
				listener.onRequestFailed(error);
			}
		});
		// The network's context must be the App object, or this cast throws; a decorator, when
		// set, adds its own actions to the same request.
		Module decorator = ((App) getContext()).getLoginVODecorator();
		if (decorator != null) {
			decorator.appendRequestVO(request);
		}
		network.clearSession();
		network.request(getServerUrl() + CommonServers.SERVER_SERVLET_WA, request);
	}

	/** 用保存的用户名与密码重新登录（后台） */
	public void requestRelogin(final ReloginListener reloginListener) {
		// Values never saved come back as "" and are sent as they are.
		SavedLoginConfig config = SavedLoginConfig.getInstance(getContext());
		final String usercode = config.getUserName();
		final String password = config.getPassword();
		// Unlike login, no decorator actions are added to this request.
		WARequestVO request = createLoginRequest(usercode, password, new RequestListener() {
			@Override
			public void onRequested(WARequestVO vo) {
				saveLogin(vo, usercode, password);
				reloginListener.onRequested(vo);
			}

			@Override
			public void onRequestFailed(int error) {
				reloginListener.onRequestFailed(error);
			}
		});
		network.clearSession();
		network.requestSilence(getServerUrl() + CommonServers.SERVER_SERVLET_WA, request);
	}

	private WARequestVO createLoginRequest(String usercode, String password, RequestListener listener) {
		WARequestVO request = new WARequestVO(listener);
		WAReqActionVO action = WAReqActionVO.createCommonActionVO(LOGIN_ACTION);
		action.addPar("usercode", usercode);
		action.addPar("password", password);
		request.addWAActionVO(LOGIN_COMPONENT_ID, action);
		return request;
	}

	/** 登录成功（flag 0）时保存服务器给出的用户信息 */
	private void saveLogin(WARequestVO vo, String usercode, String password) {
		WAReqActionVO action = vo.getReqActionVO(LOGIN_COMPONENT_ID, 0);
		// Stops on a missing action, no reply, or any flag other than 0; nothing is saved then,
		// but the wrapping listener still forwards the reply.
		if (action == null || action.resActionVO == null || action.resActionVO.flag != 0) {
			return;
		}
		Map login = null;
		// The user data sits at responseList[0].returnValue[0]["login"]; any missing or non-Map
		// step leaves login null.
		List<?> values = action.resActionVO.responseList.isEmpty() ? null : action.resActionVO.responseList.get(0).returnValue;
		if (values != null && !values.isEmpty() && values.get(0) instanceof Map) {
			login = (Map) ((Map) values.get(0)).get("login");
		}
		// value() turns a null map or a missing key into "", so every stored id is non-null.
		String userId = value(login, "userid");
		String groupId = value(login, "groupid");
		Context context = getContext();
		SavedLoginConfig config = SavedLoginConfig.getInstance(context);
		config.prepair2Modify(context);
		config.setUserName(usercode);
		config.setPassword(password);
		config.setUserId(userId);
		config.commitModify();
		// Only the user and group ids go to SavedLoginConfig1; the writes below copy values into
		// the general preferences under fixed keys.
		SavedLoginConfig1.getInstance(context).save(userId, groupId);
		PreferencesUtil.writePreference(context, "USER_ID", userId);
		PreferencesUtil.writePreference(context, "USER_NAME", usercode);
		PreferencesUtil.writePreference(context, "GROUP_ID", groupId);
		PreferencesUtil.writePreference(context, "ORG_ID", value(login, "orgid"));
		PreferencesUtil.writePreference(context, "username_real", value(login, "username"));
		// The server entries come from the address last saved through setServerAddress.
		PreferencesUtil.writePreference(context, "SERVER_IP", config.getIp());
		PreferencesUtil.writePreference(context, "SERVER_PORT", config.getPort());
		PreferencesUtil.writePreference(context, "SERVER_ADDRESS", config.getUrl());
		// Fired last, after every value is written.
		network.performLoginStateChanged(Network.LOGIN_STATE_LOGIN);
	}

	private static String value(Map map, String key) {
		Object v = map == null ? null : map.get(key);
		return v == null ? "" : String.valueOf(v);
	}
}
