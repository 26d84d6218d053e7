/*
 * Drives the order form. onCreate reads the intent, initData wires the buttons and asks for the
 * template, and handleMessage builds the form when the template arrives and then asks for the
 * order types. Answers are split between two handlers: handler receives template, save and error
 * messages and closes the progress dialog on each, while otherHandler receives order types and
 * stock counts and does not touch the dialog. Stock is asked for whenever a line's material is set
 * by hand or through the picker, and each answer is written into the "invcnt" field of every line
 * that holds that material.
 */
package wa.android.crm.agentorder.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.crm.agentorder.data.InvCntItemList;
import wa.android.crm.agentorder.data.OrderBnsTypeVO;
import wa.android.crm.agentorder.data.PrerequisiteVO;
import wa.android.crm.agentorder.dataprovider.AgentOrderSaveProvider;
import wa.android.crm.agentorder.dataprovider.GetOrderTemplateVOProvider;
import wa.android.crm.agentorder.dataprovider.InvCntProvider;
import wa.android.crm.agentorder.dataprovider.OrderTypeProvider;
import wa.android.libs.commonform.activity.CommonFormActivity;
import wa.android.libs.commonform.data.BodyLineVO;
import wa.android.libs.commonform.data.CFSaveDataVO;
import wa.android.libs.commonform.data.ElementDataVO;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.MaterialArchiveVO;
import wa.android.libs.commonform.data.TemplateVO;
import wa.android.libs.commonform.view.AbsCommonFormView;

/**
 * A new agent order made in a visit, on the form engine (component WA00043): the order
 * template with its initial data (GetOrderTemplateVOProvider, with the event, visit and work
 * item as prerequisites), the order's business types (OrderTypeProvider) as the choices of its
 * "ordertype" field, and the stock of a line's material (InvCntProvider) in the line's
 * "invcnt" field. Saving returns RESULT_OK with the visit's id under "visitid".
 */
public class AgentOrderEditActivity extends CommonFormActivity implements Handler.Callback {

