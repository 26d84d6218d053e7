package wa.android.nc631.newcommonform.dataprovider;

import android.os.Handler;

import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAParameterExt;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.constants.CommonServers;
import wa.android.libs.attachment.provider.CFAttachProvider;
import wa.android.libs.commonform.data.FunInfoVO;

/**
 * A dataprovider class for requesting actions to get attachments of a common form
 */
public class NewCommonAttachProvider extends CFAttachProvider {

	private FunInfoVO funInfoVO;
	private String object_id;
	private String itemtype;

	/**
	 * The constructor of the provider
	 * 
	 * @param content
	 *            The activity using the provider
	 * @param handler
	 *            The handler sending message back
	 * @param component
	 * 			cId of this component                    
	 * @param action
	 *            The map containing pairs of action_id and action_code          
	 * @param incomplexvo
	 * 			  the funinfo of concrete component or activity      
	 * @param idString
	 *            the object id
	 * @param type
	 *            the value sent as "type" in the request
	 */
	public NewCommonAttachProvider(BaseActivity content,
			Handler handler, String component,
			Map<String, String> action, FunInfoVO incomplexvo, String idString, String type) {
		super(content, handler, component, action);
		this.funInfoVO = incomplexvo;
		this.object_id = idString;
		this.itemtype = type;
	}

	
	/**
	 * This method is used to add an action into the request to get attachments
	 * 
	 * @param pkdoc
	 *            not used
	 * @param billid     
	 *            This parameter is used to represent the bills for the requested attachments 
	 * @param attachitemkey      
	 *            This parameter is used to represent the already attachments 
	 * @param type      
	 *            the value sent as "itemtype" in the request
	 * 
	 */
	@Override
	public void getCFAttachList(String pkdoc, String billid,
			String attachitemkey, String type) {

		WARequestVO normalGet = new WARequestVO(this);
		// The action code is looked up under "getATTList" in the map given to the constructor, so
		// that key must be present.
		WAReqActionVO ClaimsGetAttachListReqAction = WAReqActionVO
				.createCommonActionVO(actions.get("getATTList"));
		
		ClaimsGetAttachListReqAction.addPar("objectid", billid);
		// Null and empty attachitemkey both leave attachlistid out of the request.
		if (attachitemkey != null && attachitemkey.length() > 0)
			ClaimsGetAttachListReqAction.addPar("attachlistid", attachitemkey);	
		// Two parameters with swapped names: "itemtype" carries this method's type argument, while
		// "type" carries the type given to the constructor.
		ClaimsGetAttachListReqAction.addPar("itemtype", type);

		
		ClaimsGetAttachListReqAction.addPar("type",itemtype);
		
		
		// The FunInfoVO given to the constructor must not be null, as it is dereferenced here
		// unconditionally.
		WAParameterExt classExtFunInfo = funInfoVO.getParams("funinfo");
		ClaimsGetAttachListReqAction.addPar(classExtFunInfo);
		
		// The action is filed under the superclass componentID, so the response is looked up under
		// the same id.
		normalGet.addWAActionVO(componentID, ClaimsGetAttachListReqAction);
		request(CommonServers.getServerAddress(context)
				+ CommonServers.SERVER_SERVLET_WA, normalGet);
	}


}
