/*
 * Shows the details of one sent message and lets the user open its attachments. onCreate builds
 * the Handler, the server url and the views, then initialData shows the progress dialog and asks a
 * ReceiveMessageDetailVOProvider for the detail. Results come back to the Handler, where updateUI
 * renders receivers, date, content and attachment rows. Tapping an attachment checks its type,
 * size limit and storage before requesting a download. The decoded file is written to external
 * storage and opened with an intent. The fields attachmentTemp and filetype carry the tapped
 * attachment from the click to the download result.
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
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Map;

import wa.android.common.utils.PreferencesUtil;
import wa.android.constants.CommonServers;
import wa.android.libs.groupview.WAGroupView;
import wa.android.libs.groupview.WAPanelView;
import wa.android.nc631.message.view.WARow4Text;
import wa.android.module.nc631.yh.R;
import wa.android.nc631.activity.V631BaseActivity;
import wa.android.nc631.message.constants.Constants;
import wa.android.nc631.message.data.Attachment;
import wa.android.nc631.message.data.AttachmentVO;
import wa.android.nc631.message.data.MessageAttachmentListVO;
import wa.android.nc631.message.data.PersonVO;
import wa.android.nc631.message.data.SendMessageDetailVO;
import wa.android.nc631.message.dataprovider.ExceptionEncapsulationVO;
import wa.android.nc631.message.dataprovider.ReceiveMessageDetailVOProvider;
import wa.android.nc631.message.view.AttachmentListView;
import wa.android.nc631.message.view.OnAttachmentOpenedActions;
import wa.android.nc631.message.view.WARow4NameValue;

/**
 * 已发送消息详情界面
 * 
 */
public class SendMsgDetailActivity extends V631BaseActivity {

	private View noDataView;
	private ProgressDialog progressDlg;
	private Handler handler;
	private LinearLayout detailContentscrollView;
	private Button backBtn;
	private String url;
	/**
	 * Attachment size limit in KB, compared against each attachment's size after conversion to KB;
	 * it is 2048 when the stored preference is not a number.
	 */
	private int attSize;
	/**
	 * Set just before a download request so the Handler's download branch knows which file name to
	 * write; only the most recently tapped attachment is remembered.
	 */
	private AttachmentVO attachmentTemp; // 当前下载的附件
	/**
	 * Extension of the tapped attachment, reused when choosing the intent that opens the saved
	 * file.
	 */
	String filetype = "";

	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Dispatches provider results by msg.what: -10 network error, 0 detail, 2 downloaded
		// attachment, 4 error with detail, 5 flag error. Every handled branch dismisses the dialog
		// shown before the request.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case -10:
					toastMsg(R.string.network_error);
					progressDlg.dismiss();
					break;

				case 0://消息详情
					Map map = (Map) msg.obj;
					updateUI(map);
					progressDlg.dismiss();
					break;
				case 2://解析下载成功的附件
					Map attachmentMap = (Map) msg.obj;
					getAttachmentActivity(attachmentMap);
					progressDlg.dismiss();
					break;
				case 4:
					Map mapforerror = (Map) msg.obj;
					ExceptionEncapsulationVO ex = (ExceptionEncapsulationVO) mapforerror
							.get("exception");
					// Only the first message is shown, so the list must be non-empty; the detail
					// in the same map is still rendered below.
					toastMsg(ex.getMessageList().get(0));
					updateUI(mapforerror);
					progressDlg.dismiss();
					break;
				case 5://标记失败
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