	/**
	 * Reused by requestTemplate, which handleMessage also calls again on message 9.
	 */
	private GetOrderTemplateVOProvider provider;
	private ArrayList<PrerequisiteVO> prerequisites;
	private String createtype;
	/**
	 * Business type from the intent; showOrderTypes preselects the matching choice, and submit
	 * falls back to it when the form's field has no value.
	 */
	private OrderBnsTypeVO ordertype;
	/**
	 * Visit id taken from the prerequisites; it is returned when the save answer carries none.
	 */
	private String visitid;

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handler must exist before initData builds the providers that post to it.
		handler = new Handler(this);
		initViews();
		Intent intent = getIntent();
		// A missing extra means the form is editable.
		isedit = intent.getBooleanExtra("isedit", true);
		createtype = intent.getStringExtra("createtype");
		prerequisites = (ArrayList<PrerequisiteVO>) intent.getSerializableExtra("prerequisite");
		funInfo = (FunInfoVO) intent.getSerializableExtra("funcinfo");
		ordertype = (OrderBnsTypeVO) intent.getSerializableExtra("ordertype");
		if (prerequisites != null) {
			// If several prerequisites carry "visitid", the last one wins.
			for (PrerequisiteVO p : prerequisites) {
				if ("visitid".equals(p.getStrItemKey())) {
					visitid = p.getStrItemValue();
				}
			}
		}
		initData();
	}

	@Override
	protected void initData() {
		title.setText(funInfo == null || funInfo.getName() == null ? "" : funInfo.getName());
		submitButton.setText("保存");
		submitButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				submit();
			}
		});
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		provider = new GetOrderTemplateVOProvider(this, handler);
		requestTemplate();
	}

	/** the order template with its initial data */
	private void requestTemplate() {
		progressDlg.show();
		// A null funInfo is replaced by an empty FunInfoVO so the request is still sent.
		provider.request0(funInfo == null ? new FunInfoVO() : funInfo, "SalesOrder", createtype, "", prerequisites);
	}

	private String orgid() {
		return funInfo == null || funInfo.getOrgid() == null ? "" : funInfo.getOrgid();
	}

	private void submit() {
		CFSaveDataVO data = getFormSubmitData();
		// When the form yields no data, nothing is sent and the progress dialog is not shown.
		if (data != null) {
			progressDlg.show();
			// Order of choice: the head field's value, then the intent type's id, then "".
			// Example: with no field value and an intent type whose id is "T1", "T1" is sent.
			String type = data.getHeadValue("ordertype");
			new AgentOrderSaveProvider(this, handler).save(data, orgid(), clientId, createtype,
					type != null ? type : ordertype == null ? "" : ordertype.getId(), prerequisites, getGpsInfo());
		}
	}

	@Override
	public void onBackPressed() {
		// Leaving asks first; the save choice goes through the same submit path.
		askSaveOrLeave("是否保存订单？", "保存", new Runnable() {
			public void run() {
				submit();
			}
		});
	}

	/**
	 * A line's material changed: its stock is asked for.
	 */
	@Override
	public void onFieldChanged(AbsCommonFormView view) {
		super.onFieldChanged(view);
		ElementDataVO e = view.getElement();
		// Only body fields count, since position "h" is the head. A reference field whose key is
		// set triggers a stock request for that key.
		if (!"h".equals(view.getPosition()) && "refertype".equals(e.getItemType()) && e.getDefaultReferPK() != null) {
			askStock(e.getDefaultReferPK());
		}
	}

	private void askStock(String invid) {
		// Stock is asked for as of today's date in yyyy-MM-dd form; the answer arrives on
		// otherHandler, not on handler.
		new InvCntProvider(this, otherHandler).getInvCnt(orgid(), invid, new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
	}

	/**
	 * Lines added through the material picker: the stock of each picked material is asked for.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each picked material gets its own stock request, so three picks send three requests.
		if (requestCode == REQUEST_MATERIAL && resultCode == RESULT_OK && data != null) {
			for (MaterialArchiveVO m : (ArrayList<MaterialArchiveVO>) data.getSerializableExtra("refervalue")) {
				askStock(m.getId());
			}
		}
	}

	/**
	 * Answers of the order types and stock requests.
	 */
	private Handler otherHandler = new Handler() {
		@SuppressWarnings({ "rawtypes", "unchecked" })
		@Override
		public void handleMessage(Message msg) {
			// Payloads that are not maps are ignored by both branches.
			Map map = msg.obj instanceof Map ? (Map) msg.obj : null;
			if (msg.what == OrderTypeProvider.ACTION_OK && map != null) {
				// The order type list arrives under "invCntItemList", the same key that stock
				// answers use.
				showOrderTypes((List<OrderBnsTypeVO>) map.get("invCntItemList"));
			} else if (msg.what == 100 && map != null) {
				// the answer goes to the lines of the material it answers
				String invid = String.valueOf(map.get("invcnt"));
				InvCntItemList list = (InvCntItemList) map.get("invCntItemList");
				// A material missing from the answer shows "0"; if it appears more than once, the
				// last count wins.
				String cnt = "0";
				for (Map<String, String> item : list.getItems()) {
					if (invid.equals(item.get("invid"))) {
						cnt = item.get("cnt");
					}
				}
				List<BodyLineVO> lines = commonForm.getBodyLineList();
				for (int i = 0; i < lines.size(); i++) {
					for (ElementDataVO e : lines.get(i).getListElements()) {
						if ("refertype".equals(e.getItemType()) && invid.equals(e.getDefaultReferPK())) {
							setFieldValue(String.valueOf(i), "invcnt", cnt, cnt);
						}
					}
				}
			}
		}
	};

	/**
	 * A null list changes nothing; otherwise every head line that has an "ordertype" field gets
	 * the types as {value, name} choices.
	 */
	private void showOrderTypes(List<OrderBnsTypeVO> types) {
		if (types == null) {
			return;
		}
		for (BodyLineVO line : commonForm.getHeadLineList()) {
			ElementDataVO e = line.findElement("ordertype");
			if (e != null) {
				List<Map<String, String>> items = new ArrayList<Map<String, String>>();
				for (OrderBnsTypeVO t : types) {
					Map<String, String> item = new HashMap<String, String>();
					item.put("value", t.getId());
					item.put("name", t.getName());
					items.add(item);
					// The intent's type is preselected only when the field has no value yet, so a
					// value the template already set is kept.
					if (ordertype != null && t.getId() != null && t.getId().equals(ordertype.getId())
							&& (e.getDefaultReferPK() == null || e.getDefaultReferPK().length() == 0)) {
						e.setDefaultReferPK(t.getId());
						e.setDefaultValue(t.getName());
					}
				}
				e.setEnumItemList(items);
				AbsCommonFormView view = commonForm.findView("h", "ordertype");
				if (view != null) {
					// The head view is given the element's value and name, including one
					// preselected above.
					view.setValue(e.getDefaultReferPK(), e.getDefaultValue());
				}
			}
		}
	}

	@SuppressWarnings("rawtypes")
	@Override
	public boolean handleMessage(Message msg) {
		// Every message on this handler closes the progress dialog, including those passed on to
		// handleFormAnswer.
		progressDlg.dismiss();
		Map map = msg.obj instanceof Map ? (Map) msg.obj : null;
		switch (msg.what) {
		case 3:
			templateVO = (TemplateVO) msg.obj;
			// updateUI must build the form before the order types are asked for, because
			// showOrderTypes looks the field up in the built head lines.
			updateUI();
			new OrderTypeProvider(this, otherHandler).getOrderType(orgid());
			break;
		case 9:
			requestTemplate();
			break;
		case 2:
			Intent data = new Intent();
			String saved = (String) map.get("visitid");
			// The save answer's visit id is preferred; an empty or missing one falls back to the
			// id from the prerequisites.
			data.putExtra("visitid", saved == null || saved.length() == 0 ? visitid : saved);
			setResult(RESULT_OK, data);
			finish();
			break;
		case 5:
			handleFormAnswer(msg.what, map);
			// After handleFormAnswer, message 5 also shows the no-data view.
			showNODataView();
			break;
		default:
			handleFormAnswer(msg.what, map);
			break;
		}
		// Returning false lets the Handler's own handleMessage run too, which does nothing for
		// this plain Handler.
		return false;
	}

	/**
	 * These overrides give the form engine this module's action names and its component id,
	 * WA00043.
	 */
	@Override
	public void setmBRVActiontype() {
		mBRVActiontype = "getOrderBatchReferRelatedValues";
	}

	@Override
	public void setmSubmitActiontype() {
		mSubmitActiontype = "submitOrderFomula";
	}

	@Override
	public void setAddressActiontype() {
		AddressActiontype = "getOrderLowerLevelAddressReferTo";
	}

	@Override
	public void setmCompomentId() {
		mCompomentId = "WA00043";
	}
}
