/*
 * Holds one attendance record, with its type, time, position, coordinates, address flag and a size
 * value, all stored as strings. setAttributes fills eight of the fields from a response map
 * through ValueObject's getMapStringValue. maclientid is filled only through its own setter. The
 * class is serializable, so records can be passed between Android components.
 */
package wa.android.nc631.schedule.data;

import java.io.Serializable;
import java.util.Map;

import wa.android.nc631.data.ValueObject;

public class AttendVO extends ValueObject implements Serializable  {
    
    private static final long serialVersionUID = 1L;

    private String attendtype;
    
    private String attendtime;
    
    private String attendposition;
    
    /**
     * jlongitude, wlatitude and helevation stay strings as received. Any numeric use needs parsing
     * by the caller.
     */
    private String jlongitude;
    
    private String wlatitude;
    
    private String helevation;
    
    private String addrflag;
    
    private String computemaxsize;
    
    /**
     * setAttributes does not touch this field. It holds only what setMaclientid stores, and is
     * null otherwise.
     */
    private String maclientid;
    
    public String getMaclientid()
    {
        return maclientid;
    }

    public void setMaclientid(String maclientid)
    {
        this.maclientid = maclientid;
    }

    /**
     * Overwrites exactly eight fields. Each one gets whatever getMapStringValue returns for its
     * key, including for keys absent from the map.
     */
    public void setAttributes(Map<String, String> mapvalue)
    {
        // With a null map, every field keeps its previous value.
        if(mapvalue != null)
        {
            attendtype = getMapStringValue(mapvalue, "attendtype");
            attendtime = getMapStringValue(mapvalue, "attendtime");
            attendposition = getMapStringValue(mapvalue, "attendposition");
            jlongitude = getMapStringValue(mapvalue, "jlongitude");
            wlatitude = getMapStringValue(mapvalue, "wlatitude");
            helevation = getMapStringValue(mapvalue, "helevation");
            addrflag = getMapStringValue(mapvalue, "addrflag");
            computemaxsize = getMapStringValue(mapvalue, "computemaxsize");
        }
    }

    public String getAttendtype()
    {
        return attendtype;
    }

    public String getAttendtime()
    {
        return attendtime;
    }

    public String getAttendposition()
    {
        return attendposition;
    }

    public String getJlongitude()
    {
        return jlongitude;
    }

    public String getWlatitude()
    {
        return wlatitude;
    }

    public String getHelevation()
    {
        return helevation;
    }

    public String getAddrflag()
    {
        return addrflag;
    }

    public void setAttendtype(String attendtype)
    {
        this.attendtype = attendtype;
    }

    public void setAttendtime(String attendtime)
    {
        this.attendtime = attendtime;
    }

    public void setAttendposition(String attendposition)
    {
        this.attendposition = attendposition;
    }

    public void setJlongitude(String jlongitude)
    {
        this.jlongitude = jlongitude;
    }

    public void setWlatitude(String wlatitude)
    {
        this.wlatitude = wlatitude;
    }

    public void setHelevation(String helevation)
    {
        this.helevation = helevation;
    }

    public void setAddrflag(String addrflag)
    {
        this.addrflag = addrflag;
    }

    public String getComputemaxsize()
    {
        return computemaxsize;
    }

    public void setComputemaxsize(String computemaxsize)
    {
        this.computemaxsize = computemaxsize;
    }

}
