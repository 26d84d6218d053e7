/*
 * Holds string constants that identify actions by their literal names.
 */
package wa.android.nc631.constants;

public class ActionTypes {

	/**
	 * 修改密码
	 */
	public static final String MODIFY_PWD = "modifyPwd";

	/**
	 * 获取周边渠道节点
	 */
	public static final String GET_AROUNDCHANNELNODES = "getAroundchannelNodes";
}