		// Built before initialData runs, because both the detail request and later attachment
		// downloads use it.
		url = Constants.getServerAddress(SendMsgDetailActivity.this)
				+ CommonServers.SERVER_SERVLET_WA;
		initialViews();
		initialData();
	}

	private void initialViews() {
		setContentView(R.layout.activity_msg_senddetail);
		progressDlg = new ProgressDialog(SendMsgDetailActivity.this);
		progressDlg.setMessage(getResources().getString(R.string.dataLoading));
		progressDlg.setCancelable(false);
		progressDlg.setIndeterminate(true);

		detailContentscrollView = (LinearLayout) findViewById(wa.android.salesorder.R.id.messagedetail_detailContentScrollView);
		backBtn = (Button) findViewById(R.id.messagedetail_backBtn);
		noDataView = findViewById(wa.android.salesorder.R.id.messagemain_nodataPanel);

		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				back();
			}
		});

	}

	private void initialData() {
		// 附件大小
		String attsize = PreferencesUtil.readPreference(this,
				"ATTSIZE");
		try {
			// Integer.valueOf throws on a null or non-numeric preference, which falls through to
			// the 2048 default.
			this.attSize = Integer.valueOf(attsize);
		} catch (Exception e) {
			this.attSize = 2048;
			e.printStackTrace();
		}
		Intent intent = getIntent();
		String msgId = intent.getStringExtra("msgid");
		String typeid = intent.getStringExtra("typeid");
		progressDlg.show();
		ReceiveMessageDetailVOProvider msgDetailP = new ReceiveMessageDetailVOProvider(
				SendMsgDetailActivity.this, handler);
		// A typeid extra selects the received-message request; without it the sent-message detail
		// is fetched.
		if (typeid!=null){
			msgDetailP.getReceiveMessageDetail(url, msgId,typeid);
		}else{
			msgDetailP.getSendMessageDetail(url, msgId);
		}
	}

	private WAGroupView updateAttachListUI(
			MessageAttachmentListVO attachmentList) {
		WAGroupView groupViewAttList = null;
		AttachmentListView attachmentRow = null;
		// Returns null for a missing or empty list so updateUI adds no attachment group.
		if (null == attachmentList || null == attachmentList.getAttachmentlist()
				|| attachmentList.getAttachmentlist().size() == 0)
			return groupViewAttList;

		groupViewAttList = new WAGroupView(
				SendMsgDetailActivity.this);
		for (final AttachmentVO attachment : attachmentList.getAttachmentlist()) {
			final String filename = attachment.getFilename();
			final String fileId = attachment.getFileid();
			final String filesize = attachment.getFilesize();
			attachmentRow = new AttachmentListView(
					SendMsgDetailActivity.this);

			attachmentRow.setTitle(filename);

			if (null != filesize) {
				String filesizeTmp = filesize.trim();
				// Sizes already ending in kb or KB are shown as given. Other values are read as
				// bytes, for example "3072" becomes 3072 / 1024 = 3.00KB. Text that is not an
				// integer makes Integer.valueOf throw here.
				if (filesizeTmp.endsWith("kb") || filesizeTmp.endsWith("KB")) {
					attachmentRow.getSizeTextView().setText(filesizeTmp);
				} else {
					Integer size = Integer.valueOf(filesizeTmp);
					Double dsize = size.doubleValue() / 1024;
					DecimalFormat df = new DecimalFormat("0.00");
					attachmentRow.getSizeTextView().setText(
							df.format(dsize) + "KB");
				}
			}
			attachmentRow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//附件后缀名
					filetype = attachment.getFiletype();
					//是否有sd卡
					boolean hasSD = Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED);
					//是否能查看此类型文件
					if (OnAttachmentOpenedActions.ishavethisfile(filetype)) {
						// Normalises the size to KB before the limit check. "1536" is bytes,
						// giving 1.5 KB, which passes. "4096KB" stays 4096 and is rejected when
						// attSize is 2048.
						if (null != filesize && !"".equals(filesize)) {
							//转化成数字判断是否溢出
							boolean inKb = filesize.trim().endsWith("kb") || filesize.trim().endsWith("KB");
							String filesizeTemp = filesize.replace("KB", "");
							filesizeTemp = filesizeTemp.replace("kb", "");
							double filesi = Double.parseDouble(filesizeTemp.trim());
							if (!inKb) {
								filesi = filesi / 1024;
							}
							if (filesi <= attSize) {
								if (hasSD) {
									long sdfree = getSDFreeSize();
									// getSDFreeSize returns whole megabytes, so at least 2 MB must
									// be free to download.
									if (sdfree > 1) {
										progressDlg.show();
										// Must be stored before the request so
										// getAttachmentActivity can name the file when the result
										// arrives.
										attachmentTemp = attachment;
										ReceiveMessageDetailVOProvider msgDetailP = new ReceiveMessageDetailVOProvider(
												SendMsgDetailActivity.this,
												handler);
										msgDetailP.getAttachment(url, fileId);
									} else {
										toastMsg(wa.android.salesorder.R.string.sdlesstopc);
									}
								} else {
									toastMsg(wa.android.salesorder.R.string.nosdtopc);
								}

							} else {
								// 过大的提示
								toastMsg(getString(R.string.atttopc_v,
										attSize));
							}
						} else {
							// 附件大小为空的情况
							toastMsg(wa.android.salesorder.R.string.att_error_zero);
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

	private void getAttachmentActivity(Map map) {
		// 获取附件信息并打开
		Attachment attachment = (Attachment) map.get("attachmentdetail");
		if (null != attachment) {
			try {
				// The server sends the attachment content as Base64 text, decoded here into the
				// raw file bytes.
				byte[] data = Base64.decode(
						attachment.getAttachmentcontent(), Base64.DEFAULT);

				String sdPath = Environment.getExternalStorageDirectory()
						.getPath();
				File dirFile = new File(sdPath + File.separator + "com"
						+ File.separator + "yonyou");
				if (!dirFile.exists()) {
					// Creates the fixed folder, including any missing parents, on first use.
					dirFile.mkdirs();
				}

				File file = new File(dirFile, attachmentTemp.getFilename());
				// Rejects file names that resolve outside the folder, such as ones containing
				// "../", before anything is written.
				if (!isInsideDir(dirFile, file)) {
					toastMsg(wa.android.salesorder.R.string.att_load_error);
					return;
				}
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(file);
					fos.write(data, 0, data.length);
					fos.flush();
					fos.close();
					// 根据文件类型打开文件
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
				} finally {
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

			} catch (Exception e) {
				toastMsg(wa.android.salesorder.R.string.att_load_error);
				e.printStackTrace();
			}
		}
	}

	

	/**
	 * Canonical paths resolve ".." and links. The appended separator stops a sibling folder
	 * sharing the prefix, such as ".../yonyou2", from counting as inside.
	 */
	private boolean isInsideDir(File dir, File file) throws IOException {
		String dirPath = dir.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(dirPath);
	}

	private void updateUI(Map map) {
		// Does nothing when the map holds no detail, which can happen in the error branches.
		SendMessageDetailVO data = (SendMessageDetailVO) map.get("smsdetail");
		if (data != null) {
			getIntent().getStringExtra("msgid");
			WAPanelView detailView = new WAPanelView(SendMsgDetailActivity.this);
				//收信人
				WAGroupView groupView = new WAGroupView(
						SendMsgDetailActivity.this);
				WARow4NameValue toRow = new WARow4NameValue(
						SendMsgDetailActivity.this);
				// Joins receiver names with commas and no trailing comma: A, B and C give "A,B,C".
				// A null list leaves the field empty.
				String receivers="";
				if(data.getReceivers()!=null){
				for(int i=0;i<data.getReceivers().size();i++){
					PersonVO p=data.getReceivers().get(i);
							if(i==data.getReceivers().size()-1){
					receivers+=p.getName();
							}else{
							receivers+=p.getName()+",";
							}
				}
			}
			toRow.setValue(getResources().getString(R.string.msg_detail_receiver),receivers);
			groupView.addRow(toRow);
			
				//日期
				WARow4NameValue dateRow=new WARow4NameValue(SendMsgDetailActivity.this);
				dateRow.setValue(getResources().getString(wa.android.salesorder.R.string.senderDate),data.getSendtime());
			   groupView.addRow(dateRow);
			   //添加groupview
			   detailView.addGroup(groupView);
			   //内容
			   if(data.getContent()!=null && !"".equals(data.getContent())){
				   	WAGroupView groupView1 = new WAGroupView(
							SendMsgDetailActivity.this);
					 WARow4Text contentRow=new WARow4Text(SendMsgDetailActivity.this);
					 contentRow.setValue("", data.getContent());
					 groupView1.addRow(contentRow);
					 //添加groupview
					 detailView.addGroup(groupView1);
					 	
						// Reads the layout params only after addGroup, which must have given
						// groupView1 LinearLayout params. The side margins are raw pixels while
						// the top margin is converted from 10dp.
						LinearLayout.LayoutParams textLp = (LinearLayout.LayoutParams) groupView1
								.getLayoutParams();
						textLp.setMargins(15, dpToPx(10),15, 5);
						groupView1.setLayoutParams(textLp);
			   }
			   //附件
			   WAGroupView groupViewAttList = updateAttachListUI((MessageAttachmentListVO)map.get("attachlist"));
			   if(groupViewAttList!=null){
				   //添加groupview
				    detailView.addGroup(groupViewAttList);
			   }
				
			
			
			// Appends rather than replaces, so each call adds another panel to the container.
			detailContentscrollView.addView(detailView);
		}
	}

	private void back() {
		Intent i = new Intent();
		// Result code 2 is returned to the caller whether the user leaves by the button or the
		// back key.
		this.setResult(2, i);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key leaves through back(), so it sets the same result as the on-screen button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			super.onKeyDown(keyCode, event);
			back();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * sd卡剩余的容量(MB)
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
		return (freeBlocks * blockSize) / 1024 / 1024; // 单位MB
	}

	private void showNoDataView() {
		// Swaps the detail container for the empty-state panel.
		noDataView.setVisibility(View.VISIBLE);
		detailContentscrollView.setVisibility(View.GONE);
	}

	/**
	 * 根据手机的分辨率从dp转成px
	 */
	public int dpToPx(int dp) {
		float density = getResources().getDisplayMetrics().density;
		// Scales by screen density and truncates. At density 2.0, 10dp gives 20px, and at 1.5,
		// 10dp gives 15px.
		return (int) (dp * density);
	}
}
