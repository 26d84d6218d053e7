/*
 * Shows a work item's form from the template left by CFTemplateManager and saves it through
 * CFSaveDataProvider. onCreate installs this activity as the handler's callback, so save answers
 * land in handleMessage. initData reads the keys from the intent, wires the back and save buttons,
 * prefills matching refer fields and draws the form. A successful save closes the screen with the
 * visit id; any other answer goes to the parent's handleFormAnswer.
 */
package wa.android.nc631.commonform;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.libs.commonform.data.CFSaveDataVO;
import wa.android.libs.commonform.data.ElementDataVO;
import wa.android.libs.commonform.data.ElementGroupVO4Header;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.TemplateVO;
import wa.android.nc631.commonform.data.ReferAddValueVO;
import wa.android.nc631.commonform.dataprovider.CFSaveDataProvider;

/**
 * A work item's form, filled from the template CFTemplateManager left in the global variable
 * "TemplateVO". Refer fields of a kind the event gives ("referaddvalue") start with its value.
 * Saving returns 10 with the visit's id under "visitid".
 */
public class CommonFormActivity extends wa.android.libs.commonform.activity.CommonFormActivity implements Handler.Callback {

    private String pkdoc;
    private String functioncode;
    private String winid;
    private String eventid;
    private String visitid;
    private String workitemid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handler must be set before submit can run, because the save provider is given this
        // handler.
        handler = new Handler(this);
        initViews();
        initData();
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        pkdoc = intent.getStringExtra("pkdoc");
        functioncode = intent.getStringExtra("functioncode");
        winid = intent.getStringExtra("winid");
        eventid = intent.getStringExtra("eventid");
        visitid = intent.getStringExtra("visitid");
        workitemid = intent.getStringExtra("workitemid");
        title.setText(intent.getStringExtra("itemname"));
        funInfo = new FunInfoVO();
        funInfo.setFuncode(functioncode);
        funInfo.setBnstype(pkdoc);
        funInfo.setWinid(winid);
        funInfo.setOrgid(intent.getStringExtra("pk_org"));
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alert();
            }
        });
        submitButton.setText("保存");
        submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                submit();
            }
        });
        templateVO = (TemplateVO) getGlobalVariable("TemplateVO");
        ArrayList<ReferAddValueVO> adds = intent.getParcelableArrayListExtra("referaddvalue");
        // Prefilling needs both a template and event values; otherwise the fields keep their
        // template defaults.
        if (templateVO != null && adds != null) {
            for (ReferAddValueVO add : adds) {
                for (ElementDataVO e : allElements()) {
                    // A value goes only to refer fields of the same kind whose default is null or
                    // empty. With two values for one kind, the first fills the field, and the
                    // second finds it set and skips it.
                    if ("refertype".equals(e.getItemType()) && add.getReferto() != null && add.getReferto().equals(e.getReferTo())
                            && (e.getDefaultValue() == null || e.getDefaultValue().length() == 0)) {
                        // The value serves as both the shown default and the refer's primary key.
                        e.setDefaultValue(add.getValue());
                        e.setDefaultReferPK(add.getValue());
                    }
                }
            }
        }
        updateUI();
    }

    /**
     * Collects the fields of every header group in order; templateVO must be non-null, and nothing
     * is collected when the header list itself is null.
     */
    private List<ElementDataVO> allElements() {
        List<ElementDataVO> all = new ArrayList<ElementDataVO>();
        if (templateVO.getHeaderList() != null) {
            for (ElementGroupVO4Header h : templateVO.getHeaderList()) {
                all.addAll(h.getElements());
            }
        }
        return all;
    }

    private void submit() {
        CFSaveDataVO data = getFormSubmitData();
        if (data != null) {
            progressDlg.show();
            new CFSaveDataProvider(this, handler).save(data, functioncode, pkdoc, winid, eventid, visitid, workitemid, clientId,
                    getGpsInfo());
        }
    }

    private void alert() {
        // Leaving by the back button or by system back always asks first, offering to submit.
        askSaveOrLeave("是否提交表单？", "提交", new Runnable() {
            public void run() {
                submit();
            }
        });
    }

    @Override
    public void onBackPressed() {
        alert();
    }

    @SuppressWarnings("rawtypes")
    @Override
    public boolean handleMessage(Message msg) {
        progressDlg.dismiss();
        Map map = msg.obj instanceof Map ? (Map) msg.obj : null;
        if (msg.what == 2) {
            Intent data = new Intent();
            String saved = (String) map.get("visitid");
            // An empty or missing visitid in the answer falls back to the one the screen was
            // opened with.
            data.putExtra("visitid", saved == null || saved.length() == 0 ? visitid : saved);
            setResult(10, data);
            finish();
        } else {
            // Every other code, including save failures, is left to the parent.
            handleFormAnswer(msg.what, map);
        }
        // Returning false lets the Handler's own handleMessage run after this one.
        return false;
    }

    @Override
    public void setmBRVActiontype() {
        mBRVActiontype = "getBatchReferRelatedValues";
    }

    @Override
    public void setmSubmitActiontype() {
        mSubmitActiontype = "submitFomula";
    }

    @Override
    public void setAddressActiontype() {
        AddressActiontype = "getLowerLevelAddressReferTo";
    }

    @Override
    public void setmCompomentId() {
        // This is the same component used by the template and save requests.
        mCompomentId = "WA00038";
    }
}
