/*
 * Holds one day's event: ids, begin and end times, theme, visit id and an isnotempty flag.
 * setAttributes fills all of these from a response map through ValueObject's getMapStringValue.
 * Every String field starts as "" so getters give text before any parse. The class is
 * serializable, so events can be passed between Android components.
 */
package wa.android.nc631.schedule.data;

import java.io.Serializable;
import java.util.Map;

import wa.android.nc631.data.ValueObject;

public class DayEventVO extends ValueObject implements Serializable{
    
    private static final long serialVersionUID = 1L;

    private String eventid = "";
    
    private String routid = "";
    
    /**
     * true only when the map's "isnotempty" value is exactly "Y".
     */
    private boolean isnotempty = false;
    
    private String begintime = "";
    
    private String endtime = "";
    
    private String theme = "";
    
    private String visitid = "";
    
    public void setAttributes(Map<String,String> mapvalue){
        if(mapvalue != null)
        {
            setEventid(getMapStringValue(mapvalue, "eventid"));
            setRoutid(getMapStringValue(mapvalue, "routid"));
            // Case-sensitive: "Y" gives true, while "y", "N" or "" give false.
            isnotempty = getMapStringValue(mapvalue, "isnotempty").equals("Y");
            begintime = getMapStringValue(mapvalue, "begintime");
            endtime = getMapStringValue(mapvalue, "endtime");
            theme = getMapStringValue(mapvalue,"theme");
            visitid = getMapStringValue(mapvalue,"visitid");
        }
    }
    
    // getter and setter
    
    public String getEventid()
    {
        return eventid;
    }
    
    public String getRoutid()
    {
        return routid;
    }
    
    public boolean getIsnotempty()
    {
        return isnotempty;
    }
    
    public String getBegintime()
    {
        return begintime;
    }
    
    public String getEndtime()
    {
        return endtime;
    }
    
    public String getTheme()
    {
        return theme;
    }

    public String getVisitid()
    {
        return visitid;
    }

    /**
     * Only visitid, eventid and routid have setters. The other fields change only through
     * setAttributes.
     */
    public void setVisitid(String visitid)
    {
        this.visitid = visitid;
    }

    public void setEventid(String eventid)
    {
        this.eventid = eventid;
    }

    public void setRoutid(String routid)
    {
        this.routid = routid;
    }
    
}
