/*
 * Shows an attendance event's attachments, lets the user add camera photos, and uploads the new
 * photos to the server. Server attachments arrive in the starting intent. Tapping a server row
 * downloads it through AttendAttachmentProvider, and the reply comes back to the shared Handler,
 * which writes the file and opens it. A photo flow stores the target folder and name in fields
 * before launching the camera, and onActivityResult reads them back to add the new row. Uploading
 * Base64-encodes every pending photo, sends them through SendAttendAttachProvider, and on success
 * returns the visit id to the caller.
 */
package wa.android.nc631.schedule.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import wa.android.common.utils.PreferencesUtil;
import wa.android.constants.CommonServers;
import wa.android.libs.util.PhotoHandler;
import wa.android.module.nc631.yh.R;
import wa.android.nc631.activity.V631BaseActivity;
import wa.android.nc631.cache.CacheUti;
import wa.android.nc631.message.dataprovider.ReadUtil;
import wa.android.nc631.schedule.constants.Constants;
import wa.android.nc631.schedule.constants.StaticString;
import wa.android.nc631.schedule.data.AttachmentListVO;
import wa.android.nc631.schedule.data.AttachmentVO;
import wa.android.nc631.schedule.dataprovider.AttendAttachmentProvider;
import wa.android.nc631.schedule.dataprovider.ExceptionEncapsulationVO;
import wa.android.nc631.schedule.dataprovider.SendAttendAttachProvider;
import wa.android.nc631.schedule.view.AttachmentListView;
import wa.android.nc631.schedule.view.AttachmentView;
import wa.android.nc631.schedule.view.OnAttachmentOpenedActions;

