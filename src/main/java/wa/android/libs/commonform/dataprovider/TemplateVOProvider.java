/*
 * Builds one request holding two actions for the same component, a template fetch and an
 * initial-data fetch, and on the reply merges the initial values into the template before posting
 * it to the handler. request0 sends the request; onRequested walks each action's reply, takes the
 * template either from the reply or from TemplateCacheManager, and fills formInit. The
 * set*InitValue methods then push header, bound and body values into the template's elements
 * through setElementInitValue, and attach gives each element the formula and related filter that
 * share its item key. formInit and cacheManager are shared between the request and reply steps.
 */
package wa.android.libs.commonform.dataprovider;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.common.network.WAResStructVO;
import wa.android.constants.CommonServers;
import wa.android.libs.commonform.R;
import wa.android.libs.commonform.TemplateCacheManager;
import wa.android.libs.commonform.constant.StaticString;
import wa.android.libs.commonform.data.BinfoInitValueVO;
import wa.android.libs.commonform.data.BminfoInitValueVO;
import wa.android.libs.commonform.data.CacheKeyMoule;
import wa.android.libs.commonform.data.ElementDataVO;
import wa.android.libs.commonform.data.ElementGroupVO4Body;
import wa.android.libs.commonform.data.ElementGroupVO4Header;
import wa.android.libs.commonform.data.ExceptionEncapsulationVO;
import wa.android.libs.commonform.data.FormInitDataVO;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.ItemInitValueVO;
import wa.android.libs.commonform.data.RelateFilterVO;
import wa.android.libs.commonform.data.ResFomulaVO;
import wa.android.libs.commonform.data.TemplateVO;

/**
 * Asks for a form's template and its initial data in one request, under the component and the
 * two action names ("getTemp", "getInit") the caller gives, and merges the initial values into
 * the template. Posts 3 with the TemplateVO, 5 (flag errors) or 4 (read errors) with a map.
 */
public class TemplateVOProvider extends WAVORequester {

	/**
	 * Keys into the actions map; their values are the action type strings that are sent and then
	 * matched on reply.
	 */
	public static final String GET_TEMP = "getTemp";
	public static final String GET_INIT = "getInit";

	/**
	 * Gives the cache key sent with both actions and, on reply, the cached template or the place a
	 * new one is saved.
	 */
	protected TemplateCacheManager cacheManager;
	/**
	 * Set from each init reply and read afterwards by attach for its related filters; it stays set
	 * between replies.
	 */
	protected FormInitDataVO formInit;
	/**
	 * When not null, its items are added to formInit after each init reply.
	 */
	protected List<ItemInitValueVO> hinitvaluelist;
	/**
	 * Must map both GET_TEMP and GET_INIT, since request0 and onRequested read both.
	 */
	protected Map<String, String> actions;

	public TemplateVOProvider(BaseActivity context, Handler handler, String compomentId, Map<String, String> actions) {
		// 100 becomes msgId; the replies below are posted with their own what values (3, 4, 5).
		super(context, handler, 100);
		this.compomentId = compomentId;
		this.actions = actions;
		cacheManager = new TemplateCacheManager(context);
	}

