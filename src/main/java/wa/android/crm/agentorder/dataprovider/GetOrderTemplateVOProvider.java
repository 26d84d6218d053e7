/*
 * Loads an order form template and its initial data from the WA servlet in one request, then
 * merges the initial values into the template before handing it to the handler. request0 sends a
 * template action keyed by the cached template pk and ts, plus an init-data action. onRequested
 * takes the template from the reply or from the TemplateCacheManager cache and parses the form
 * init data. Only when both exist does it write default values, formulas and related filters into
 * the template's header and body elements. The times field carries state between rounds: a missing
 * or invalid template on the first round sets it to 2 and signals the handler with what 9, and a
 * later request0 call then asks for the template without cache keys.
 */
package wa.android.crm.agentorder.dataprovider;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAParameterExt;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.common.network.WAResStructVO;
import wa.android.constants.CommonServers;
import wa.android.crm.agentorder.data.PrerequisiteVO;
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
import wa.android.libs.commonform.dataprovider.WAVORequester;
import wa.android.salesorder.R;

public class GetOrderTemplateVOProvider extends WAVORequester{

	/**
	 * Handler what codes: 4 for parse failures and 5 for server flag failures; success goes out as
	 * the literal 3 and the retry signal as the literal 9 in onRequested.
	 */
	public final int PART_ACTION_FAILED=4;
	public final int FLAG_PART_ACTION_FAILED=5;
	/**
	 * Assigned in onRequested before the merge helpers run, because setElementInitValue reads its
	 * related filter list from this field; the local variable of the same name in onRequested
	 * shadows it until then.
	 */
	private FormInitDataVO formInit;
    /**
     * Extra header init values appended to every parsed form init data; stays null unless
     * setHinitvaluelist is called.
     */
    private List<ItemInitValueVO> hinitvaluelist;
	/**
	 * 1 on the first round; 2 after a template miss, which makes assmbleTemplateVO send a blank pk
	 * and ts and turns a second miss into an error instead of another retry signal.
	 */
	private int times=1;
	TemplateCacheManager cacheManager;
	
	/**
	 * When true, each bminfo entry in the init data adds a new line group to the template; false
	 * unless a caller changes it.
	 */
	public boolean ismutilline=false;
	
	public GetOrderTemplateVOProvider(BaseActivity context, Handler handler) {
		super(context, handler, 100);
		cacheManager = new TemplateCacheManager(this.context);
		ismutilline=false;
	}

	
	/**
	 * The template action is added before the init action, both under component WA00043, so one
	 * onRequested call handles both.
	 */
	public void request0(FunInfoVO funInfoVO,String strObjecttype,String strCreatetype,String strObjId,List<PrerequisiteVO> prerequisites){
		
		final String componentId = "WA00043";

		WARequestVO requestVO = new WARequestVO(this);

		// The key supplies the pk and ts of the locally stored template; a flag 0 template reply
		// is answered from that same cache in onRequested.
		CacheKeyMoule cacheKey=cacheManager.getCacheKey(funInfoVO);
		
		WAReqActionVO actionvoTem = assmbleTemplateVO(funInfoVO,cacheKey,"getOrderTemplate",strObjecttype);
		requestVO.addWAActionVO(componentId, actionvoTem);

		WAReqActionVO actionvoInt = assmbleInitVO(funInfoVO, "getOrderInitData",
				strObjId,cacheKey,strCreatetype,prerequisites);
		requestVO.addWAActionVO(componentId, actionvoInt);

		request(
				CommonServers.getServerAddress(context)
						+ CommonServers.SERVER_SERVLET_WA, requestVO);

	}
	private WAReqActionVO assmbleTemplateVO(FunInfoVO funInfo,CacheKeyMoule cacheKey,String actionType,String objecttype) {

		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO(actionType);
		// On the retry round the pk and ts are sent empty and the parameter cache is cleared
		// through a fresh TemplateCacheManager, so no cached template is referenced.
		if(times==2){
			actionVO.addPar("templatepk", "");
			actionVO.addPar("ts", "");

			TemplateCacheManager	cacheManager = new TemplateCacheManager(context);
			cacheManager.clearParaCahe();
		}else{
			actionVO.addPar("templatepk", cacheKey.getPkvalue());
			actionVO.addPar("ts", cacheKey.getTsvalue());
		}

		actionVO.addPar("timezone", StaticString.timezone);
		actionVO.addPar("objecttype", objecttype);
		actionVO.addPar("orgid", funInfo.getOrgid());

		return actionVO;
	}
	
