/*
 * Parses an attendance response map into a visit id and a list of AttendVO records. Each map in
 * the "attend" list is handed to a new AttendVO. Unlike its siblings, this class does not extend
 * ValueObject and reads keys directly.
 */
package wa.android.nc631.schedule.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AttendListVO{
    
    /**
     * Null until setAttributes runs with a non-null map. After that it is never null.
     */
    private String visitid;
    
    private List<AttendVO> attendList = new ArrayList<AttendVO>();
    
    public List<AttendVO> getAttendList()
    {
        return attendList;
    }

    public void setAttributes(Map mapvalue)
    {
        if(mapvalue != null)
        {
            visitid = (String)mapvalue.get("visitid");
            // A missing "visitid" key becomes "" rather than null.
            if(visitid == null)
                visitid = "";
            
            List<Map<String,String>> list = (List<Map<String,String>>)mapvalue.get("attend");
            if(list != null)
            {
                // Replaces rather than appends, so repeated parses do not mix records. A missing
                // "attend" key keeps the old list.
                attendList = new ArrayList<AttendVO>();
                for(Map<String,String> map : list)
                {
                    AttendVO attend = new AttendVO();
                    attend.setAttributes(map);
                    attendList.add(attend);
                }
            }
        }
        
    }

    public String getVisitid()
    {
        return visitid;
    }
}
