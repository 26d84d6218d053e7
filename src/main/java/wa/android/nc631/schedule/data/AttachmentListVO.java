/*
 * Turns an attachment response map into a count and a list of AttachmentVO objects. setAttributes
 * reads the "totalrow" key into count and builds one AttachmentVO per entry of the "attachment"
 * list. The getters then expose the parsed results.
 */
package wa.android.nc631.schedule.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.nc631.data.ValueObject;

public class AttachmentListVO extends ValueObject implements Serializable{
    
    private static final long serialVersionUID = 1L;

    /**
     * Stays "0" until setAttributes is called with a non-null map.
     */
    private String count = "0";
    
    private List<AttachmentVO> attachmentlist = new ArrayList<AttachmentVO>();
    
    public void setAttributes(Map mapvalue)
    {
        if(mapvalue != null)
        {
            // This is an unchecked cast. A value under "attachment" that is not a list throws
            // ClassCastException here.
            List<Map<String,String>> list = (List<Map<String,String>>)mapvalue.get("attachment");
            // count is read even when the attachment list is missing, so the total can be set
            // while the list stays as it was.
            count = getMapStringValue(mapvalue, "totalrow");
            if(list != null)
            {
                // A fresh list replaces the old one, so calling this again does not add to earlier
                // attachments. If the "attachment" key is absent, the previous list is kept.
                attachmentlist = new ArrayList<AttachmentVO>();
                for(Map<String,String> map : list)
                {
                    AttachmentVO att = new AttachmentVO();
                    att.setAttributes(map);
                    attachmentlist.add(att);
                }
            }
        }
        
    }

    public String getCount()
    {
        return count;
    }

    public List<AttachmentVO> getAttachmentlist()
    {
        return attachmentlist;
    }
}
