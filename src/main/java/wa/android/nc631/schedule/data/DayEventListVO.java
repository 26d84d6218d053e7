/*
 * Parses a day's events from a response map into totals and a list of DayEventVO. setAttributes
 * reads "count" and "undonecount" and appends at most 100 events from "dayevent". clearAll resets
 * everything before the object is reused.
 */
package wa.android.nc631.schedule.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.nc631.data.ValueObject;

public class DayEventListVO extends ValueObject
{

    private String count = "";

    private String undonecount = "";

    private List<DayEventVO> dayEventList = new ArrayList<DayEventVO>();

    /**
     * mapvalue must not be null, because get is called on it without a check.
     */
    public void setAttributes(Map mapvalue)
    {

        List<Map<String, String>> maplist = (List)mapvalue.get("dayevent");
        // Both totals are read even when "dayevent" is missing, and they replace any earlier
        // values.
        count = getMapStringValue(mapvalue, "count");
        undonecount = getMapStringValue(mapvalue, "undonecount");
        if(maplist != null)
        {
            // 最多只取前100条数据
            if(maplist.size() < 101)
            {
                for(Map<String, String> map : maplist)
                {
                    DayEventVO dayEvent = new DayEventVO();
                    dayEvent.setAttributes(map);
                    // Events are appended, so without clearAll a second parse adds to the first
                    // parse's list.
                    dayEventList.add(dayEvent);
                }
            }
            else
            {
                for(int i = 0; i < 100; i++)
                {
                    Map<String, String> map = maplist.get(i);
                    DayEventVO dayEvent = new DayEventVO();
                    dayEvent.setAttributes(map);
                    dayEventList.add(dayEvent);
                }
            }
        }
    }

    public String getCount()
    {
        return count;
    }

    public String getUndonecount()
    {
        return undonecount;
    }

    public List<DayEventVO> getDayEventList()
    {
        return dayEventList;
    }

    /**
     * Restores the same state as a new object: empty totals and an empty list.
     */
    public void clearAll()
    {
        this.count = "";
        this.undonecount = "";
        dayEventList.clear();
    }

}
