/*
 * One product category parsed from a string map. It can link to a parent category set by the
 * caller, forming a chain upward, and reports whether it has child categories from a numeric flag.
 */
package wa.android.nc631.order.data;

import wa.android.libs.commonform.data.ValueObject;

public class ProductSortVo extends ValueObject {

	private static final long serialVersionUID = -5333616144575513197L;

	private String id;

	private String code;

	/**
	 * Backs both getName/setName and getMaterialclassname/setMaterialclassname, so the two pairs
	 * always read and write the same value.
	 */
	private String materialclassname;

	private int havechild;

	/**
	 * Not set by setAttributes; only setParentProductSortVo links it.
	 */
	private ProductSortVo parentProductSortVo;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return materialclassname;
	}

	public void setName(String name) {
		this.materialclassname = name;
	}

	public boolean isHavechild() {
		// Any positive value means children exist; 0 or a negative value, including the parse
		// fallback, means none.
		return havechild > 0 ? true : false;
	}

	public void setHavechild(int havechild) {
		this.havechild = havechild;
	}

	public String getMaterialclassname() {
		return materialclassname;
	}

	public void setMaterialclassname(String materialclassname) {
		this.materialclassname = materialclassname;
	}

	public ProductSortVo getParentProductSortVo() {
		return parentProductSortVo;
	}

	public void setParentProductSortVo(ProductSortVo parentProductSortVo) {
		this.parentProductSortVo = parentProductSortVo;
	}

	public void setAttributes(java.util.Map mapvalue) {
		if (mapvalue != null) {
			setId(getMapStringValue(mapvalue, "pk_marbasclass"));
			setCode(getMapStringValue(mapvalue, "materialclasscode"));
			setName(getMapStringValue(mapvalue, "materialclassname"));
			// An ishavechild value that is not a decimal integer becomes 0, e.g. "2" makes
			// isHavechild true while "yes" makes it false.
			int num = 0;
			try {
				num = Integer.parseInt(getMapStringValue(mapvalue, "ishavechild"));
			} catch (NumberFormatException e) {
				num = 0;
			}
			setHavechild(num);
		}
	}
	
	
}
