/*
 * Shows the attachments of one document, picked by the intent extras pkdoc, billid, attachitemkey
 * and type, and lets the user open or play them. CFAttListProvider posts the list back to the
 * handler, where .jpg and extensionless entries become tappable rows and an .m4a entry fills the
 * single voice-record area. A tap checks the size limit, SD state and free space, then asks
 * CFAttachProvider for the file; the reply (message 2) is Base64-decoded, written to external
 * storage, and then opened by intent or played with MediaPlayer. Before each request,
 * attachmentTemp and filetype must be set, because the reply handler reads them. DelayThread ticks
 * mHandle every 50 ms to move the seek bar.
 */
package wa.android.nc631.commonform.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.common.utils.PreferencesUtil;
import wa.android.libs.groupview.WAGroupView;
import wa.android.libs.groupview.WAPanelView;
import wa.android.module.nc631.yh.R;
import wa.android.nc631.activity.V631BaseActivity;
import wa.android.nc631.commonform.data.AttachmentVO;
import wa.android.nc631.commonform.data.CFAttachListVO;
import wa.android.nc631.commonform.dataprovider.CFAttListProvider;
import wa.android.nc631.commonform.dataprovider.CFAttachProvider;
import wa.android.nc631.message.data.Attachment;
import wa.android.nc631.message.dataprovider.ExceptionEncapsulationVO;
import wa.android.nc631.message.view.AttachmentListView;
import wa.android.nc631.message.view.OnAttachmentOpenedActions;

public class AttachmentListActivity extends V631BaseActivity implements View.OnClickListener {

	private ScrollView						detailContentscrollView;						// 滚动展示消息详情的滚动视图

	private LayoutInflater					inflater;

	private Button							backBtn;

	private ProgressDialog					processDialog;

	private Handler							handler;

	/**
	 * 附件列表
	 */
	private LinearLayout					attachListLayout;

	/**
	 * 无数据显示的View
	 */
	private View							noDataView;

	/**
	 * Largest downloadable attachment in KB, read from the "ATTSIZE" preference in initData.
	 */
	private int							attSize;

	private String							pkdoc;						// 单据主键

	private String							billid;						// 业务单据编号

	private String							attachitemkey;

	private String							type;

	/**
	 * The attachment whose download is in flight; getAttachmentActivity takes the file name from
	 * it, so it must be assigned before each provider call.
	 */
	private AttachmentVO					attachmentTemp;

	/**
	 * True means the next play tap must download and prepare a new player; false means the tap
	 * only toggles pause and resume.
	 */
	private boolean 						firstPlay = true; //是否第一次播放语音
	private MediaPlayer 					mediaPlayer;
	private SeekBar 						    seekBar;
	private RelativeLayout 					recordInfo; //语音的信息
	private ImageView 						recordPlayIcon; //播放的按钮
	private TextView 						recordNameView; //语音的名称
	private TextView 						recordSizeView; //语音的数据大小
	LinearLayout    fileUpload_newRecord;


	/**
	 * Set on every tap; getAttachmentActivity uses it to choose between playing ("m4a") and
	 * opening the file by intent.
	 */
	private String filetype;//文件类型
	/**
	 * 文件拷贝到SD卡的路径
	 */
	private String 							filepathname;

	private String							filenameforr;	//文件名称
	private boolean hasdown = false;
	/**
	 * Replaced by the list from each response in updateAttachmentListView.
	 */
	private List<AttachmentVO> attachList = new ArrayList<AttachmentVO>();
	/**
	 * 录音区域的布局
	 */
	private LinearLayout					recordLayout;
	/**
	 * 附件List分类显示类别
	 */
	private String 							recordType = "";
	/**
	 * Set when the list contains an .m4a entry; it is still false when initView first checks it,
	 * so the record area starts hidden.
	 */
	private boolean 						hasRecord = false;
	
	/**
	 * Counts the rows added to the list panel; reset on every list refresh.
	 */
	private int picNumber = 0;
	
