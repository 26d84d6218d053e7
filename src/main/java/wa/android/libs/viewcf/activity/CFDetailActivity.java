/*
 * Builds its whole screen in code: a coloured title bar, a scroll view holding the detail, a
 * no-data text that swaps places with it, and a delete button, all driven by handler messages.
 * onCreate fixes the order: the handler first, then the subclass hook, then the views, which read
 * the flags set in that hook, then the progress dialog and the first request. Each handled message
 * dismisses the progress dialog. A detail replaces what detailView shows, and failures fall back
 * to the no-data text only while no detail has been shown. Deletion goes through a confirm dialog
 * and, once the object is deleted, returns RESULT_OK.
 */
package wa.android.libs.viewcf.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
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
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.libs.commonform.data.Attachment;
import wa.android.libs.commonform.data.AttachmentVO;
import wa.android.libs.commonform.data.Body;
import wa.android.libs.commonform.data.ChildRowVO;
import wa.android.libs.commonform.data.ExceptionEncapsulationVO;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.HeaderVO;
import wa.android.libs.commonform.data.ItemVO;
import wa.android.libs.commonform.data.ShowFormDataVO;
import wa.android.libs.groupview.WAGroupView;
import wa.android.libs.viewcf.provider.CFDetailProvider;
import wa.android.libs.viewcf.utils.ViewCFUtil;

/**
 * A read-only object detail: the header groups and body lines of a ShowFormDataVO, with a title
 * bar (back, title, edit) and a delete button. Subclasses make the provider in beforeInitView
 * (handler exists by then), ask for the data in getdetailData and delete in deleteDetal.
 * Messages: 0 the detail ("showformdata"), 6 deleted, 4/5 errors, -10 network.
 */
public abstract class CFDetailActivity extends BaseActivity implements Handler.Callback, View.OnClickListener {

	protected Handler handler;
	protected CFDetailProvider provider;
	protected String componentid;
	protected FunInfoVO funInfo;
	protected ProgressDialog progressDlg;
	/**
	 * Names and types the file written by getAttachmentActivity; without it an arriving attachment
	 * is ignored.
	 */
	protected AttachmentVO attachmentTemp;
	/**
	 * Passed to ViewCFUtil.processHeader each time a detail is shown, so it must be set before
	 * that detail arrives to reach its rows.
	 */
	protected ViewCFUtil.OnItemClickListener myAttachOnClickListener;
	/**
	 * The last detail shown; while it is null, errors switch the screen to the no-data text.
	 */
	protected ShowFormDataVO data;
	protected LinearLayout detailView;
	protected Button deleteBtn;

