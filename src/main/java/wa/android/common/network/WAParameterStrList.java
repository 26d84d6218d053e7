/*
 * Holds a key with a list of values and turns them into a JSON object that carries the key under
 * "@id" and the list elements, in order, as a "value" array.
 */
package wa.android.common.network;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WAParameterStrList extends WAParameter { 
  
    private List<Object> value = null;
    
    public WAParameterStrList(String key, List<Object> value) {
        this.key = key;
        this.value = value;
    }
    
    public JSONObject toJSONObject() {    	
    	JSONObject jsonPar = new JSONObject();		
    	
		try {
			jsonPar.put("@id", key);
			if (value != null) {
				JSONArray array = new JSONArray();
				for (Object str : value) {
					array.put(str);
				}	
                jsonPar.put("value", array);					
            }
            else {			
                // org.json treats put with a null value as removing the name, so a null list gives
                // an object with only "@id".
                jsonPar.put("value", null);			
            }	    		
        }
        catch (JSONException e) {			
	
		}
    	return	jsonPar;
    }
  
}
