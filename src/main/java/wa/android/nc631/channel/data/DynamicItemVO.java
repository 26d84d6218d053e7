/*
 * Carries one location and contact record, copied straight from a string map. The record holds a
 * location key, jlongitude, wlatitude, helevation, an address key, two phone numbers and an email.
 * DynamicItemProvider fills it from the "dynamicitem" map of a response.
 */
package wa.android.nc631.channel.data;

import java.util.Map;

import wa.android.nc631.data.ValueObject;

public class DynamicItemVO extends ValueObject {

    private String locationkey;
    private String jlongitude;// 经度
    private String wlatitude;// 纬度
    private String helevation;// 海拔
    private String customeraddresskey;
    private String telephone;
    private String mobilephone;
    private String email;

    /**
     * Uses Map.get directly, so a key missing from the map leaves that field null. A null map
     * leaves every field null. Unlike ChannelNodeVO, there are no empty-string defaults here.
     */
    public void setAttributes(Map<String, String> mapvalue) {
        if (mapvalue != null) {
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

    public String getLocationkey() {
        return locationkey;
    }

    public String getJlongitude() {
        return jlongitude;
    }

    public String getWlatitude() {
        return wlatitude;
    }

    public String getHelevation() {
        return helevation;
    }

    public String getCustomeraddresskey() {
        return customeraddresskey;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getMobilephone() {
        return mobilephone;
    }

    public String getEmail() {
        return email;
    }
}
