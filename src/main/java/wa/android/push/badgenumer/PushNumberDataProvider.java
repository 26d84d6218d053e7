/*
 * Sends a request for the current user's badge counts to the saved server. Responses go to the
 * listener supplied at construction, and the type string chooses which counts are asked for.
 */
package wa.android.push.badgenumer;

import android.content.Context;
import android.util.Log;

import wa.android.common.network.Network;
import wa.android.common.network.RequestListener;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.login.SavedLoginConfig;
import wa.android.constants.CommonServers;

public class PushNumberDataProvider
{
	private Context context = null;
	private Network pushNumberInstance = null;
	private WARequestVO request = null;
	private RequestListener rl = null;
	private String type = null;

	public PushNumberDataProvider(Context context, final RequestListener rl, String type)
	{
		this.context = context;
		this.rl = rl;
		this.type = type;
	}

	/**
	 * Each call builds a fresh request under the badge component id, carrying the saved user id,
	 * an empty group id and the caller's type. It posts the request to the saved server address
	 * joined with the common servlet path.
	 */
	public void getPushNumber()
	{
		pushNumberInstance = Network.getInstance(context);
		request = new WARequestVO(rl);
		WAReqActionVO requestAction = new WAReqActionVO(PushNumberConstants.GETPUSHNUMBER);
		requestAction.addPar("usrid", SavedLoginConfig.getInstance(context).getUserId());
		requestAction.addPar("groupid", "");
		requestAction.addPar("type", type);
		request.addWAActionVO(PushNumberConstants.PUSHNUMBERCOMPONENTID, requestAction);
		Log.d("GETPUSHNUMBER", "获取应用角标");
		pushNumberInstance.requestSilence(SavedLoginConfig.getInstance(context).getUrl() + CommonServers.SERVER_SERVLET_WA, request);
	}

}
