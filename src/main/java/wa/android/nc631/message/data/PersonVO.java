/*
 * One selectable person with an id, a name and a department, filled from a string map. isSelected
 * is state set by callers and is never read from the map. Equality goes by id and ordering by
 * name.
 */
package wa.android.nc631.message.data;

import java.io.Serializable;
import java.util.Map;

import wa.android.nc631.data.ValueObject;

public class PersonVO extends ValueObject implements Serializable,Comparable{

	private String id;
	private String name;
	private String deptname;
	private Boolean isSelected = false;

	public Boolean getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(Boolean isSelected) {
		this.isSelected = isSelected;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setDeptname(String deptname) {
		this.deptname = deptname;
	}

	public String getDeptname() {
		return deptname;
	}
	@SuppressWarnings("rawtypes")
	public void setAttributes(Map mapvalue) {

		if (mapvalue != null) {
			@SuppressWarnings("unchecked")
			Map<String, String> map = mapvalue;
			this.id = map.get("id");
			this.name = map.get("name");
			this.deptname = map.get("deptname");
		}
	}
	/**
	 * Two persons are equal when their ids match, and null gives false. The argument must be a
	 * PersonVO and this id must be set, or the cast or the equals call throws.
	 */
	@Override
	public boolean equals(Object o)
	  {		  
		 PersonVO person=(PersonVO) o;
		  if(person!=null)
		  {
			  return getId().equals(person.getId());
		  }
		  else
			  return false;
	}
	/**
	 * Orders by name, reduced to -1, 0 or 1; for example, "Ann" against "Bob" gives -1. Both names
	 * must be non-null.
	 */
	@Override
	public int compareTo(Object another) {
		PersonVO person= (PersonVO)another;
		return name.compareTo(person.getName())>0?1:name.compareTo(person.getName())<0?-1:0;
	}
	
}
