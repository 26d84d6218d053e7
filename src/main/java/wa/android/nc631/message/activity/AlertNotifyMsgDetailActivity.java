/*
 * Shows the detail of one received message. onCreate builds a handler, then initialViews sets up
 * the layout and a blocking progress dialog, and initialData reads the message id and type id from
 * the launching intent and asks ReceiveMessageDetailVOProvider for the detail. The handler routes
 * replies by message code, and detail maps go to updateUI, which stacks header, body and
 * attachment groups into one WAPanelView. Tapping an attachment row checks its type, size and the
 * free storage, remembers the attachment in attachmentTemp and requests its content; the reply is
 * decoded, written to external storage and opened with an intent. Leaving through the back button
 * or the system back key sets a result code from the type id.
 */
package wa.android.nc631.message.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.common.utils.PreferencesUtil;
import wa.android.constants.CommonServers;
import wa.android.libs.groupview.WAGroupView;
import wa.android.libs.groupview.WAPanelView;
import wa.android.module.nc631.yh.R;
import wa.android.nc631.activity.V631BaseActivity;
import wa.android.nc631.message.constants.Constants;
import wa.android.nc631.message.data.Attachment;
import wa.android.nc631.message.data.AttachmentVO;
import wa.android.nc631.message.data.ChildRowVO;
import wa.android.nc631.message.data.ItemVO;
import wa.android.nc631.message.data.MessageAttachmentListVO;
import wa.android.nc631.message.data.PersonVO;
import wa.android.nc631.message.data.ReceiveMessageDetailVO;
import wa.android.nc631.message.data.RowVO;
import wa.android.nc631.message.data.SendMiniMailVO;
import wa.android.nc631.message.dataprovider.ExceptionEncapsulationVO;
import wa.android.nc631.message.dataprovider.ReceiveMessageDetailVOProvider;
import wa.android.nc631.message.view.AttachmentListView;
import wa.android.nc631.message.view.OnAttachmentOpenedActions;
import wa.android.nc631.message.view.WARow4NameValue;
import wa.android.nc631.message.view.WARow4Text;
import wa.android.nc631.message.view.WARow4ValueIcon;
import wa.android.nc631.query.activity.ApplyDetailActivity;

@SuppressLint("NewApi")
public class AlertNotifyMsgDetailActivity extends V631BaseActivity {

	/**
	 * Holds the last detail shown, with the message id and the joined receiver names filled in by
	 * updateUI.
	 */
	private ReceiveMessageDetailVO dataforother;
	private Handler handler;
	private ProgressDialog progressDlg;
	private Button backBtn;
	private LinearLayout detailContentscrollView;
	private View noDataView;
	/**
	 * Set by an attachment row click just before the download request; getAttachmentActivity takes
	 * the saved file's name from it, so the two must stay in step.
	 */
	private AttachmentVO attachmentTemp;
	/**
	 * Largest attachment that may be downloaded, compared against sizes in KB; read from the
	 * ATTSIZE preference, falling back to 2048.
	 */
	private int attSize;

	private String url;
	private final int ROW_MAX_COUNT = 2;

	private TextView titleTextView;

