/*
 * Parses one work item from a map into fields, an optional list of WorkItemAction and an int of
 * action flags. setAttributes fills the fields and the list first, then derives workItemType from
 * that list, so the flags match the actions just parsed. setWorkItemAction on its own does not
 * recompute the flags.
 */
package wa.android.nc631.schedule.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WorkItemVO implements Serializable
{
	/**
	 * The three flags are separate bits (1, 2 and 4), so OR-ing them together keeps each one
	 * distinct.
	 */
	public static int ACTION_QUERY = 1;
	public static int ACTION_ADD = 1<<1;
	public static int ACTION_CASTMATCODE = 1<<2;

	private String itemid;
	private String itemname;
	private boolean isrequired;
	private boolean isentry;
	private String itemtype;
	private String functioncode;
	private String pkdoc;
	private String winid;
	private String transtypeid;
	private int workItemType;
	
	private List<WorkItemAction> workItemActionList;
	
	public void setAttributes(Map mapvalue)
	{
		if(mapvalue!=null){
			this.itemid = (String)mapvalue.get("itemid");
			this.itemname = (String)mapvalue.get("itemname");
			// Both booleans are true only when the value is exactly "1".
			this.isrequired = ((String)mapvalue.get("isrequired")).equals("1");
			this.isentry = ((String)mapvalue.get("isentry")).equals("1");
			this.itemtype = (String)mapvalue.get("itemtype");
			this.functioncode = (String)mapvalue.get("functioncode");
			this.pkdoc = (String)mapvalue.get("pkdoc");
			this.winid = (String)mapvalue.get("winid");
			this.transtypeid = (String)mapvalue.get("transtypeid");
			if(mapvalue.get("action") != null)
			{
				this.workItemActionList = new ArrayList<WorkItemAction>();
				List<Map> actionlist = (List<Map>)mapvalue.get("action");
				for(Map action:actionlist){
					WorkItemAction workItemAction = new WorkItemAction();
					// An empty action map ends the loop, so it and every action after it are
					// dropped.
					if(!action.isEmpty()){
						workItemAction.setAttributes(action);
						workItemActionList.add(workItemAction);
					}
					else
					{
						break;
					}
				}
			}
		}
		
		// This also runs for a null map; the existing action list, if any, then decides the flags.
		workItemType = getWorkItemActionType();

	}
	
	private int getWorkItemActionType(){
		try{
			int type = 0;
			List<WorkItemAction> actionList = this.getWorkItemAction();
			// A null action list, or an action with a null type, throws here, and the catch
			// returns ACTION_ADD | ACTION_QUERY, that is 3. Example: actions "add" and
			// "castmatcode" give 2 | 4 = 6; unknown types add nothing.
			for(WorkItemAction action: actionList)
			{
				if(action.getType().equals("add"))
					type |= ACTION_ADD;
				else if(action.getType().equals("query"))
					type |= ACTION_QUERY;
				else if(action.getType().equals("castmatcode"))
					type |= ACTION_CASTMATCODE;
			}
			return type;			
		}catch(Exception e){
			return ACTION_ADD | ACTION_QUERY;
		}
	}

	public String getItemid() {
		return itemid;
	}

	public String getItemname() {
		return itemname;
	}

	public boolean getIsrequired() {
		return isrequired;
	}

	public boolean getIsentry() {
		return isentry;
	}

	public String getItemtype() {
		return itemtype;
	}

	public String getFunctioncode() {
		return functioncode;
	}

	public String getPkdoc() {
		return pkdoc;
	}

	public String getWinid() {
		return winid;
	}

	public String getTranstypeid() {
		return transtypeid;
	}

	public List<WorkItemAction> getWorkItemAction() {
		return workItemActionList;
	}

	public void setWorkItemAction(List<WorkItemAction> workItemActionList) {
		this.workItemActionList = workItemActionList;
	}

	public int getWorkItemType() {
		return workItemType;
	}

	public void setWorkItemType(int workItemType) {
		this.workItemType = workItemType;
	}

}
