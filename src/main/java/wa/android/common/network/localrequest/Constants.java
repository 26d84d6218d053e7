/*
 * Holds the action-type strings that LocalStorageUtil compares against to choose a cache file name
 * and a merge rule, plus two key strings for a cache data version and a contact-service flag.
 */
package wa.android.common.network.localrequest;

public class Constants {
	
	public static String ACTION_TYPE_GETREFERVALUES = "getReferValues";
	public static String ACTION_TYPE_GETREFERINVENTORYVALUES ="getReferInventoryValues";
	public static String ACTION_TYPE_GETREFERINVENTORYCLASSVALUES ="getReferInventoryClassValues";
	public static String ACTION_TYPE_GETCFINITDATA= "getCFInitData";
	public static String ACTION_TYPE_GETCFTEMPLATEATTRIBUTE= "getCFTemplateAttribute";
	public static String ACTION_TYPE_GETBATCHREFERRELATEDVALUES = "getBatchReferRelatedValues";
	/**
	 * The two schedule action types are cached under a file named by today's date rather than by
	 * request parameters.
	 */
	public static String ACTION_TYPE_GETMONTHSCHEDULEINFO = "getMonthScheduleinfo";
	public static String ACTION_TYPE_GETEVENTLIST = "getEventList";
	
	public static String CacheDataVersion =  "cache_data_version";
	public static String HasContactService =  "has_contact_service";//是否有通信录服务
}
