/*
 * Request addresses are built from the saved login URL from getServerAddress followed by
 * SERVER_SERVLET_WA, as AgentOrderSaveProvider joins them.
 */
package wa.android.constants;

import android.content.Context;

import wa.android.common.network.login.SavedLoginConfig;

/**
 * 服务器地址：登录设置中的 "http://ip:port" 加上移动服务的Servlet路径
 */
public class CommonServers {

	public static String SERVER_SERVLET_WA = "/servlet/waservlet";

	public static String getServerAddress(Context context) {
		return SavedLoginConfig.getInstance(context).getUrl();
	}
}
