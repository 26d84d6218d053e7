/*
 * Holds a group of form elements and fills it from a parsed map, delegating element parsing to
 * ElementDataVO.
 */
package wa.android.nc631.commonform.data;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import wa.android.nc631.data.ValueObject;

public class ElementGroupVO extends ValueObject implements Serializable {	
	
	private List<ElementDataVO> elements = null;	
	/**
	 * @return the elements
	 */
	public List<ElementDataVO> getElements() {
		return elements;
	}

	
	/**
	 * Fills the given group in place and returns it, so a subclass can set its own fields first;
	 * without an itemattribute list, elements stays as before.
	 */
	protected static ElementGroupVO loadVO(ElementGroupVO elementGroupVO, Map map) {
		List<Map> elements = (List<Map>)map.get("itemattribute");
		if(elements != null) {
			elementGroupVO.setElements(ElementDataVO.loadVO(elements));
		}
		return elementGroupVO;
	}

	public void setElements(List<ElementDataVO> elements) {
		this.elements = elements;
	}

}
