/*
 * Builds a create-or-edit form for a channel application from a server template, lets the user
 * attach a map-picked location, and saves it. onCreate installs a Handler that turns provider and
 * requester replies into UI steps by message code, then initData reads the intent extras and asks
 * the TemplateVOProvider for the template. Code 3 renders the form and appends the location panel,
 * submit sends the form through ChannelApplyFromSaveDataRequester, code 2 ends the screen with
 * RESULT_OK, and code -10 caches the serialized request locally. The map screen's result fills
 * channellocation, which is sent with every submission.
 */
package wa.android.nc631.channel.ehp.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.services.geocoder.GeocodeSearch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

import wa.android.common.network.WARequestVO;
import wa.android.common.utils.PreferencesUtil;
import wa.android.libs.commonform.CommonFormGroupView;
import wa.android.libs.commonform.activity.CommonFormActivity;
import wa.android.libs.commonform.data.BodyLineVO;
import wa.android.libs.commonform.data.CFSaveDataVO;
import wa.android.libs.commonform.data.ElementDataVO;
import wa.android.libs.commonform.data.ElementGroupVO4Body;
import wa.android.libs.commonform.data.ExceptionEncapsulationVO;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.GpsInfoVO;
import wa.android.libs.commonform.data.TemplateVO;
import wa.android.libs.commonform.dataprovider.TemplateVOProvider;
import wa.android.libs.commonform.view.AbsCommonFormView;
import wa.android.module.nc631.yh.R;
import wa.android.nc631.NC631App;
import wa.android.nc631.cache.CacheUti;
import wa.android.nc631.channel.ehp.provider.ChannelApplyFromSaveDataRequester;
import wa.android.nc631.schedule.activity.AttendMapActivity;
import wa.android.nc631.schedule.data.AttendVO;

public class NewOrEditChannelApplyFromActivity extends CommonFormActivity {
    /**
     * Main id from the intent, stored as an empty string when the extra is absent, and sent with
     * both the template request and the submission.
     */
    private String strMainid;
    /**
     * Create type from the intent, stored as an empty string when absent; the value "ChannelForm"
     * also relabels the submit button.
     */
    private String createType;
    private String titleStr;
    private TemplateVOProvider provider;
    private GeocodeSearch geocodeSearch;
    /**
     * Intent extra keys read in initData.
     */
    public final static String EXTRA_FUNINFO = "funinfo";
    public final static String EXTRA_CREATETYPE_STRING = "createtype";
    public final static String EXTRA_ISHAVESUB_BOOLEAN = "ishavesub";
    public final static String EXTRA_ISEDIT_BOOLEAN = "isedit";
    public final static String EXTRA_MAINID_STRING = "mainid";
    public final static String TITLE_STR = "titleStr";
    public static final String TYPE_CHANNELFROM = "ChannelForm";

    private TextView locationTextView;
    private LinearLayout locationPanel;

    private Button uploadBtn;
    /**
     * Marks the map screen's result so onActivityResult can handle it here and pass every other
     * request code to the base class.
     */
    private static final int REQUEST_CODE_MAP = 32512;
    
    /**
     * Starts empty and is filled only by a map result, so a submission made before picking a
     * location sends an empty GpsInfoVO.
     */
    private GpsInfoVO channellocation = new GpsInfoVO();
    
    /**
     * Set from outside through the setter; saveData2 serializes it, so it must be set before a -10
     * message arrives.
     */
    private WARequestVO waRequestVO;

