/*
 * Holds one string, set directly or taken from a map's userTypeInfo entry in setAttributes; a
 * missing entry makes toString throw NullPointerException.
 */
package wa.android.nc631.activity.data;

import java.util.Map;

import wa.android.nc631.data.ValueObject;

public class UserTypeInfoVO extends ValueObject{
  
	private String UserypeInfo;
	
	
	public String getUserypeInfo() {
		return UserypeInfo;
	}

	public void setChannelNodeList(String userypeInfo) {
		this.UserypeInfo = userypeInfo;
	}

	public void setAttributes(Map mapvalue) {
		Map map = mapvalue;
		UserypeInfo = map.get("userTypeInfo").toString();
		
		
	}


	

	
}
