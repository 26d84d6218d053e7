/*
 * A person list parsed from a map. Each map under the "person" key becomes a PersonVO through
 * PersonVO.setAttributes, in list order.
 */
package wa.android.nc631.message.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.nc631.data.ValueObject;

public class PersonListVO extends ValueObject {

	private List<PersonVO> personlist;

	public void setPersonlist(List<PersonVO> personlist) {
		this.personlist = personlist;
	}

	public List<PersonVO> getPersonlist() {
		return personlist;
	}
	
	public void setAttributes(Map mapvalue){
		
		// mapvalue must not be null. A missing "person" key keeps the old list.
		@SuppressWarnings("unchecked")
		List<Map<String, String>> maplist = (List<Map<String, String>>) mapvalue.get("person");
		if(maplist!=null){
			personlist = new ArrayList<PersonVO>();
			for (Map<String, String> map : maplist) {
				PersonVO person = new PersonVO();
				person.setAttributes(map);
				personlist.add(person);
				
			}
		}
	}
	
}
