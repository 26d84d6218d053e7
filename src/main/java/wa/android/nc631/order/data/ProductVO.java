/*
 * Holds one product for an order screen: its id, name, spec and unit come from a reply row in
 * setAttributes, and the quantity and the two selection flags are set by the screens. The quantity
 * starts at 1 and both flags start false.
 */
package wa.android.nc631.order.data;

import wa.android.libs.commonform.data.ValueObject;

/**
 * One product that can be joined into an order, with the quantity ordered.
 */
public class ProductVO extends ValueObject {

	private static final long serialVersionUID = 1L;

	/*产品ID*/
	private String id = "";

	/*名称*/
	private String name;

	/*规格*/
	private String materialspec;

	/*单位*/
	private String unit;

	/*订货数量*/
	private int num = 1;

	/*是否选中*/
	private boolean isSelected = false;

	/*是否加入订单*/
	private boolean isJoinOrder = false;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns materialspec; the getter and setter use the name "specifications" for that field.
	 */
	public String getSpecifications() {
		return materialspec;
	}

	public void setSpecifications(String specifications) {
		this.materialspec = specifications;
	}

	/**
	 * unit has a setter but no getter here.
	 */
	public void setUnit(String unit) {
		this.unit = unit;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public boolean isJoinOrder() {
		return isJoinOrder;
	}

	public void setJoinOrder(boolean isJoinOrder) {
		this.isJoinOrder = isJoinOrder;
	}

	/**
	 * Reads one product row of GetMateriels: "productid" (else "id"), "name" (else
	 * "materialname"), "materialspec" and "unit".
	 */
	public void setAttributes(java.util.Map mapvalue) {
		if (mapvalue != null) {
			// "productid" is preferred: a non-empty value is used as the id.
			String productid = getMapStringValue(mapvalue, "productid");
			// An empty productid takes "id" instead. For example, productid "" and id "P7" give
			// the id "P7".
			setId(productid.length() > 0 ? productid : getMapStringValue(mapvalue, "id"));
			String productname = getMapStringValue(mapvalue, "name");
			// The same choice is made for the name: an empty "name" takes "materialname".
			setName(productname.length() > 0 ? productname : getMapStringValue(mapvalue, "materialname"));
			setSpecifications(getMapStringValue(mapvalue, "materialspec"));
			setUnit(getMapStringValue(mapvalue, "unit"));
		}
	}
}