	/**
	 * id is the object to edit; null or "" asks for the values of a new one.
	 */
	public void request0(FunInfoVO funInfo, String objecttype, String id) {
		WARequestVO requestVO = new WARequestVO(this);
		// One cache key serves both actions, so both send the same templatepk and ts.
		CacheKeyMoule cacheKey = cacheManager.getCacheKey(funInfo);
		// The order of the two actions does not matter to onRequested, which tells them apart by
		// action type.
		requestVO.addWAActionVO(compomentId, assmbleTemplateVO(funInfo, cacheKey, actions.get(GET_TEMP), objecttype));
		requestVO.addWAActionVO(compomentId, assmbleInitVO(funInfo, cacheKey, actions.get(GET_INIT), objecttype, id));
		// The reply comes back to onRequested or onRequestFailed, since the request was built with
		// this as its listener.
		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, requestVO);
	}

	protected WAReqActionVO assmbleTemplateVO(FunInfoVO funInfo, CacheKeyMoule keyMoule, String actionType, String objecttype) {
		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO(actionType);
		actionVO.addPar("templatepk", keyMoule.getPkvalue());
		actionVO.addPar("ts", keyMoule.getTsvalue());
		actionVO.addPar("timezone", StaticString.timezone);
		actionVO.addPar("objecttype", objecttype);
		if (funInfo != null) {
			// The funinfo params are added only when funInfo is given.
			actionVO.addPar(funInfo.getParams("funinfo"));
		}
		return actionVO;
	}

	protected WAReqActionVO assmbleInitVO(FunInfoVO funInfo, CacheKeyMoule keyMoule, String actionType, String objecttype, String id) {
		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO(actionType);
		// A null id goes out as "", which asks for a new object's values.
		actionVO.addPar("id", id == null ? "" : id);
		actionVO.addPar("templatepk", keyMoule.getPkvalue());
		actionVO.addPar("ts", keyMoule.getTsvalue());
		// orgid is "" when there is no funInfo or it has no org.
		actionVO.addPar("orgid", funInfo == null || funInfo.getOrgid() == null ? "" : funInfo.getOrgid());
		actionVO.addPar("objecttype", objecttype);
		if (funInfo != null) {
			actionVO.addPar(funInfo.getParams("funinfo"));
		}
		return actionVO;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public void onRequested(WARequestVO requestVO) {
		// Holds the exception VO under "flagexception" or "exception" when message 5 or 4 is
		// posted.
		Map<Object, Object> dataMap = new HashMap<Object, Object>();
		TemplateVO templateVO = null;
		// partExceptionvo collects parse and cache failures; flagpartExceptionvo collects replies
		// that are missing or carry a flag other than 0 or 3.
		ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
		ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
		List<WAReqActionVO> listAction = requestVO.getReqComponentVO(compomentId).actionList;
		for (WAReqActionVO action : listAction) {
			WAResActionVO resVO = action.resActionVO;
			String actionType = action.getActiontype();
			// Only flags 0 and 3 are read further; any other flag, or no reply, records the
			// reply's desc or, when that is empty, the action type followed by the noDataReturn
			// string, and skips the action.
			if (resVO == null || (resVO.flag != 0 && resVO.flag != 3)) {
				String errorDesc = resVO != null && resVO.desc != null && resVO.desc.length() > 0 ? resVO.desc
						: actionType + context.getResources().getString(R.string.noDataReturn);
				flagpartExceptionvo.getFlagmessageList().add(errorDesc);
				continue;
			}
			try {
				if (actionType.equals(actions.get(GET_TEMP))) {
					// Flag 3 carries a fresh template in the first return value, saved to the
					// cache only if it loads and passes isVaild; flag 0 means the cached template
					// is used, and no cached one counts as an error.
					if (resVO.flag == 3) {
						WAResStructVO structVO = resVO.responseList.get(0);
						templateVO = TemplateVO.loadVO((Map) structVO.returnValue.get(0));
						if (templateVO != null && templateVO.isVaild()) {
							cacheManager.saveTemplateVO(templateVO);
						}
					} else {
						templateVO = cacheManager.getTemplateVO();
						if (templateVO == null) {
							partExceptionvo.getMessageList().add(actionType + " error");
						}
					}
				} else if (actionType.equals(actions.get(GET_INIT))) {
					// The init reply's first return value must hold a "forminitdata" map; an empty
					// list or a wrong cast lands in the catch below.
					WAResStructVO structVO = resVO.responseList.get(0);
					Map data = (Map) structVO.returnValue.get(0);
					formInit = new FormInitDataVO();
					formInit.setAttributes((Map) data.get("forminitdata"));
					if (hinitvaluelist != null) {
						formInit.addItemList(hinitvaluelist);
					}
				}
			} catch (Exception e) {
				// A thrown exception counts as a part error under the action's type, and the loop
				// goes on with the next action.
				partExceptionvo.getMessageList().add(actionType + " ");
				e.printStackTrace();
			}
		}
		// The merge runs only when both the template and the init data are at hand; otherwise the
		// template, possibly null, is posted unmerged if there were no errors.
		if (formInit != null && templateVO != null) {
			List<ResFomulaVO> fomulas = formInit.getFomulastruct();
			List<ItemInitValueVO> boundvaluelist = formInit.getBoundvaluelist();
			// Bound values go to the headerbound group's elements, matched by item key.
			if (boundvaluelist != null && templateVO.getHeaderbound() != null) {
				for (ItemInitValueVO item : boundvaluelist) {
					setElementInitValue(templateVO.getHeaderbound().getElements(), item, fomulas);
				}
			}
			List<ItemInitValueVO> hItemList = formInit.getHinitvaluelist();
			if (hItemList != null) {
				for (ItemInitValueVO item : hItemList) {
					setTemplateVOInitValue(templateVO, item, fomulas);
				}
			}
			// Each bminfo entry adds one new line built from its matching body; the binfo entries
			// below fill the bodies themselves.
			List<BminfoInitValueVO> bmItemList = formInit.getBminfoinitvaluelist();
			if (bmItemList != null) {
				for (BminfoInitValueVO body : bmItemList) {
					setTemplateVOMInitBValue(body.getChilddocid(), body.getBinitvaluelist(), templateVO, fomulas);
				}
			}
			List<BinfoInitValueVO> bItemList = formInit.getBinfoinitvaluelist();
			if (bItemList != null) {
				for (BinfoInitValueVO body : bItemList) {
					setTemplateVOInitBValue(body.getChilddocid(), body.getBinitvaluelist(), templateVO, fomulas);
				}
			}
			// The formulas and related filters are also kept on the template as a whole.
			templateVO.setFomulastruct(fomulas);
			templateVO.setRelateFilter(formInit.getRelatedfilterlist());
			// Attaching again over all groups, including the lines added above, gives formulas and
			// filters to elements that no init value touched.
			if (templateVO.getHeaderList() != null) {
				for (ElementGroupVO4Header header : templateVO.getHeaderList()) {
					attach(header.getElements(), fomulas);
				}
			}
			if (templateVO.getBodyList() != null) {
				for (ElementGroupVO4Body body : templateVO.getBodyList()) {
					attach(body.getElements(), fomulas);
				}
			}
			for (ElementGroupVO4Body body : templateVO.getLinesBodyList()) {
				attach(body.getElements(), fomulas);
			}
		}
		// Flag errors take precedence over part errors: with both present only message 5 is sent,
		// for example when the template flag is 1 and the init parse also fails.
		if (flagpartExceptionvo.getFlagmessageList().size() == 0 && partExceptionvo.getMessageList().size() == 0) {
			Message msg = makeMessage(3, templateVO);
			handler.sendMessage(msg);
		} else if (flagpartExceptionvo.getFlagmessageList().size() != 0) {
			dataMap.put("flagexception", flagpartExceptionvo);
			handler.sendMessage(makeMessage(5, dataMap));
		} else {
			dataMap.put("exception", partExceptionvo);
			handler.sendMessage(makeMessage(4, dataMap));
		}
	}

	/**
	 * Gives every element its formula and refer filter.
	 */
	private void attach(List<ElementDataVO> elements, List<ResFomulaVO> fomulas) {
		if (elements == null) {
			return;
		}
		for (ElementDataVO ele : elements) {
			attach(ele, fomulas);
		}
	}

	/**
	 * Gives one element the formula and the refer filter of its key.
	 */
	private void attach(ElementDataVO ele, List<ResFomulaVO> fomulas) {
		// Only the first formula and the first filter whose item key equals the element's key are
		// set; a null element key matches nothing, since equals is called on the list's key.
		String key = ele.getItemKey();
		if (fomulas != null) {
			for (ResFomulaVO rf : fomulas) {
				if (rf.getItemkey() != null && rf.getItemkey().equals(key)) {
					ele.setResFomula(rf);
					break;
				}
			}
		}
		// Filters come from formInit, so before any init reply none are attached.
		ArrayList<RelateFilterVO> rlist = formInit == null ? null : formInit.getRelatedfilterlist();
		if (rlist != null) {
			for (RelateFilterVO rfl : rlist) {
				if (rfl.getItemKey() != null && rfl.getItemKey().equals(key)) {
					ele.setrFilter(rfl);
					break;
				}
			}
		}
	}

	/**
	 * Applies values to every body whose childdocid matches.
	 */
	protected void setTemplateVOInitBValue(String childid, List<ItemInitValueVO> binitvaluelist, TemplateVO templateVO,
			List<ResFomulaVO> list) {
		if (childid == null || binitvaluelist == null || templateVO == null || templateVO.getBodyList() == null) {
			return;
		}
		// Every body group with that childdocid gets the values, not just the first.
		for (ElementGroupVO4Body body : templateVO.getBodyList()) {
			if (childid.equals(body.getChilddocid())) {
				for (ItemInitValueVO item : binitvaluelist) {
					setElementInitValue(body.getElements(), item, list);
				}
			}
		}
	}

	/**
	 * Adds one filled line of the body whose childdocid matches to the template's lines.
	 */
	protected void setTemplateVOMInitBValue(String childid, List<ItemInitValueVO> binitvaluelist, TemplateVO templateVO,
			List<ResFomulaVO> list) {
		if (childid == null || binitvaluelist == null || templateVO == null || templateVO.getBodyList() == null) {
			return;
		}
		// Only the first body with that childdocid gets a line, filled on the list from copyAll
		// rather than on the body's own list; two bminfo entries for the same body give two lines.
		for (ElementGroupVO4Body body : templateVO.getBodyList()) {
			if (childid.equals(body.getChilddocid())) {
				List<ElementDataVO> copies = ElementDataVO.copyAll(body.getElements());
				for (ItemInitValueVO item : binitvaluelist) {
					setElementInitValue(copies, item, list);
				}
				ElementGroupVO4Body line = new ElementGroupVO4Body();
				line.setChilddocid(childid);
				line.setElements(copies);
				// The line shares the body's summary.
				line.setElementsSummary(body.getElementsSummary());
				templateVO.getLinesBodyList().add(line);
				return;
			}
		}
	}

	/**
	 * Applies one header value to the header group that has its field (else the first one).
	 */
	protected void setTemplateVOInitValue(TemplateVO templateVO, ItemInitValueVO item, List<ResFomulaVO> list) {
		// headerList must not be empty, since get(0) is the fallback target.
		if (item == null || item.getItemkey() == null || templateVO.getHeaderList() == null) {
			return;
		}
		ElementGroupVO4Header target = templateVO.getHeaderList().get(0);
		// There is no break, so when several headers hold the key the last one wins: a key in
		// headers 0 and 2 goes to header 2.
		for (ElementGroupVO4Header header : templateVO.getHeaderList()) {
			for (ElementDataVO e : header.getElements()) {
				if (item.getItemkey().equals(e.getItemKey())) {
					target = header;
				}
			}
		}
		setElementInitValue(target.getElements(), item, list);
	}

	/**
	 * Gives each element its formula and refer filter, and the element of the item's key its
	 * value: refer and combo fields take the real value as key and the shown value as text. A key
	 * no element has becomes a hidden field carrying the value.
	 */
	protected void setElementInitValue(List<ElementDataVO> elementList, ItemInitValueVO item, List<ResFomulaVO> list) {
		if (elementList == null || item == null) {
			return;
		}
		// have tells whether any element matched; every matching element gets the value, and every
		// element in the list has attach run on it.
		boolean have = false;
		for (ElementDataVO ele : elementList) {
			String key = ele.getItemKey();
			attach(ele, list);
			if (key != null && key.equals(item.getItemkey())) {
				have = true;
				// A refer element given realvalue "p1" and a show value gets "p1" as its refer PK
				// and the show value as its text; a text element gets just "p1".
				if ("refertype".equals(ele.getItemType()) || "combo".equals(ele.getItemType())) {
					ele.setDefaultReferPK(item.getRealvalue());
					ele.setDefaultValue(item.getShowValue());
				} else {
					ele.setDefaultValue(item.getRealvalue());
				}
			}
		}
		// The new element is added to elementList, which must therefore accept additions; it does
		// not go through attach, and its "initnulltype" type keeps AbsCommonFormView from showing
		// it.
		if (!have && item.getItemkey() != null) {
			ElementDataVO ele = new ElementDataVO();
			ele.setAllowEmpty(true);
			ele.setEditable(true);
			ele.setEnable(true);
			ele.setItemKey(item.getItemkey());
			ele.setItemType("initnulltype");
			ele.setVisible(false);
			ele.setDefaultValue(item.getRealvalue());
			elementList.add(ele);
		}
	}
}
