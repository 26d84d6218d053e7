/*
 * Lists a bill's attachments and opens one when it is tapped. onCreate creates the handler, lets
 * the subclass create the provider in beforeinit, reads the extras, builds the screen in code and
 * asks for the list; handleMessage routes each answer. A tap opens the device copy when
 * AttchmentUtils has one. Otherwise the tapped attachment is remembered in opening, downloaded,
 * decoded from Base64, written to the cache directory, stored through AttchmentUtils and opened.
 * Files open in whichever app handles the MIME type found from the file extension.
 */
package wa.android.libs.attachment.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.libs.attachment.provider.CFAttachProvider;
import wa.android.libs.attachment.util.AttchmentUtils;
import wa.android.libs.commonform.data.Attachment;
import wa.android.libs.commonform.data.CFAttachListVO;
import wa.android.libs.commonform.data.ExceptionEncapsulationVO;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.nc631.commonform.data.AttachmentVO;

/**
 * The attachments of one field of an object. A tap opens the file: from the device when it was
 * downloaded before (AttchmentUtils), else downloaded, kept and opened. Subclasses make the
 * provider in beforeinit (handler exists by then). Extras: billid, type, title, objectName.
 */
public abstract class AttachmentListActivity extends BaseActivity implements Handler.Callback {

	/**
	 * Sent as the field key of the list request; a subclass may set it in beforeinit.
	 */
	protected String attachitemkey = "";
	protected String objectType;
	/**
	 * Only its function code is used, when a downloaded file is stored.
	 */
	protected FunInfoVO funinfo;
	/**
	 * Must be set by beforeinit, because onCreate uses it right afterwards.
	 */
	protected CFAttachProvider provider;
	protected Handler handler;