	private String typeid = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// Every case except the default dismisses the progress dialog that was shown
				// before the request. Code 0 carries a detail map, -10 a network failure, 2 a
				// downloaded attachment, and 4 and 5 a map with an exception whose first message
				// is toasted before any detail it holds is still rendered.
				switch (msg.what) {

				case 0:
					Map map = (Map) msg.obj;
					updateUI(map);
					progressDlg.dismiss();
					break;
				case -10:
					toastMsg(R.string.network_error);
					progressDlg.dismiss();
					showNoDataView();
					break;
				case 2:
					Map map1 = (Map) msg.obj;
					getAttachmentActivity(map1);
					// 把读取到的附件做的一些动作。
					progressDlg.dismiss();
					break;
				case 4:
					Map mapforerror = (Map) msg.obj;
					ExceptionEncapsulationVO ex = (ExceptionEncapsulationVO) mapforerror
							.get("exception");
					toastMsg(ex.getMessageList().get(0));
					updateUI(mapforerror);
					progressDlg.dismiss();
					break;
				case 5:
					Map mapforflag = (Map) msg.obj;
					ExceptionEncapsulationVO exflge = (ExceptionEncapsulationVO) mapforflag
							.get("flagexception");
					toastMsg(exflge.getFlagmessageList().get(0));
					updateUI(mapforflag);
					progressDlg.dismiss();

					break;
				default:
					break;
				}
			}
		};

		// Endpoint used for both the detail request and attachment downloads; it must be set
		// before initialData sends the first request.
		url = Constants.getServerAddress(this) + CommonServers.SERVER_SERVLET_WA;

		initialViews();
		initialData();
	}

	@SuppressWarnings("deprecation")
	private void initialViews() {
		setContentView(R.layout.activity_msg_alertornotify);
		progressDlg = new ProgressDialog(this);
		progressDlg.setMessage(getResources().getString(R.string.dataLoading));
		// Not cancelable, so the screen stays blocked until one of the handler cases dismisses it.
		progressDlg.setCancelable(false);
		progressDlg.setIndeterminate(true);
		detailContentscrollView = (LinearLayout) findViewById(wa.android.salesorder.R.id.messagedetail_detailContentScrollView);
		backBtn = (Button) findViewById(R.id.messagedetail_backBtn);
		noDataView = findViewById(wa.android.salesorder.R.id.messagemain_nodataPanel);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
	}

	private void initialData() {
		String attsize = PreferencesUtil
				.readPreference(this, "ATTSIZE");

		// A missing or non-numeric preference, e.g. null or "abc", makes Integer.valueOf throw,
		// which leaves the 2048 limit.
		try {
			attSize = Integer.valueOf(attsize);
		} catch (Exception e) {
			attSize = 2048;
			e.printStackTrace();
		}
		Intent intent = getIntent();
		String msgId = intent.getStringExtra("msgid");
		String typeid = intent.getStringExtra("typeid");
		// Kept in the field so back can choose the result code later.
		this.typeid = typeid;
		progressDlg.show();
		ReceiveMessageDetailVOProvider msgDetailP = new ReceiveMessageDetailVOProvider(
				this, handler);
		msgDetailP.getReceiveMessageDetail(url, msgId, typeid);

	}

	private WAGroupView updateAttachListUI(
			MessageAttachmentListVO attachmentList) {

		WAGroupView groupViewAttList = null;
		// Returns null when there are no attachments, and updateUI then adds no group.
		if (attachmentList == null
				|| attachmentList.getAttachmentlist() == null
				|| attachmentList.getAttachmentlist().size() == 0) {
			return groupViewAttList;
		}
		// Also records the list on sendMiniMail as a side effect of building the rows.
		sendMiniMail.setAttachmentlist(attachmentList.getAttachmentlist());
		groupViewAttList = new WAGroupView(this);
		for (final AttachmentVO attachment : attachmentList.getAttachmentlist()) {
			String filename = attachment.getFilename();
			final String fileId = attachment.getFileid();
			final String filesize = attachment.getFilesize();
			// 改变布局的动态设置方法
			final AttachmentListView attachmentRow = new AttachmentListView(this);
			attachmentRow.setTitle(filename);
			// 设置附件大小
			if (filesize != null) {
				String filesizeTmp = filesize.trim();
				// A whole byte count without a "kb"/"KB" suffix is shown in KB, e.g. "3072" as
				// "3.00KB". Any other size is shown as is.
				if (filesizeTmp.matches("\\d+")) {
					Integer size = Integer.valueOf(filesizeTmp);
					Double dsize = size.doubleValue() / 1024;
					DecimalFormat df = new DecimalFormat("0.00");
					attachmentRow.getSizeTextView().setText(
							df.format(dsize) + "KB");
				} else {
					attachmentRow.getSizeTextView().setText(filesizeTmp);
				}
			}
			// 设置点击事件
			attachmentRow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Stored in the shared field because getAttachmentActivity needs it after the
					// download reply arrives.
					filetype = attachment.getFiletype();
					boolean hasSD = Environment.getExternalStorageState().equals(
							android.os.Environment.MEDIA_MOUNTED);
					if (OnAttachmentOpenedActions.ishavethisfile(filetype)) {

						if (filesize == null || "".equals(filesize)) {
							toastMsg(getResources().getString(
									wa.android.salesorder.R.string.att_error_zero));
							return;
						}
						// Normalises the size to KB: "512KB" stays 512, while a bare "3072" is
						// treated as bytes and becomes 3.0; something like "1.5MB" fails the
						// pattern and is rejected before parsing.
						String filesizeTemp = filesize.replace("KB", "")
								.replace("kb", "");
						if (!filesizeTemp.trim().matches("\\d+(\\.\\d+)?")) {
							toastMsg(wa.android.salesorder.R.string.att_load_error);
							return;
						}
						double filesizeDouble = Double.parseDouble(filesizeTemp
								.trim());
						if (!filesize.trim().endsWith("kb") && !filesize.trim().endsWith("KB")) {
							filesizeDouble = filesizeDouble / 1024;
						}
						// With the default limit, 2048.0 KB passes and 2048.5 does not.
						if (filesizeDouble <= attSize) {

							if (hasSD) {
								// 取sd卡，储存附件
								if (getSDFreeSize() > 1) {

									// Free space is counted in whole megabytes, so at least 2 MB
									// must be free to get here.
									progressDlg.show();
									attachmentTemp = attachment;
									ReceiveMessageDetailVOProvider msgDetailP = new ReceiveMessageDetailVOProvider(
											AlertNotifyMsgDetailActivity.this,
											handler);
									// The content comes back through handler code 2, which calls
									// getAttachmentActivity.
									msgDetailP.getAttachment(url, fileId);
								} else {
									toastMsg(wa.android.salesorder.R.string.sdlesstopc);
								}
							} else {
								toastMsg(wa.android.salesorder.R.string.nosdtopc);
							}
						} else {
							toastMsg(getResources().getString(
									R.string.atttopc_v, attSize));
						}
					} else {
						toastMsg(wa.android.salesorder.R.string.typetopc);
					}
				}
			});
			groupViewAttList.addRow(attachmentRow);
		}
		return groupViewAttList;
	}

	String filetype = "";

	private void getAttachmentActivity(Map map) {
		// Does nothing when the map has no attachment; any failure in decoding or writing ends in
		// a toast instead of an exception.
		Attachment attachment = (Attachment) map.get("attachmentdetail");
		if (attachment != null) {
			try {
				byte[] data = Base64.decode(attachment.getAttachmentcontent(),
						Base64.DEFAULT);
				// 保存到sd卡的附件目录中。
				String sdPath = Environment.getExternalStorageDirectory()
						.getPath();
				File dirFile = new File(sdPath + File.separator + "com"
						+ File.separator + "examplesoft");
				if (!dirFile.exists()) {
					dirFile.mkdirs();
				}
				// The file name comes from the attachment data, so the resolved path is checked to
				// stay inside the download directory before anything is written.
				File file = new File(dirFile, attachmentTemp.getFilename());
				if (!isInsideDir(dirFile, file)) {
					toastMsg(wa.android.salesorder.R.string.att_load_error);
					return;
				}
				try {
					FileOutputStream fos = new FileOutputStream(file);
					try {
						fos.write(data, 0, data.length);
						fos.flush();
					} finally {
						// Closing in finally releases the stream even when the write fails; the
						// catch below then reports the IOException.
						fos.close();
					}
					// Opens the saved file with the type stored by the row click; if no app can
					// handle it, the ActivityNotFoundException below shows the type message.
					startActivity(OnAttachmentOpenedActions
							.getAttachmentIntent(file, filetype));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					toastMsg(wa.android.salesorder.R.string.att_load_error);
				} catch (IOException e) {
					e.printStackTrace();
					toastMsg(wa.android.salesorder.R.string.att_load_error);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
					toastMsg(wa.android.salesorder.R.string.typetopc);
				}
			} catch (Exception e) {
				toastMsg(wa.android.salesorder.R.string.att_load_error);
				e.printStackTrace();
			}
		}

	}

	/**
	 * Compares canonical paths, which resolve ".." and links, so a name like "../x" lands outside.
	 * The trailing separator stops a sibling such as "examplesoftX/a" from matching the
	 * "examplesoft" prefix. A failure to resolve throws IOException to the caller's catch.
	 */
	private boolean isInsideDir(File dir, File file) throws IOException {
		String dirPath = dir.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(dirPath);
	}

	SendMiniMailVO sendMiniMail = new SendMiniMailVO();

	// 点击消息跳转更新界面
	private void updateUI(Map map) {

		ReceiveMessageDetailVO data = (ReceiveMessageDetailVO) map
				.get("rmsgDetail");
		// A reply without detail, e.g. after an exception code, shows the empty panel instead.
		if (data == null) {
			// 查询错误时，显示无数据页面。
			showNoDataView();
			return;
		}
		dataforother = data;
		Intent intent = getIntent();
		String msgId = intent.getStringExtra("msgid");
		dataforother.setMsgid(msgId);
		final WAPanelView detailView = new WAPanelView(this);

		WAGroupView groupView = new WAGroupView(this);
		WARow4NameValue row0 = new WARow4NameValue(this);
		WARow4NameValue row = new WARow4NameValue(this);
		row.setValue(
				getResources().getString(wa.android.salesorder.R.string.senderName),
				data.getSendername());
		row.setClickable(false);
		groupView.addRow(row);
		WARow4NameValue row1 = new WARow4NameValue(this);
		String receivers = "";
		if (data.getReceivers() != null) {
			// Joins names with commas and no trailing comma, so receivers A and B give "A,B"; a
			// null or empty list gives an empty string.
			for (int i = 0; i < data.getReceivers().size(); i++) {
				PersonVO p = data.getReceivers().get(i);
				if (i == data.getReceivers().size() - 1) {
					receivers += p.getName();
				} else {
					receivers += p.getName() + ",";
				}
			}

		}
		dataforother.setRecviNameForView(receivers);
		row1.setValue(
				getResources().getString(R.string.msg_detail_receiver),
				receivers);
		row1.setClickable(false);
		groupView.addRow(row1);

		// The subject row is added only for a non-empty title.
		if (data.getTitle() != null && !data.getTitle().equals("")) {
			WARow4NameValue row2 = new WARow4NameValue(this);
			row2.setClickable(false);
			row2.setValue(
					getResources().getString(R.string.msg_detail_object),
					data.getTitle());
			groupView.addRow(row2);
		}

		WARow4NameValue row2 = new WARow4NameValue(this);
		// The type name is taken from the launching intent, not from the detail.
		String typeValue = intent.getStringExtra("typename");
		row2.setValue(getResources().getString(wa.android.salesorder.R.string.msgType), typeValue);
		row2.setClickable(false);
		groupView.addRow(row2);

		WARow4NameValue row3 = new WARow4NameValue(this);
		row3.setValue(getResources().getString(wa.android.salesorder.R.string.senderDate),
				data.getSendtime());
		row3.setClickable(false);
		groupView.addRow(row3);
		detailView.addGroup(groupView);

		// Any exception while rendering the body, including a non-numeric style, is caught, so the
		// header already added and the attachments after the catch still appear.
		try {
			switch (Integer.parseInt(data.getStyle())) {
			case 0:
				// Style 0 is plain text; empty content adds no body group.
				if (data.getData().getContent() == null
						|| "".equals(data.getData().getContent())) {
					break;
				}
				WAGroupView groupView1 = new WAGroupView(this);

				WARow4Text content = new WARow4Text(this);
				content.setValue("", data.getData().getContent());
				groupView1.addRow(content);
				detailView.addGroup(groupView1);

				// Copies the params the group got when it was added to the panel, so this has to
				// follow addGroup; the top margin of 10 dp is 20 px at density 2.
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						(android.widget.LinearLayout.LayoutParams) groupView1
								.getLayoutParams());
				layoutParams.setMargins(15, dpToPx(10), 15, 5);
				groupView1.setLayoutParams(layoutParams);

				content.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String type = "APPLY-";
						// Only content whose first comma-separated piece holds "APPLY-" acts as a
						// link: "APPLY-123,note" yields id "123", the text after the six-character
						// marker, which is passed to ApplyDetailActivity.
						if (data.getData().getContent().trim().split(",")[0].contains(type)) {
							String no[] = data.getData().getContent().trim()
									.split(",");
							String id = no[0].substring(
									no[0].indexOf("APPLY-") + 6,
									no[0].length());
							Intent intent = new Intent();
							intent.setClass(
									AlertNotifyMsgDetailActivity.this,
									ApplyDetailActivity.class);
							intent.putExtra("id", id);
							startActivity(intent);

						}
					}
				});
				break;
			case 1:

				// Style 1 lists the first item value of each row; at most 50 rows are shown,
				// numbered only when there are more than two, and a tip row is added when rows
				// exceed 50.
				int size = data.getData().getRow().size();
				WAGroupView groupView11 = new WAGroupView(this);
				groupView11
						.setTitle(getResources().getString(
								wa.android.libs.commonform.R.string.totalRowCount)
								+ ":" + data.getRowcnt());

				int i = 1;
				for (RowVO rowvo : data.getData().getRow()) {
					// i starts at 1, so rows 1 through 50 are added and the 51st stops the loop.
					if (i > 50) {
						break;
					}
					WARow4ValueIcon item = new WARow4ValueIcon(this);
					if (size <= 2) {
						item.setValue(rowvo.getItem().get(0).getValue()
								.toString());
					} else {
						item.setValue(i + ":"
								+ rowvo.getItem().get(0).getValue());
					}
					groupView11.addRow(item);
					i++;
				}
				if (size > 50) {
					TextView tiprow = new TextView(this);
					tiprow.setText(wa.android.libs.commonform.R.string.topcf);
					groupView11.addRow(tiprow);
				}
				detailView.addGroup(groupView11);
				break;
			case 2:
				int size2 = data.getData().getRow().size();
				// With two or fewer rows, each row's children are shown directly as name and value
				// pairs, item 0 as name and item 1 as value, one group per row; only the first
				// group carries the total count title.
				if (size2 <= 2) {
					boolean isFirstGroup = true;
					for (RowVO rowvo : data.getData().getRow()) {
						WAGroupView groupViewChildDetail = new WAGroupView(
								this);
						for (ChildRowVO vo : rowvo.getChild()) {
							List<ItemVO> listItem = vo.getItem();
							WARow4NameValue itemView = new WARow4NameValue(
									this);
							itemView.setValue(listItem.get(0).getValue().get(0),
									listItem.get(1).getValue().get(0));
							groupViewChildDetail.addRow(itemView);
						}
						int marginTop = dpToPx(8);
						if (isFirstGroup) {
							// 把“总共多少行”写入表头
							groupViewChildDetail.setTitle(getResources()
									.getString(wa.android.libs.commonform.R.string.totalRowCount)
									+ ":" + data.getRowcnt());
						}
						isFirstGroup = false;
						detailView.addGroup(groupViewChildDetail);

						LinearLayout.LayoutParams childLayoutParams = new LinearLayout.LayoutParams(
								(android.widget.LinearLayout.LayoutParams) groupViewChildDetail
										.getLayoutParams());
						childLayoutParams.setMargins(15, marginTop, 15, 5);
						groupViewChildDetail.setLayoutParams(childLayoutParams);

					}
					break;
				}
				// More rows give a numbered list of at most 50 rows, each opening
				// MsgChildDetailActivity with that row's children.
				WAGroupView groupView111 = new WAGroupView(this);
				groupView111
						.setTitle(getResources().getString(
								wa.android.libs.commonform.R.string.totalRowCount)
								+ ":" + data.getRowcnt());

				int k = 1;
				for (final RowVO rowvo : data.getData().getRow()) {
					if (k > 50) {
						break;
					}
					WARow4ValueIcon item = new WARow4ValueIcon(this);
					item.setValue(k + ":"
							+ rowvo.getItem().get(0).getValue());
					item.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(AlertNotifyMsgDetailActivity.this,
									MsgChildDetailActivity.class);
							intent.putExtra("childlist",
									(ArrayList<ChildRowVO>) rowvo.getChild());
							startActivity(intent);

						}

					});
					groupView111.addRow(item);
					k++;
				}
				if (size2 > 50) {
					TextView tiprow = new TextView(this);
					tiprow.setText(wa.android.libs.commonform.R.string.topcf);
					groupView111.addRow(tiprow);
				}

				detailView.addGroup(groupView111);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Added after the body, so attachments appear below it even when rendering the body
		// failed.
		WAGroupView groupViewAttList = updateAttachListUI(((MessageAttachmentListVO) map
				.get("attachlist")));
		if (groupViewAttList != null) {
			detailView.addGroup(groupViewAttList);
		}
		// Appends to the container, so each updateUI call adds one more panel.
		detailContentscrollView.addView(detailView);
	}

	private void back() {
		Intent i = new Intent();
		// Type id "2" returns result 1 and "3" returns 3; any other id sets no result, so the
		// caller gets the default.
		if (typeid != null && typeid.equals("2")) {
			setResult(1, i);
		} else if (typeid != null && typeid.equals("3")) {
			setResult(3, i);
		}
		finish();

	}

	/**
	 * Multiplies available blocks by block size and reduces to whole megabytes by integer
	 * division: 600 blocks of 4096 bytes are 2,457,600 bytes, 2400 KB, so 2 MB.
	 */
	private long getSDFreeSize() {
		// 取得sdcard文件路径
		File path = Environment.getExternalStorageDirectory();
		StatFs sf = new StatFs(path.getPath());
		// 获取单个数据块的大小(Byte)
		long blockSize = sf.getBlockSize();
		// 空闲的数据块的数量
		long freeBlocks = sf.getAvailableBlocks();
		// 返回SD卡空闲大小
		return ((freeBlocks * blockSize) / 1024) / 1024; // 单位MB
	}

	/**
	 * Used after a network error or a missing detail; it hides the content area.
	 */
	private void showNoDataView() {
		noDataView.setVisibility(View.VISIBLE);
		detailContentscrollView.setVisibility(View.GONE);
	}

	/**
	 * 添加检测后退按钮
	 */
	@Override
	public void onBackPressed() {
		// Goes through back so the system key also sets the result code.
		back();
	}

	/**
	 * The cast truncates toward zero, e.g. 10 dp at density 1.5 is 15 px and 5 dp at 1.5 is 7 px.
	 */
	public int dpToPx(int dp) {
		float density = getResources().getDisplayMetrics().density;
		return (int) ((float) dp * density);
	}

}
