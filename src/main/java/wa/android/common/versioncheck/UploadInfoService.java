/*
 * Sends the logged-in user's name, app id, stored real name and server address to a remote service
 * on a background thread. If the JSON reply's "flag" is not "000000", its "desc" text is shown as
 * a toast on the main thread.
 */
package wa.android.common.versioncheck;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import wa.android.common.AppConfig;
import wa.android.common.network.login.SavedLoginConfig;
import wa.android.common.utils.PreferencesUtil;

public class UploadInfoService {
	Context context;
	public UploadInfoService(Context context){
		this.context = context;
	}
	/**
	 * These fields are filled by the worker thread on each Upload call, not by the constructor.
	 */
	String usercode,appkey,username,compcode,compurl;
	/**
	 * Returns at once; the upload, the parsing and any toast happen later on a new thread, so the
	 * caller gets no result.
	 */
	public void Upload(){
		new Thread() {
			@Override
			public void run() {
				SavedLoginConfig config = SavedLoginConfig.getInstance(context);
				usercode = config.getUserName();
				appkey = AppConfig.getAppId();	
				username = PreferencesUtil.readPreference(context, "username_real");	
				compcode = "";				
				compurl = config.getIp()+":"+config.getPort();	
				String response = HttpUtil.uploadLoginInfo2Cloud(usercode,appkey, username, compcode, compurl);
				// A null response skips parsing, so the user sees nothing.
				if(response!=null){
					try {
						Log.i(UploadInfoService.class.getSimpleName(), response);
						JSONObject jo = new JSONObject(response);
						// get throws JSONException if "flag" is absent, which the catch only
						// prints; the cast below needs "desc" to be a string.
						if(!jo.get("flag").equals("000000")){
							// the toast is shown on the main thread, so this thread ends
							final CharSequence desc = (CharSequence) jo.get("desc");
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(context, desc, Toast.LENGTH_SHORT).show();
								}
							});
						}					
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}
	
}
