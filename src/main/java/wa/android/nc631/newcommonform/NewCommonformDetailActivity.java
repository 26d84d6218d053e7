/*
 * A detail screen for a saved WA00038 form. beforeInitView reads the id, title and function info
 * from the intent and builds the provider; getdetailData then asks the provider for that record by
 * id. Attachment taps go to MyItemWithAttachOnClickListener. Pictures are fetched in place through
 * CFAttachProvider and come back as message 12, while other types open
 * NewCommonformAttachmentListActivity. handleMessage passes every message, including 12, on to the
 * base class handler.
 */
package wa.android.nc631.newcommonform;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;

import java.util.HashMap;
import java.util.Map;

import wa.android.libs.attachment.provider.CFAttachProvider;
import wa.android.libs.commonform.data.AttachmentVO;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.viewcf.activity.CFDetailActivity;
import wa.android.libs.viewcf.utils.ViewCFUtil;
import wa.android.module.nc631.yh.R;
import wa.android.nc631.newcommonform.dataprovider.NewCommonformDetailProvider;

public class NewCommonformDetailActivity extends CFDetailActivity {
	private Button btn_edit;
	private boolean isEdit = true;

	private String id;

	@Override
	protected void deleteDetal() {

	}

	@Override
	protected void getdetailData() {
		((NewCommonformDetailProvider) provider).getCFDetail(id);
	}

	@Override
	protected void beforeInitView() {
		myAttachOnClickListener = new MyItemWithAttachOnClickListener();
		componentid = "WA00038";

		Intent intent = this.getIntent();
		id = intent.getStringExtra("id");
		funInfo = (FunInfoVO) intent.getSerializableExtra("funinfo");
		provider = new NewCommonformDetailProvider(this, handler, componentid, funInfo);

		// A missing title becomes an empty string, so the screen title is just the detail suffix.
		String title = intent.getStringExtra("title") == null ? "" : intent.getStringExtra("title");

		setTitleStr(title + getString(R.string.detail));
		// Only the left button is shown; the right, delete and refresh controls are turned off.
		setIsNeedRbtn(false);
		setIsNeedLbtn(true);
		setIsNeedDbtn(false);
		setIsNeedRefresh(false);
		handler = new Handler(this);

	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// The base class receives the attachment map for display, and then the dialog shown in
		// onAttachClick is dismissed.
		case 12:// 附件获取成功
			@SuppressWarnings("unchecked")
			Map<String, Object> attachmentMap = (Map<String, Object>) msg.obj;
			getAttachmentActivity(attachmentMap);
			progressDlg.dismiss();
			break;
		default:
			break;
		}
		return super.handleMessage(msg);
	}

	class MyItemWithAttachOnClickListener extends ViewCFUtil.ItemWithAttachOnClickListener {

		@Override
		protected void onAttachClick(String type, String[] attachitemkeys) {
			Intent i;
			// For a picture, attachitemkeys[0] is the key to fetch and attachitemkeys[1] the file
			// name. The type is the text after the last dot, so "a.b.jpg" gives "jpg", while a
			// name with no dot gives the whole name (index -1 + 1 = 0).
			if ("pic".equals(type)) {
				attachmentTemp = new AttachmentVO();
				attachmentTemp.setFilename(attachitemkeys[1]);
				attachmentTemp.setFiletype(attachitemkeys[1].substring(attachitemkeys[1].lastIndexOf(".") + 1));
				Map<String, String> action = new HashMap<String, String>();
				action.put("getATT", "getCVFormAttachment");
				progressDlg.show();
				CFAttachProvider msgDetailP = new CFAttachProvider(NewCommonformDetailActivity.this, handler,
						componentid, action);
				msgDetailP.getCFAttachment(attachitemkeys[0], "1", "pic");
			} else {
				// Other types open the list screen. attachitemkeys[1] serves as both attachitemkey
				// and objectName, and a null id is sent as an empty billid.
				i = new Intent();

				i.putExtra("billid", id == null ? "" : id);
				i.putExtra("attachitemkey", attachitemkeys[1]);
				i.putExtra("type", type);
				i.putExtra("objectType", "CVForm");
				i.putExtra("objectName", attachitemkeys[1]);
				i.putExtra("title", getString(R.string._filelist));
				i.putExtra("objectCode",funInfo.getFuncode());
				i.putExtra("funinfo", funInfo);
				i.setClass(NewCommonformDetailActivity.this,
						NewCommonformAttachmentListActivity.class);
				startActivity(i);
			}
		};
	}

}
