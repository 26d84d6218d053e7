/*
 * Shows the photos attached to one record and lets the user take, delete, view and upload new
 * ones. Existing photos come from the "imageinfo" extra and are listed next to photos taken in
 * this session. New photos are compressed, hashed and kept in newAttachList, with md5list holding
 * their hashes at the same indexes. The AMap client supplies the coordinates and reverse-geocoded
 * address used to label photos and sent with the upload. The take-photo row becomes clickable only
 * once a location fix has arrived and the server's upload-permission answer has been handled,
 * whichever comes second; results from the data providers come back as messages to the handler
 * built in onCreate.
 */
package wa.android.nc631.query.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import wa.android.common.SavedLoginConfig1;
import wa.android.common.utils.PicCompressUtil;
import wa.android.common.utils.PreferencesUtil;
import wa.android.constants.CommonServers;
import wa.android.module.nc631.yh.R;
import wa.android.nc631.activity.SystemUtil;
import wa.android.nc631.activity.V631BaseActivity;
import wa.android.nc631.activity.data.CanUploadPictureVO;
import wa.android.nc631.activity.data.ImageAddressVO;
import wa.android.nc631.activity.data.RegisDetai_CustomVO;
import wa.android.nc631.activity.dataprovider.GetPhotoProvider;
import wa.android.nc631.activity.dataprovider.SubmitRegisRequestProvider;
import wa.android.nc631.activity.dataprovider.ValidateMobileUploadImageRequestProvider;
import wa.android.nc631.schedule.activity.EventDetailActivity;
import wa.android.nc631.schedule.constants.Constants;
import wa.android.nc631.schedule.dataprovider.ExceptionEncapsulationVO;
import wa.android.nc631.schedule.view.AttachmentListView;
import wa.android.nc631.schedule.view.AttachmentView;
import wa.android.nc631.schedule.view.OnAttachmentOpenedActions;

