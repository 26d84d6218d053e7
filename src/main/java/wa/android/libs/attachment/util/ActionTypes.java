/*
 * Holds action type names and maps an object type code to the pair of actions that fetch an
 * object's detail and its related-object list.
 */
package wa.android.libs.attachment.util;

public class ActionTypes {
	public static final String GET_DEFAULTORG = "getDefaultOrg";
	public static final String GET_ORGLIST = "getOrgList";
	public static final String MODIFY_PWD = "modifyPwd";
	public static final String GET_FUNLIST = "getFunList";
	public static final String GET_BADGE = "getBadge";

	/**
	 * Returns a new two-element array: index 0 holds the detail action and index 1 the
	 * related-list action. For example, 3 gives getContactorDetail and getContactorROList. Codes
	 * outside 1 to 7 match no case, so both entries are null.
	 */
	public static String[] getObjDetailActionTypeByObjectType(int objectType) {
		String[] objListActionType = new String[2];
		switch (objectType) {
		case 1:
			objListActionType[0] = "getCustomerObjectDetail";
			objListActionType[1] = "getCustomerRelateObjectList";
			break;
		case 2:
			objListActionType[0] = "getLeadObjectDetail";
			objListActionType[1] = "getLeadRelateObjectList";
			break;
		case 3:
			objListActionType[0] = "getContactorDetail";
			objListActionType[1] = "getContactorROList";
			break;
		case 4:
			objListActionType[0] = "getBOObjectDetail";
			objListActionType[1] = "getBORelateObjectList";
			break;
		case 5:
			objListActionType[0] = "getActionObjectDetail";
			objListActionType[1] = "getActionRelateObjectList";
			break;
		case 6:
			objListActionType[0] = "getCFormDetail";
			objListActionType[1] = "getCFormRelateObjectList";
			break;
		case 7:
			objListActionType[0] = "getSeviceOrderDetail";
			objListActionType[1] = "getServiceOrderRelateObjectList";
			break;
		}
		return objListActionType;
	}

}
