/*
 * Describes one form field, built by loadVO from a template map. Flags default permissively:
 * allowEmpty, editable, enable and visible stay true unless the value is "N", while multiselected
 * and related are true only for "Y". copy and copyAll make new field objects for a new form line,
 * as BodyLineVO.copyOf does, but share the lists and the formula and filter objects with the
 * source.
 */
package wa.android.libs.commonform.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One field of a form template. The template's "itemattribute" entries carry the keys read in
 * loadVO; flags are "Y"/"N".
 */
public class ElementDataVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String itemKey;
	private String itemName;
	private String itemType;
	private String defaultValue;
	private String defaultReferPK;
	private String controlId;
	private String editFormula;
	private List<Map<String, String>> enumItemList;
	private String length;
	private List<String> pathStringList;
	private String precision;
	private String referTo;
	private List<String> relatedItemList;
	/**
	 * These four start true so that a field built without loadVO is optional, editable, enabled
	 * and shown.
	 */
	private boolean allowEmpty = true;
	private boolean editable = true;
	private boolean enable = true;
	private boolean multiselected;
	private boolean related;
	private boolean visible = true;
	/**
	 * resFomula and rFilter are not read by loadVO; they are set only through their setters.
	 */
	private ResFomulaVO resFomula;
	private RelateFilterVO rFilter;

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static ElementDataVO loadVO(Map map) {
		ElementDataVO e = new ElementDataVO();
		e.itemKey = (String) map.get("itemkey");
		e.itemName = (String) map.get("itemname");
		e.itemType = (String) map.get("itemtype");
		e.defaultValue = (String) map.get("defaultvalue");
		e.defaultReferPK = (String) map.get("defaultreferpk");
		e.controlId = (String) map.get("controlid");
		e.editFormula = (String) map.get("editformula");
		e.length = (String) map.get("length");
		e.precision = (String) map.get("precision");
		e.referTo = (String) map.get("referto");
		// Only an exact "N" turns these off, so a missing key, "n" or "Y" all give true.
		e.allowEmpty = !"N".equals(map.get("allowempty"));
		e.editable = !"N".equals(map.get("editable"));
		e.enable = !"N".equals(map.get("enable"));
		e.visible = !"N".equals(map.get("visible"));
		// Only an exact "Y" turns these on, so a missing key or "y" gives false.
		e.multiselected = "Y".equals(map.get("multiselected"));
		e.related = "Y".equals(map.get("related"));
		// When present, enumitemlist must be a List of maps, since it is cast without a check;
		// each entry is copied into its own HashMap, so later edits to the parsed map do not reach
		// this field.
		List enums = (List) map.get("enumitemlist");
		if (enums != null) {
			e.enumItemList = new ArrayList<Map<String, String>>();
			for (Object o : enums) {
				e.enumItemList.add(new HashMap<String, String>((Map<String, String>) o));
			}
		}
		// Unlike enumitemlist, these two lists are copied only when the value is a List; any other
		// value leaves the field null.
		if (map.get("pathstringlist") instanceof List) {
			e.pathStringList = new ArrayList<String>((List<String>) map.get("pathstringlist"));
		}
		if (map.get("relateditemlist") instanceof List) {
			e.relatedItemList = new ArrayList<String>((List<String>) map.get("relateditemlist"));
		}
		return e;
	}

	@SuppressWarnings("rawtypes")
	public static List<ElementDataVO> loadVO(List<Map> list) {
		List<ElementDataVO> ret = new ArrayList<ElementDataVO>();
		if (list != null) {
			for (Map map : list) {
				ret.add(loadVO(map));
			}
		}
		return ret;
	}

	/**
	 * A copy carrying the same definition and current value.
	 */
	public ElementDataVO copy() {
		ElementDataVO e = new ElementDataVO();
		e.itemKey = itemKey;
		e.itemName = itemName;
		e.itemType = itemType;
		e.defaultValue = defaultValue;
		e.defaultReferPK = defaultReferPK;
		e.controlId = controlId;
		e.editFormula = editFormula;
		// enumItemList, pathStringList, relatedItemList, resFomula and rFilter are copied by
		// reference, so changing one of them on a copy also changes it on the source.
		e.enumItemList = enumItemList;
		e.length = length;
		e.pathStringList = pathStringList;
		e.precision = precision;
		e.referTo = referTo;
		e.relatedItemList = relatedItemList;
		e.allowEmpty = allowEmpty;
		e.editable = editable;
		e.enable = enable;
		e.multiselected = multiselected;
		e.related = related;
		e.visible = visible;
		e.resFomula = resFomula;
		e.rFilter = rFilter;
		return e;
	}

	/**
	 * Copies of the given fields (none for null).
	 */
	public static List<ElementDataVO> copyAll(List<ElementDataVO> elements) {
		// Null input gives an empty list, never null; a null element in the list would throw on
		// copy.
		List<ElementDataVO> copies = new ArrayList<ElementDataVO>();
		if (elements != null) {
			for (ElementDataVO e : elements) {
				copies.add(e.copy());
			}
		}
		return copies;
	}

	public String getItemKey() {
		return itemKey;
	}

	public void setItemKey(String itemKey) {
		this.itemKey = itemKey;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getItemType() {
		return itemType;
	}

	public void setItemType(String itemType) {
		this.itemType = itemType;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String getDefaultReferPK() {
		return defaultReferPK;
	}

	public void setDefaultReferPK(String defaultReferPK) {
		this.defaultReferPK = defaultReferPK;
	}

	public String getControlId() {
		return controlId;
	}

	public void setControlId(String controlId) {
		this.controlId = controlId;
	}

	public String getEditFormula() {
		return editFormula;
	}

	public void setEditFormula(String editFormula) {
		this.editFormula = editFormula;
	}

	public List<Map<String, String>> getEnumItemList() {
		return enumItemList;
	}

	public void setEnumItemList(List<Map<String, String>> enumItemList) {
		this.enumItemList = enumItemList;
	}

	public String getLength() {
		return length;
	}

	public void setLength(String length) {
		this.length = length;
	}

	public List<String> getPathStringList() {
		return pathStringList;
	}

	public void setPathStringList(List<String> pathStringList) {
		this.pathStringList = pathStringList;
	}

	public String getPrecision() {
		return precision;
	}

	public void setPrecision(String precision) {
		this.precision = precision;
	}

	public String getReferTo() {
		return referTo;
	}

	public void setReferTo(String referTo) {
		this.referTo = referTo;
	}

	public List<String> getRelatedItemList() {
		return relatedItemList;
	}

	public void setRelatedItemList(List<String> relatedItemList) {
		this.relatedItemList = relatedItemList;
	}

	public boolean isAllowEmpty() {
		return allowEmpty;
	}

	public void setAllowEmpty(boolean allowEmpty) {
		this.allowEmpty = allowEmpty;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public boolean isMultiselected() {
		return multiselected;
	}

	public void setMultiselected(boolean multiselected) {
		this.multiselected = multiselected;
	}

	public boolean isRelated() {
		return related;
	}

	public void setRelated(boolean related) {
		this.related = related;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public ResFomulaVO getResFomula() {
		return resFomula;
	}

	public void setResFomula(ResFomulaVO resFomula) {
		this.resFomula = resFomula;
	}

	public RelateFilterVO getrFilter() {
		return rFilter;
	}

	public void setrFilter(RelateFilterVO rFilter) {
		this.rFilter = rFilter;
	}
}