	private String billid;
	private String type;
	private LinearLayout listLayout;
	private TextView noDataView;
	/**
	 * The attachment whose download is pending; saveAndOpen names and stores the file from it, and
	 * the latest tap replaces it.
	 */
	private AttachmentVO opening;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handler exists before beforeinit so that a subclass can build its provider with it.
		handler = new Handler(this);
		beforeinit();
		Intent intent = getIntent();
		// Missing extras are sent as "".
		billid = intent.getStringExtra("billid") == null ? "" : intent.getStringExtra("billid");
		type = intent.getStringExtra("type") == null ? "" : intent.getStringExtra("type");
		initView(intent.getStringExtra("title"));
		showProgress();
		provider.getCFAttachList("", billid, attachitemkey, type);
	}

	private void initView(String titleStr) {
		float density = getResources().getDisplayMetrics().density;
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout bar = new RelativeLayout(this);
		bar.setBackgroundColor(Color.rgb(63, 160, 255));
		Button back = new Button(this);
		back.setText("返回");
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		RelativeLayout.LayoutParams lpBack = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpBack.addRule(RelativeLayout.CENTER_VERTICAL);
		bar.addView(back, lpBack);
		TextView title = new TextView(this);
		title.setTextColor(Color.WHITE);
		title.setTextSize(18);
		title.setText(titleStr == null ? "" : titleStr);
		RelativeLayout.LayoutParams lpTitle = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpTitle.addRule(RelativeLayout.CENTER_IN_PARENT);
		bar.addView(title, lpTitle);
		// The title bar is 48 dp high; the pixel height is 48 times the screen density, for
		// example 144 px at density 3.
		root.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (48 * density)));
		ScrollView scroll = new ScrollView(this);
		listLayout = new LinearLayout(this);
		listLayout.setOrientation(LinearLayout.VERTICAL);
		scroll.addView(listLayout);
		// Zero height with weight 1 lets the list fill the space under the bar; the no-data view,
		// also weight 1, is shown only when a list answer is empty.
		root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		noDataView = new TextView(this);
		noDataView.setText("暂无附件");
		noDataView.setGravity(Gravity.CENTER);
		noDataView.setVisibility(View.GONE);
		root.addView(noDataView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
	}

	protected abstract void beforeinit();

	@SuppressWarnings("rawtypes")
	@Override
	public boolean handleMessage(Message msg) {
		// Any answer ends the progress display, errors included.
		hideProgress();
		Map map = msg.obj instanceof Map ? (Map) msg.obj : null;
		switch (msg.what) {
		case 0:
			showList((CFAttachListVO) map.get("attendattachlist"));
			break;
		case 12:
		// Both 12 and 100 carry a downloaded attachment under "attment".
		case 100:
			saveAndOpen((Attachment) map.get("attment"));
			break;
		case 4:
			ExceptionEncapsulationVO ex = (ExceptionEncapsulationVO) map.get("exception");
			// Only the first server message is shown, or an empty toast when there is none.
			toastMsg(ex.getMessageList().isEmpty() ? "" : ex.getMessageList().get(0));
			break;
		case 5:
			ExceptionEncapsulationVO flag = (ExceptionEncapsulationVO) map.get("flagexception");
			toastMsg(flag.getFlagmessageList().isEmpty() ? "" : flag.getFlagmessageList().get(0));
			break;
		case -10:
			toastMsg("网络连接失败");
			break;
		default:
			break;
		}
		return false;
	}

	private void showList(CFAttachListVO list) {
		// Rows from an earlier answer are cleared first.
		listLayout.removeAllViews();
		List<AttachmentVO> atts = list == null ? null : list.getCfattachlist();
		if (atts == null || atts.isEmpty()) {
			noDataView.setVisibility(View.VISIBLE);
			return;
		}
		noDataView.setVisibility(View.GONE);
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		for (final AttachmentVO att : atts) {
			TextView row = new TextView(this);
			row.setPadding(pad, pad, pad, pad);
			// A missing size shows nothing after the name.
			row.setText(att.getFilename() + "  " + (att.getFilesize() == null ? "" : att.getFilesize()));
			row.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					open(att);
				}
			});
			listLayout.addView(row);
		}
	}

	/**
	 * Opens the copy kept on the device, or downloads it.
	 */
	protected void open(AttachmentVO att) {
		// A copy saved by an earlier download is opened without contacting the server.
		File kept = AttchmentUtils.getAttchment(this, att.getFileid());
		if (kept != null) {
			openFile(kept);
			return;
		}
		opening = att;
		showProgress();
		// The answer returns through handleMessage to saveAndOpen.
		provider.downCFAttachment(att.getFileid(), att.getDownflag(), type);
	}

	private void saveAndOpen(Attachment attachment) {
		// Without a pending tap or any content, the answer is dropped.
		if (attachment == null || attachment.getAttachmentcontent() == null || opening == null) {
			return;
		}
		try {
			byte[] bytes = Base64.decode(attachment.getAttachmentcontent(), Base64.DEFAULT);
			// Only the last path part of the file name is used, so the file lands directly in the
			// cache directory; for example "docs/a.pdf" becomes "a.pdf".
			File tmp = new File(getCacheDir(), new File(opening.getFilename()).getName());
			FileOutputStream out = new FileOutputStream(tmp);
			try {
				out.write(bytes);
			} finally {
				out.close();
			}
			String objName = getIntent().getStringExtra("objectName");
			File kept = AttchmentUtils.saveAttchment(this, tmp.getAbsolutePath(), opening.getFileid(), billid,
					funinfo == null || funinfo.getFuncode() == null ? "" : funinfo.getFuncode(), objName == null ? "" : objName);
			// When storing gives null, the cache copy is opened instead.
			openFile(kept != null ? kept : tmp);
		} catch (Exception e) {
			e.printStackTrace();
			// Decode or write errors end in a toast, and nothing is opened.
			toastMsg("附件读取失败");
		}
	}

	private void openFile(File file) {
		String name = file.getName();
		String ext = name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.') + 1).toLowerCase();
		String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), mime == null ? "*/*" : mime);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			toastMsg("没有可以打开此文件的程序");
		}
	}
}
