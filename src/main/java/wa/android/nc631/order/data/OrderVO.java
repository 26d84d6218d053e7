/*
 * Holds one order and fills it from a map of strings. setAttributes copies the plain fields and
 * parses the order state. It decodes one JSON string into a fresh WebSiteVO and a JSON array of
 * products into the existing ProductListVO. Parse errors in the state or in either JSON value are
 * swallowed, so the order keeps whatever it held for that part before. The selection flag and
 * send_state are never touched by parsing and change only through their setters.
 */
package wa.android.nc631.order.data;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wa.android.libs.commonform.data.ValueObject;

public class OrderVO extends ValueObject{

	private static final long serialVersionUID = 1L;
	/**
	 * Values meant for orderstate; setAttributes stores any parsed integer without checking it
	 * against these four constants.
	 */
	public static final int ORDERSTATE_INIT = 0;
	public static final int ORDERSTATE_SUBMIT = 1;
	public static final int ORDERSTATE_CHECK = 3;
	public static final int ORDERSTATE_CLOSE = 5;
	

	/*订单ID*/
	private String id;
	
	/*订单编号*/
	private String vbillno;
	
	/*订单状态*/ 
	private int orderstate = ORDERSTATE_INIT;
	
	/**
	 * Not read by setAttributes, so it stays 0 unless setSend_state is called.
	 */
	private int send_state = 0;
	
	/*订单创建时间*/
	private String orderTime;
	
	/*联系人*/
	private String contact_name = "";
	
	/*联系人号码*/
	private String contact_phone = "";
	
	/*网点信息*/
	private WebSiteVO webSiteVO = new WebSiteVO();
	
	/*材料信息*/
	private ProductListVO productListVO = new ProductListVO();
	
	/*发货日期*/
	private String sendDate = "";
	
	/*地址*/
	private String address;
	
	/*是否被选中*/
	private boolean isSelected = false;
	

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getSend_state() {
		return send_state;
	}

	public void setSend_state(int send_state) {
		this.send_state = send_state;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public WebSiteVO getWebSiteVO() {
		return webSiteVO;
	}

	public void setWebSiteVO(WebSiteVO webSiteVO) {
		this.webSiteVO = webSiteVO;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public ProductListVO getProductListVO() {
		return productListVO;
	}

	public void setProductListVO(ProductListVO productListVO) {
		this.productListVO = productListVO;
	}

	public String getVbillno() {
		return vbillno;
	}

	public void setVbillno(String vbillno) {
		this.vbillno = vbillno;
	}

	public int getOrderState() {
		return orderstate;
	}

	public void setOrderState(int orderState) {
		this.orderstate = orderState;
	}

	public String getSendDate() {
		return sendDate;
	}

	public void setSendDate(String sendDate) {
		this.sendDate = sendDate;
	}

	public String getContact_name() {
		return contact_name;
	}

	public void setContact_name(String contact_name) {
		this.contact_name = contact_name;
	}

	public String getContact_phone() {
		return contact_phone;
	}

	public void setContact_phone(String contact_phone) {
		this.contact_phone = contact_phone;
	}
	
	
	public void setAttributes(java.util.Map mapvalue)
	{
		if(mapvalue != null)
		{
			setId(getMapStringValue(mapvalue, "id"));
			setVbillno(getMapStringValue(mapvalue, "vbillno"));
			
			// Defaults to 0 (ORDERSTATE_INIT) when the orderstate text is not a decimal integer,
			// e.g. "3" gives ORDERSTATE_CHECK but "abc" leaves 0.
			int state = 0;
			try {
				state = Integer.parseInt(getMapStringValue(mapvalue, "orderstate"));
			} catch (NumberFormatException e) {
			}
			setOrderState(state);
			
			setOrderTime(getMapStringValue(mapvalue, "ordertime"));
			// Website text that is not a valid JSON object throws JSONException, which is ignored,
			// so the earlier webSiteVO (initially an empty one) stays in place.
			try {
				JSONObject siteJson = new JSONObject(getMapStringValue(mapvalue, "website"));
				if(siteJson != null)
				{
					// A new WebSiteVO replaces the old one, so any key missing from the JSON
					// becomes an empty string through optString rather than keeping an earlier
					// value.
					webSiteVO = new WebSiteVO();
					webSiteVO.setName(siteJson.optString("channelname"));
					webSiteVO.setPk_channelnode(siteJson.optString("channelnodeid"));
					webSiteVO.setContactName(siteJson.optString("contact_name"));
					webSiteVO.setContactPhone(siteJson.optString("contact_phone"));
					webSiteVO.setChannelType(siteJson.optString("chnltype"));
					webSiteVO.setAddress(siteJson.optString("addrname"));
				}
			} catch (JSONException e1) {
			}
			// Falls back to the orderid key only when id came back null or empty, so id wins when
			// both are present.
			if(TextUtils.isEmpty(getId()))
				setId(getMapStringValue(mapvalue, "orderid"));
			setSendDate(getMapStringValue(mapvalue, "senddate"));
			setContact_name(getMapStringValue(mapvalue, "contact_name"));
			setContact_phone(getMapStringValue(mapvalue, "contact_phone"));
			 
			try {
				String productlist = getMapStringValue(mapvalue, "productlist");
				// An empty product list skips parsing and leaves productListVO unchanged.
				if(!TextUtils.isEmpty(productlist)){
					JSONArray productListArray = new JSONArray(productlist);
					if(productListArray!=null)
					{
						ArrayList<ProductVO> productVOs = new ArrayList<ProductVO>();
						for(int i=0;i<productListArray.length();i++)
						{
							ProductVO productVO = new ProductVO();
							JSONObject json = productListArray.optJSONObject(i);
							productVO.setUnit(json.optString("unit"));
							// optInt gives 0 when num is missing or not numeric.
							productVO.setNum(json.optInt("num"));
							productVO.setSpecifications(json.optString("materialspec"));
							productVO.setId(json.optString("productid"));
							productVO.setName(json.optString("name"));
							// Every product read from the order is marked as joined and selected.
							productVO.setJoinOrder(true);
							productVO.setSelected(true);
							productVOs.add(productVO);
						}
						// Reached only if the whole array parsed; a JSONException partway discards
						// the partial list. The list is set inside the existing ProductListVO, so
						// anyone holding that object sees the new items.
						productListVO.setMeteriallist(productVOs);
					}
				}
			} catch (JSONException e) {
			}
		}
	}
}