	/**
	 * The init action carries the cached pk and ts even on the retry round, plus the prerequisites
	 * turned into a parameter group named prerequisite.
	 */
	private WAReqActionVO assmbleInitVO(FunInfoVO funInfo,String actionType,String id,CacheKeyMoule cacheKey,String strCreatetype,List<PrerequisiteVO> prerequisites) {

		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO(actionType);
		
		actionVO.addPar("id", id);
		actionVO.addPar("templatepk", cacheKey.getPkvalue());
		actionVO.addPar("ts", cacheKey.getTsvalue());
		actionVO.addPar("orgid", funInfo.getOrgid());
		actionVO.addPar("createtype", strCreatetype);
		actionVO.addPar(WAParameterExt.newWAParameterGroup("prerequisite", PrerequisiteVO.getParamsList(prerequisites)));
		return actionVO;
	}
	
	
	@Override
	public void onRequested(WARequestVO vo) {
		Map dataMap = new HashMap();
		TemplateVO templateVO=null;
		ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
		ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
		List<WAReqActionVO> listAction = vo
			.getReqComponentVO("WA00043").actionList;
		FormInitDataVO formInit=null;
		for (WAReqActionVO action : listAction) {
			
			WAResActionVO resVO = action.resActionVO;

			String actionType = action.getActiontype();

			// For the template action, flag 3 means the reply carries the template and flag 0
			// means the cached copy is used; init data is parsed under either flag.
			if (resVO != null && (resVO.flag == 0 || resVO.flag == 3)) {
				try{
					WAResStructVO structVO = resVO.responseList.get(0);
				
						if (actionType.contains("Template")) {
						// A valid downloaded template is saved to the cache; an invalid or null
						// one on the first round triggers the retry signal, while on the second
						// round it is kept as is, possibly null, with no error recorded.
						if(resVO.flag == 3){
							Map<?, ?> data = (Map<?, ?>) structVO.returnValue.get(0);
							templateVO = TemplateVO
									.loadVO(data);
							
							if(templateVO!=null&&templateVO.isVaild()){
								
								cacheManager.saveTemplateVO(templateVO);
								
							}else{
								if(times==2){
								
								}else{
									// retry once without the cached template
									times=2;
									// The method returns right after this message, so the init
									// data in the same reply is discarded and the handler gets
									// only what 9 with the server description.
									Message msg=makeMessage(9, resVO.desc);
									handler.sendMessage(msg);
									return;
								}
								
							}
							
						}else if(resVO.flag == 0){
							templateVO = cacheManager.getTemplateVO();
							
							if(templateVO!=null){
								
							}else{
								// A cache miss on the second round is recorded as a parse failure,
								// so the handler receives what 4 instead of another retry signal.
								if(times==2){
									
									partExceptionvo.getMessageList().add(actionType + " error");
									
								}else{
									times=2;
									Message msg=makeMessage(9, resVO.desc);
									handler.sendMessage(msg);
									
									return;
								}
								
							}
						}
						
					}else if (actionType.contains("Init")) {
						
						Map<?, ?> data=null;
						
						data = (Map<?, ?>) structVO.returnValue.get(0);
						formInit = new FormInitDataVO();
						
						// The forminitdata map is parsed first, then any caller-supplied header
						// values are appended so they are merged like the server's own.
						formInit.setAttributes((Map) data.get("forminitdata"));
						
						if(hinitvaluelist!=null){
							formInit.addItemList(hinitvaluelist);
							}
					}
					

				} catch (Exception e) {
					partExceptionvo.getMessageList().add(actionType + " " );
					e.printStackTrace();
				}
			} else {
				// Uses the server description when present, otherwise the action type followed by
				// the noDataReturn string.
				String errorDesc=null;
				if(resVO!=null&&resVO.desc!=null&&resVO.desc.length()!=0){
					errorDesc=resVO.desc;
				}else{
					errorDesc=actionType
					+context.getResources().getString(
							R.string.noDataReturn);
				}
				flagpartExceptionvo.getFlagmessageList().add(errorDesc);
			}
			
			

		}


		// Merging needs both parts; the field is assigned first because setElementInitValue reads
		// the related filters from it.
		if(formInit!=null&&templateVO!=null){
			this.formInit=formInit;
			   List<ItemInitValueVO> boundvaluelist =formInit.getBoundvaluelist();
			   // Bound values go only into the header bound group, and only if the template has
			   // one.
			   if(  boundvaluelist!=null&& !boundvaluelist.isEmpty()){
				   ElementGroupVO4Header headerbound=templateVO.getHeaderbound();
				   if(headerbound!=null){
					   List<ElementDataVO> elements = headerbound.getElements();
					   for(ItemInitValueVO item:boundvaluelist){
						   setElementInitValue(elements,item,formInit.getFomulastruct());  
					   }
				   }
			   }
			   
			   List<ItemInitValueVO> hItemList = formInit.getHinitvaluelist();
			   if(hItemList!=null){
					// Each header value is applied to every header group.
					for(ItemInitValueVO item:hItemList){
						 setTemplateVOInitValue(templateVO, item,formInit.getFomulastruct());
					}
				
				}
			   // Multi-line mode: each bminfo entry builds a new line group from the first body
			   // group.
			   if(ismutilline){
				   List<BminfoInitValueVO> bmItemList = formInit.getBminfoinitvaluelist();
				   if(bmItemList!=null){
					   for(BminfoInitValueVO body:bmItemList){
						  String childid= body.getChilddocid();
						  setTemplateVOMInitBValue(childid, body.getBinitvaluelist(), templateVO,formInit.getFomulastruct());
					   }
					  
				   }
			   }
			   // Plain body values go into the body groups whose child doc id matches.
			   List<BinfoInitValueVO> bItemList = formInit.getBinfoinitvaluelist();
			   if(bItemList!=null){
				   for(BinfoInitValueVO body:bItemList){
				  String childid= body.getChilddocid();
				  setTemplateVOInitBValue(childid, body.getBinitvaluelist(), templateVO,formInit.getFomulastruct());
			   }}
			   // After the per-element merge, the full formula and filter lists are also attached
			   // to the template itself.
			   templateVO.setFomulastruct(formInit.getFomulastruct());
			   templateVO.setRelateFilter(formInit.getRelatedfilterlist());
		   }
		
		// With no errors, what 3 carries the template, which may be null or invalid, for example
		// after a second round returned an invalid template.
		if (flagpartExceptionvo.getFlagmessageList().size() == 0 && partExceptionvo.getMessageList().size() == 0) {

				Message msg=makeMessage(3, templateVO);
				handler.sendMessage(msg);
			

		} else {
			// Flag failures take precedence; parse failures are reported only when there are none.
			if (flagpartExceptionvo.getFlagmessageList().size() != 0) {
				dataMap.put("flagexception", flagpartExceptionvo);
				handler.sendMessage(makeMessage(FLAG_PART_ACTION_FAILED,
						dataMap));
			} else if (partExceptionvo.getMessageList().size() != 0) {
				dataMap.put("exception", partExceptionvo);
				handler.sendMessage(makeMessage(PART_ACTION_FAILED, dataMap));
			}
		}
	}