    public WARequestVO getWaRequestVO() {
		return waRequestVO;
	}
	public void setWaRequestVO(WARequestVO waRequestVO) {
		this.waRequestVO = waRequestVO;
	}
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Handler must be assigned before the provider is built below, because the provider is
        // given this handler to post its replies to.
        handler = new Handler(){
            @Override
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                // -10: close the progress dialog and store the request offline instead of
                // reporting a result.
                case -10:
                    progressDlg.dismiss(); 
                    saveData2();
                    break;  
                case 0:
                    Map<?, ?> mapforerror0 = (Map<?, ?>) msg.obj;
                    updateReferTo(mapforerror0);
                    progressDlg.dismiss();
                    break;
                // Save succeeded: report it, return RESULT_OK to the caller and close the screen.
                case 2:
                    Map<?, ?> mapformap = (Map<?, ?>) msg.obj;
                    saveSucess(mapformap);
                    setResult(Activity.RESULT_OK);
                    finish();
                    progressDlg.dismiss();
                    break;
                // Template arrived: render it, then append the location panel to commonForm after
                // updateUI has run.
                case 3: 
                    templateVO = (TemplateVO) msg.obj;
                    updateUI();
                    addLocationView() ;
                    progressDlg.dismiss();
                    break;
                // Only the first message of the exception list is shown, then reference fields are
                // refreshed from the same map.
                case 4:
                    Map<?, ?> mapforerror = (Map<?, ?>) msg.obj;
                    ExceptionEncapsulationVO ex = (ExceptionEncapsulationVO) mapforerror.get("exception");
                    toastMsg(ex.getMessageList().get(0));
                    updateReferTo(mapforerror);
                    progressDlg.dismiss();
                    break;
                // Flag exception: show its first flag message and switch to the no-data view.
                case 5:
                    Map<?, ?> map = (Map<?, ?>) msg.obj;
                    ExceptionEncapsulationVO exflge = (ExceptionEncapsulationVO) map.get("flagexception");
                    toastMsg(exflge.getFlagmessageList().get(0));
                    showNODataView();
                    progressDlg.dismiss();
                    break;
                case 6:
                    progressDlg.dismiss();
                    break;
                case 7:
                    Map<?, ?> mapforimg = (Map<?, ?>) msg.obj;
                    updateCell(mapforimg);
                    progressDlg.dismiss();
                    break;   
                case 8:
                    Map<?, ?> map3 = (Map<?, ?>) msg.obj;
                    ExceptionEncapsulationVO flag2 = (ExceptionEncapsulationVO) map3.get("flagexception");
                    toastMsg(flag2.getFlagmessageList().get(0));
                    progressDlg.dismiss();
                    break;
                // The payload here is a plain String shown in a dialog, not a Map.
                case 102: // 需要确认：显示服务端说明
                    progressDlg.dismiss();
                    new AlertDialog.Builder(NewOrEditChannelApplyFromActivity.this).setMessage((String) msg.obj).setPositiveButton(android.R.string.ok, null).show();
                    break;
                case 11: // 业务端异常
                    Map<?, ?> maps = (Map<?, ?>) msg.obj;
                    ExceptionEncapsulationVO error = (ExceptionEncapsulationVO) maps.get("exception");
                    toastMsg(error.getMessageList().get(0));
                    progressDlg.dismiss();
                    break;
                }
            }
        };
        // Resets the "watermarker" preference to "-1" every time this screen is created.
        PreferencesUtil.writePreference(this, "watermarker", "-1");
        initViews();
        Map<String, String> actions = new HashMap<String, String>();
        // The filtered reference lookup uses the same action name as the unfiltered one.
        mGetReferValues = "getChannelReferValues";
        mGetReferValuesWithFilter = mGetReferValues;
        actions.put("getTemp", "getChannelTemplate");
        actions.put("getInit", "getChannelObjectInitData");
        // "WA00038" matches the component id returned by setmCompomentId below.
        provider = new TemplateVOProvider(this, handler, "WA00038", actions);
        addSubmitListener();
        // Runs last, because it calls provider.request0 and relabels submitButton, and both need
        // the objects set up above.
        initData();
    }
	/**
	 * 保存数据到本地，这是离线保存的
	 */
	private void saveData2(){
		// Cache metadata: the current time, then a display name.
		List<String> list = new ArrayList<String>();
		String vname = "申请单";
		// The labeled break stops at the first "vname" item across all head lines. For example, a
		// default value ABC gives the name "ABC" in quotes followed by 申请单; with no match the bare
		// 申请单 is kept.
		outer:
		for(BodyLineVO b : commonForm.getHeadLineList()){
			List<ElementDataVO> listElements = b.getListElements();
			for(ElementDataVO e : listElements){
				 if ("vname".equals(e.getItemKey())) {
					 vname = '"'+e.getDefaultValue()+'"'+vname;
					 break outer;
				 }
			}
		}
    	list.add(CacheUti.getCurTime());
        list.add(vname);
        try {
			// Stays empty when toJSONData returns null, so an empty payload is cached.
			String s = "";
			if(getWaRequestVO().toJSONData() != null)
				s = getWaRequestVO().toJSONData().toString();
			// The app version is stored with the cached entry.
			int[] ver = ((NC631App) getApplication()).getAppVersion();
			CacheUti.saveData2(NewOrEditChannelApplyFromActivity.this, ver, s, list);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
    /**
     * Each call inflates a new panel, appends it to the form and rebinds uploadBtn to that panel's
     * button. The button opens AttendMapActivity with an AttendVO whose attend type is "10".
     */
    protected void addLocationView() {
        View view = View.inflate(this, R.layout.channel_locationlayout, null);

        LinearLayout locationlayout = (LinearLayout) view;
        uploadBtn = (Button) locationlayout.findViewById(R.id.channelNodeDetail_uplodatlocation);
        uploadBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
				Intent intent = new Intent(NewOrEditChannelApplyFromActivity.this, AttendMapActivity.class);
                AttendVO attend1 = new AttendVO();
                attend1.setAttendtype("10");
                intent.putExtra("attendVO", attend1);
                startActivityForResult(intent, REQUEST_CODE_MAP);              
            }
        });
        commonForm.addView(locationlayout);
    }

    /**
     * The submit button is labelled "save" and routes taps to submit.
     */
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
        // If a field has focus, this tap only clears the focus and hides the keyboard. Nothing is
        // sent, so a second tap is needed to submit.
        if (commonForm.getFocusedChild() != null) {
            commonForm.getFocusedChild().clearFocus();
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(commonForm.getWindowToken(), 0);
        } else {
            // The child document id comes from the first body group and stays empty when there is
            // no template, no body or a null first group.
            String childid = "";
            if (templateVO != null) {
                List<ElementGroupVO4Body> body = templateVO.getBodyList();
                if (body != null && body.size() > 0) {
                    if (body.get(0) != null) {
                        childid = body.get(0).getChilddocid();
                    }
                }
            }
            progressDlg.show();
            ChannelApplyFromSaveDataRequester submit = new ChannelApplyFromSaveDataRequester(this, handler);
            CFSaveDataVO submitData = commonForm.getSubmitData(childid);
            // A null result from getSubmitData sends nothing and closes the progress dialog shown
            // just above.
            if (submitData != null) {
                // The request carries the device GPS from getGpsInfo and, separately, the location
                // picked on the map.
                submit.request(clientId, funInfo, strMainid, createType, getGpsInfo(),submitData,channellocation); 
            } else {
                progressDlg.dismiss();
            }
        }
    }

    public void initViews() {
        super.initViews();
    }

    protected void initData() {
        super.initData();
        // Clears the manually entered elevation and coordinates before the form loads.
        manualGpsInfo.setHelevation("");
        manualGpsInfo.setJlongitude("");
        manualGpsInfo.setWlatitude("");
        Intent intent = getIntent();
        ishavesub = intent.getBooleanExtra(EXTRA_ISHAVESUB_BOOLEAN, false);
        isedit = intent.getBooleanExtra(EXTRA_ISEDIT_BOOLEAN, false);
        titleStr = intent.getStringExtra(TITLE_STR) == null ? "" : intent.getStringExtra(TITLE_STR);
        createType = intent.getStringExtra(EXTRA_CREATETYPE_STRING);
        // objectType takes the raw extra, which may be null, before createType is normalized
        // below.
        objectType = createType;
        if(createType == null){
            createType = "";
        }else if(createType.equals(TYPE_CHANNELFROM)){
            submitButton.setText(wa.android.common.R.string.save);
        }
        strMainid = intent.getStringExtra(EXTRA_MAINID_STRING);
        if (strMainid == null) {
            strMainid = "";
        }

        title.setText(titleStr);

        // Back asks for confirmation through alert instead of closing at once.
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alert(NewOrEditChannelApplyFromActivity.this);
            }
        });

        // The intent extra is used only when funInfo is still null after super.initData. Without a
        // funInfo no template is requested, so no code 3 message arrives and the form stays
        // unbuilt.
        if (funInfo == null) {
            funInfo = (FunInfoVO) intent.getSerializableExtra(EXTRA_FUNINFO);
        }
        if (funInfo != null) {
            List<FunInfoVO> list = new ArrayList<FunInfoVO>();
            list.add(funInfo);
            provider.request0(funInfo, createType, strMainid);
        }
    }

    /**
     * Neutral runs submit, so it can stop at clearing focus, just like the button. Negative closes
     * without saving. Positive only dismisses the dialog.
     */
    private void alert(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(wa.android.libs.commonform.R.string.alter_title));

        builder.setNeutralButton(getString(wa.android.libs.commonform.R.string.submittijiao),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        submit();
                    }
                });
        builder.setNegativeButton(getString(R.string.alter_confirm_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        builder.setPositiveButton(getString(R.string.alter_not_cancel), null);
        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Copies the picked address, elevation and coordinates into channellocation; only the
        // address is also copied into gpsInfo.
        if (requestCode == REQUEST_CODE_MAP) {
            if (resultCode == Activity.RESULT_OK) {
                AttendVO attend = (AttendVO) data.getSerializableExtra("attendVO");
                channellocation.setAddress(attend.getAttendposition());
                channellocation.setHelevation(attend.getHelevation());
                channellocation.setJlongitude(attend.getJlongitude());
                channellocation.setWlatitude(attend.getWlatitude());     
                gpsInfo.setAddress(attend.getAttendposition());  
                // In every header group the "addressinfo" field is filled only while it is empty,
                // so an address already entered is not overwritten.
                List<CommonFormGroupView> heardlist = commonForm.getHeaderGroupList();
                for (int i = 0; i < heardlist.size(); i++) {
					AbsCommonFormView view = heardlist.get(i).findViewByItemKey("addressinfo");
					if(view != null && view.getValue().getRealValueEmpty()){
						view.setDefaultValue("addressinfo", channellocation.getAddress());
					}	
					// The button is relabelled for re-locating inside the loop, so with no header
					// groups its text stays unchanged.
					uploadBtn.setText(getString(R.string.re_location));
                }
                
            }

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    /**
     * These overrides give the base form class the server action names and component id it uses
     * for batch references, formula submission and lower-level address lookups.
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
        AddressActiontype="getChannelLowerLevelAddressReferTo";
    }
    @Override
    public void setmCompomentId() {
        mCompomentId="WA00038";
    }


}