	/**
	 * Copy of the .m4a entry from the list; if several exist, the last one processed wins.
	 */
	private CFRecordData newRecordItem = new CFRecordData();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Message codes: -10 network failure, 0 list result, 2 downloaded attachment, 4 and 5
		// server exceptions that also carry a list result.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case -10:
					toastMsg(getResources().getString(R.string.network_error));
					processDialog.dismiss();
					showNoDataView();
					break;
				case 0:
					Map<String, Object> map = (Map<String, Object>) msg.obj;
					updateUI(map);
					break;
				case 2:
					Map<String, Object> attachmentMap = (Map<String, Object>) msg.obj;
					getAttachmentActivity(attachmentMap);
					processDialog.dismiss();
					break;
				case 4:
					Map<String, Object> mapforerror = (Map<String, Object>) msg
							.obj;
					ExceptionEncapsulationVO ex = (ExceptionEncapsulationVO) mapforerror
							.get("exception");
					// Only the first message of the exception is shown, and the list in the same
					// map is still rendered.
					toastMsg(ex.getMessageList().get(0));
					updateUI(mapforerror);
					processDialog.dismiss();
					break;
				case 5:
					Map<String, Object> mapforflag = (Map<String, Object>) msg
							.obj;
					ExceptionEncapsulationVO exflge = (ExceptionEncapsulationVO) mapforflag
							.get("flagexception");
					toastMsg(exflge.getFlagmessageList().get(0));
					updateUI(mapforflag);
					processDialog.dismiss();
					break;

				}
			}
		};
		// Views must exist before initData, because the asynchronous list response touches them.
		initView();
		initData();
	}

	/**
	 * 初始化UI界面
	 */
	private void initView() {
		setContentView(R.layout.activity_cfdetail_attachlist);
		String PROGRESSDLG_MESSAGE = this.getResources().getString(
				wa.android.libs.poll.R.string.loading);
		processDialog = new ProgressDialog(this);

		processDialog.setMessage(PROGRESSDLG_MESSAGE);
		// The dialog cannot be cancelled, so only handler replies dismiss it.
		processDialog.setIndeterminate(true);
		processDialog.setCancelable(false);
		noDataView = findViewById(wa.android.salesorder.R.id.messagemain_nodataPanel);

		backBtn = (Button) findViewById(R.id.tasktitlepanel_leftBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Playback is stopped before leaving, so audio does not continue after the screen
				// closes.
				if(mediaPlayer!=null){
					mediaPlayer.stop();
				}
				finish();
			}
		});

		detailContentscrollView = (ScrollView) findViewById(wa.android.salesorder.R.id.messagedetail_detailContentScrollView);

		inflater = LayoutInflater.from(this);

		fileUpload_newRecord = (LinearLayout) findViewById(wa.android.salesorder.R.id.fileUpload_newRecord);

		attachListLayout = (LinearLayout) findViewById(wa.android.salesorder.R.id.fileUpload_listPanel);
		
		// Uses the same view id as fileUpload_newRecord; its clicks go to this activity's onClick.
		recordLayout = (LinearLayout) findViewById(wa.android.salesorder.R.id.fileUpload_newRecord);
		recordLayout.setOnClickListener(this);

		recordInfo = (RelativeLayout) findViewById(wa.android.salesorder.R.id.fileUpload_recordInfo);
		recordPlayIcon = (ImageView) findViewById(wa.android.salesorder.R.id.fileUpload_recordPlay);
		recordNameView = (TextView) findViewById(wa.android.salesorder.R.id.fileUpload_recordName);
		recordSizeView = (TextView) findViewById(wa.android.salesorder.R.id.fileUpload_recordSize);
		
		seekBar= (SeekBar) findViewById(wa.android.salesorder.R.id.fileUpload_seekbar);

		// On first creation hasRecord is false, so the record area is hidden until a list with an
		// .m4a entry arrives.
		if (hasRecord) {
			showRecordInfo();
		} else {
			showRecordTip();
		}
	}

	/**
	 * 显示提示信息
	 */
	private void showRecordTip() {
		fileUpload_newRecord.setVisibility(View.GONE);
		// The play icon is made unclickable while no record is shown.
		recordPlayIcon.setClickable(false);
		recordInfo.setVisibility(View.GONE);
	}

	/**
	 * 显示声音信息
	 */
	private void showRecordInfo() {
		fileUpload_newRecord.setVisibility(View.VISIBLE);
		recordInfo.setVisibility(View.VISIBLE);
		// On the first tap, the record is validated and downloaded, and the reply handler then
		// calls playRecord; later taps go straight to playRecord to pause or resume.
		recordPlayIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean hasSD = Environment.getExternalStorageState().equals(
						android.os.Environment.MEDIA_MOUNTED);
				filetype = "m4a";
				if (hasdown) {
					stopMediaPlayer();
					seekBar.setProgress(0);
					firstPlay = true;
				}
				if (firstPlay) {
					if (newRecordItem.getFilesize() != null
							&& !"".equals(newRecordItem.getFilesize())) {
						// The unit suffix is stripped before comparing; for example, "512KB"
						// becomes 512, which passes when attSize is 2048.
						String filesizeTemp = newRecordItem.getFilesize()
								.replace("KB", "").replace("kb", "").trim();
						if (Integer.parseInt(filesizeTemp.trim()) <= attSize) {
							if (hasSD) {
								// getSDFreeSize returns whole megabytes, so at least 2 MB must be
								// free.
								if (getSDFreeSize() > 1) {
									processDialog.show();
									attachmentTemp = newRecordItem;
									CFAttachProvider msgDetailP = new CFAttachProvider(
											AttachmentListActivity.this,
											handler);
									msgDetailP.getCFAttachment(newRecordItem
											.getFileid(),
											newRecordItem.getDownflag(),
											type);
								} else {
									toastMsg(wa.android.salesorder.R.string.sdlesstopc);
								}
							} else {
								toastMsg(wa.android.salesorder.R.string.nosdtopc);
							}
						} else {
							toastMsg(getResources().getString(
									wa.android.salesorder.R.string.atttopc_before)
									+ attSize
									+ getResources().getString(
											wa.android.salesorder.R.string.atttopc_last));
						}
					} else {
						toastMsg(getResources().getString(
								wa.android.salesorder.R.string.att_error_zero));
					}
				} else {
					playRecord();
				}

			}
		});

	}

	private void initData() {
		// A missing or non-numeric preference makes valueOf throw, and the limit falls back to
		// 2048 KB.
		String attsize = PreferencesUtil.readPreference(this, "ATTSIZE");
		try {
			 attSize = Integer.valueOf(attsize);
		} catch (Exception e) {
			attSize = 2048;
			e.printStackTrace();
		}
		Intent intent = getIntent();
		
		// Each missing extra becomes an empty string, so the provider never receives null.
		pkdoc = intent.getStringExtra("pkdoc");
		pkdoc = pkdoc != null ? pkdoc : "";
		
		billid = intent.getStringExtra("billid");
		billid = billid != null ? billid : "";
		
		attachitemkey = intent.getStringExtra("attachitemkey");
		attachitemkey = attachitemkey != null ? attachitemkey : "";
		
		type = intent.getStringExtra("type");
		type = type != null ? type : "";
		
		// The reply comes back asynchronously to handler as message 0, 4, 5 or -10.
		CFAttListProvider attlist = new CFAttListProvider(this, handler);
		attlist.getCFAttachList(pkdoc, billid,attachitemkey,type);
	}

	/**
	 * 显示无数据的UI
	 */
	private void showNoDataView() {
		noDataView.setVisibility(View.VISIBLE);
		detailContentscrollView.setVisibility(View.GONE);
	}

	/**
	 * 显示有数据的UI
	 */
	private void showDataView() {
		noDataView.setVisibility(View.GONE);
		detailContentscrollView.setVisibility(View.VISIBLE);
	}

	/**
	 * 
	 * @param map
	 *            下载附件后的响应
	 */
	private void getAttachmentActivity(Map<String, Object> map) {
		// The downloaded attachment sits under the key "attment"; with no attachment, nothing
		// happens and the dialog stays up.
		Attachment attachment = (Attachment) map.get("attment");
		if (attachment != null) {
			try {
			String attachmentDetail = attachment.getAttachmentcontent();
			if(attachmentDetail==null){
				return;
			}
			byte[] data = Base64.decode(attachmentDetail, Base64.DEFAULT);
			String sdPath = Environment.getExternalStorageDirectory().getPath();
			String filepath = sdPath + File.separator + "com" + File.separator
					+ "examplevendor";
			File dirFile = new File(filepath);
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}
			// Built from the same directory and file name as the file below, so playRecord opens
			// exactly what is written here.
			filepathname = filepath + File.separator
					+ attachmentTemp.getFilename();
			File file = new File(dirFile, attachmentTemp.getFilename());
			// Canonical paths resolve segments such as ".." in the server-given name; a name that
			// leaves the directory throws here, and the outer catch shows att_load_error.
			if (!isInsideDir(dirFile, file)) {
				throw new IOException("invalid file name: " + attachmentTemp.getFilename());
			}
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(file);
				fos.write(data, 0, data.length);
				fos.flush();
				fos.close();
				// Audio is played in place; other types are opened by an intent, and a missing
				// handler app triggers the typetopc toast.
				if (filetype != null && filetype.equals("m4a")) {
					playRecord();
				} else {
					startActivity(OnAttachmentOpenedActions.getAttachmentIntent(
							file, filetype));
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				toastMsg(getResources().getString(wa.android.salesorder.R.string.att_load_error));
			} catch (IOException e) {
				e.printStackTrace();
				toastMsg(getResources().getString(wa.android.salesorder.R.string.att_load_error));
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
				toastMsg(wa.android.salesorder.R.string.typetopc);
			} finally {
				// The stream is closed again here so it is released when write or flush throws; a
				// second close on an already closed FileOutputStream has no effect.
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}} catch (Exception e) {
				toastMsg(getResources().getString(wa.android.salesorder.R.string.att_load_error));
				e.printStackTrace();
			}
			processDialog.dismiss();
		}

	}

	private static boolean isInsideDir(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		String path = file.getCanonicalPath();
		// The trailing separator rejects the directory itself and any sibling whose name only
		// begins with the base path.
		return path.startsWith(base + File.separator);
	}

	/**
	 * 
	 * @param map
	 *            附件列表查询后的响应消息
	 */
	private void updateUI(Map<String, Object> map) {
		// A null list wrapper or a null inner list shows the no-data panel.
		CFAttachListVO attlist = (CFAttachListVO)map.get("attendattachlist");
		if(attlist != null && attlist.getCfattachlist() != null){
			updateAttachmentListView((CFAttachListVO)map.get("attendattachlist"));
		}else{
			showNoDataView();
		}
		
	}

	/**
	 * 
	 * @param attachmentList 附件列表
	 */
	private void updateAttachmentListView(CFAttachListVO attachmentList){
		// Old rows are removed and counters reset, so each response rebuilds the panel from
		// scratch.
		attachListLayout.removeAllViews();
		picNumber = 0;
		attachList.clear();
		attachList = attachmentList.getCfattachlist();
		
		WAPanelView panelView = new WAPanelView(this);
		WAGroupView groupView = new WAGroupView(this);
		panelView.addGroup(groupView);
		attachListLayout.addView(panelView);
		for (int i = 0; i < attachList.size(); i++) {
			final AttachmentVO attachment = attachList.get(i);
			
			String atthFileType = "";
			// The extension is taken from the last dot: "a.b.jpg" gives ".jpg", and a name with no
			// dot gives "", which is treated like .jpg.
			int dotIndex = attachment.getFilename().lastIndexOf(".");
			if(dotIndex < 0){//如果是文件格式中出现乱七八糟的可能会认为没有格式，也执行了相同的处理
				atthFileType = "";
			}else{
				atthFileType = attachment.getFilename().substring(dotIndex);
			}
			// Only .jpg and extensionless files become rows; .m4a goes to the record area, and any
			// other extension is skipped.
			if(atthFileType.equals(".jpg") || atthFileType.equals("")){
				String filenametmp = attachment.getFilename();
			String filename;
			if(filenametmp!=null && filenametmp.length()>18){
				filename = filenametmp.substring(0,18);
			}else{
				filename = attachment.getFilename();
			}
			final String filename1 = attachment.getFilename();
			final String fileId = attachment
					.getFileid();
			final String downflag = attachment.getDownflag();
			final AttachmentListView attachmentRow = new AttachmentListView(this);
			final String filesize = attachment.getFilesize();
			// Normalises the size display, for example "12kb" becomes "12KB".
			String filerealsize = filesize == null ? "" : filesize.replace("KB","").replace("kb","");
			attachmentRow.setTitle(filename1);
			attachmentRow.setSize(filerealsize+"KB");
			
	
			attachmentRow.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
					boolean hasSD = Environment.getExternalStorageState()
							.equals(android.os.Environment.MEDIA_MOUNTED);
					String filetype1 = "";
					if (filename1 != null) {
						// lastIndexOf returning -1 makes the substring start at 0, so a name
						// without a dot uses the whole name as its type; "a.pdf" gives "pdf".
						filetype1 = filename1.substring(filename1.lastIndexOf(".") + 1);
					}
					filetype = filetype1;
					// Types that OnAttachmentOpenedActions does not recognise get the typetopc
					// toast and are not downloaded.
					if (OnAttachmentOpenedActions.ishavethisfile(filetype)) {
						if (filesize != null && !"".equals(filesize)) {
							String filesizeTemp = filesize.replace("KB", "")
									.replace("kb", "");
							if (Integer.parseInt(filesizeTemp.trim()) <= attSize) {
								if (hasSD) {
									if (getSDFreeSize() > 1) {
										processDialog.show();
										attachmentTemp = attachment;
										CFAttachProvider msgDetailP = new CFAttachProvider(
												AttachmentListActivity.this,
												handler);
										msgDetailP.getCFAttachment(fileId, downflag, type);
									} else {
										toastMsg(wa.android.salesorder.R.string.sdlesstopc);
									}
								} else {
									toastMsg(wa.android.salesorder.R.string.nosdtopc);
								}
							} else {
								toastMsg(getResources().getString(
										wa.android.salesorder.R.string.atttopc_before)
										+ attSize
										+ getResources().getString(
												wa.android.salesorder.R.string.atttopc_last));
							}
						} else {
							toastMsg(getResources().getString(
									wa.android.salesorder.R.string.att_error_zero));
						}
					} else {
						toastMsg(wa.android.salesorder.R.string.typetopc);
					}
				}
	
			});
			groupView.addRow(attachmentRow);
			picNumber++;
		} else if (atthFileType.equals(".m4a")) {
			// The .m4a entry's fields are copied into newRecordItem, which the play icon's
			// listener reads later.
			hasRecord = true;
			final AttachmentVO record = attachment;
			newRecordItem.setFileid(record.getFileid());
			newRecordItem.setFilename(record.getFilename());
			newRecordItem.setFilesize(record.getFilesize());
			newRecordItem.setFiletype(record.getFiletype());
			newRecordItem.setDownflag(record.getDownflag());
			updateRecordView();
			} 
		}
		
	}
	/**
	 * 
	 * 更新音频界面
	 */
	private void updateRecordView() {

		showRecordInfo();
		// The label is the file name followed directly by the file type field.
		recordNameView.setText(newRecordItem.getFilename()
				+ newRecordItem.getFiletype());
		recordSizeView.setText(newRecordItem.getFilesize());
	}

	/**
	 * 得到SD卡剩余空间
	 * 
	 * @return 剩余空间(MB)
	 */
	private long getSDFreeSize() {

		File path = Environment.getExternalStorageDirectory();
		StatFs sf = new StatFs(path.getPath());
		long blockSize = sf.getBlockSize();
		long freeBlocks = sf.getAvailableBlocks();
		// Free bytes are converted to whole MB with integer division; for example, 10000 blocks of
		// 4096 bytes is 40960000 bytes, which gives 39.
		return (freeBlocks * blockSize) / 1024 / 1024;
	}

	private void stopMediaPlayer() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
		}
	}

	//与Player关联，控制进度条
	public class DelayThread extends Thread {//使用一个线程去实时播放
		int milliseconds;
		public boolean running = true;
		public DelayThread(int i) {
			milliseconds = i;
		}
		
		@Override
		public void run() {
			while (running) {
				Message msg = new Message();
				msg.what = 0;
				mHandle.sendMessage(msg);
				try {
					sleep(milliseconds);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			seekBar.setProgress(seekBar.getMax());
		}
	}
	private DelayThread dThread;
	/**
	 * Scales the player position to the seek bar range; for example, position 30000 ms of 120000
	 * ms on a bar with max 100 gives 25.
	 */
	private Handler mHandle = new Handler() {//用于接收使用的Thread结果更新界面
		@Override
		public void handleMessage(Message msg) {
			int position = mediaPlayer.getCurrentPosition();
			int mMax = mediaPlayer.getDuration();
			int sMax = seekBar.getMax();
			// Seconds within the current minute, zero-padded to two digits.
			int mm = position / 1000 % 60;
			String mmString = Integer.toString(mm);
			if(mm<10){
				mmString="0"+mm;
			}
			String s = "0" + position / 1000 / 60 + ":" + mmString;
			seekBar.setProgress(position * sMax / mMax);
		}
	};
	public void startProgressUpdate() {
		// One progress tick every 50 ms while audio plays.
		dThread = new DelayThread(50);
		dThread.start();
	}

	private void playRecord() {
		
		// A fresh play releases any previous player and prepares a new one from filepathname.
		if (firstPlay) {// 开始播放准备播放文件 然后启动Thread
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
			mediaPlayer = new MediaPlayer();
			recordPlayIcon.setBackgroundResource(wa.android.salesorder.R.drawable.icon_pause);
			try {
				// firstPlay is cleared before prepare, and the catch block sets it back, so a
				// failed start can be retried with a full reload.
				firstPlay = false;
				mediaPlayer.setDataSource(filepathname);
				mediaPlayer.prepare();
				mediaPlayer.start();
				// On completion, the progress thread stops and firstPlay is reset, so the next tap
				// starts playback from the beginning.
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						dThread.running = false;
						dThread = null;
						recordPlayIcon.setBackgroundResource(wa.android.salesorder.R.drawable.icon_play);
						firstPlay = true;
					}
				});
				startProgressUpdate();
			} catch (Exception e) {
				Log.e("recording error", "prepare() failed");
				firstPlay = true;
				recordPlayIcon.setBackgroundResource(wa.android.salesorder.R.drawable.icon_play);
			}
		} else if (!firstPlay && !mediaPlayer.isPlaying()) {// 暂停二次开始播放
			try {
				mediaPlayer.start();
				recordPlayIcon.setBackgroundResource(wa.android.salesorder.R.drawable.icon_pause);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {// 音乐播放过程中暂停
			try {
				mediaPlayer.pause();
				recordPlayIcon.setBackgroundResource(wa.android.salesorder.R.drawable.icon_play);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}
		@Override
		protected void onDestroy() {
			// Stopping the thread and clearing queued ticks keeps mHandle from reading the player
			// after it is released below.
			if (dThread != null) {
				dThread.running = false;
			}
			mHandle.removeCallbacksAndMessages(null);
			if (mediaPlayer != null) {
				mediaPlayer.release();
				mediaPlayer = null;
			}
			super.onDestroy();
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {// 监听返回键
			// Back stops the progress thread and playback before finishing.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				super.onKeyDown(keyCode, event);
				if (dThread != null) {
					dThread.running = false;
				}
				if(mediaPlayer!=null){
					mediaPlayer.stop();
				}
				this.finish();
			}
			return super.onKeyDown(keyCode, event);
		}

		@Override
		public void onClick(View v) {
			
		}
	}
