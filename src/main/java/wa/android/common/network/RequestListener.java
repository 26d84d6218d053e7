package wa.android.common.network;

/**
 * 请求结果回调
 */
public interface RequestListener {

	/** 服务器已答复，各Action的resActionVO已填好 */
	public void onRequested(WARequestVO vo);

	/** 网络请求失败：0 未知，1 服务器地址非法，2/3 网络不可用或超时，4 地址或参数非法 */
	public void onRequestFailed(int error);
}
