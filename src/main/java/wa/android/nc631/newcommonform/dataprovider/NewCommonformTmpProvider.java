/*
 * Turns the server's reply to the template request (component WA00038) into a ready-to-use form
 * template and reports the outcome through the handler. Each action's response is checked first: a
 * missing response or a flag other than 0 or 3 becomes an error message. Template actions either
 * parse and cache a fresh template (flag 3) or reuse the cached one (flag 0). Init actions build
 * the form's initial data. When both a template and init data exist, the init values are written
 * into the template before one message is sent: 3 on success, 5 for flag errors, 4 for other
 * errors.
 */
package wa.android.nc631.newcommonform.dataprovider;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAParValueList;
import wa.android.common.network.WAParValueVO;
import wa.android.common.network.WAParameterExt;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.common.network.WAResStructVO;
import wa.android.libs.commonform.constant.StaticString;
import wa.android.libs.commonform.data.BinfoInitValueVO;
import wa.android.libs.commonform.data.BminfoInitValueVO;
import wa.android.libs.commonform.data.CacheKeyMoule;
import wa.android.libs.commonform.data.ElementDataVO;
import wa.android.libs.commonform.data.ElementGroupVO4Header;
import wa.android.libs.commonform.data.ExceptionEncapsulationVO;
import wa.android.libs.commonform.data.FormInitDataVO;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.ItemInitValueVO;
import wa.android.libs.commonform.data.TemplateVO;
import wa.android.libs.commonform.dataprovider.TemplateVOProvider;
import wa.android.module.nc631.yh.R;

public class NewCommonformTmpProvider extends TemplateVOProvider{
	public NewCommonformTmpProvider(BaseActivity context, Handler handler, String webAddress, Map<String, String> headMap) {
		super(context, handler, webAddress, headMap);
		// onRequested reads context to build the no-data error text.
		this.context=context;
	}

	/**
	 * Sends the cached template key and timestamp, the timezone and the object type. The function
	 * info goes as a "funinfo" parameter group that holds a one-item list, and is added only when
	 * funinfoVO is non-null.
	 */
	protected WAReqActionVO assmbleTemplateVO(FunInfoVO funinfoVO, CacheKeyMoule keyMoule, String actionTypeStr, String objecttype) {
		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO(actionTypeStr);
		actionVO.addPar("templatepk", keyMoule.getPkvalue());
		actionVO.addPar("ts", keyMoule.getTsvalue());
		actionVO.addPar("timezone", StaticString.timezone);
		actionVO.addPar("objecttype",objecttype);

		if(funinfoVO!=null){
			WAParValueVO wParValueVO = new WAParValueVO();
			wParValueVO.addField("bnstype", funinfoVO.getBnstype());
			wParValueVO.addField("funcode", funinfoVO.getFuncode());
			wParValueVO.addField("subbnstype", funinfoVO.getSubbnstype());
			wParValueVO.addField("winid", funinfoVO.getWinid());
			wParValueVO.addField("id", funinfoVO.getId());
			wParValueVO.addField("type", funinfoVO.getType());

			WAParValueList pval = new WAParValueList();
			pval.addItem(wParValueVO);

			WAParameterExt parameter = WAParameterExt.newWAParameterGroup("funinfo",pval);
			actionVO.addPar(parameter);
		}
		return actionVO;
	}

