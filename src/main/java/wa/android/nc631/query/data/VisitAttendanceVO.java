/*
 * Holds a visit's sign-in and sign-out times and places, filled from a map by setAttributes; each
 * place is parsed by its own AddressVO.setAttributes.
 */
package wa.android.nc631.query.data;

import java.util.Map;

public class VisitAttendanceVO {
	
	private String signintime; // 签入时间
	
	private AddressVO signinaddr; // 签入地点

	private String signouttime; // 签出时间
	
	private AddressVO signoutaddr; // 签出地点

	public void setSignintime(String signintime) {
		this.signintime = signintime;
	}

	public String getSignintime() {
		return signintime;
	}

	public void setSigninaddr(AddressVO signinaddr) {
		this.signinaddr = signinaddr;
	}

	public AddressVO getSigninaddr() {
		return signinaddr;
	}

	public void setSignouttime(String signouttime) {
		this.signouttime = signouttime;
	}

	public String getSignouttime() {
		return signouttime;
	}

	public void setSignoutaddr(AddressVO signoutaddr) {
		this.signoutaddr = signoutaddr;
	}

	public AddressVO getSignoutaddr() {
		return signoutaddr;
	}
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void setAttributes(Map mapvalue){
		if(mapvalue != null){
			// The times are always assigned, so a missing key sets the field to null. A missing
			// address map instead leaves the earlier AddressVO in place.
			setSignintime((String)mapvalue.get("signintime"));
			Map inaddr = (Map)mapvalue.get("signinaddr");
			if(inaddr != null){
				AddressVO address = new AddressVO();
				address.setAttributes(inaddr);
				signinaddr = address;
			}
			setSignouttime((String)mapvalue.get("signouttime"));
			// Handled the same way as the sign-in address, using the "signoutaddr" key.
			Map map = (Map)mapvalue.get("signoutaddr");
			if(map != null){
				AddressVO address = new AddressVO();
				address.setAttributes(map);
				signoutaddr = address;
			}
		}
	}
}
