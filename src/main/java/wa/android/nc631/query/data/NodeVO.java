/*
 * Serializable holder of one node's number, id, name and rate as Strings, filled by the setters or
 * from a string map; ReachedRateAnalysisVO builds one per entry of its node list.
 */
package wa.android.nc631.query.data;

import java.io.Serializable;
import java.util.Map;

public class NodeVO implements Serializable
{
    private String number;
    
    public void setNumber(String number)
    {
        this.number = number;
    }
    
    public String getNumber()
    {
        return number;
    }

    private String nodeid;
    
    public void setNodeid(String nodeid)
    {
        this.nodeid = nodeid;
    }
    
    public String getNodeid()
    {
        return nodeid;
    }

    private String nodename;
    
    public void setNodename(String nodename)
    {
        this.nodename = nodename;
    }
    
    public String getNodename()
    {
        return nodename;
    }

    private String rate;
    
    public void setRate(String rate)
    {
        this.rate = rate;
    }
    
    public String getRate()
    {
        return rate;
    }
    
    /**
     * Copies the four keys of the same names; a null map leaves the fields as they were, and a
     * missing key sets that field to null.
     */
    public void setAttributes(Map mapvalue)
    {
        if(mapvalue!=null)
        {
            Map<String,String> value=mapvalue;
            
            number = value.get("number");
            nodeid = value.get("nodeid");
            nodename = value.get("nodename");
            rate = value.get("rate");
        }
    }
}