	/**
	 * Applies every value in the list to every body group whose child doc id equals childid;
	 * returns without change when any argument is null.
	 */
	private void setTemplateVOInitBValue(String childid,
			List<ItemInitValueVO> binitvaluelist, TemplateVO templateVO,List<ResFomulaVO> list) {
		if(childid==null||binitvaluelist==null||templateVO==null){
			return;
		}
		List<ElementGroupVO4Body> bList=templateVO.getBodyList();
		if(bList!=null){
			for(ElementGroupVO4Body body:bList){
				if(body.getChilddocid()!=null&&body.getChilddocid().equals(childid)){
					List<ElementDataVO> eles=body.getElements();
					for(ItemInitValueVO item:binitvaluelist){
						setElementInitValue(eles, item,list);
					}
					
				}
			}
		}
		
	}
	
	/**
	 * Builds one new line group from the first body group only, and only when its child doc id
	 * matches: its elements are duplicated, the values applied to the duplicates, and the group
	 * added to the lines body list with the original summary.
	 */
	private void setTemplateVOMInitBValue(String childid,
			List<ItemInitValueVO> binitvaluelist, TemplateVO templateVO,List<ResFomulaVO> list) {
		if(childid==null||binitvaluelist==null||templateVO==null){
			return;
		}
		List<ElementGroupVO4Body> bList=templateVO.getBodyList();
		List<ElementGroupVO4Body> lList=templateVO.getLinesBodyList();
		ElementGroupVO4Body obody=null;
		if(bList!=null){
			obody=bList.get(0);
			if(obody!=null&&obody.getChilddocid()!=null&&obody.getChilddocid().equals(childid)){
				List<ElementDataVO> eles=obody.getElements();
				List<ElementDataVO> listele=setMElementInitValue(eles, binitvaluelist,list);
				ElementGroupVO4Body obodyTemp=new ElementGroupVO4Body();
				if(listele!=null){
					obodyTemp.setChilddocid(childid);
					obodyTemp.setElements(listele);
					obodyTemp.setElementsSummary(obody.getElementsSummary());
					lList.add(obodyTemp);
				}
				
			}
		}
		

	}