public class PhotoListActivity extends V631BaseActivity implements
		OnGeocodeSearchListener, View.OnClickListener {
	/**
	 * Set by toTakePhotoActivity before the camera starts and read again in onActivityResult;
	 * filePath ends with "/", so filePath + fileName is a full path.
	 */
	private String fileName;
	private String filePath;
	private String eventIdString;
	private String visitIdString;
	private String url;
	/**
	 * Parsed from the "ATTSIZE" preference; 2048 when that preference is missing or not a number.
	 */
	private int attSize;
	private ProgressDialog progressDlg;
	private RegisDetai_CustomVO attachmentListVO = null;
	private ImageAddressVO attachment;
	/**
	 * Every row shown below the take-photo row: existing photos first, then photos taken in this
	 * session, in layout order.
	 */
	private List<ImageAddressVO> attachList = null;
	/**
	 * Parallel to newAttachList: entry i is the hash of the compressed file of new photo i, so
	 * both lists must be added to and removed from together.
	 */
	private List<String> md5list = new ArrayList<String>();
	private LinearLayout attachListLayout;
	private EditText remark;
	private Handler handler;
	ValidateMobileUploadImageRequestProvider rrap;
	String id;
	String persontype;
	Button uploadButton;
	String price;
	String remark1;
	String qzr;
	String qzsj;
	String address;
	String Rownu;
	String imagename;
	String lat1;
	String lon1;
	private List<ImageAddressVO> newAttachList = new ArrayList<ImageAddressVO>();// 创建新的图片集合，用来存放拍摄的图片信息
	EditText et_price;
	/**
	 * Both stay 0 until the first location fix with an address; the upload button refuses to
	 * submit while either is 0.
	 */
	private double Lat;
	private double Lon;
	// 当前附件打开或保存的类型
	private String curFileType;
	private GeocodeSearch geocodeSearch;
	String grpid;
	String usrid;
	String dcyshowywy;
	private int count = 0;
	public AMapLocationClient mLocationClient = null;// 定位发起端
	public AMapLocationClientOption mLocationOption = null;// 定位参数类
	public MyLocationListener mListener = new MyLocationListener();
	boolean isLocation = false;// 当前是否获取了位置信息
	boolean isGetedCanUploadData=false;//当前是否获取到了是否可以上传数据
	CanUploadPictureVO canUploadPictureVO;//当前是否可以上传实体类
	private boolean isTakePhoto=false;//当前是否可以拍照
	private boolean isViewPhoto = true;// 当前是否可以查看照片

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schedule_photolist);
		count = 0;
		Intent i = this.getIntent();
		Bundle bundle = i.getExtras();
		// May be absent; the activity then starts with an empty record and an empty photo list.
		attachmentListVO = (RegisDetai_CustomVO) bundle.getSerializable("imageinfo");
		id = bundle.getString("id");
		persontype = bundle.getString("persontype");
		Rownu = bundle.getString("Rowno");

		qzr = bundle.getString("qzr");
		qzsj = bundle.getString("qzsj");
		remark1 = bundle.getString("remark");
		price = bundle.getString("price");
		dcyshowywy = bundle.getString("dcyshowywy");// 判断是否是调查员APP进来的业务员

		// User and group ids from the saved login, sent with every server request below.
		SavedLoginConfig1 config1 = SavedLoginConfig1.getInstance(this);
		usrid = config1.getUserId();
		grpid = config1.getGroupid();

		remark = (EditText) findViewById(R.id.remark_remark);
		if (attachmentListVO == null) {
			attachmentListVO = new RegisDetai_CustomVO();
			attachList = new ArrayList<ImageAddressVO>();
		} else {
			// A non-empty dcyshowywy selects the imageywy list instead of image. Either getter may
			// return null, which is replaced by an empty list below.
			if (TextUtils.isEmpty(dcyshowywy))
				attachList = attachmentListVO.getImage();
			else
				attachList = attachmentListVO.getImageywy();
		}
		if (attachList == null)
			attachList = new ArrayList<ImageAddressVO>();
		// Runs provider results on the main thread; msg.what picks the branch, and every branch
		// dismisses the progress dialog.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case -1:
					progressDlg.dismiss();
					break;
				// Returns the visit id to the caller with result code 102, also storing it as a
				// global variable, then closes.
				case 0: {
					Intent intent = new Intent();
					intent.setClass(PhotoListActivity.this,
							EventDetailActivity.class);
					@SuppressWarnings("unchecked")
					Map<String, String> visitMap = (Map<String, String>) msg.obj;
					putGlobalVariable("visitid", visitMap.get("visitid"));
					intent.putExtra("visitid", visitMap.get("visitid"));
					PhotoListActivity.this.setResult(102, intent);
					progressDlg.dismiss();
					PhotoListActivity.this.finish();
				}
					break;
				// After a successful submit the local files of the new photos are deleted before
				// result code 3 is set and the activity closes.
				case 4: {
					Toast.makeText(PhotoListActivity.this, "提交成功", Toast.LENGTH_LONG).show();
					progressDlg.dismiss();
					DeletePhoto();
					setResult(3);
					PhotoListActivity.this.finish();
				}
					break;
				// Shows only the first message of the returned exception object.
				case 5: {
					@SuppressWarnings("unchecked")
					Map<String, ExceptionEncapsulationVO> map = (Map<String, ExceptionEncapsulationVO>) msg.obj;
					ExceptionEncapsulationVO exflg = map
							.get("exceptionVO");
					toastMsg(exflg.getMessageList().get(0));

					progressDlg.dismiss();

				}
					break;
				// When dcyshowywy is empty, child 0 of attachListLayout is the take-photo row,
				// which is the view enabled here.
				case 8: {//获取当前网点是否可以上传照片信息
					Map<String,CanUploadPictureVO> map=(Map<String, CanUploadPictureVO>) msg.obj;
					canUploadPictureVO=map.get("regisitem");
					isGetedCanUploadData=true;
					// The empty branch leaves the row disabled; if the fix arrives later,
					// onLocationChanged enables it because isGetedCanUploadData is now true.
					if(!TextUtils.isEmpty(dcyshowywy)||!isLocation){//不是业务员和未定位成功不可以拍照
						
					}else{
						((AttachmentView) attachListLayout.getChildAt(0)).getattachmentListView()
						.setClickable(true);
						((AttachmentView) attachListLayout.getChildAt(0)).getLeftIconImageView()
						.setClickable(true);
					}
					break;
				}
				// The photo arrives as a string, is turned into a Bitmap by the helper on
				// Factory_Person_RegisDetailActivity and shown in the viewer dialog.
				case 50: {
					String imageinfo = ((Map<String, String>) msg.obj).get(
							"imageinfo").toString();

					Factory_Person_RegisDetailActivity factory_Person_RegisDetailActivity = new Factory_Person_RegisDetailActivity();
					Bitmap bt = factory_Person_RegisDetailActivity
							.convertStringToIcon(imageinfo);
					GetPhoto(bt);
					progressDlg.dismiss();
				}
					break;
				case 55: {// 照片上传失败
					Toast.makeText(PhotoListActivity.this, "照片上传失败", Toast.LENGTH_LONG).show();
					progressDlg.dismiss();
				}
					break;
				// Any other code re-opens photo viewing, which a row click had blocked.
				default:
					isViewPhoto = true;
					progressDlg.dismiss();
					break;
				}
			}

		};
		// The handler must exist first, because initData passes it to the provider whose answer
		// enables photo taking.
		initViews();
		initData();
		// geocodeSearch has to be ready before startLocation, because every location callback
		// starts a reverse geocode with it.
		geocodeSearch = new GeocodeSearch(this);
		geocodeSearch.setOnGeocodeSearchListener(this);
		// 获取地理信息
		try {
			if (mListener == null)
				mListener = new MyLocationListener();
		} catch (Exception e) {
		}
		if (mLocationClient == null)
			mLocationClient = new AMapLocationClient(this);
		mLocationClient.setLocationListener(mListener);
		// The client is created first because SetGps applies its options to mLocationClient;
		// options set after startLocation would miss the first request.
		SetGps();
		mLocationClient.startLocation();
	}

	/**
	 * Asks the server whether this outlet may take photos; the answer reaches the handler and
	 * fills canUploadPictureVO.
	 */
	private void initData() {
		String url = Constants.getServerAddress(this) + CommonServers.SERVER_SERVLET_WA;
		rrap = new ValidateMobileUploadImageRequestProvider(this, handler, 200);
		rrap.searchActivityApply(url, usrid, grpid, persontype, Rownu, null,
				null);
	}

	private void initViews() {
		RelativeLayout rlyt_price = (RelativeLayout) findViewById(R.id.rlyt_price);
		RelativeLayout kengdie = (RelativeLayout) findViewById(R.id.kengdie);
		et_price = (EditText) findViewById(R.id.et_price);
		TextView tv_remark_key = (TextView) findViewById(R.id.textView13);
		// Salesman users never see the price row; other users see their remark labelled as
		// supervision notes and get the stored price.
		if (this.persontype.equals("业务员APP")) {
			rlyt_price.setVisibility(View.GONE);
		} else {

			tv_remark_key.setText("督查情况:");
			if (price != null) {
				et_price.setText(price + "");
			}
		}
		if (remark1 != null) {
			remark.setText(remark1 + "");

		}
		// A non-empty dcyshowywy means a read-only view: price and the other editing row are
		// hidden, and updateAttachmentListView leaves out the take-photo row.
		if (!TextUtils.isEmpty(dcyshowywy)) {
			rlyt_price.setVisibility(View.GONE);
			kengdie.setVisibility(View.GONE);
			
		}
		

		progressDlg = new ProgressDialog(this);
		progressDlg.setMessage(this.getString(R.string.dataLoading));
		progressDlg.setIndeterminate(true);
		progressDlg.setCancelable(false);
		// Kept in the field for the photo download requests made from row clicks.
		url = Constants.getServerAddress(this) + CommonServers.SERVER_SERVLET_WA;
		String attsize = PreferencesUtil.readPreference(this, "ATTSIZE");
		try {
			attSize = Integer.valueOf(attsize);
		} catch (Exception e) {
			attSize = 2048;
			e.printStackTrace();
		}

		TextView titleTextView = (TextView) this
				.findViewById(wa.android.salesorder.R.id.titlePanel__titleTextView);
		titleTextView.setText(wa.android.salesorder.R.string.takePhoto);
		Button backButton = (Button) this
				.findViewById(wa.android.salesorder.R.id.titlePanel_leftBtn);
		backButton.setOnClickListener(this);
		backButton.setBackgroundColor(getResources().getColor(
				wa.android.common.R.color.nav_bkgrd));
		backButton.setText(wa.android.libs.poll.R.string.cancel);

		// Stays hidden until at least one new photo exists; updateAttachmentListView switches it
		// on every rebuild.
		uploadButton = (Button) this.findViewById(wa.android.salesorder.R.id.titlePanel__rightBtn);
		uploadButton.setVisibility(View.INVISIBLE);
		uploadButton.setText(wa.android.salesorder.R.string.upload);
		uploadButton.setOnClickListener(this);

		attachListLayout = (LinearLayout) this
				.findViewById(R.id.attendAttach_listPanel);

		updateAttachmentListView();

	}

	/**
	 * Rebuilds the whole list from attachList on every call, so callers only change the lists and
	 * then call this.
	 */
	private void updateAttachmentListView() {
		if (newAttachList.size() > 0) {
			uploadButton.setVisibility(View.VISIBLE);
		} else {
			uploadButton.setVisibility(View.INVISIBLE);
		}

		attachListLayout.removeAllViews();

		// Add take photo entry to the list
		final AttachmentView attviews = new AttachmentView(this,
				taskPhotoView());
		// Each rebuild disables the take-photo row again; the next location callback re-enables it
		// when the upload-permission answer is already in.
		attviews.getattachmentListView().setClickable(false);
		// if the first attachment entry is expanded, we make the AttendAttachmentRow expand,
		// and the newly added attachment entry will overlap onto it without scrolling problem
		if (attachList != null && attachList.size() > 0) {
			// A top margin of -1 dp lets rows overlap their borders; at density 2.0 this is -2 px.
			float scale = getResources().getDisplayMetrics().density;
			int top = (int) (-1 * scale);
			((android.widget.LinearLayout.LayoutParams) attviews
					.getLayoutParams()).topMargin = top;
		}

		attviews.getLeftIconImageView().setBackgroundResource(
				R.drawable.addicon);
		attviews.getLeftIconImageView().setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						boolean isTakePhoto=isCanTakePhoto();
						if(isTakePhoto){
							toTakePhotoActivity();
						}
						
					}
				});
		attviews.getLeftIconImageView().setClickable(false);
		// Without this row the layout index of attachment i is i instead of i + 1, which the click
		// handlers below allow for.
		if(TextUtils.isEmpty(dcyshowywy))
		        attachListLayout.addView(attviews);

		// Add all the attachment lists entry to the list
		if (attachList.size() > 0) {

			for (int i = 0; i < attachList.size(); i++) {
				final int count = i;

				attachment = attachList.get(i);
				final String filename = attachment.getImagedate();
				String address = attachment.getImageaddress();
				final AttachmentListView attachmentRow = new AttachmentListView(
						this);
				final String filesize = attachment.getImageperson();
				// Titles keep the first 10 characters of the date, which for the "yyyy-MM-dd
				// HH:mm:ss" pattern is the day, followed by the address.
				if (filename != null && (filename.length() >= 11)) {
					attachmentRow.setTitle(filename.substring(0, 10) + address);
				} else {
					attachmentRow.setTitle(filename + address);
				}
				attachmentRow.setSize(filesize);

				// Click on one attachment entry to download and show it
				attachmentRow.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if(isViewPhoto)
						{
							isViewPhoto = false;
						// The position is read from the layout at click time rather than captured,
						// because deletions shift later rows.
						int index = attachListLayout
								.indexOfChild((View) attachmentRow.getParent());
						int selectedIndex;
						if(TextUtils.isEmpty(dcyshowywy))

						selectedIndex = index - 1;
						else
                          selectedIndex = index;
						attachment = attachList.get(selectedIndex);
						// A photo with no person and a server index is fetched from the server;
						// anything else, including every photo taken here, is read from its local
						// path.
						if (attachment.getImageperson().equals("")
								&& !TextUtils.isEmpty(attachment.getImageindex())) {// 后台取照片
							Environment.getExternalStorageState()
									.equals(Environment.MEDIA_MOUNTED);
							if (OnAttachmentOpenedActions.ishavethisfile("image")) {
								if (filesize != null
										&& !"".equals(filesize)) {
									progressDlg.show();
								}
								curFileType = "image";
								// Uses the loop index captured when the row was built, while the
								// check above used the position found at click time.
								imagename = attachList.get(count).getImageName();
								String index1 = attachList.get(count).getImageindex();

								GetPhotoProvider getphoto = new GetPhotoProvider(
										PhotoListActivity.this,
										handler, 200);
								getphoto.searchPersonType(url, index1, usrid,
										grpid);
							}else{
								isViewPhoto = true;
								toastMsg(wa.android.salesorder.R.string.typetopc);
							}
						} else {// 展示本地照片
							String path = attachment.getImageName();
							File file = new File(path);
							try {
								// BitmapFactory.decodeFile returns null rather than throwing when
								// the file cannot be decoded, so the viewer may open empty.
								Bitmap bt = BitmapFactory.decodeFile(file.toString());
								GetPhoto(bt);
							}catch (Exception e){
								isViewPhoto = true;
								toastMsg(getString(wa.android.salesorder.R.string.noapptoopen));
							}

						}
						}
					}
				});

				final AttachmentView filledAttachmentView = new AttachmentView(
						this, attachmentRow);
				// the first attachment entry will not scroll up
				if (i != 0) {
					float scale = getResources().getDisplayMetrics().density;
					int top = (int) (-1 * scale);
					((android.widget.LinearLayout.LayoutParams) filledAttachmentView
							.getLayoutParams()).topMargin = top;
				}

				// Only rows without a server index, that is photos taken in this session, get a
				// delete icon; server photos lose their icon.
				if (TextUtils.isEmpty(attachment.getImageindex())){
					
					filledAttachmentView.getLeftIconImageView()
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									// Deleting removes the photo from attachList and, when it is
									// new, from newAttachList and md5list at the same index so the
									// two stay paired.
									int index = attachListLayout
											.indexOfChild(filledAttachmentView);
									int selectedIndex = index - 1;
									attachment = attachList
											.get(selectedIndex);
									attachList.remove(attachment);
									int newIndex = newAttachList.indexOf(attachment);
									if (newIndex >= 0) {
										newAttachList.remove(newIndex);
										md5list.remove(newIndex);
									}

									updateAttachmentListView();
								}
							});
				}
				else 
					filledAttachmentView.removeLeftIcon();
				attachListLayout.addView(filledAttachmentView);
				// Stops after the 50th row (index 49) and tells the user to view the rest on a PC.
				if (i == 49) {
					toastMsg(R.string.moretoPC);
					break;
				}
			}

		}
	}

	/**
	 * Shows a bitmap in a dialog that only the OK button closes; that button recycles the bitmap
	 * and re-allows viewing, so the bitmap must not be reused afterwards.
	 */
	private void GetPhoto(final Bitmap bt) {
		ImageView inputServer = new ImageView(this);
		inputServer.setImageBitmap(bt);
		inputServer.setFocusable(true);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("照片查看").setView(inputServer);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				isViewPhoto = true;
				if (bt != null)
					bt.recycle();
			}
		});
		builder.setCancelable(false);
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Decodes Base64 content, writes it under a folder on external storage named by imagename,
	 * then opens it with a viewer app; does nothing when content is null or empty.
	 */
	protected void showAttendAtttachDetail(String content) {
		final String contentString = content;
		if (contentString != null && !contentString.equals("")) {
			try {
				final byte[] attachmentByte = Base64.decode(contentString,
						Base64.DEFAULT);
				final File file;
				final String sdStatus = Environment
						.getExternalStorageState().toString();
				if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
					// getSDFreeSize rounds down to whole MB, so 1.9 MB free reads as 1 and is
					// rejected; at least 2 MB is needed.
					if (getSDFreeSize() > 1) {
						String sdpath = Environment
								.getExternalStorageDirectory().getPath();// 获取sd卡路径

						File filefolder = new File(sdpath + File.separator
								+ "com" + File.separator + "examplecorp");
						if (!filefolder.exists()) {
							filefolder.mkdirs();
						}
						file = new File(filefolder, imagename);
						try {
							FileOutputStream fos = new FileOutputStream(file);
							fos.write(attachmentByte, 0, attachmentByte.length);
							fos.flush();
							fos.close();
							startActivity(OnAttachmentOpenedActions.getAttachmentIntent(file,
									curFileType));
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
							toastMsg(getString(wa.android.salesorder.R.string.typetopc));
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

			progressDlg.dismiss();
		}
	}

	/**
	 * 设置定位参数
	 */
	private void SetGps() {
		// GPS-first, high-accuracy fixes with an address, repeated every 5000 ms; each fix drives
		// a new reverse geocode.
		mLocationOption = new AMapLocationClientOption();
		/**
		 * 设置是否优先返回GPS定位结果
		 */
		mLocationOption.setGpsFirst(true);
		// 设置发送定位请求的间隔时间
		mLocationOption.setInterval(5000);
		// 设置是否需要显示地址信息
		mLocationOption.setNeedAddress(true);
		mLocationOption.setWifiActiveScan(true);

		mLocationOption
				.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

		// 给定位客户端对象设置定位参数
		mLocationClient.setLocationOption(mLocationOption);
	}

	/**
	 * @description 获取SD卡剩余空间
	 * @return 剩余空间 单位为M
	 */
	private long getSDFreeSize() {
		// 取得sdcard文件路径
		File path = Environment.getExternalStorageDirectory();
		// With 1000 free blocks of 4096 bytes, 4,096,000 bytes divided by 1024 twice gives 3 MB.
		StatFs sf = new StatFs(path.getPath());
		// 获取单个数据块的大小(Byte)
		long blockSize = sf.getBlockSize();
		// 空闲的数据块的数量
		long freeBlocks = sf.getAvailableBlocks();
		// 返回SD卡空闲大小
		long mb = (freeBlocks * blockSize) / 1024 / 1024; // 单位MB
		return mb;
	}

	@SuppressLint("SimpleDateFormat")
	public static String createFileName() {
		// The name has one-second resolution: 14 digits followed by ".jpg", so two photos in the
		// same second get the same name.
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		String fileName = dateFormat.format(date);
		return fileName + ".jpg";
	}

	/**
	 * 根据两点位置信息获取距离
	 */
	public double getDistance(double lat1, double lon1, double lat2, double lon2) {
		// AMapLocation inherits Android's distanceBetween, which writes the distance in metres
		// into results[0].
		float[] results = new float[1];
		AMapLocation.distanceBetween(lat1, lon1, lat2, lon2, results);
		return results[0];
	}

	/**
	 * Builds the row that starts the camera; it gets the single-row background when no photos are
	 * listed.
	 */
	private AttachmentListView taskPhotoView() {
		AttachmentListView takePhotoRow = new AttachmentListView(this);
		takePhotoRow.setTitle(getString(wa.android.salesorder.R.string.takePhoto));
		takePhotoRow.getTitleTextView().setTextColor(
				(getResources().getColor(wa.android.common.R.color.list_text_black)));
		takePhotoRow.remove();
		if (attachList.size() == 0)
			takePhotoRow.setBackgroundResource(R.drawable.attactlist_item_bg);
		takePhotoRow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {// 拍照
				boolean isTakePhoto=isCanTakePhoto();
				if(isTakePhoto)
				toTakePhotoActivity();

			}
		});

		return takePhotoRow;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a confirmed capture is handled; request code 3 from toTakePhotoActivity is the only
		// request this activity starts.
		if (resultCode == Activity.RESULT_OK) {
			String sdStatus = Environment.getExternalStorageState();
			if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
				Log.v("TestFile", "SD card is not avaiable/writeable right now.");
				return;
			} else {
				try {
					int width = getWindowManager().getDefaultDisplay().getWidth();
					
					File f = new File(filePath + fileName);

					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inSampleSize = 2;
					
					//进行图片压缩
					String datastr = PicCompressUtil.getCompressBitmap(filePath + fileName, fileName, width);

					byte[] bt = Base64.decode(datastr, Base64.DEFAULT);
					
					/** 删除文件 **/
					f.delete();

					File file = new File(filePath + fileName);
					
					
					FileOutputStream fos = new FileOutputStream(file);
					try {
						fos.write(bt, 0, bt.length);
						fos.flush();
					} finally {
						fos.close();
					}

					

					/** 将压缩完的图片取MD5码 **/
					String md5 = new SystemUtil().getMd5ByFile(file);
					// md5list is kept in step with newAttachList, so entry i holds the hash of the
					// compressed file of newAttachList entry i, which SubmitPhoto compares.
					count++;

					ImageAddressVO newAttachItem = new ImageAddressVO();
					newAttachItem.setData(datastr);
					newAttachItem.setImageperson(usrid);
					newAttachItem.setImageName(filePath + fileName);

					Date date = new Date();

					SimpleDateFormat sd = new SimpleDateFormat(); // 格式化时间

					sd.applyPattern("yyyy-MM-dd HH:mm:ss");
					// Until a reverse geocode has succeeded the field is set to a placeholder,
					// which later geocode results overwrite.
					if (TextUtils.isEmpty(address)) {
						address = "无地址信息";
					}
					newAttachItem.setImageaddress(address);
					newAttachItem.setImagedate(sd.format(date)); // 获取当前时间

					// Ends up empty, which sends later clicks on this row to the local-file
					// branch.
					newAttachItem.setImageperson("");

					if (fileName.contains(".")) {
						String extentionname = fileName.substring(fileName
								.lastIndexOf('.'));
					}

					// At most 10 new photos are kept; at exactly 10, further captures only show a
					// toast.
					if (newAttachList.size() < 10) {// 防止加载图片过多
						newAttachList.add(newAttachItem);
						md5list.add(md5);
						attachList.add(newAttachItem);

						updateAttachmentListView();
					} else if (newAttachList.size() == 10) {
						toastMsg(wa.android.salesorder.R.string.attuploadmoretopc);

					}
				} catch (Exception e) {
					
					toastMsg(wa.android.salesorder.R.string.storePhotoFailed);
				}

			}

		} 
	}

	@Override
	public void onClick(View v) {
		int resId = v.getId();

		if (resId == wa.android.salesorder.R.id.titlePanel_leftBtn) {
			finish();
		} else if (resId == wa.android.salesorder.R.id.titlePanel__rightBtn) {
			// Upload needs a location fix, since the coordinates are sent with the photos.
			if (Lat != 0 && Lon != 0) {
				uploadFile();
			} else {
				Toast.makeText(PhotoListActivity.this, "此网点无定位信息,请重新拍照上传", Toast.LENGTH_SHORT).show();
				return;
			}

		}
	}

	private void uploadFile() {

		// Does nothing when there are no new photos, so the progress dialog is never left open
		// without a request.
		if (newAttachList.size() > 0) {
			progressDlg.show();
			SubmitPhoto();
		}
	}

	void SubmitPhoto() {
		new Thread() {
			@Override
			public void run() {

				// prepare lets code on this worker thread create handlers and toasts. The loop is
				// quit before it starts, so it runs only what is queued and the thread ends.
				Looper.prepare();
				try {
					// Walking backwards keeps removals from shifting unvisited entries: removing
					// index 2 of 3 leaves indexes 0 and 1 in place. Photos whose file hash no
					// longer matches are deleted from disk and both lists.
					for (int i = newAttachList.size() - 1; i >= 0; i--) {
						File picture = new File(newAttachList.get(i)
								.getImageName());
						String md5_new = new SystemUtil().getMd5ByFile(picture);
						if (!md5list.get(i).equalsIgnoreCase(md5_new)) {
							picture.delete();
							newAttachList.remove(i);
							md5list.remove(i);
						}

					}

					String remark2upload = remark.getText().toString();
					String price2upload = et_price.getText().toString();
					String url  = Constants.getServerAddress(PhotoListActivity.this) + CommonServers.SERVER_SERVLET_WA;
					SubmitRegisRequestProvider rrap = new SubmitRegisRequestProvider(
							PhotoListActivity.this, handler, 200);

					Gson gson = new Gson();
					// The JSON carries each remaining new photo, including its Base64 data,
					// address, date and path.
					String ijs = gson.toJson(newAttachList);
					// Longitude is passed before latitude.
					rrap.searchActivityApply(url, id, Rownu, price2upload,
							remark2upload, Double.toString(Lon),
							Double.toString(Lat), ijs, grpid, usrid,
							persontype);
				} catch (SQLiteException e) {
					// Both caught failures are reported through message 55, which shows the
					// upload-failed toast.
					handler.sendEmptyMessage(55);
					
				} catch (FileNotFoundException e) {

					e.printStackTrace();
					handler.sendEmptyMessage(55);
				}
				Looper.myLooper().quitSafely();
				Looper.loop();
			}
		}.start();

	}

	/**
	 * Deletes the local file of every new photo; called only after a successful submit.
	 */
	private void DeletePhoto() {
		for (int i = 0; i < newAttachList.size(); i++) {
			File picture = new File(newAttachList.get(i).getImageName());
			picture.delete();
		}

	}

	/**
	 * Closes at once when nothing is pending; otherwise offers upload, leave, or stay.
	 */
	private void cancelAlert() {
		if (newAttachList.size() == 0)
			finish();
		else {

			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			builder.setMessage(wa.android.salesorder.R.string.youHavePhoto2Upload);

			builder.setNeutralButton(wa.android.salesorder.R.string.upload,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							uploadFile();

						}
					});
			builder.setPositiveButton(R.string.msg_confirm_cancel,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
			builder.setNegativeButton(R.string.msg_confirm_notcancel, null);
			AlertDialog alert = builder.create();
			alert.show();

		}
	}

	@Override
	protected void onDestroy() {
		// Stops periodic fixes so the client does not keep calling back into a destroyed activity.
		if (null != mLocationClient) {
			mLocationClient.stopLocation();
			mLocationClient.onDestroy();
		}
		mLocationClient = null;

		super.onDestroy();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back goes through the same pending-upload prompt instead of closing directly.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// ****判断是否是返回键*******
			cancelAlert();
			return true;

		}

		return super.onKeyDown(keyCode, event);

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {

	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {// 获取地址信息
		// On code 1000 the formatted address is stored for labelling later photos; any other code
		// is only logged with its text.
		if (rCode == 1000) {
			RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
			address = regeocodeAddress.getFormatAddress();
			Log.e("PhotoListActivity", "the onRegeocodeSearched address is >>>>>"
					+ address);

		} else {
			String error = "";
			switch (rCode) {
			case 0: { // 正常
				error = "正常";
			}
				break;
			case 22: {// 连接异常
				error = "连接异常";
			}
				break;
			case 28: {// 服务器连接失败
				error = "服务器连接失败";
			}
				break;
			case 31: {
				error = "未知的错误";
			}
				break;
			case 1001: { // key鉴权失败
				error = "key 鉴权失败";
			}
				break;
			case 1002: {
				error = "key 值过期或不正确";
			}
				break;
			case 1102: { // 连接超时
				error = "连接超时";
			}
				break;
			case 1801: { // 协议解析错误
				error = "协议解析错误";
			}
				break;
			case 1803: { // url 异常
				error = "url 异常";
			}
				break;
			case 1804: { // 未知主机
				error = "未知主机";
			}
				break;
			case 1806: { // http 连接失败
				error = "http 连接失败";
			}
				break;
			case 1901: { // 无效的参数
				error = "无效的参数";
			}
				break;
			case 1902: { // IO 操作异常
				error = "IO 操作异常";
			}
				break;
			case 1903: { // 空指针异常
				error = "空指针异常";
			}
				break;
			}
			Log.d("regeocode error", rCode + error);
		}

	}

	/**
	 * 定位回调
	 */
	public class MyLocationListener implements AMapLocationListener {
		/**
		 * 定位回调
		 */

		@Override
		public void onLocationChanged(AMapLocation location) {
			// Fixes without an address are ignored, leaving Lat, Lon and isLocation unchanged;
			// each accepted fix starts a reverse geocode within 500 m.
			if (location != null && !TextUtils.isEmpty(location.getAddress())) {

				Lat = location.getLatitude();
				Lon = location.getLongitude();
				LatLonPoint loc = new LatLonPoint(location.getLatitude(),
						location.getLongitude());
				RegeocodeQuery regeocodeQuery = new RegeocodeQuery(loc, 500f,
						GeocodeSearch.AMAP);
				geocodeSearch.getFromLocationAsyn(regeocodeQuery);
				
				isLocation=true;// 获取了信息
				if(isGetedCanUploadData && TextUtils.isEmpty(dcyshowywy)){//当获取到地理信息且获取了是否可以拍照信息后再放开
					((AttachmentView) attachListLayout.getChildAt(0)).getattachmentListView()
					.setClickable(true);
					((AttachmentView) attachListLayout.getChildAt(0)).getLeftIconImageView()
					.setClickable(true);
				}

			}

		}

	}
	/**
	 * 判断是否可以拍照
	 * @return true 可以拍照；false不可以拍照
	 */
	public boolean isCanTakePhoto() {
		// Supervisor users may always take photos; others are checked only when IsStructure is
		// "Y".
		if (persontype.equals("督查APP")) {
			isTakePhoto = true;// 当是督查上传照片时可以拍照
		} else {
			if ("Y".equals(canUploadPictureVO.getIsStructure())) {// 需要判断是否相符合
				// With Islonlat "N" a dialog is shown asynchronously; its OK button starts the
				// camera itself, and this method returns the value isTakePhoto already held.
				if ("N".equals(canUploadPictureVO.getIslonlat())) {
					// 弹出提示框
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle(R.string.take_photo_toast_title);
					builder.setMessage(R.string.take_photo_toast);
					builder.setPositiveButton(wa.android.libs.poll.R.string.ok,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									isTakePhoto= false;
									 toTakePhotoActivity();

								}
							});
					builder.setNegativeButton(wa.android.libs.poll.R.string.cancel,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									isTakePhoto = false;
								}
							});

					builder.create().show();

				} else {// 判断当前是否可以拍照
					// Compares metres from the current fix to the outlet against the configured
					// distance: 120 m with a limit of "100" refuses with a toast.
					double dtb = getDistance(Lat, Lon,
							Double.valueOf(canUploadPictureVO.getLatitude()),
							Double.valueOf(canUploadPictureVO.getLongitude()));// 目的地点的距离
					if (dtb > Double
							.valueOf(canUploadPictureVO.getDistance())) {
						Toast.makeText(this, "当前拍照位置超出系统设定距离，请规范操作！",
								Toast.LENGTH_LONG).show();
						isTakePhoto = false;
					} else {
						isTakePhoto = true;
					}
				}
			} else {
				isTakePhoto = true;
			}
		}
		return isTakePhoto;
	}
	private void  toTakePhotoActivity(){
		// Needs mounted external storage; the camera writes into myImage under a timestamp name,
		// and the result arrives in onActivityResult with request code 3.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			filePath = Environment.getExternalStorageDirectory()+"/myImage/";
			final File path = new File(filePath);//创建文件夹
			if(!path.exists())
			{
				path.mkdirs();
			}			
			
			
			Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			fileName = createFileName();
			File f = new File(path, fileName);
			final Uri uri = Uri.fromFile(f);//照片获取路径和文件名称
			
			intent1.putExtra("orientation", 0);
			intent1.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent1, 3);
		}else {
			toastMsg(wa.android.salesorder.R.string.noSDCard);
			}
	}

}
