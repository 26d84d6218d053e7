/*
 * One line of a receiving record, filled from a map of strings by setAttributes. The method reads
 * the product, quantity and send details, parsing the four counts with a 0 fallback. It then
 * copies sendnum into reveivenum and marks the line selected, so a freshly parsed line starts out
 * set to receive everything sent. Later edits go through the setters.
 */
package wa.android.nc631.order.data;

import wa.android.libs.commonform.data.ValueObject;

public class ReciviceVO extends ValueObject{


	private String id;
	
	
	 /*等待接受*/
	public static final int STATUS_WAIT_RECEVICE = 0;
	
	/*已接受*/
	public static final int STATUS_RECEVICED = 1;
	
	/**
	 * Set equal to sendnum by setAttributes; after that, only setReveivenum changes it.
	 */
	private int reveivenum;
	
	/**
	 * 产品ID
	 */
	private String productid;
	
	/**
	 * 名称 
	 */
	private String name;
	
	/**
	 * Starts at 1, but setAttributes overwrites it with 0 when the num text fails to parse.
	 */
	private int num = 1;
	
	/**
	 * Exposed as getSpecifications and setSpecifications.
	 */
	private String materialspec;
	
	private String unit;
	
	/*发货数量*/
	private int sendnum;
	
	/*完成数量*/
	private int finishnum;

	/*发货日期*/
	private String dsenddate;
	
	/*发货人*/
	private String sendman;
	
	/*是否选中*/
	private boolean isSelected = false;
	
	/*发货单总接收数量*/
	private int totalrevnum;
	
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getReveivenum() {
		return reveivenum;
	}

	public void setReveivenum(int reveivenum) {
		this.reveivenum = reveivenum;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getSpecifications() {
		return materialspec;
	}

	public void setSpecifications(String specifications) {
		this.materialspec = specifications;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public int getSendnum() {
		return sendnum;
	}

	public void setSendnum(int sendnum) {
		this.sendnum = sendnum;
	}

	public int getFinishnum() {
		return finishnum;
	}

	public void setFinishnum(int finishnum) {
		this.finishnum = finishnum;
	}

	public String getDsenddate() {
		return dsenddate;
	}

	public void setDsenddate(String dsenddate) {
		this.dsenddate = dsenddate;
	}

	public String getSendman() {
		return sendman;
	}

	public void setSendman(String sendman) {
		this.sendman = sendman;
	}
	
	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public int getTotalrevnum() {
		return totalrevnum;
	}

	public void setTotalrevnum(int totalrevnum) {
		this.totalrevnum = totalrevnum;
	}

	public String getProductid() {
		return productid;
	}

	public void setProductid(String productid) {
		this.productid = productid;
	}

	
	public void setAttributes(java.util.Map mapvalue)
	{
		if(mapvalue != null)
		{
			setId(getMapStringValue(mapvalue, "id"));
			int mNum = 0;
			int totalrevnum = 0;
			int sendnum = 0;
			int finishnum = 0;
			// The four numbers are parsed one by one, so a failure leaves only that number at 0
			// while the others keep their parsed values.
			try {
				mNum = Integer.parseInt(getMapStringValue(mapvalue, "num"));
			} catch (NumberFormatException e) {
			}
			try {
				totalrevnum = Integer.parseInt( getMapStringValue(mapvalue, "totalrevnum"));
			} catch (NumberFormatException e) {
			}
			try {
				sendnum = Integer.parseInt( getMapStringValue(mapvalue, "sendnum"));
			} catch (NumberFormatException e) {
			}
			try {
				finishnum = Integer.parseInt( getMapStringValue(mapvalue, "finishnum"));
			} catch (NumberFormatException e) {
			}
			setNum(mNum);
			setProductid(getMapStringValue(mapvalue, "productid"));
			setTotalrevnum(totalrevnum);
			setName(getMapStringValue(mapvalue, "name"));
			setUnit(getMapStringValue(mapvalue, "unit"));
			setSpecifications(getMapStringValue(mapvalue, "materialspec"));
			setSendnum(sendnum);
			setFinishnum(finishnum);
			setDsenddate(getMapStringValue(mapvalue, "dsenddate"));
			setSendman(getMapStringValue(mapvalue, "sendman"));
			// Must run after setSendnum so the copied value is the freshly parsed count; e.g.
			// sendnum "5" gives reveivenum 5, and an unparsable one gives 0.
			setReveivenum(getSendnum());
			// Every parsed line starts selected, overriding the false default.
			setSelected(true);
		}
	}

}