	/**
	 * titleStr and the three button flags are read once in initView, so their setters only take
	 * effect from beforeInitView; isNeedRefresh and deleteprompt are read each time they are used.
	 */
	private String titleStr = "";
	private boolean isNeedRbtn;
	private boolean isNeedLbtn = true;
	private boolean isNeedDbtn;
	private boolean isNeedRefresh;
	private String deleteprompt = "确定删除吗？";
	private Button backBtn;
	private Button editBtn;
	private TextView noDataView;
	private ScrollView scrollView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler(this);
		beforeInitView();
		initView();
		// progressDlg is made in initView, so it can only be shown after it; being non-cancelable,
		// it stays up until one of the handled messages dismisses it.
		progressDlg.show();
		getdetailData();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Returning to this screen reloads only when the subclass asked for it.
		if (isNeedRefresh) {
			progressDlg.show();
			getdetailData();
		}
	}

	private void initView() {
		float density = getResources().getDisplayMetrics().density;
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.rgb(240, 240, 240));
		RelativeLayout bar = new RelativeLayout(this);
		bar.setBackgroundColor(Color.rgb(63, 160, 255));
		backBtn = new Button(this);
		backBtn.setId(wa.android.common.R.id.title_backBtn);
		backBtn.setText("返回");
		backBtn.setOnClickListener(this);
		backBtn.setVisibility(isNeedLbtn ? View.VISIBLE : View.INVISIBLE);
		RelativeLayout.LayoutParams lpBack = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpBack.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lpBack.addRule(RelativeLayout.CENTER_VERTICAL);
		bar.addView(backBtn, lpBack);
		TextView title = new TextView(this);
		title.setTextColor(Color.WHITE);
		title.setTextSize(18);
		title.setText(titleStr);
		RelativeLayout.LayoutParams lpTitle = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpTitle.addRule(RelativeLayout.CENTER_IN_PARENT);
		bar.addView(title, lpTitle);
		editBtn = new Button(this);
		editBtn.setId(wa.android.salesorder.R.id.title_editBtn);
		editBtn.setText("编辑");
		editBtn.setOnClickListener(this);
		editBtn.setVisibility(isNeedRbtn ? View.VISIBLE : View.INVISIBLE);
		RelativeLayout.LayoutParams lpEdit = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpEdit.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lpEdit.addRule(RelativeLayout.CENTER_VERTICAL);
		bar.addView(editBtn, lpEdit);
		root.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (48 * density)));
		scrollView = new ScrollView(this);
		scrollView.setId(wa.android.salesorder.R.id.messagedetail_detailContentScrollView);
		detailView = new LinearLayout(this);
		detailView.setOrientation(LinearLayout.VERTICAL);
		detailView.setPadding(0, (int) (8 * density), 0, (int) (24 * density));
		scrollView.addView(detailView);
		// The bar is 48dp high; the scroll view and the no-data text each get height 0 with weight
		// 1, and showDetail and showNoData keep just one of them visible.
		LinearLayout.LayoutParams lpScroll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
		lpScroll.bottomMargin = (int) (8 * density);
		root.addView(scrollView, lpScroll);
		noDataView = new TextView(this);
		noDataView.setText("暂无数据");
		noDataView.setGravity(Gravity.CENTER);
		noDataView.setVisibility(View.GONE);
		root.addView(noDataView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		deleteBtn = new Button(this);
		deleteBtn.setText("删除");
		deleteBtn.setOnClickListener(this);
		// GONE when not wanted, so the detail area takes its space.
		deleteBtn.setVisibility(isNeedDbtn ? View.VISIBLE : View.GONE);
		root.addView(deleteBtn, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		setContentView(root);
		progressDlg = new ProgressDialog(this);
		progressDlg.setMessage("正在加载...");
		progressDlg.setIndeterminate(true);
		progressDlg.setCancelable(false);
	}

	protected void setTitleStr(String titleStr) {
		this.titleStr = titleStr;
	}

	protected void setIsNeedRbtn(boolean isNeedRbtn) {
		this.isNeedRbtn = isNeedRbtn;
	}

	protected void setIsNeedLbtn(boolean isNeedLbtn) {
		this.isNeedLbtn = isNeedLbtn;
	}

	protected void setIsNeedDbtn(boolean isNeedDbtn) {
		this.isNeedDbtn = isNeedDbtn;
	}

	protected void setIsNeedRefresh(boolean isNeedRefresh) {
		this.isNeedRefresh = isNeedRefresh;
	}

	protected void setDeleteprompt(String deleteprompt) {
		this.deleteprompt = deleteprompt;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public boolean handleMessage(Message msg) {
		// Any non-map obj becomes null; case 0 then shows nothing new.
		Map map = msg.obj instanceof Map ? (Map) msg.obj : null;
		switch (msg.what) {
		case 0:
			progressDlg.dismiss();
			// A detail message without the showformdata entry only closes the dialog; the old
			// detail, if any, stays.
			if (map != null && map.get("showformdata") != null) {
				data = (ShowFormDataVO) map.get("showformdata");
				showDetail();
			}
			break;
		case 6:
			progressDlg.dismiss();
			// RESULT_OK tells the calling screen that the object was deleted.
			setResult(RESULT_OK);
			finish();
			break;
		case 4:
			progressDlg.dismiss();
			ExceptionEncapsulationVO ex = (ExceptionEncapsulationVO) map.get("exception");
			if (ex != null && !ex.getMessageList().isEmpty()) {
				toastMsg(ex.getMessageList().get(0));
			}
			break;
		case 5:
			progressDlg.dismiss();
			ExceptionEncapsulationVO flag = (ExceptionEncapsulationVO) map.get("flagexception");
			if (flag != null && !flag.getFlagmessageList().isEmpty()) {
				toastMsg(flag.getFlagmessageList().get(0));
			}
			// An error after a detail has loaded keeps that detail on screen.
			if (data == null) {
				showNoData();
			}
			break;
		case -10:
			progressDlg.dismiss();
			toastMsg("网络连接失败");
			if (data == null) {
				showNoData();
			}
			break;
		default:
			break;
		}
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}

	private void showNoData() {
		scrollView.setVisibility(View.GONE);
		noDataView.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the header groups (with the attachment listener on their rows) and the body lines;
	 * a line's children open in a dialog.
	 */
	private void showDetail() {
		// Cleared first, so a reload from onRestart replaces the old views rather than appending
		// to them.
		detailView.removeAllViews();
		scrollView.setVisibility(View.VISIBLE);
		noDataView.setVisibility(View.GONE);
		List<HeaderVO> headers = data.getHeader();
		if (headers != null && !headers.isEmpty()) {
			// Only the first header is shown; its groups' titles are added directly above each
			// group.
			ArrayList<WAGroupView> groups = ViewCFUtil.processHeader(this, headers.get(0), myAttachOnClickListener);
			if (groups != null) {
				for (WAGroupView group : groups) {
					detailView.addView(group.getTitleView());
					detailView.addView(group);
				}
			}
		}
		List<Body> bodys = data.getBodylist();
		if (bodys != null) {
			for (Body body : bodys) {
				if (body == null) {
					continue;
				}
				ArrayList<WAGroupView> groups = ViewCFUtil.processBody(this, body, data.getStyle(), new ViewCFUtil.ChildOnClickListener() {
					public void onChildClick(List<ChildRowVO> childList) {
						showChildren(childList);
					}
				});
				for (WAGroupView group : groups) {
					// A view can have only one parent, so a title already attached is not added
					// again.
					if (group.getTitleView().getParent() == null) {
						detailView.addView(group.getTitleView());
					}
					detailView.addView(group);
				}
			}
		}
	}

	private void showChildren(List<ChildRowVO> childList) {
		StringBuilder sb = new StringBuilder();
		for (ChildRowVO child : childList) {
			List<ItemVO> items = child.getItem();
			// Each child row gives one line: the first value of its first item, a full-width
			// colon, then the first value of its second item, e.g. A：B; rows with fewer than two
			// items are skipped.
			if (items != null && items.size() > 1) {
				sb.append(items.get(0).getValue().get(0)).append("：").append(items.get(1).getValue().get(0)).append('\n');
			}
		}
		new AlertDialog.Builder(this).setMessage(sb.toString()).setPositiveButton("确定", null).show();
	}

	/**
	 * Writes a downloaded attachment ("attment") under the app's files and opens it.
	 */
	@SuppressWarnings("rawtypes")
	protected void getAttachmentActivity(Map map) {
		Attachment attachment = map == null ? null : (Attachment) map.get("attment");
		if (attachment == null || attachment.getAttachmentcontent() == null || attachmentTemp == null) {
			return;
		}
		try {
			// The content arrives Base64-encoded and is decoded in full into memory before
			// writing.
			byte[] bytes = Base64.decode(attachment.getAttachmentcontent(), Base64.DEFAULT);
			File dir = new File(getExternalFilesDir(null), "attachment");
			dir.mkdirs();
			// getName keeps only the last path part of the stored name, so a/b/c.pdf is saved as
			// c.pdf inside the attachment folder.
			File file = new File(dir, new File(attachmentTemp.getFilename()).getName());
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(bytes);
			} finally {
				out.close();
			}
			Intent intent = new Intent(Intent.ACTION_VIEW);
			String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
					attachmentTemp.getFiletype() == null ? "" : attachmentTemp.getFiletype().toLowerCase());
			intent.setDataAndType(Uri.fromFile(file), mime == null ? "*/*" : mime);
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			toastMsg("没有可以打开此文件的程序");
		} catch (Exception e) {
			e.printStackTrace();
			toastMsg("附件读取失败");
		}
	}

	@Override
	public void onClick(View v) {
		if (v == backBtn) {
			finish();
		} else if (v == deleteBtn) {
			new AlertDialog.Builder(this).setMessage(deleteprompt)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						// The progress dialog covers the delete request; its result message
						// dismisses it, and only the deleted message finishes the screen.
						public void onClick(DialogInterface dialog, int which) {
							progressDlg.show();
							deleteDetal();
						}
					}).setNegativeButton("取消", null).show();
		}
	}

	/**
	 * Runs before any view exists, so it must not touch detailView, deleteBtn or progressDlg.
	 */
	protected abstract void beforeInitView();

	/**
	 * Called from onCreate and, when refresh is on, from onRestart, each time after the progress
	 * dialog is shown.
	 */
	protected abstract void getdetailData();

	protected abstract void deleteDetal();
}
