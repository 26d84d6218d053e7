/*
 * A form-entry screen built on CommonFormActivity for component WA00038. onCreate creates the
 * Handler before initData, which passes it to NewCommonformTmpProvider to fetch the template and
 * initial data. Every result arrives in handleMessage, which dismisses the progress dialog and
 * then dispatches on msg.what. A template (3) redraws the form; a save result (2) returns the
 * saved id and closes. The other codes show error text or update reference cells. Saving is
 * reached from the save button or the back dialog. The setm overrides give the base class the
 * server action names for reference lookups, formula submission and address lookups.
 */
package wa.android.nc631.newcommonform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.libs.commonform.R;
import wa.android.libs.commonform.activity.CommonFormActivity;
import wa.android.libs.commonform.data.CFSaveDataVO;
import wa.android.libs.commonform.data.ElementGroupVO4Body;
import wa.android.libs.commonform.data.ExceptionEncapsulationVO;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.SaveCFVOSuc;
import wa.android.libs.commonform.data.TemplateVO;
import wa.android.nc631.newcommonform.dataprovider.NewCommonformSaveProvider;
import wa.android.nc631.newcommonform.dataprovider.NewCommonformTmpProvider;

public class NewCommonformActivity extends CommonFormActivity implements
		Handler.Callback {

	public static final String EXTRA_ISEDIT_BOOLEAN = "isedit";
	public static final String EXTRA_ISHAVESUB_BOOLEAN = "ishavesub";
	/**
	 * Intent key for the item id that is sent with the template request. Unlike the other keys it
	 * is private.
	 */
	private static final String STRING_WORKITEM_ITEM_ID = "itemid";
	
	
	public static String STRING_OBJECTTYPE = "objecttype";
	public static String STRING_EVENTID = "eventid";
	public static String STRING_VISITID = "visitid";
	public static String STRING_WORKITEMID = "workitemid";
	public static String STRING_WORKITEM_NAME = "workitem_name";
	
	private String workitemid;
	
	private String objecttype;
	private NewCommonformTmpProvider provider;
	private String eventid;
	private String visitid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		// The handler must exist before initData, because the template provider and later save
		// providers post their results to it.
		handler = new Handler(this);
		initData();
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		workitemid = intent.getStringExtra(STRING_WORKITEMID);
		String itemid = intent.getStringExtra(STRING_WORKITEM_ITEM_ID);
		title.setText(intent.getStringExtra(STRING_WORKITEM_NAME));
		// The object type is stored twice: in the base class field objectType and in the local
		// objecttype used for requests.
		objectType = objecttype = intent.getStringExtra(STRING_OBJECTTYPE);
		eventid = intent.getStringExtra(STRING_EVENTID);
		visitid = intent.getStringExtra(STRING_VISITID);
		// Missing extras default to false. isedit is later inverted and sent as the new-record
		// flag when saving.
		isedit = intent.getBooleanExtra(EXTRA_ISEDIT_BOOLEAN, false);
		ishavesub = intent.getBooleanExtra(EXTRA_ISHAVESUB_BOOLEAN, false);
		funInfo = (FunInfoVO) intent.getSerializableExtra("funcinfo");
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alert(NewCommonformActivity.this);
			}
		});
		addSubmitListener();
		// Maps the provider's logical request keys to the server action names for the template and
		// initial-data calls.
		Map<String, String> action = new HashMap<String, String>();
		action.put("getTemp", "getCVFormTemplate");
		action.put("getInit", "getCVFormObjectInitData");
		provider = new NewCommonformTmpProvider(this, handler, "WA00038", action);
		// The dialog shown here is dismissed in handleMessage when the provider reports back.
		progressDlg.show();
		provider.request0(funInfo, objecttype, itemid);
	}


	/**
	 * Offers three choices: the neutral button submits, the negative button closes the screen
	 * without saving, and the positive button only dismisses the dialog.
	 */
	private void alert(final Activity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.alter_title));
		/**
		 * 提交，后退，取消三个按钮
		 */
		builder.setNeutralButton(getString(R.string.submittijiao),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						submit();
					}
				});

		builder.setNegativeButton(
				getString(wa.android.module.nc631.yh.R.string.alter_confirm_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
		builder.setPositiveButton(getString(wa.android.module.nc631.yh.R.string.alter_not_cancel),
				null);
		builder.create().show();

	}

	private void addSubmitListener() {
		submitButton.setText(wa.android.common.R.string.save);
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submit();
			}
		});

	}
	
	private void submit() {
		if(null != commonForm.getFocusedChild()){ // 有控件正在编辑时只取消焦点并收起键盘
			commonForm.getFocusedChild().clearFocus();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(commonForm.getWindowToken(), 0);
		} else {
			// The first body group's childdocid identifies the body being edited. It stays empty
			// when there is no template, the body list is empty, or its first entry is null. The
			// save request is only sent on a tap when no field holds focus.
			String editingID = ""; // 表体参数值
			if (templateVO != null) { //判断模板里面是否有数据
				List<ElementGroupVO4Body> bodyList = templateVO.getBodyList();
				if ((null != bodyList) && (bodyList.size() > 0) && (null != bodyList.get(0))) {
					editingID = bodyList.get(0).getChilddocid();
				}
			}
			// When getSubmitData returns null, nothing is sent and the dialog is dismissed
			// straight away.
			progressDlg.show();
			NewCommonformSaveProvider carrierProvider =  new NewCommonformSaveProvider(NewCommonformActivity.this, handler, 100);
			CFSaveDataVO meta = commonForm.getSubmitData(editingID);
			if(null != meta) {
				carrierProvider.request(clientId, funInfo, workitemid, gpsInfo, meta, !isedit, eventid, visitid, workitemid);
			}else {
				progressDlg.dismiss();
			}
		}
	}


	/**
	 * These overrides supply the action names that the base class sends for batch reference
	 * values, formula submission, address lookups, the component id and filtered reference values.
	 */
	@Override
	public void setmBRVActiontype() {
		this.mBRVActiontype = "getCVFormBatchReferRelatedValues";
	}

	@Override
	public void setmSubmitActiontype() {
		this.mSubmitActiontype = "submitCVFormFomula";
	}

	@Override
	public void setAddressActiontype() {
		this.AddressActiontype = "getCVFormLowerLevelAddressReferTo";
	}

	@Override
	public void setmCompomentId() {
		this.mCompomentId = "WA00038";
		
	}

	@Override
	protected void setmGetReferValuesWithFilter() {
        mGetReferValuesWithFilter = "getCVFormReferValuesWithFilters";
		
	}

	@Override
	public boolean handleMessage(Message msg) {
		// The dialog is dismissed for every message, whatever its code, before dispatching.
		progressDlg.dismiss();
		switch (msg.what) {
		// Code 0 carries a map that is passed to updateReferTo.
		case 0:
			@SuppressWarnings("unchecked")
			Map<String, Object> mapforerror = (Map<String, Object>) msg.obj;
			updateReferTo(mapforerror);
			break;
		// On a save result, a present saveformdata returns its id as the visitid extra with result
		// code 10 and closes the screen. A missing one shows the request-failed text and leaves
		// the form open for another try.
		case 2:
			@SuppressWarnings("unchecked")
			Map<String, Object> saveMap = (Map<String, Object>) msg.obj;
			SaveCFVOSuc saveCFVOSuc = (SaveCFVOSuc) saveMap.get("saveformdata");
			if (null != saveCFVOSuc) {
				Intent intent_reload = new Intent();
				saveMap.get("saveformdata");
				intent_reload.putExtra("visitid", saveCFVOSuc.getId());
				setResult(10, intent_reload);
				finish();
			}else{
				toastMsg(getResources().getString(wa.android.salesorder.R.string.requestFailed));
			}
			break;
		// Code 3 carries the template. It replaces templateVO, which submit later reads for the
		// body id, and rebuilds the form.
		case 3:
			this.templateVO = (TemplateVO) msg.obj;
			this.updateUI();
			break;
		case -10:
			toastMsg(getResources().getString(wa.android.salesorder.R.string.requestFailed));
			break;
		// Code 4 shows the first exception message and then still passes the map to updateReferTo.
		// Codes 5, 8 and 11 only show the first message, and 5 also switches to the no-data view.
		case 4:
			@SuppressWarnings("unchecked")
			Map<String, Object> me = (Map<String, Object>) msg.obj;
			ExceptionEncapsulationVO ex = (ExceptionEncapsulationVO) me.get("exception");
			toastMsg(ex.getMessageList().get(0));
			updateReferTo(me);
			break;

		case 5:
			@SuppressWarnings("unchecked")
			Map<String, Object> exflgmap = (Map<String, Object>) msg.obj;
			ExceptionEncapsulationVO exflge = (ExceptionEncapsulationVO) exflgmap.get("flagexception");
			toastMsg(exflge.getFlagmessageList().get(0));
			showNODataView();
			break;
		// Code 7 carries a selection map that updates a single form cell.
		case 7:
			@SuppressWarnings("unchecked")
			Map<String, Object> selectMap = (Map<String, Object>) msg.obj;
			updateCell(selectMap);
			break;
		case 8:
			@SuppressWarnings("unchecked")
			Map<String, Object> flaggsmap = (Map<String, Object>) msg.obj;
			ExceptionEncapsulationVO flag = (ExceptionEncapsulationVO) flaggsmap
					.get("flagexception");
			toastMsg(flag.getFlagmessageList().get(0));
			break;			
		case 11:
			@SuppressWarnings("unchecked")
			Map<String, Object> mapMsg = (Map<String, Object>) msg.obj;
			ExceptionEncapsulationVO error = (ExceptionEncapsulationVO) mapMsg.get("exception");
			toastMsg(error.getMessageList().get(0));
			break;
		default:
			break;
		}

		// Returning false lets Handler also run its own handleMessage after this callback.
		return false;
	}

}
