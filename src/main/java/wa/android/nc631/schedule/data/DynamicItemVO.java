/*
 * Holds dynamic contact and location details, such as a location key, coordinates, an address key,
 * phones and email. setAttributes copies them straight from a string map, and plain getters expose
 * them. There are no setters, so all values come from one parse.
 */
package wa.android.nc631.schedule.data;

import java.util.Map;

public class DynamicItemVO{

    private String locationkey;
    
    private String jlongitude;
    
    private String wlatitude;
    
    private String helevation;
    
    private String customeraddresskey;
    
    private String  telephone;
    
    private String  mobilephone;  
    
    private String  email;
    
    /**
     * Uses map.get directly rather than getMapStringValue. A key missing from the map sets its
     * field to null, not to "".
     */
    public void setAttributes(Map<String,String> mapvalue){
        // A null map leaves all fields null, or at their earlier values.
        if(mapvalue != null)
        {
            locationkey = mapvalue.get("locationkey");
            jlongitude = mapvalue.get("jlongitude");
            wlatitude = mapvalue.get("wlatitude");
            helevation = mapvalue.get("helevation");
            customeraddresskey = mapvalue.get("customeraddresskey");
            telephone = mapvalue.get("telephone");
            mobilephone = mapvalue.get("mobilephone");
            email = mapvalue.get("email");    
        }
    }

    public String getLocationkey()
    {
        return locationkey;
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
    
    public String getCustomeraddresskey()
    {
        return customeraddresskey;
    }

    public String getTelephone()
    {
        return telephone;
    }

    public String getMobilephone()
    {
        return mobilephone;
    }
    
    public String getEmail()
    {
        return email;
    }
}
