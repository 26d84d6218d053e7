/*
 * Holds one action attached to a work item: its name and its type, which WorkItemVO reads to build
 * its action flags. setAttributes reads only "actionname" and "type" from the map; paramlist is
 * filled only through setParamlist.
 */
package wa.android.nc631.schedule.data;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import wa.android.libs.commonform.data.ParamItem;
import wa.android.nc631.data.ValueObject;

public class WorkItemAction extends ValueObject implements Serializable
{
	private String actionName;
	private String type;
	private List<ParamItem> paramlist;
	
	public void setAttributes(Map mapvalue)
	{
		if(mapvalue != null)
		{
			Map<String,String> map = (Map<String,String>)mapvalue;
			this.actionName = this.getMapStringValue(map, "actionname");
			// A null map leaves both fields unchanged.
			this.type = this.getMapStringValue(map, "type");
		}
	}

	public List<ParamItem> getParamlist() {
		return paramlist;
	}

	public void setParamlist(List<ParamItem> paramlist) {
		this.paramlist = paramlist;
	}

	public String getActionName() {
		return actionName;
	}

	public void setActionName(String actionName) {
		this.actionName = actionName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	
}