@SuppressLint("HandlerLeak")
public class AttendAttachListActivity extends V631BaseActivity implements
		OnClickListener {

	private LinearLayout attachListLayout;
	private Handler handler;
	private String eventIdString;
	private String visitIdString;
	private String eventTheme;

	private ProgressDialog progressDlg = null;
	Button uploadButton;
	
	private AttachmentListVO attachmentListVO = null;
	/**
	 * attachList holds every row shown, both server and local. newAttachList holds only photos
	 * taken here that are not yet uploaded; a new photo is added to both lists and a removal takes
	 * it out of both.
	 */
	private List<AttachmentVO> attachList = null, newAttachList = new ArrayList<AttachmentVO>();

	/**
	 * fileName and filePath are set when the camera is launched and read again in
	 * onActivityResult, so they must still describe the last capture when the result arrives. url
	 * is the server endpoint used for both download and upload.
	 */
	private String fileName, filePath, url;
	
	/**
	 * Set just before a download request and read when the reply reaches showAttendAtttachDetail,
	 * so the file opens with the type of the row that was tapped.
	 */
	private String curFileType;
	/**
	 * Download size limit in KB, compared against a row's filesize before any download is started.
	 */
	private int attSize;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schedule_attendattach);
		
		// Requires the starting intent to carry extras. eventid, visitid and eventtheme are kept
		// only to be passed on to the upload.
		Bundle bundle = getIntent().getExtras();
		eventIdString = bundle.getString("eventid");
		visitIdString = bundle.getString("visitid");
		eventTheme = bundle.getString("eventtheme");
		attachmentListVO = (AttachmentListVO) bundle.getSerializable("attachmentlist");
		// Without a serialized list the screen starts empty, and only photo rows can be added.
		if(attachmentListVO == null){
			attachmentListVO = new AttachmentListVO();
			attachList = new ArrayList<AttachmentVO>();
		}else{
			attachList = attachmentListVO.getAttachmentlist();
		}
		
		// Every provider reply and result lands here on the UI thread. Each branch dismisses the
		// progress dialog that was shown before the request.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg){
				switch(msg.what){
				
				case -1:
					progressDlg.dismiss();
					break;
					
				// Success reply: msg.obj is a map holding the new visitid. It is stored globally
				// and returned to the caller with result code 102 before the screen closes.
				case 0:
					Intent intent = new Intent();
					intent.setClass(AttendAttachListActivity.this, EventDetailActivity.class);
					@SuppressWarnings("unchecked")
					Map<String, String> visitMap = (Map<String, String>)msg.obj;
					putGlobalVariable("visitid", visitMap.get("visitid"));
					intent.putExtra("visitid", visitMap.get("visitid"));
					setResult(102, intent);
					progressDlg.dismiss();
					finish();
					break;
					
				// Download reply: the map's attachmentDetail entry carries the Base64 file content
				// that is written out and opened.
				case 1:
					@SuppressWarnings("unchecked")
					AttachmentVO attachmentVO = (AttachmentVO) ((Map<String, Object>) msg.obj).get("attachmentDetail");
					showAttendAtttachDetail(attachmentVO);
					progressDlg.dismiss();
					break;
					
				// Error reply: only the first message of the exception VO is shown.
				case 5:
					@SuppressWarnings("unchecked")
					ExceptionEncapsulationVO exceptionEncapsulation = (ExceptionEncapsulationVO) ((Map<String, Object>) msg.obj).get("exceptionVO");
					toastMsg(exceptionEncapsulation.getMessageList().get(0));
					progressDlg.dismiss();
					break;

				default:
					progressDlg.dismiss();
					break;
				}
			}
		};
		
		initViews();
	}
	
	
	/**
	 * 初始化页面
	 * 
	 */
	private void initViews(){
		progressDlg = new ProgressDialog(this);
		progressDlg.setMessage(getString(R.string.dataLoading));
		progressDlg.setIndeterminate(true);
		progressDlg.setCancelable(false);
		
		// Built once and reused for every download and upload request.
		url = Constants.getServerAddress(AttendAttachListActivity.this) + CommonServers.SERVER_SERVLET_WA;
		// A missing or non-numeric ATTSIZE preference makes the parse throw, so the limit falls
		// back to 2048 KB.
		String attsize = PreferencesUtil.readPreference(this, "ATTSIZE");
		try {
			attSize = Integer.valueOf(attsize);
		} catch (Exception e) {
			attSize = 2048;
			e.printStackTrace();
		}
		// 标题设置
		((TextView) findViewById(wa.android.salesorder.R.id.titlePanel__titleTextView))
				.setText(wa.android.salesorder.R.string.takePhoto);
		Button backButton = (Button) findViewById(wa.android.salesorder.R.id.titlePanel_leftBtn);
		backButton.setOnClickListener(this);
		backButton.setBackgroundColor(getResources().getColor(wa.android.common.R.color.nav_bkgrd));
		backButton.setText(wa.android.libs.poll.R.string.cancel);
		uploadButton = (Button) findViewById(wa.android.salesorder.R.id.titlePanel__rightBtn);
		// Upload stays hidden until updateAttachmentListView finds at least one pending new photo.
		uploadButton.setVisibility(View.INVISIBLE);
		uploadButton.setText(wa.android.salesorder.R.string.upload);
		uploadButton.setOnClickListener(this);
		
		attachListLayout = (LinearLayout) findViewById(R.id.attendAttach_listPanel);
		updateAttachmentListView();
	}
	
	/**
	 * 刷新附件列表及上传按钮的显示或隐藏
	 */
	private void updateAttachmentListView() {
		// Called after every add or removal, so the upload button always tracks whether
		// newAttachList is empty.
		if(newAttachList.size() > 0){
			uploadButton.setVisibility(View.VISIBLE);
		}else{
			uploadButton.setVisibility(View.INVISIBLE);
		}
		
		// The whole list is rebuilt from attachList on each call, and the photo row is appended
		// last.
		attachListLayout.removeAllViews();

		final List<AttachmentVO> list = attachList;
		if (list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				final AttachmentVO attachment = list.get(i);
				final String filetype = attachment.getFiletype();
				final String filename = attachment.getFilename();
				final String fileId = attachment.getFileid();
				final String downflag = attachment.getDownflag();

				final AttachmentListView attachmentRow = new AttachmentListView(this);
				final String filesize = attachment.getFilesize();
				// Titles longer than 18 characters are cut off, e.g. a 25-character name shows
				// only its first 18.
				if(filename != null && filename.length()>18){
					attachmentRow.setTitle(filename.substring(0, 18));
				}else{
					attachmentRow.setTitle(filename);
				}
				// A bare number gains a unit, e.g. "120" becomes "120KB", while "120KB" or "120kb"
				// is shown unchanged; a null size is passed through as is.
				if(filesize != null && !(filesize.contains("KB") || filesize.contains("kb"))){
					attachmentRow.setSize(filesize + "KB");
				}else{
					attachmentRow.setSize(filesize);
				}
				attachmentRow
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// 没有fileid的为本地附件，直接打开；否则从服务器下载
								if (attachment.getFileid().equals("")) {
									// Local paths end in "/", as filePath does, so joining the
									// path and the name gives a full file path.
									String path = attachment.getPath()
											+ attachment.getFilename();
									// The stored type keeps its dot, e.g. ".jpg", and the opener
									// receives "jpg".
									String ft = attachment.getFiletype()
											.replace(".", "");
									File f = new File(path);
									try {
										startActivity(OnAttachmentOpenedActions
												.getAttachmentIntent(f, ft));// --本地附件打开
									} catch (Exception e) {
										toastMsg(getString(wa.android.salesorder.R.string.noapptoopen));
									}
								} else {
									boolean hasSD = Environment
											.getExternalStorageState().equals(
													android.os.Environment.MEDIA_MOUNTED);
									if (OnAttachmentOpenedActions
											.ishavethisfile(filetype)) {
										// Server rows go through these checks in order: the type
										// must be accepted by ishavethisfile, the size must be
										// present, the size must be within attSize, storage must
										// be mounted, and more than 1 MB must be free.
										if (filesize == null || "".equals(filesize)) {
											toastMsg(wa.android.salesorder.R.string.att_error_zero);
										} else {
											// With attSize 2048, "3000KB" becomes 3000 and is
											// refused with the limit shown in the toast, while
											// "800" passes.
											String filesizeTemp = filesize.replace("KB", "").replace("kb", "");
											if(Float.parseFloat(filesizeTemp) <= attSize){
												if (hasSD) {
													long sdfreesize = getSDFreeSize();
													if (sdfreesize > 1) {
														progressDlg.show();
														
														// The type is remembered here because the download
														// reply does not supply it to the opener.
														curFileType = filetype;
														AttendAttachmentProvider attendAttachmentProvider = new AttendAttachmentProvider(AttendAttachListActivity.this, handler, 100);
														attendAttachmentProvider.getAttendAttachment(url, fileId, downflag, filename);
													} else {
														toastMsg(wa.android.salesorder.R.string.sdlesstopc);
													}
												} else {
													toastMsg(wa.android.salesorder.R.string.nosdtopc);
												}
											}else{
												toastMsg(getString(wa.android.salesorder.R.string.atttopc_before) + attSize + getString(wa.android.salesorder.R.string.atttopc_last));
											}
										}
									} else {
										toastMsg(wa.android.salesorder.R.string.typetopc);
									}
								}
							}
						});

				AttachmentView attviews = new AttachmentView(this, attachmentRow);

				// Every row after the first is shifted up by one dp, e.g. -2 px at density 2.0, so
				// consecutive rows overlap by that amount.
				if (i != 0) {
					float scale = getResources().getDisplayMetrics().density;
					int top = (int) (-1.0f * scale);
					((LinearLayout.LayoutParams) attviews.getLayoutParams()).topMargin = top;
				}
				// Only local photos, marked by an empty fileid, get a delete icon. Server
				// attachments have their left icon removed.
				if(attachment.getFileid().equals("")){
					attviews.getLeftIconImageView().setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Removing the photo from both lists and rebuilding the view also
							// hides upload if this was the last pending photo.
							attachList.remove(attachment);
							newAttachList.remove(attachment);
							updateAttachmentListView();
						}
					});
				}else{
					attviews.removeLeftIcon();
				}
				
				attachListLayout.addView(attviews);

				// 最多显示50个附件
				if (i == 49) {
					toastMsg(R.string.moretoPC);
					break;
				}

			}

		}
		// 拍照
			AttachmentView attviews = new AttachmentView(this, taskPhotoView());

			// The photo row gets the same one-dp overlap only when attachment rows sit above it.
			if (list != null && list.size() > 0) {
				float scale = getResources().getDisplayMetrics().density;
				int top = (int) (-1.0f * scale);
				((LinearLayout.LayoutParams) attviews.getLayoutParams()).topMargin = top;
			}
			
			attviews.getLeftIconImageView().setBackgroundResource(R.drawable.addicon);
			attviews.getLeftIconImageView().setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (Environment.getExternalStorageState().equals(
									android.os.Environment.MEDIA_MOUNTED)) {
								// Starts the same capture flow as the photo row itself: it ensures
								// that /myImage/ exists under external storage, names the file
								// from the current time, and asks the camera to write there.
								filePath = Environment
										.getExternalStorageDirectory()
										+ "/myImage/";

								File destDir = new File(filePath);
								if (!destDir.exists())
									destDir.mkdirs();
								Intent intent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								fileName = createFileName();
								File targetFile = new File(destDir, fileName);
								Uri uri = Uri.fromFile(targetFile);
								intent.putExtra("orientation", 0);
								intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
								// Request code 3; the picture is handled in onActivityResult using
								// the fileName and filePath stored just above.
								startActivityForResult(intent, 3);

							} else {
								toastMsg(wa.android.salesorder.R.string.noSDCard);
							}
						}
					});

			attachListLayout.addView(attviews);
		
	}

	protected void showAttendAtttachDetail(AttachmentVO attachmentVO) {
		String contentString = attachmentVO.getFilecontent();
		// Empty content returns without opening anything. The handler's case 1 still dismisses the
		// dialog afterwards.
		if(contentString == null || contentString.equals("")){
			return;
		}
		try {
			byte[] attachmentByte = Base64
					.decode(contentString, Base64.DEFAULT);
			
			boolean hasSD = Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED);
			if (hasSD) {
				long sdfreesize = getSDFreeSize();
				if (sdfreesize > 1) {
					String sdPath = Environment.getExternalStorageDirectory().getPath();
					// Downloads are written to a fixed directory under external storage, created
					// on first use.
					File dirFile = new File(sdPath + File.separator + "com" + File.separator + "yonyou");
					if (!dirFile.exists()) {
						dirFile.mkdirs();
					}
					
					File file = new File(dirFile, attachmentVO.getFilename());
					// A file name that resolves outside that directory, e.g. one containing "../",
					// is refused. The resulting IOException reaches the outer catch, which shows
					// att_load_error.
					if (!file.getCanonicalPath().startsWith(
							dirFile.getCanonicalPath() + File.separator)) {
						throw new IOException("Invalid attachment file name");
					}

					FileOutputStream fos = null;
					try {
						fos = new FileOutputStream(file);
						fos.write(attachmentByte, 0, attachmentByte.length);
						fos.flush();
						fos.close();
						// The file is opened only after the bytes are written and the stream is
						// closed. If no app can open the type, the generic catch shows typetopc.
						startActivity(OnAttachmentOpenedActions
								.getAttachmentIntent(file,
										curFileType));// --网络附件打开
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						toastMsg(wa.android.salesorder.R.string.att_load_error);
					} catch (IOException e) {
						e.printStackTrace();
						toastMsg(wa.android.salesorder.R.string.att_load_error);
					} catch (Exception e) {
						e.printStackTrace();
						toastMsg(getString(wa.android.salesorder.R.string.typetopc));
					} finally {
						if (fos != null) {
							try {
								fos.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				} else {
					toastMsg(getString(wa.android.salesorder.R.string.sdlesstopc));
				}
			} else {
				toastMsg(getString(wa.android.salesorder.R.string.nosdtopc));
			}
		} catch (Exception e) {
			toastMsg(wa.android.salesorder.R.string.att_load_error);
			e.getStackTrace();
		}

		// Runs on every path after the content check, including failures, so the dialog never
		// stays open after a download reply.
		progressDlg.dismiss();
	}

	/**
	 * 获取SD卡剩余空间
	 * @return 剩余空间（MB）
	 */
	private long getSDFreeSize() {
		// 取得sdcard文件路径
		File path = Environment.getExternalStorageDirectory();
		// Free space is rounded down to whole MB, e.g. 4096-byte blocks × 1000 free blocks =
		// 4,096,000 bytes, which gives 3 MB. Callers require a result above 1, so at least 2 MB
		// must be free.
		StatFs sf = new StatFs(path.getPath());
		// 获取单个数据块的大小(Byte)
		long blockSize = sf.getBlockSize();
		// 空闲的数据块的数量
		long freeBlocks = sf.getAvailableBlocks();
		// 返回SD卡空闲大小
		return (freeBlocks * blockSize) / 1024 / 1024; // 单位MB
	}

	/**
	 * 根据当前时间产生时间字符串
	 * 
	 * @return String
	 */
	@SuppressLint("SimpleDateFormat")
	public static String createFileName() {
		// Names have the form yyyyMMddHHmmss.jpg, fourteen digits and an extension, so
		// onActivityResult can take the type from the last dot.
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		final String fileName = dateFormat.format(date);
		return fileName + ".jpg";
	}

	/**
	 * 拍照一行
	 * 
	 * @return AttachmentListView
	 */
	private AttachmentListView taskPhotoView() {
		// Builds the row that is always appended last. Its click starts the same camera flow as
		// its add icon.
		AttachmentListView takePhotoRow = new AttachmentListView(this);
		takePhotoRow.setTitle(getString(wa.android.salesorder.R.string.takePhoto));
		takePhotoRow.getTitleTextView().setTextColor(
				getResources().getColor(wa.android.common.R.color.list_text_black));
		takePhotoRow.remove();
		// With no attachment rows above it, this row is the only item and takes the list-item
		// background.
		if(attachList.size() == 0){
			takePhotoRow.setBackgroundResource(R.drawable.attactlist_item_bg);
		}

		takePhotoRow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Environment.getExternalStorageState().equals(
						android.os.Environment.MEDIA_MOUNTED)) {
					filePath = Environment.getExternalStorageDirectory()
							+ "/myImage/";

					File destDir = new File(filePath);
					if (!destDir.exists())
						destDir.mkdirs();
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					fileName = createFileName();
					File targetFile = new File(destDir, fileName);
					Uri uri = Uri.fromFile(targetFile);
					intent.putExtra("orientation", 0);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					startActivityForResult(intent, 3);

				} else {
					toastMsg(wa.android.salesorder.R.string.noSDCard);
				}
			}
		});
		return takePhotoRow;
	}
	
	/**
	 * 拍照后结果处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled captures are ignored, and any RESULT_OK is treated as a photo from the last
		// capture.
		if (resultCode == RESULT_OK) {
			if (!Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED)) {
				Log.v("TestFile",
						"SD card is not avaiable/writeable right now.");
				return;
			}
			try {
				PhotoHandler photoHandler = new PhotoHandler();
				// The size is taken from the file PhotoHandler returns, not from the raw camera
				// output.
				File file = photoHandler.handlerPhoto(this, filePath, fileName);
				AttachmentVO newAttachItem = new AttachmentVO();
				newAttachItem.setFileid("");
				newAttachItem.setPath(filePath);
				newAttachItem.setFilename(fileName);
				// Sizes are whole KB rounded down, e.g. 1,500,000 bytes gives "1464".
				newAttachItem.setFilesize(Long.toString(file.length() / 1024));
				if (fileName.contains(".")) {
					String type = fileName.substring(fileName.lastIndexOf('.'));
					newAttachItem.setFiletype(type);
				}

				// 最多10个新附件，总大小不超过2048KB
				if (newAttachList.size() < 10
						&& Integer.parseInt(newAttachItem.getFilesize().replace("KB", "")) <= 2048){
					// The total covers only pending new photos, e.g. 1500 pending plus a 700 KB
					// photo gives 2200, which exceeds 2048, so the photo is refused while the list
					// is still redrawn.
					int totalsize = 0;
					for(int i=0;i<newAttachList.size();i++){
						AttachmentVO attachmentVO = newAttachList.get(i);
						String filesize = attachmentVO.getFilesize().replace("KB", "");
						totalsize += Integer.parseInt(filesize);
					}
					if(Integer.parseInt(newAttachItem.getFilesize().replace("KB", "")) + totalsize <= 2048){
						newAttachList.add(newAttachItem);
						attachList.add(newAttachItem);
					}else{
						toastMsg(wa.android.salesorder.R.string.atttopc);
					}
					updateAttachmentListView();
				}else{
					// The size message takes priority: with 10 pending photos, an oversized
					// eleventh photo shows fileSizeTo2M, not the count message.
					if(Integer.parseInt(newAttachItem.getFilesize().replace("KB", "")) > 2048){
						toastMsg(wa.android.salesorder.R.string.fileSizeTo2M);
					}else if(newAttachList.size() == 10){
						toastMsg(wa.android.salesorder.R.string.attuploadmoretopc);
					}
				}
			} catch (Exception e) {
				toastMsg(wa.android.salesorder.R.string.storePhotoFailed);
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == wa.android.salesorder.R.id.titlePanel_leftBtn) {
			cancelAlert();
		} else if (id == wa.android.salesorder.R.id.titlePanel__rightBtn) {
			uploadFile();
		}
	}
	
	/**
	 * 上传附件
	 */
	private void uploadFile(){
		// Nothing happens with no pending photos. The button is hidden in that case, but the
		// cancel dialog's upload option can still call this.
		if(newAttachList.size() > 0){
			progressDlg.show();
			for(AttachmentVO attachment : newAttachList){
				// 将文件转换为Base64文本
				try {
					// Each pending file is read from path plus name and Base64-encoded into its
					// filecontent before anything is sent.
					String filestr = wa.android.common.utils.Base64.encodeBase64(ReadUtil.writeToXml(attachment.getPath()
							+ attachment.getFilename()));
					attachment.setFilecontent(filestr);
				} catch (Exception e) {
					e.printStackTrace();
					progressDlg.dismiss();
					toastMsg(wa.android.salesorder.R.string.att_load_error);
					// A single unreadable file aborts the whole upload, so no photo is sent and
					// newAttachList is left unchanged.
					return;
				}
			}
			// The reply arrives at the shared handler, where case 0 closes the screen with the new
			// visit id. The cache label is built from the number of photos and the event theme.
			SendAttendAttachProvider sendAttendAttachProvider = new SendAttendAttachProvider(AttendAttachListActivity.this, handler, 100);
			// 设置缓存数据
			sendAttendAttachProvider.setSaveData(false, progressDlg, CacheUti.getCurTime(), getString(R.string.attend_photo, newAttachList.size()), eventTheme);
			sendAttendAttachProvider.sendAttendAttachment(url, eventIdString, StaticString.maclientid, visitIdString, newAttachList);
		}
	}
	
	/**
	 * 提示取消对话框
	 */
	private void cancelAlert(){
		// Leaves at once with result code 11 when there is nothing pending; otherwise the user
		// must choose what happens to the pending photos.
		if(newAttachList.size() == 0){
			Intent intent = new Intent();
			intent.setClass(this, EventDetailActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			setResult(11, intent);
			finish();
		}else{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(wa.android.salesorder.R.string.youHavePhoto2Upload);
			// The neutral button uploads instead of leaving, so the screen closes only when the
			// upload succeeds.
			builder.setNeutralButton(wa.android.salesorder.R.string.upload,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							uploadFile();
						}
					});
			builder.setPositiveButton(R.string.msg_confirm_cancel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							Intent intent = new Intent();
							intent.setClass(AttendAttachListActivity.this, EventDetailActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							setResult(11,
									intent);
							finish();
						}
					});
			// Passing null just closes the dialog and keeps the screen and its pending photos.
			builder.setNegativeButton(R.string.msg_confirm_notcancel,
					null);
			builder.create().show();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){	// 返回取消
			cancelAlert();
			// Returning true consumes the key, so the activity closes only through cancelAlert.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
