/*
 * Defines the action-name strings for the schedule feature's server requests: month schedule,
 * events, channel routes and nodes, attendance and attachments, work items, GPS upload, user type
 * and activity registration. Each field's value is the literal action name, and the field name is
 * only the Java handle for it. The values are plain public static strings grouped in one class,
 * with no behaviour attached.
 */
package wa.android.nc631.schedule.constants;

public class ActionTypes {

    public static String GETMONTHSCHEDULEINFO = "getMonthScheduleinfo";

    public static String GETEVENTLIST = "getEventList";

    public static String GETEVENTDETAIL = "getEventDetail";

    public static String SAVENEWEVENT = "saveNewEvent";

    public static String SEARCHCHANNELROUTE = "searchChannelRoute";

    public static String SEARCHCHANNELROUTEDETAIL = "searchChannelRouteDetail";

    public static String SEARCHROUTECHANNEL = "searchRouteChannel";

    public static String SAVEOLDEVENT = "saveOldEvent";

    public static String DELETEEVENT = "deleteEvent";

    /**
     * Its value is the literal "push63", sent as written.
     */
    public static String PUSH63 = "push63";

    public static String GETATTENDSITUATION = "getAttendSituation";

    public static String SENDATTENDMSG = "sendAttendMsg";

    public static String GETATTENDATTACHLIST = "getAttendAttachList";

    public static String SENDATTENDATTACHMENT = "sendAttendAttachment";

    public static String GETATTENDATTACHMENT = "getAttendAttachment";

    public static String GETWORKITEMLIST = "getWorkItemList";

    public static String SEARCHCHANNELNODE = "searchChannelNode";

    public static String GETDYNAMICITEM = "getDynamicItem";

    public static String GETCHANNELNODEDETAIL = "getChannelNodeDetail";
    
    public static String UPLOADGPS = "uploadGPS";
    
    public static String GETUSERTYPE = "getUserType";
    
    /** 获取应用的接口 */
    public static String GETAPPLYACTIVITYQUERY = "getApplyActivityQuery";
    
    /** 获取活动单的接口 */
    public static String GETACTIVITYREGISDETAIL_FACTORY = "getActivityRegisDetail_factory";
    
    /**
     * The field name drops the "get" prefix that the value carries, so the action actually named
     * is "getSubmit_Regis_Person".
     */
    public static String SUBMIT_REGIS_PERSON = "getSubmit_Regis_Person";
    //=====获取自定义项的接口
    public static String getCustomRegisDetailList= "getCustomRegisDetailList";
    
    public static String getImageByIndex = "getImageByIndex";
    

}
