package wa.android.common.network;

import org.apache.http.Header;

/**
 * 网络层的应答回调
 */
public interface HttpListener {

	public void OnHttpOK(WARequestVO request, Header[] headers, byte[] data);

	public void OnHttpFailed(WARequestVO request, int error);

	public void onLocalRequest(WARequestVO request, String result);
}