	/**
	 * Applies one value to the elements of every header group; a null item key leaves the template
	 * unchanged.
	 */
	private void setTemplateVOInitValue(TemplateVO templateVO,
			ItemInitValueVO item,List<ResFomulaVO> list) {

		String initItemKey = item.getItemkey();

		if (initItemKey == null
				|| item == null) {
			return;
		}
		List<ElementGroupVO4Header> headerList = templateVO.getHeaderList();
		if (headerList != null) {
			for (ElementGroupVO4Header header : headerList) {
				List<ElementDataVO> elementList = header.getElements();
				setElementInitValue(elementList, item, list);
			}

		}
		

	}

	/**
	 * Every element gets the first formula and the first related filter with its item key,
	 * whatever the value. The element whose key equals the value's key receives it: refertype and
	 * combo elements take the real value as refer pk and the show value as default, other types
	 * take the real value, and a null type gets nothing. Example: key k, real value p1, show value
	 * N on a refertype element sets pk p1 and default N.
	 */
	private void setElementInitValue(List<ElementDataVO> elementList,
			ItemInitValueVO item,List<ResFomulaVO> list) {
		String initItemKey = item.getItemkey();
		String initValue = item.getRealvalue();
		String showInitValue=item.getShowValue();
		if (elementList != null) {
			
			boolean templateishave=false;
			for (ElementDataVO ele : elementList) {
				String tempItemkey = ele.getItemKey();
				if(list!=null)
				      for(ResFomulaVO rf:list ){
					      if(rf.getItemkey().equals(tempItemkey)){
						   ele.setResFomula(rf);
						   break;
					      	}  
				       }
				   
				      // Related filters come from the formInit field, not a parameter, so that
				      // field must be assigned before this runs.
				      ArrayList<RelateFilterVO> rlist= formInit.getRelatedfilterlist();
				      if(rlist!=null)
				      for(RelateFilterVO rfl:rlist ){
				     
				    	  if(rfl.getItemKey().equals(tempItemkey)){
				    		 
						   ele.setrFilter(rfl);
						   break;
				    	  }  
				       }
				
				if (tempItemkey != null && tempItemkey.equals(initItemKey)) {
					templateishave=true;	
					if (ele.getItemType()!=null) {
						if (ele.getItemType().equals("refertype")) {
							ele.setDefaultReferPK(initValue);
							ele.setDefaultValue(showInitValue);
						} else if(ele.getItemType().equals("combo")) {
							ele.setDefaultReferPK(initValue);
							ele.setDefaultValue(showInitValue);
							
							}else{
						ele.setDefaultValue(initValue);
					}}
				} 

			}
			
			// the template has no element for this key: add a hidden one carrying the value
			if(!templateishave){
				// The added element is invisible, of type initnulltype and carries only the real
				// value; no formula or filter is attached to it during this call.
				ElementDataVO ele = new ElementDataVO();
				ele.setAllowEmpty(true);
				ele.setEditable(true);
				ele.setEnable(true);
				ele.setItemKey(initItemKey);
				ele.setItemType("initnulltype");
				ele.setVisible(false);
				ele.setDefaultValue(initValue);
				elementList.add(ele);
			
			}

		}
		
	}
	