	public void onRequested(WARequestVO requestVO) {
		Map<Object, Object> dataMap = new HashMap<Object, Object>();
		TemplateVO templateVO = null;
		ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
		ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
		List<WAReqActionVO> listAction = requestVO.getReqComponentVO("WA00038").actionList;
		for (WAReqActionVO action : listAction) {
			WAResActionVO resVO = action.resActionVO;

			String actionType = action.getActiontype();
			// Only flags 0 and 3 go on to parsing. Any other flag, or no response at all, is
			// logged as a flag error and the action is skipped.
			if (resVO == null || (resVO.flag != 0 && resVO.flag != 3)) {
				String errorDesc;
				// Prefers the server's description. When it is null or empty, the text is the
				// action type followed by the no-data string resource.
				if (resVO != null && resVO.desc != null && resVO.desc.length() != 0) {
					errorDesc = resVO.desc;
				} else {
					errorDesc = actionType + context.getResources().getString(R.string.noDataReturn);
				}
				flagpartExceptionvo.getFlagmessageList().add(errorDesc);
				continue;
			}
			@SuppressWarnings({ "unused", "unchecked" })
			Map<Object, Object> data;
			try {
				@SuppressWarnings("rawtypes")
				WAResStructVO structVO = resVO.responseList.get(0);
				// Dispatch is by substring, and "Template" is tested first, so an action type
				// containing both words takes the template branch.
				if (actionType.contains("Template")) {
					// Flag 3 carries a new template in the payload, which is cached only if valid,
					// though it is used either way. Flag 0 means the cached template applies, and
					// an empty cache gives "<type> error".
					if (resVO.flag == 3) {
						data = (Map<Object, Object>) structVO.returnValue.get(0);
						templateVO = TemplateVO.loadVO(data);
						if (null != templateVO && templateVO.isVaild()) {
							cacheManager.saveTemplateVO(templateVO);
						}
					} else {
						if (resVO.flag == 0) {
							templateVO = cacheManager.getTemplateVO();
							if (null == templateVO) {
								partExceptionvo.getMessageList().add(actionType + " error");
							}
						}
					}
				} else if (actionType.contains("Init")) {
					// Each Init action replaces formInit. Header init values already held in
					// hinitvaluelist are appended to it.
					data = (Map<Object, Object>) structVO.returnValue.get(0);
					this.formInit = new FormInitDataVO();
					formInit.setAttributes((Map<Object, Object>) data.get("forminitdata"));
					if (hinitvaluelist != null) {
						formInit.addItemList(hinitvaluelist);
					}
				}

			} catch (Exception e) {
				partExceptionvo.getMessageList().add(actionType + " ");
				e.printStackTrace();

			}
		}
		// formInit is a field, so without an Init action in this reply it may still hold data from
		// an earlier call.
		if (formInit != null && templateVO != null) {
			List<ItemInitValueVO> boundvaluelist = formInit.getBoundvaluelist();
			if (boundvaluelist != null && !boundvaluelist.isEmpty()) {
				ElementGroupVO4Header headerbound = templateVO.getHeaderbound();
				if (headerbound != null) {
					List<ElementDataVO> elements = headerbound.getElements();
					for (ItemInitValueVO item : boundvaluelist) {
						this.setElementInitValue(elements, item, formInit.getFomulastruct());
					}
				}
			}
			List<ItemInitValueVO> hItemList = formInit.getHinitvaluelist();
			if (hItemList != null) {
				for (ItemInitValueVO item : hItemList) {
					this.setTemplateVOInitValue(templateVO, item, formInit.getFomulastruct());
				}
			}
			// These entries are navigation child forms, handled separately from the ordinary body
			// entries below.
			List<BminfoInitValueVO> bmItemList = formInit.getBminfoinitvaluelist();
			if (bmItemList != null) {
				for (BminfoInitValueVO body : bmItemList) {
					String childid = body.getChilddocid();
					// 导航子表单
					this.setTemplateVOMInitBValue(childid, body.getBinitvaluelist(), templateVO, formInit.getFomulastruct());
				}
			}
			List<BinfoInitValueVO> bItemList = formInit.getBinfoinitvaluelist();
			if (bItemList != null) {
				for (BinfoInitValueVO body : bItemList) {
					String childid = body.getChilddocid();
					this.setTemplateVOInitBValue(childid, body.getBinitvaluelist(), templateVO, formInit.getFomulastruct());
				}
			}

			// The formula structure and related filters are copied last, after every init value is
			// in place.
			templateVO.setFomulastruct(formInit.getFomulastruct());
			templateVO.setRelateFilter(formInit.getRelatedfilterlist());
		}
		// Success sends templateVO, which can be null if no template action was present. Flag
		// errors take precedence: code 5 is sent even when other errors exist too.
		if (flagpartExceptionvo.getFlagmessageList().size() == 0 && partExceptionvo.getMessageList().size() == 0) {
			Message msg = makeMessage(3, templateVO);
			handler.sendMessage(msg);
		} else {
			if (flagpartExceptionvo.getFlagmessageList().size() != 0) {
				dataMap.put("flagexception", flagpartExceptionvo);
				handler.sendMessage(makeMessage(5, dataMap));
			} else if (partExceptionvo.getMessageList().size() != 0) {
				dataMap.put("exception", partExceptionvo);
				handler.sendMessage(makeMessage(4, dataMap));
			}
		}
	}
}
