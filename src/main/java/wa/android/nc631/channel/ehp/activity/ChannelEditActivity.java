/*
 * Edits an existing channel record with the shared common form. onCreate installs this activity as
 * the handler callback, sets the refer action names, builds the views and calls initData, which
 * requests the template and initial data for the intent's id and type. Every reply arrives on
 * handleMessage keyed by what. Code 3 brings the template and draws the form, codes 0 and 7 apply
 * refer values and cell updates, and code 2 reports a successful save and closes the screen.
 * Saving starts from the save button or from the back-button dialog.
 */
package wa.android.nc631.channel.ehp.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.common.utils.PreferencesUtil;
import wa.android.libs.commonform.activity.CommonFormActivity;
import wa.android.libs.commonform.data.CFSaveDataVO;
import wa.android.libs.commonform.data.ElementGroupVO4Body;
import wa.android.libs.commonform.data.ExceptionEncapsulationVO;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.TemplateVO;
import wa.android.libs.commonform.dataprovider.TemplateVOProvider;
import wa.android.nc631.channel.ehp.provider.CFChannelSaveDataRequester;
import wa.android.salesorder.R;

public class ChannelEditActivity extends CommonFormActivity implements
		Handler.Callback, View.OnClickListener {
	/**
	 * Both come from the intent extras "objid" and "type". The template request sends both values,
	 * and the save request sends id.
	 */
	private String id, type;

	public static final String EXTRA_FUNINFO = "funinfo";

	public static final String EXTRA_OBJID = "objid";
	public static final String EXTRA_TYPE = "type";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handler must exist before initData, because the template provider and the save
		// requester are both built with it.
		handler = new Handler(this);
		// The plain and the filtered refer lookups use the same channel action name.
		mGetReferValuesWithFilter = mGetReferValues = "getChannelReferValues";
		PreferencesUtil.writePreference(this, "watermarker", "-1");// 去掉水印
		initViews();
		initData();
	}

	@Override
	protected void initData() {
		Intent i = getIntent();
		title.setText(getString(wa.android.common.R.string.edit) + getString(R.string.channelNode));
		id = i.getStringExtra(EXTRA_OBJID);
		type = i.getStringExtra(EXTRA_TYPE);
		funInfo = (FunInfoVO) i.getSerializableExtra(EXTRA_FUNINFO);

		HashMap<String, String> actions = new HashMap<String, String>();
		actions.put("getTemp", "getChannelTemplate");
		actions.put("getInit", "getChannelObjectInitData");

		backButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		submitButton.setText(wa.android.common.R.string.save);
		// Every case handled in handleMessage dismisses the progress dialog shown here.
		TemplateVOProvider templateVOProvider = new TemplateVOProvider(this,
				handler, mCompomentId, actions);
		progressDlg.show();
		templateVOProvider.request0(funInfo, type, id);
	}

	/**
	 * These four overrides supply the channel-specific action names and the component id;
	 * "WA00038" matches the one the detail screen uses.
	 */
	@Override
	public void setmBRVActiontype() {
		mBRVActiontype = "getChannelBatchReferRelatedValues";
	}

	@Override
	public void setmSubmitActiontype() {
		mSubmitActiontype = "submitChannelFomula";
	}

	@Override
	public void setAddressActiontype() {
		AddressActiontype = "getChannelLowerLevelAddressReferTo";
	}

	@Override
	public void setmCompomentId() {
		mCompomentId = "WA00038";
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean handleMessage(Message msg) {

		switch (msg.what) {
		case -10:
			toastMsg(getResources().getString(wa.android.module.nc631.yh.R.string.net_error));
			progressDlg.dismiss();
			break;

		case 0: {
			Map<?, ?> map = (Map<?, ?>) msg.obj;
			updateReferTo(map);
			progressDlg.dismiss();
			break;
		}
		case 1:
			progressDlg.dismiss();
			break;

		case 2: {
			Map<?, ?> map = (Map<?, ?>) msg.obj;
			saveSucess(map);
			progressDlg.dismiss();
			toastMsg(wa.android.libs.commonform.R.string.submit_sucess);
			// The result is set before finish, so the caller receives RESULT_OK once this screen
			// closes.
			setResult(RESULT_OK);
			finish();
			break;
		}
		case 3:
			templateVO = (TemplateVO) msg.obj;
			updateUI();
			progressDlg.dismiss();
			break;
		case 4: {
			// The exception's message list must hold at least one entry. After the toast, refer
			// values from the same map are still applied to the form.
			Map<?, ?> mapforerror = (Map<?, ?>) msg.obj;
			ExceptionEncapsulationVO ex = (ExceptionEncapsulationVO) mapforerror
					.get("exception");
			toastMsg(ex.getMessageList().get(0));
			updateReferTo(mapforerror);
			progressDlg.dismiss();
			break;
		}
		// Case 5 replaces the form with the no-data view, while case 8 below shows the same kind
		// of flag message and keeps the form.
		case 5: {
			Map<?, ?> mapflag = (Map<?, ?>) msg.obj;
			ExceptionEncapsulationVO exflge = (ExceptionEncapsulationVO) mapflag
					.get("flagexception");
			toastMsg(exflge.getFlagmessageList().get(0));
			showNODataView();
			progressDlg.dismiss();
			break;
			
		}
		case 7: {
			Map<?, ?> map = (Map<?, ?>) msg.obj;
			updateCell(map);
			progressDlg.dismiss();
			break;
		}
		case 102:// 需要确认：显示服务端说明
			progressDlg.dismiss();
			// msg.obj must be a String here; the dialog has only an OK button, which does nothing
			// beyond closing it.
			new AlertDialog.Builder(this).setMessage((String) msg.obj).setPositiveButton(android.R.string.ok, null).show();
			break;
		case 8: {
			Map<?, ?> mapflag = (Map<?, ?>) msg.obj;
			ExceptionEncapsulationVO flag1 = (ExceptionEncapsulationVO) mapflag
					.get("flagexception");
			toastMsg(flag1.getFlagmessageList().get(0));
			progressDlg.dismiss();
			break;
		}
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			alert(this);
		} else if (v == submitButton) {
			submit();
		}
	}

	/**
	 * childid stays "" when there is no template, the body list is null or empty, or its first
	 * group is null. If the form returns null submit data, nothing is sent and the progress dialog
	 * is dismissed at once.
	 */
	private void submit() {
		String childid = "";
		if (templateVO != null) {
			List<ElementGroupVO4Body> body = templateVO.getBodyList();
			if (body != null && body.size() > 0 && body.get(0) != null) {
				childid = body.get(0).getChilddocid();
			}
		}
		progressDlg.show();
		CFChannelSaveDataRequester sdrequester = new CFChannelSaveDataRequester(this, handler);

		CFSaveDataVO submitData = commonForm.getSubmitData(childid);
		if (submitData != null) {
			sdrequester.request(clientId, id, "2", gpsInfo, funInfo, submitData);
		} else {
			progressDlg.dismiss();
		}
	}

	/**
	 * Asks before leaving. The neutral button saves through submit, the negative button finishes
	 * without saving, and the positive button only closes the dialog. The passed activity is not
	 * read; the builder uses this.
	 */
	private void alert(ChannelEditActivity channelEditActivity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(wa.android.libs.commonform.R.string.alter_title);
		builder.setNeutralButton(getResources().getString(wa.android.libs.commonform.R.string.submittijiao),new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				submit();
			}
		});
		builder.setNegativeButton(wa.android.module.nc631.yh.R.string.alter_confirm_cancel,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		builder.setPositiveButton(wa.android.module.nc631.yh.R.string.alter_not_cancel, null);
		builder.create().show();
	}
}
