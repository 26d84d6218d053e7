package wa.android.nc631.schedule.constants;

import java.util.TimeZone;

/**
 * 日程模块请求中共用的参数值
 */
public class StaticString {

	/** 请求所带时区 */
	public static String timezone = TimeZone.getDefault().getID();

	/** 日程类型（月日程、日程列表） */
	public static String type = "0";

	/** 签到、照片所带的客户端标识 */
	public static String maclientid = "android";

	/** 工作项目类型：自定义表单 */
	public static String workItemType = "1";
}
