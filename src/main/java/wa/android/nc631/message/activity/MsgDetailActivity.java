/*
 * Shows one received message fetched from the server by the "msgid" extra, and lets the user open
 * its attachments or start a reply, reply-all or forward. onCreate builds a Handler, initialViews
 * wires the buttons and progress dialog, and initialData starts the detail request through
 * ReceiveMessageDetailVOProvider, which reports back to that handler by message code. updateUI
 * renders the header rows, the body according to the message style and the attachment list, and
 * keeps the message in dataforother for replyOrForward. Tapping an attachment sends a second
 * request through the same provider. getAttachmentActivity then writes the decoded content to a
 * file and opens it in an external viewer.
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
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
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
import wa.android.nc631.message.view.WARow4Text;
import wa.android.module.nc631.yh.R;
import wa.android.nc631.activity.V631BaseActivity;
import wa.android.nc631.message.constants.Constants;
import wa.android.nc631.message.data.Attachment;
import wa.android.nc631.message.data.AttachmentVO;
import wa.android.nc631.message.data.ChildRowVO;
import wa.android.nc631.message.data.DataVO;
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
import wa.android.nc631.message.view.WARow4ValueIcon;
import wa.android.nc631.query.activity.ApplyDetailActivity;

@SuppressLint("NewApi") public class MsgDetailActivity extends V631BaseActivity {
	private ProgressDialog progressDlg;
	private LinearLayout detailContentView;
	private Button backBtn;
	private View noDataView;
	private String url;
	/**
	 * Structure-style messages with at most this many rows are expanded inline, one group per row.
	 * Longer ones become a numbered list whose rows open MsgChildDetailActivity.
	 */
	private final int ROW_MAX_COUNT = 2;
	private Handler handler;
	/**
	 * Largest attachment in KB that may be downloaded. It is read from the ATTSIZE preference in
	 * initialData.
	 */
	private int attSize;
	/**
	 * The attachment last tapped. getAttachmentActivity names the saved file after it, so it is
	 * set before the content request is sent.
	 */
	private AttachmentVO attachmentTemp;
	private Button reply;
	private Button replyAll;
	private Button forward;
	/**
	 * Null until updateUI gets message data. replyOrForward builds recipients and quoted text from
	 * it and checks for null first.
	 */
	private ReceiveMessageDetailVO dataforother;
	
	/**
	 * One instance is reused across every reply, reply-all and forward press. updateAttachListUI
	 * fills its attachment list, and each press overwrites its type, message type, recipients and
	 * content.
	 */
	private SendMiniMailVO sendMiniMail = new SendMiniMailVO();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created in onCreate, so provider results arrive on the UI thread. Codes 4 and 5 report
		// an error but still carry data to render. Code -10 carries nothing to render.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {

				case 0:// message detail loaded
				{				
					Map map = (Map) msg.obj;
					// updateUI dismisses the progress dialog itself when the map holds message
					// data.
					updateUI(map);
					break;
				}
				case 2:// attachment loaded
				{
					Map attachmentMap = (Map) msg.obj;
					getAttachmentActivity(attachmentMap);
					break;
				}
				case -10:// network error
				{
					toastMsg(R.string.network_error);
					progressDlg.dismiss();
					showNoDataView();
					break;
				}
				case 4:// attachment list error
					{
						Map mapforerror = (Map) msg.obj;	
						// The first message of the exception is toasted, and then the same map is
						// rendered like a normal result.
						ExceptionEncapsulationVO ex =(ExceptionEncapsulationVO)mapforerror.get("exception");
						toastMsg(ex.getMessageList().get(0));
						updateUI(mapforerror);
						progressDlg.dismiss();					
						break;
					}
				case 5:// message flag error
				{
					Map mapforflag = (Map) msg.obj;
					ExceptionEncapsulationVO exflge = (ExceptionEncapsulationVO) mapforflag
					.get("flagexception");
					toastMsg(exflge.getFlagmessageList().get(0));
					updateUI(mapforflag);
					progressDlg.dismiss();

				
					break;
				}
				default:
					break;
				}
			};
		};

		// Both the detail request and each attachment request post to this address.
		url = Constants.getServerAddress(this) + CommonServers.SERVER_SERVLET_WA;

		// initialViews must run first, because initialData shows progressDlg, which is created
		// there.
		initialViews();
		initialData();
	}

	/**
	 * Initial Views
	 */
	private void initialViews() {
		setContentView(R.layout.activity_msg_detail);
		
		progressDlg = new ProgressDialog(this);
		progressDlg.setMessage(getResources().getString(R.string.dataLoading));
		// Not cancelable, so the dialog stays up until a handler branch or updateUI dismisses it.
		progressDlg.setCancelable(false);
		progressDlg.setIndeterminate(true);

		detailContentView = (LinearLayout) findViewById(R.id.messagedetail_detailContentView);
		backBtn = (Button) findViewById(R.id.messagedetail_backBtn);
		noDataView =  findViewById(wa.android.salesorder.R.id.messagemain_nodataPanel);
		
		backBtn.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				back();
			}
		});

		reply =  (Button) findViewById(R.id.reply);
		replyAll = (Button) findViewById(R.id.replyall);
		forward = (Button) findViewById(R.id.forward);


		reply.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				replyOrForward(v);			
			}
		});
		
		replyAll.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				replyOrForward(v);			
			}
		});
		
		forward.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				replyOrForward(v);
				
			}
		});
	}

	/**
	 * Initial Data
	 */
	private void initialData() {
		//Read attsize from preference
		String attsize = PreferencesUtil.readPreference(this, "ATTSIZE");
		// A missing or non-numeric preference makes valueOf throw, and the limit falls back to
		// 2048 KB.
		try {
			attSize = Integer.valueOf(attsize).intValue();
		} catch (Exception e) {
			attSize = 2048;
			e.printStackTrace();
		}
		
		
		// The same extra is read again in updateUI and stored on the message so that replies can
		// refer to it.
		String msgId = this.getIntent().getStringExtra("msgid");		
		progressDlg.show();
		ReceiveMessageDetailVOProvider msgDetailP = new ReceiveMessageDetailVOProvider(
				this, handler);
		
		msgDetailP.getReceiveMessageDetail(url, msgId, "1");
	}

	/**
	 * Get attachmentlist ui
	 * 
	 * @param attachmentList
	 * @return
	 */
	private WAGroupView updateAttachListUI(
			MessageAttachmentListVO attachmentList) {
		// Stays null when the list object is missing or empty, and the caller then adds no
		// attachment group.
		WAGroupView groupViewAttList = null;
		if (attachmentList != null) {
			if (attachmentList.getAttachmentlist() != null
					&& attachmentList.getAttachmentlist().size() != 0) {
				// Kept on sendMiniMail so that the outgoing mail built by replyOrForward carries
				// these attachments.
				sendMiniMail.setAttachmentlist(attachmentList.getAttachmentlist());
				groupViewAttList = new WAGroupView(this);
				
				for (final AttachmentVO attachment : attachmentList.getAttachmentlist()) {
					
						final String filename = attachment.getFilename();
						final String fileId = attachment.getFileid();
						final String filesize = attachment.getFilesize();
						AttachmentListView attachmentRow = new AttachmentListView(this);
						attachmentRow.setTitle(filename);
					
				                //Sizeof attachment
										
					   if(!(filesize==null)){
						 
						 String filesizeTmp = filesize.trim();
						 // A size that ends in "kb" or "KB" is shown as is. Any other size is
						 // taken as a byte count when it is a whole number, so "2048" is shown as
						 // "2.00KB". Any other value is shown as is.
						 if(filesizeTmp.endsWith("kb")||filesizeTmp.endsWith("KB")){
							 attachmentRow.getSizeTextView().setText(filesizeTmp);
						 }else if(!filesizeTmp.matches("\\d+")){
							 attachmentRow.getSizeTextView().setText(filesizeTmp);
						 }else{
							 Integer size=Integer.valueOf(filesizeTmp);
							 Double dsize=size/1024.0;
							 DecimalFormat df=new DecimalFormat("0.00");
							 attachmentRow.getSizeTextView()
								.setText(df.format(dsize)+"KB");				 
						 
						 }
					 }
						
						// Checks run in order: supported type, non-empty size, numeric size, size
						// within attSize, mounted storage, more than 1 MB free. The first that
						// fails shows a toast, and no request is made.
						attachmentRow.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// Stored in the field so getAttachmentActivity can pass the type
								// to the viewer intent once the content arrives.
								filetype = attachment.getFiletype();
								
								boolean hasSD = Environment.getExternalStorageState().equals(
										android.os.Environment.MEDIA_MOUNTED);
								if(OnAttachmentOpenedActions.ishavethisfile(filetype)){
									if (filesize != null&&!"".equals(filesize)) {
										// The KB suffix is stripped and the remaining number is
										// compared to attSize. For example, "300KB" becomes 300,
										// which is within the default 2048. A size with no KB
										// suffix is a byte count and is first converted to KB.
										String filesizeTemp=filesize.replace("KB", "").replace("kb", "");
										if (!filesizeTemp.trim().matches("\\d+(\\.\\d+)?")) {
											toastMsg(wa.android.salesorder.R.string.att_load_error);
											return;
										}
										double sizeInKB = Double.parseDouble(filesizeTemp.trim());
										String filesizeTrim = filesize.trim();
										if (!filesizeTrim.endsWith("KB") && !filesizeTrim.endsWith("kb")) {
											// A plain byte count such as "4096" becomes 4096 /
											// 1024 = 4.0 KB here before the comparison.
											sizeInKB = sizeInKB / 1024.0;
										}
										if (sizeInKB <= attSize) {
											if (hasSD) {
												// getSDFreeSize truncates to whole MB, so at least 2
												// MB must be free. For example, 1.9 MB free counts
												// as 1 and is refused.
												if (getSDFreeSize() > 1) {
													progressDlg.show();
													// Set before the request, because the response
													// handler (code 2) reads the file name from it.
													attachmentTemp = attachment;
													ReceiveMessageDetailVOProvider msgDetailP = new ReceiveMessageDetailVOProvider(
															MsgDetailActivity.this,
															handler);
													msgDetailP.getAttachment(url, fileId);
												} else
													toastMsg(wa.android.salesorder.R.string.sdlesstopc);
											} else
												toastMsg(wa.android.salesorder.R.string.nosdtopc);
										} else
											toastMsg(getString(R.string.atttopc_v,attSize));
									} else
										toastMsg(wa.android.salesorder.R.string.att_error_zero);
									
								}else{	
									toastMsg(wa.android.salesorder.R.string.typetopc);	
									
								}
							}
						});
						
						groupViewAttList.addRow(attachmentRow);
					
				}
			}
		}
		return groupViewAttList;
	}

	String filetype="";
	/**
	 * Runs on handler code 2. It decodes the Base64 content, writes it into a fixed folder on
	 * external storage and starts a viewer for the file.
	 */
	private  void  getAttachmentActivity(Map map) {
		
		Attachment attachment = (Attachment)(map.get("attachmentdetail"));
		
		if (attachment != null){
			
			String attachmentcontent1 = attachment.getAttachmentcontent();
			
			try {
				// Invalid Base64 throws IllegalArgumentException, which the outer catch turns into
				// the load-error toast.
				byte[] data = Base64.decode(attachmentcontent1, Base64.DEFAULT);

				String sdPath = Environment.getExternalStorageDirectory()
						.getPath();

				File dirFile = new File(sdPath + File.separator + "com"
						+ File.separator + "yonyou");
				if (!dirFile.exists()) {
					// The folder is created on first use, including any missing parent folders.
					dirFile.mkdirs();
				}

				File file = new File(dirFile, attachmentTemp.getFilename());
				// The server-supplied file name is resolved first, and a name such as "../x" that
				// lands outside the folder is refused through the outer catch.
				if (!isInsideDirectory(dirFile, file)) {
					throw new IOException("Attachment path outside download directory");
				}
				
				try {
					// Write failures are logged and shown as a load error. The dialog is still
					// dismissed below.
					FileOutputStream fos = new FileOutputStream(file);
					try {
						fos.write(data, 0, data.length);
						fos.flush();
					} finally {
						// Closing in finally releases the stream even when the write throws. The
						// IOException then reaches the catch below.
						fos.close();
					}
					// When no installed app handles the intent, ActivityNotFoundException is shown
					// as the unsupported-type toast.
					startActivity(OnAttachmentOpenedActions.getAttachmentIntent(file,filetype));
					
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					toastMsg(wa.android.salesorder.R.string.att_load_error);
				} catch (IOException e) {
					e.printStackTrace();
					toastMsg(wa.android.salesorder.R.string.att_load_error);
				} catch (ActivityNotFoundException an) {
					an.printStackTrace();
					toastMsg(wa.android.salesorder.R.string.typetopc);
				}

			} catch (Exception e) {
				toastMsg(wa.android.salesorder.R.string.att_load_error);
				e.printStackTrace();
			}
		}
		// Reached on every path, including a null attachment or any caught failure, so the dialog
		// never stays open after a response.
		progressDlg.dismiss();
		
		
		
	}


	/**
	 * Update UI
	 * @param map
	 */
	private void updateUI(Map map) {
	
		// Null data means the response held no message, and only the no-data panel is shown.
		final ReceiveMessageDetailVO data = (ReceiveMessageDetailVO) (map
				.get("rmsgDetail"));
		
		if (data == null) {
			showNoDataView();
		} else {
				
			// msgid comes from the launching intent, not the response, and is stored so replies
			// can reference the original message.
			dataforother = data;
			Intent intent =getIntent();
			String msgId = intent.getStringExtra("msgid");
			dataforother.setMsgid(msgId);
			
			WAPanelView detailView = new WAPanelView(this);
			WAGroupView groupView = new WAGroupView(this);
			new WARow4NameValue(this);	
			WARow4NameValue senderrow = new WARow4NameValue(this);
			
			String senderName = data.getSendername();
			
			senderrow.setValue(getResources().getString(
					wa.android.salesorder.R.string.senderName),senderName);
			groupView.addRow(senderrow);
			
			WARow4NameValue receivers = new WARow4NameValue(this);	
			// Receiver names are joined with commas and no trailing comma. For example, A, B and C
			// give "A,B,C", and no receivers give an empty string.
			String recvi = "";
			if (data.getReceivers() != null) {

				for (int i = 0; i < data.getReceivers().size(); i++) {
										
					PersonVO p = data.getReceivers().get(i);
				
					if (i == data.getReceivers().size() - 1) {
						
						recvi += p.getName();
					} else {
						
						recvi += p.getName() + ",";
					}
				}
			}
			// Saved so the quoted header in replyOrForward can repeat the receiver line exactly as
			// displayed.
			dataforother.setRecviNameForView(recvi);
			receivers.setValue(getResources().getString(R.string.msg_detail_receiver), recvi);
			groupView.addRow(receivers);
			
			// The subject row is added only when the title is non-empty. Sender, receivers, type
			// and date rows are always added.
			if (data.getTitle() != null && !data.getTitle().equals("")) {
				WARow4NameValue messageObject = new WARow4NameValue(this);
				messageObject.setValue(
						getResources().getString(R.string.msg_detail_object),
						data.getTitle());
				groupView.addRow(messageObject);
			}
			
			// The type name shown comes from the intent extra, not from the response.
			String typename = intent.getStringExtra("typename");
			WARow4NameValue msgType = new WARow4NameValue(this);
			msgType.setValue(getResources().getString(wa.android.salesorder.R.string.msgType),typename);
			groupView.addRow(msgType);
			
			WARow4NameValue senderdate = new WARow4NameValue(this);
			senderdate.setValue(getResources().getString(
					wa.android.salesorder.R.string.senderDate), data
					.getSendtime());
			groupView.addRow(senderdate);
			
			detailView.addGroup(groupView);

			// A non-numeric style or any exception while building the body is printed and skips
			// the rest of the body. Attachments are still added after this block.
			try {
				switch (Integer.parseInt(data.getStyle())) {
				case 0:// text
					if (data.getData().getContent() != null && !"".equals(data.getData().getContent())) {
						WAGroupView groupView1 = new WAGroupView(this);
						WARow4Text content = new WARow4Text(this);
						
						content.setValue("", data.getData().getContent());							
						
						groupView1.addRow(content);					
						detailView.addGroup(groupView1);
	
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((LinearLayout.LayoutParams) groupView1
								.getLayoutParams());
						// Left and right margins are raw pixels, and only the top margin is
						// converted from dp.
						layoutParams.setMargins(15, dpToPx(10), 15, 5);
						groupView1.setLayoutParams(layoutParams);
						groupView1.setOnClickListener(new OnClickListener() {							
							@Override
							public void onClick(View v) {
								String type="APPLY-";
								// Only the first comma-separated part is checked. For
								// "APPLY-123,note" the id passed on is "123", the text after the
								// six-character "APPLY-" prefix.
								if(data.getData().getContent().trim().split(",")[0].contains(type)){
									String[] no = data.getData().getContent().trim().split(",");
									String s1 = no[0];
									String id = no[0].substring(s1.indexOf("APPLY-") + 6, no[0].length());
									Intent intent = new Intent();
									intent.setClass(MsgDetailActivity.this, ApplyDetailActivity.class);
									intent.putExtra("id", id);	
									startActivity(intent);
								}
							}
						});
					}
					break;
				case 1:// atom
				{
					
					// Rows are numbered from 1, and each shows the first item's value. At most 50
					// are listed, and a tip row marks the cut when there are more.
					int size = data.getData().getRow().size();

					WAGroupView groupView1 = new WAGroupView(this);
					groupView1.setTitle(getResources().getString(
							wa.android.libs.commonform.R.string.totalRowCount)
							+ ":" + data.getRowcnt());

					int i = 1;
					for (RowVO rowvo : data.getData().getRow()) {
						if(i >50){
							break;
						}
						WARow4ValueIcon item = new WARow4ValueIcon(this);
						item.setValue(i + ":"
								+ rowvo.getItem().get(0).getValue());
						
						groupView1.addRow(item);

						i++;
					}

					if (size > 50) {
						TextView tiprow = new TextView(this);
						tiprow.setText(wa.android.libs.commonform.R.string.topcf);
						groupView1.addRow(tiprow);
					}

					detailView.addGroup(groupView1);

				}
					break;
				case 2:// structure
				{					
					int size = data.getData().getRow().size();

					// Each row becomes its own group. Each child contributes one name/value row
					// made of the first value of its first item and the first value of its second
					// item.
					if (size <= ROW_MAX_COUNT) {
						WAGroupView groupViewChildDetail;
						List<ItemVO> listItem = null;
						int marginTop;
						
						boolean isFirstGroup = true;
						for (RowVO rowvo : data.getData().getRow()) {
							groupViewChildDetail = new WAGroupView(this);
							for (ChildRowVO vo : rowvo.getChild()) {
								listItem = vo.getItem();
								WARow4NameValue itemView = new WARow4NameValue(this);
								itemView.setValue(listItem.get(0).getValue().get(0), listItem.get(1).getValue().get(0));
								groupViewChildDetail.addRow(itemView);
							}
							
							marginTop = dpToPx(10);
							// Only the first group carries the total-row title, and it sits closer
							// to the header with a 4 px top margin instead of 10 dp.
							if (isFirstGroup) {
								groupViewChildDetail.setTitle(getResources().getString(
										wa.android.libs.commonform.R.string.totalRowCount)
										+ ":" + data.getRowcnt());
								marginTop = 4;
							}							
							isFirstGroup = false;
							
							detailView.addGroup(groupViewChildDetail);
							
							LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((LinearLayout.LayoutParams) groupViewChildDetail
									.getLayoutParams());
							layoutParams.setMargins(15, marginTop, 15, 5);
							groupViewChildDetail.setLayoutParams(layoutParams);
						}
					} else {
						WAGroupView groupView1 = new WAGroupView(this);
						groupView1.setTitle(getResources().getString(
								wa.android.libs.commonform.R.string.totalRowCount)
								+ ":" + data.getRowcnt());
						int i = 1;
						for (final RowVO rowvo : data.getData().getRow()) {
							if(i >50){
								break;
							}
							WARow4ValueIcon item = new WARow4ValueIcon(this);
							item.setValue(i + ":"
									+ rowvo.getItem().get(0).getValue());
							item.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View arg0) {
									Intent intent = new Intent();
									intent.setClass(MsgDetailActivity.this, MsgChildDetailActivity.class);
									// The cast requires getChild to return an ArrayList so that
									// the list can travel in the intent extra.
									intent.putExtra("childlist", (ArrayList<ChildRowVO>)rowvo.getChild());
									startActivity(intent);
								}
							});
							groupView1.addRow(item);
							i++;
						}
						
						if (size > 50) {
							TextView tiprow = new TextView(this);
							tiprow.setText(wa.android.libs.commonform.R.string.topcf);
							groupView1.addRow(tiprow);
						}
						
						detailView.addGroup(groupView1);
					}

				}
					break;
				// Form and confirm styles add no body group, so only the header and attachments
				// are shown.
				case 3:// form
		
					break;
				case 4:// comfirm
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Attachments are appended after the body for every style, and only when the list is
			// non-empty.
			WAGroupView groupViewAttList = updateAttachListUI((MessageAttachmentListVO) (map
					.get("attachlist")));
			if (groupViewAttList != null) {
				detailView.addGroup(groupViewAttList);
			}

			detailContentView.addView(detailView);
		
			progressDlg.dismiss();
		}
	}
	
	/**
	 * Back to the last controller
	 */
	private void back(){
		// Result code 0 with an empty intent is returned to the caller before the activity closes.
		Intent i = new Intent();
		setResult(0,i);
		finish();
	}
	
	/**
	 * For the back key, back() runs after the default handling, so the result is set before
	 * finish. Other keys get only the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			super.onKeyDown(keyCode, event);
			back();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Canonical paths resolve ".." and symbolic links before comparing. The trailing separator
	 * keeps "/a/bc/f" from passing as inside "/a/b".
	 */
	private static boolean isInsideDirectory(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}
	
	/**
	 * Free space is available blocks times block size, truncated to whole MB. For example, 1000
	 * blocks of 4096 bytes give 4,096,000 bytes, which is 3 MB.
	 */
	private long getSDFreeSize(){
		File path = Environment.getExternalStorageDirectory(); 
		StatFs sf = new StatFs(path.getPath()); 
		long blockSize = sf.getBlockSize(); 
		long blockCount = sf.getAvailableBlocks(); 
		
		//return free sd size M=1024K=1024*1024
		return (blockSize * blockCount) / 1024 / 1024;
	}
	
	/**
	 * Hides the content area so that only the no-data panel remains visible.
	 */
	private void showNoDataView(){
		noDataView.setVisibility(View.VISIBLE);
		detailContentView.setVisibility(View.GONE);
	}


	/**
	 * The tapped button's id picks the mode. Reply addresses only the sender with message type
	 * "3". Reply-all adds every receiver whose name differs from the USER_NAME preference, with
	 * type "2". Forward clears the recipients, with type "2".
	 */
	private void replyOrForward(View v){
	
	if(v.getId() ==R.id.reply)
	{	
		
	List<PersonVO>	listPerson = new ArrayList<PersonVO>();
	String  content = "";
		if(dataforother !=null)
		{
			String ctent = "";
			if(dataforother.getData()!=null){
				DataVO datavo = dataforother.getData();
				if(datavo != null){
					ctent = datavo.getContent();
					if(ctent == null){
						ctent = "";
					}
				}				
			
			}
			PersonVO person = new PersonVO();
			
			person.setId(dataforother.getSenderid());
			person.setName(dataforother.getSendername());	
			listPerson.add(person);
			
			// The quote starts with two blank lines and a rule, so the new text goes above it. It
			// then lists sender, receivers, date and content, one per line.
			content = "\n\n______________________________\n"				
					+ getResources().getString(			
							wa.android.salesorder.R.string.senderName) + ":"
			+ dataforother.getSendername() + "\n"
					+ getResources().getString(R.string.msg_detail_receiver) + ":"
			+ dataforother.getRecviNameForView() + "\n" + getResources().getString(								
						wa.android.salesorder.R.string.senderDate) + ":"
			+ dataforother.getSendtime() + "\n"
					+ getResources().getString(									
							wa.android.salesorder.R.string.messageContent) + ":" + ctent
			;
			sendMiniMail.setMessageid(dataforother.getMsgid());
		}				
		sendMiniMail.setPersonlist(listPerson);
		sendMiniMail.setContent(content);
		sendMiniMail.setType(getResources().getString(R.string.msg_reply));
		sendMiniMail.setMessagetype("3");
	}else if(v.getId() ==R.id.replyall)
	{
		List<PersonVO>	listPerson = new ArrayList<PersonVO>();
		String  content = "";
		
		if(dataforother !=null)
		{
			String ctent = "";
			PersonVO person = new PersonVO();
			
			person.setId(dataforother.getSenderid());
			person.setName(dataforother.getSendername());	
			listPerson.add(person);
			
			// A null receiver list is replaced by an empty one, so reply-all then addresses only
			// the sender.
			for (PersonVO p : dataforother.getReceivers() != null ? dataforother.getReceivers() : new ArrayList<PersonVO>()) {
				
				PersonVO per = new PersonVO();
				String username=PreferencesUtil.readPreference(this, "USER_NAME");		
				String backuser = p.getName();
				if(backuser != null)
				{
					// Receivers whose name matches the logged-in user's stored name are left out,
					// so the user is not sent their own reply. Receivers with a null name are also
					// skipped.
					if(!backuser.equals(username))
					{						
						per.setId(p.getId());
						per.setName(p.getName());				
						listPerson.add(per);
					}
				}
				

			}		
			if(dataforother.getData() !=null){
				ctent = dataforother.getData().getContent();
				if(ctent == null){
					ctent = "";
				}
			}
			
			content = "\n\n______________________\n"				
					+ getResources().getString(			
							wa.android.salesorder.R.string.senderName) + ":"
			+ dataforother.getSendername() + "\n"
					+ getResources().getString(R.string.msg_detail_receiver) + ":"
			+ dataforother.getRecviNameForView() + "\n" + getResources().getString(								
						wa.android.salesorder.R.string.senderDate) + ":"
			+ dataforother.getSendtime() + "\n"
					+ getResources().getString(									
							wa.android.salesorder.R.string.messageContent) + ":" + ctent
			;
			sendMiniMail.setMessageid(dataforother.getMsgid());
		}
		
		sendMiniMail.setPersonlist(listPerson);
		sendMiniMail.setContent(content);
		sendMiniMail.setType(getResources().getString(R.string.msg_reply_all));
		sendMiniMail.setMessagetype("2");
		
		
	}else if(v.getId()==R.id.forward)
	{		
		
		String  content = "";
		
		// Without message data the forwarded content stays empty, but NewMailActivity is still
		// opened.
		if(dataforother != null && dataforother.getData() !=null)
		{
			String ctent = "";
			if(dataforother.getData() !=null)
			{
				ctent = dataforother.getData().getContent();
				if(ctent == null)
				{
					ctent = "";
				}
			}	
			
			content = "\n\n______________________\n"				
					+ getResources().getString(			
							wa.android.salesorder.R.string.senderName) + ":"
			+ dataforother.getSendername() + "\n"
					+ getResources().getString(R.string.msg_detail_receiver) + ":"
			+ dataforother.getRecviNameForView() + "\n" + getResources().getString(								
						wa.android.salesorder.R.string.senderDate) + ":"
			+ dataforother.getSendtime() + "\n"
					+ getResources().getString(									
							wa.android.salesorder.R.string.messageContent) + ":" + ctent
			;
			sendMiniMail.setMessageid(dataforother.getMsgid());
		}
		
		sendMiniMail.setType(getResources().getString(R.string.msg_forward));
		sendMiniMail.setMessagetype("2");
		sendMiniMail.setPersonlist(null);		
		sendMiniMail.setContent(content);
	}
	
	// Every mode ends here and hands the whole sendMiniMail to NewMailActivity, with an action
	// string that marks where it came from.
	Intent intent = new Intent();
	intent.setClass(MsgDetailActivity.this, NewMailActivity.class);
	intent.setAction("frommesgdetail");
	intent.putExtra("sendminimail",sendMiniMail);	
	startActivity(intent);
	
	
	
	}
	 /**
	  * Multiplies by screen density and truncates. For example, 10 dp at density 1.5 gives 15 px.
	  */
	 public int dpToPx(int dp) {
		 DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
	     return (int) (dp * displayMetrics.density);
	 }
}