	/**
	 * Returns null when either list is null; otherwise it copies each element with setValue plus
	 * its current default pk and value, so the values are written to the copies and the template's
	 * own elements keep their defaults.
	 */
	private List<ElementDataVO> setMElementInitValue(List<ElementDataVO> elementList, List<ItemInitValueVO> items,List<ResFomulaVO> list) {
		
		if(items != null && elementList != null){
			List<ElementDataVO> list1 = new ArrayList<ElementDataVO>();
			ElementDataVO elem = null;
			for (ElementDataVO ele : elementList) {
				elem = new ElementDataVO();
				setValue(elem, ele);
				elem.setDefaultReferPK(ele.getDefaultReferPK());
				elem.setDefaultValue(ele.getDefaultValue());
				list1.add(elem);
			}
			for(ItemInitValueVO item : items){
				setElementInitValue(list1, item, list);
			}
			return list1;
		}
		return null;	
	}
	
	//实体类赋值
	private void setValue(ElementDataVO elem, ElementDataVO ele) {
		
		// Copies only the attributes set here; defaults are set by the caller, and formula and
		// filter links are reattached by setElementInitValue.
		elem.setAllowEmpty(ele.isAllowEmpty());
		elem.setControlId(ele.getControlId());
		elem.setEditable(ele.isEditable());
		elem.setEditFormula(ele.getEditFormula());
		elem.setEnable(ele.isEnable());
		elem.setEnumItemList(ele.getEnumItemList());
		elem.setItemKey(ele.getItemKey());
		elem.setItemName(ele.getItemName());
		elem.setItemType(ele.getItemType());
		elem.setLength(ele.getLength());
		elem.setMultiselected(ele.isMultiselected());
		elem.setPathStringList(ele.getPathStringList());
		elem.setPrecision(ele.getPrecision());
		elem.setReferTo(ele.getReferTo());
		elem.setRelated(ele.isRelated());
		elem.setRelatedItemList(ele.getRelatedItemList());
		elem.setVisible(ele.isVisible());
	}
	/**
	 * Nothing in this class sets times back to 1 except setTimes, so after a retry round the
	 * provider stays in retry mode until setTimes is called.
	 */
	public int getTimes() {
		return times;
	}

	public void setTimes(int times) {
		this.times = times;
	}
	public List<ItemInitValueVO> getHinitvaluelist() {
		return hinitvaluelist;
	}
	public void setHinitvaluelist(List<ItemInitValueVO> hinitvaluelist) {
		this.hinitvaluelist = hinitvaluelist;
	}
	
}
