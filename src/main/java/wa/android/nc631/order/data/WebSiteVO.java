/*
 * One site record with its channel type, contacts, address and send history. setAttributes fills
 * it from a string map; OrderVO instead fills part of it from a JSON object with different key
 * names.
 */
package wa.android.nc631.order.data;

import wa.android.libs.commonform.data.ValueObject;

public class WebSiteVO extends ValueObject{

	private String pk_channelnode;

	private String name;

	/**
	 * Exposed as getAddress and setAddress.
	 */
	private String addrname;

	/**
	 * Read here from the chnlname key, but OrderVO fills it from the JSON key chnltype, so its
	 * content depends on which path built the object.
	 */
	private String channelType;

	private String contactName;

	private String contactPhone;
	
	/**
	 * Not set by setAttributes; the senddate key goes to lastSendDate instead.
	 */
	private String sendDate;

	/**
	 * Kept as the raw text from the map, with no number parsing.
	 */
	private String sendcount;
	
	private String lastSendDate;
	
	private String lastReceiveDate;
	
	public String getPk_channelnode() {
		return pk_channelnode;
	}

	public void setPk_channelnode(String pk_channelnode) {
		this.pk_channelnode = pk_channelnode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return addrname;
	}

	public void setAddress(String address) {
		this.addrname = address;
	}

	public String getChannelType() {
		return channelType;
	}

	public void setChannelType(String channelType) {
		this.channelType = channelType;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getContactPhone() {
		return contactPhone;
	}

	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}

	public String getSendDate() {
		return sendDate;
	}

	public void setSendDate(String sendDate) {
		this.sendDate = sendDate;
	}

	public String getSendcount() {
		return sendcount;
	}

	public void setSendcount(String sendcount) {
		this.sendcount = sendcount;
	}

	public String getLastSendDate() {
		return lastSendDate;
	}

	public void setLastSendDate(String lastSendDate) {
		this.lastSendDate = lastSendDate;
	}

	public String getLastReceiveDate() {
		return lastReceiveDate;
	}

	public void setLastReceiveDate(String lastReceiveDate) {
		this.lastReceiveDate = lastReceiveDate;
	}

	/**
	 * Every field listed is overwritten from its key, so a second call replaces all earlier values
	 * with whatever getMapStringValue returns for the new map.
	 */
	public void setAttributes(java.util.Map mapvalue)
	{
		if(mapvalue != null)
		{
			setPk_channelnode(getMapStringValue(mapvalue, "pk_channelnode"));
			setAddress(getMapStringValue(mapvalue, "addrname"));
			setChannelType(getMapStringValue(mapvalue, "chnlname"));
			setName(getMapStringValue(mapvalue, "vname"));
			setContactName(getMapStringValue(mapvalue, "vlinkman"));
			setContactPhone(getMapStringValue(mapvalue, "vmobilephone"));
			setSendcount(getMapStringValue(mapvalue, "sendcount"));
			setLastSendDate(getMapStringValue(mapvalue, "senddate"));
			setLastReceiveDate(getMapStringValue(mapvalue, "receivedate"));
		}
	}
	
}
