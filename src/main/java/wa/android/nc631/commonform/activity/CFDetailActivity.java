/*
 * Displays one form's detail screen. onCreate reads the form identifiers from the launching Intent
 * and asks CFDetailProvider to load the form. A main-thread Handler receives each provider reply
 * as a map and branches on msg.what. updateUI turns the returned ShowFormDataVO into a WAPanelView
 * of header groups and body rows, laid out by the form's style, and attaches click listeners that
 * open links, mail, phone, attachment lists, child-row details or a picture download. Picture
 * replies come back through the same Handler and are written to external storage, then opened. The
 * fields type, attachitemkey and attachmentTemp are shared state: row processing overwrites them,
 * and later clicks and replies read them.
 */
package wa.android.nc631.commonform.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.libs.groupview.OnIconClickedActions;
import wa.android.libs.groupview.WAGroupView;
import wa.android.libs.groupview.WAPanelView;
import wa.android.libs.row4itemview.WARow4Item;
import wa.android.module.nc631.yh.R;
import wa.android.nc631.activity.V631BaseActivity;
import wa.android.nc631.commonform.data.Body;
import wa.android.nc631.commonform.data.Group;
import wa.android.nc631.commonform.data.HeaderVO;
import wa.android.nc631.commonform.data.ShowFormDataVO;
import wa.android.nc631.commonform.dataprovider.CFAttachProvider;
import wa.android.nc631.commonform.dataprovider.CFDetailProvider;
import wa.android.nc631.commonform.dataprovider.DelCFDataProvider;
import wa.android.nc631.commonform.view.NameValueView;
import wa.android.nc631.commonform.view.WARow4ItemWithArrow;
import wa.android.nc631.message.data.Attachment;
import wa.android.nc631.message.data.AttachmentVO;
import wa.android.nc631.message.data.ChildRowVO;
import wa.android.nc631.message.data.ItemVO;
import wa.android.nc631.message.data.RowVO;
import wa.android.nc631.message.dataprovider.ExceptionEncapsulationVO;
import wa.android.nc631.message.view.OnAttachmentOpenedActions;

/*
 * 表单详情
 */
public class CFDetailActivity extends V631BaseActivity {
	/**
	 * Shown before every provider request and dismissed by the Handler branches. It is not
	 * cancelable, so the user waits for each reply.
	 */
	private ProgressDialog progressDlg;
	private ScrollView detailContentscrollView;
	private Button backBtn;
	/**
	 * Every provider created here receives this Handler, so all network replies arrive through
	 * handleMessage.
	 */
	private Handler handler;
	private View noDataView;
	/**
	 * The five identifiers below are filled from Intent extras in initialData, with null replaced
	 * by "", and are reused by the delete and attachment-list requests.
	 */
	private String functioncode;
	private String pkdoc;
	private String winid;
	private String billid;
	private String templatepk;
	/**
	 * Holds the key taken from the most recent file or filefield row. Each such row overwrites it.
	 */
	private String attachitemkey;
	/**
	 * Holds the mode ("file", "filefield" or "pic") of the most recent attachment row processed.
	 */
	private String type;
	/**
	 * Name and file type used for the next picture download. Pic rows set it,
	 * PicAttachOnClickListener restores it on tap, and getAttachmentActivity reads it.
	 */
	private AttachmentVO attachmentTemp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A Handler built without a Looper binds to the thread running onCreate, the main thread,
		// so handleMessage may touch views directly.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Shows a toast and leaves the current content as it is.
				case -11:
					toastMsg(CFDetailActivity.this.getResources().getString(
							R.string.network_error));
					progressDlg.dismiss();
					break;
				// Like the previous case, but it also swaps the content for the no-data panel.
				case -10:
					toastMsg(CFDetailActivity.this.getResources().getString(
							R.string.network_error));
					progressDlg.dismiss();
					showNoDataView();
					break;
				// msg.obj carries the form under "showformdata", which updateUI renders.
				case 0:
					Map map = (Map) msg.obj;
					updateUI(map);
					progressDlg.dismiss();
					break;
				// Reply to the delete request sent by the button from addDelButton.
				case 1:
					Map backMap = (Map) msg.obj;
					backList(backMap);
					progressDlg.dismiss();
					break;
				// Reply to a picture request, with the decoded payload expected under "attment".
				case 2:
					Map attachmentMap = (Map) msg.obj;
					getAttachmentActivity(attachmentMap);
					progressDlg.dismiss();
					break;
				// Toasts the first message under "exception", so that list must be non-empty. It
				// still renders whatever form data came with the reply; updateUI falls back to the
				// no-data panel when there is none.
				case 4:
					Map mapforerror = (Map) msg.obj;
					ExceptionEncapsulationVO ex = (ExceptionEncapsulationVO) mapforerror
							.get("exception");
					toastMsg(ex.getMessageList().get(0));
					updateUI(mapforerror);
					progressDlg.dismiss();
					break;
				// Same as the previous case, but it reads the flag message list under
				// "flagexception".
				case 5:
					Map mapforflag = (Map) msg.obj;
					ExceptionEncapsulationVO exflge = (ExceptionEncapsulationVO) mapforflag
							.get("flagexception");
					toastMsg(exflge.getFlagmessageList().get(0));
					updateUI(mapforflag);
					progressDlg.dismiss();
					break;
				// Only toasts the flag message, without rendering anything.
				case 6:
					Map mapforTask = (Map) msg.obj;
					ExceptionEncapsulationVO errorF = (ExceptionEncapsulationVO) mapforTask
							.get("flagexception");
					toastMsg(errorF.getFlagmessageList().get(0));
					progressDlg.dismiss();
					break;
				default:
					break;
				}
			}
		};
		// initialViews must run first, because initialData shows progressDlg and the Handler uses
		// the views it looks up.
		initialViews();
		initialData();
	}

	/**
	 * 初始化页面
	 */
	private void initialViews() {
		setContentView(R.layout.activity_cfdetail);
		progressDlg = new ProgressDialog(this);
		progressDlg.setMessage(getResources().getString(R.string.dataLoading));
		progressDlg.setCancelable(false);
		progressDlg.setIndeterminate(true);
		// These ids come from other modules' R classes, so activity_cfdetail must contain views
		// with those ids or later calls hit null.
		detailContentscrollView = (ScrollView) findViewById(wa.android.salesorder.R.id.messagedetail_detailContentScrollView);
		backBtn = (Button) findViewById(wa.android.common.R.id.title_backBtn);
		noDataView = findViewById(wa.android.salesorder.R.id.messagemain_nodataPanel);
		// 后退按钮监听
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CFDetailActivity.this.finish();
			}
		});
	}

	/**
	 * 初始化数据
	 */
	private void initialData() {
		Intent intent = getIntent();

		// Each extra falls back to "", so the provider never receives null for these five values.
		functioncode = intent.getStringExtra("functioncode");
		functioncode = functioncode != null ? functioncode : "";

		pkdoc = intent.getStringExtra("pkdoc");
		pkdoc = pkdoc != null ? pkdoc : "";

		winid = intent.getStringExtra("winid");
		winid = winid != null ? winid : "";

		billid = intent.getStringExtra("billid");
		billid = billid != null ? billid : "";

		templatepk = intent.getStringExtra("templatepk");
		templatepk = templatepk != null ? templatepk : "";

		// The dialog stays up until one of the Handler branches dismisses it.
		progressDlg.show();
		CFDetailProvider cfDetailP = new CFDetailProvider(this, handler);
		// attachitemkey and type are still null here, because no row has been processed yet in
		// onCreate.
		cfDetailP.getCFDetail(functioncode, pkdoc, winid, billid, templatepk,
				attachitemkey, type);
	}

	/**
	 * 删除成功后返回列表页
	 * 
	 */
	private void backList(Map map) {
		// Only an explicit true closes the screen. A false value or a missing "delok" key leaves
		// it open, and the Handler still dismisses the dialog.
		Boolean b = (Boolean) map.get("delok");
		if (b != null) {
			if (b) {
				Intent i = new Intent();
				// Reports result code 0 with an empty Intent to the caller before closing.
				setResult(0, i);
				finish();
			} else {
				return;
			}
		}
	}

	/**
	 * 将附件内容写入SD卡并打开
	 * 
	 * @param map
	 */
	private void getAttachmentActivity(Map map) {
		// The file name and type come from attachmentTemp, which holds the pic item most recently
		// tapped, not a value inside this message.
		Attachment attachment = (Attachment) map.get("attment");
		if (attachment != null) {
			String attachmentDetail = attachment.getAttachmentcontent();
			// The whole attachment is decoded in memory from the Base64 text in one step.
			byte[] data = Base64.decode(attachmentDetail, Base64.DEFAULT);
			String sdPath = Environment.getExternalStorageDirectory().getPath();
			// The target directory sits under the external storage root and is created, with its
			// parents, on first use.
			File dirFile = new File(sdPath + File.separator + "com" + File.separator + "examplesoft");
	        if(!dirFile.exists()){
	        	dirFile.mkdirs();
	        } 
			// FileOutputStream truncates an existing file, so a second picture with the same name
			// replaces the first.
			File file = new File(dirFile, attachmentTemp.getFilename());
			FileOutputStream fos = null;
			try {
				// Compares canonical paths with a trailing separator. A name such as "../a.png"
				// resolves outside dirFile, is rejected as FileNotFoundException and ends in the
				// load-error toast. The separator also stops a sibling directory that shares the
				// same prefix from passing.
				String dirPath = dirFile.getCanonicalPath() + File.separator;
				if (!file.getCanonicalPath().startsWith(dirPath)) {
					throw new FileNotFoundException(file.getPath());
				}
				fos = new FileOutputStream(file);
				fos.write(data, 0, data.length);
				fos.flush();
				fos.close();
				// If no installed app handles the viewer intent built from the file type,
				// ActivityNotFoundException leads to the typetopc toast instead.
				startActivity(OnAttachmentOpenedActions.getAttachmentIntent(file,
						attachmentTemp.getFiletype()));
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
			// Branch 2 of the Handler dismisses the dialog again after this. When there is no
			// attachment, nothing is written and the dialog is closed only there.
			progressDlg.dismiss();
		}
	}

	/**
	 * 处理表单详情数据
	 * 
	 * @param map
	 *            返回信息
	 */
	private void updateUI(Map map) {
		// Builds the whole detail panel in one pass. Header groups come first, then body rows in
		// the layout chosen by the form's style.
		ShowFormDataVO showFormData = (ShowFormDataVO) map.get("showformdata");

		if (showFormData == null) {
			showNoDataView();
		} else {

			/*
			 * 面板
			 */
			WAPanelView detailView = new WAPanelView(this); // 底层面板
			// Converts dp to pixels: with a density of 2.0, the top padding is 16px and the bottom
			// 48px.
			detailView.setPadding(0, (int) (8 * getResources()
					.getDisplayMetrics().density), 0, (int) (24 * getResources()
					.getDisplayMetrics().density));

			/*
			 * 头部
			 */
			List<HeaderVO> headers = showFormData.getHeader();
			if (headers != null) {
				for (HeaderVO header : headers) {
					List<Group> listgroup = header.getListgroup();
					if (listgroup != null) {
						for (Group group : listgroup) {
							// Groups with a null groupid are skipped entirely, title included.
							if (group.getGroupid() != null) {
								// 第一个面板组的第一个组件
								WAGroupView groupview = new WAGroupView(this);
								groupview.setTitle(group.getGroupname());
								List<RowVO> listrow = group.getRow();

								// Each row becomes one NameValueView filled by processItemType. A
								// group with a null or empty row list is still added as a titled
								// group with no rows.
								if (listrow != null && listrow.size() > 0) {
									for (RowVO row : listrow) {
										NameValueView rowview = new NameValueView(
												this);
										processItemType(rowview, row);
										groupview.addRow(rowview);
									}

									detailView.addGroup(groupview);
								} else {
									detailView.addGroupWithOutRow(groupview);
								}
							}
						}
					}

				}
			}

			// Only styles "3", "2" and "1" render body rows. Any other style, or null, leaves just
			// the header groups on the panel.
			String style = showFormData.getStyle();
			/*
			 * 3个字段一行的样式
			 */
			if (style != null && style.equals("3")) {
				List<Body> bodys = showFormData.getBodylist();
				if (bodys != null) {
					for (Body body : bodys) {
						List<RowVO> listrow = body.getBody();
						if (listrow != null) {
							// At most 50 rows are drawn per body. The toast fires at 50 or more,
							// even though exactly 50 all fit; with 120 rows it shows the toast and
							// draws rows 0 to 49.
							if (listrow.size() >= 50) {
								toastMsg(getResources().getString(
										R.string.moretoPC));
							}
							for (int i = 0; i < listrow.size(); i++) {
								if (i == 50) {
									break;
								}
								RowVO rowvo = listrow.get(i);
								List<ChildRowVO> childs = rowvo.getChild();
								if (childs != null) {
									// 一个面板组的一个组件
									WAGroupView groupview = new WAGroupView(
											this);

									// With fewer than three children, each child view is built but
									// set to GONE, so the group shows no rows. With three or more,
									// a single arrow row opens the child detail screen.
									if (childs.size() < 3) {
										for (ChildRowVO child : childs) {
											NameValueView childview = new NameValueView(
													this);
											// Exceptions from processItemTypeB are swallowed. The
											// setValue below, however, reads items 0 and 1 outside
											// the try, so each child needs two items, each with at
											// least one value.
											try {
												processItemTypeB(childview,
														child.getItem());
											} catch (Exception e) {
												e.printStackTrace();
											}
											// This overwrites whatever processItemTypeB displayed
											// with the raw first values, so a "%" suffix or a
											// split attachment value is replaced.
											childview
													.setValue(
															child.getItem()
																	.get(0)
																	.getValue()
																	.get(0),
															child.getItem()
																	.get(1)
																	.getValue()
																	.get(0));
											childview.setVisibility(View.GONE);
											groupview.addRow(childview);
										}
									} else {
										process2RowStyle(groupview,
												rowvo.getStyle(), rowvo);
									}

									detailView.addView(groupview);
								}
							}
						}
					}
				}
			}
			/*
			 * 两个字段一行的样式
			 */
			else if (style != null && style.equals("2")) {
				List<Body> bodys = showFormData.getBodylist();
				if (bodys != null) {
					for (Body body : bodys) {
						List<RowVO> listrow = body.getBody();
						if (listrow != null) {
							if (listrow.size() >= 50) {
								toastMsg(getResources().getString(
										R.string.morematerialtoPC));
							}
							for (int i = 0; i < listrow.size(); i++) {
								if (i == 50) {
									break;
								}
								RowVO rowvo = listrow.get(i);
								// Rows without a child list add nothing in this style.
								if (rowvo.getChild() != null) {
									// 一个面板组的一个组件
									WAGroupView groupview = new WAGroupView(
											this);
									processBodyStyle(groupview,
											rowvo.getStyle(), rowvo);

									detailView.addView(groupview);
								}
							}
						}
					}
				}
			}
			/*
			 * 一个字段一行的样式
			 */
			else if (style != null && style.equals("1")) {
				List<Body> bodys = showFormData.getBodylist();
				if (bodys != null) {
					for (Body body : bodys) {
						List<RowVO> listrow = body.getBody();
						if (listrow != null) {
							if (listrow.size() >= 50) {
								toastMsg(getResources().getString(
										R.string.morematerialtoPC));
							}
							for (int i = 0; i < listrow.size(); i++) {
								if (i == 50) {
									break;
								}
								RowVO rowvo = listrow.get(i);
								List<ChildRowVO> childs = rowvo.getChild();
								// 一个面板组的一个组件
								WAGroupView groupView = new WAGroupView(this);
								if (childs != null) {
									/* 行项处理 */
									for (ChildRowVO vo : childs) {
										List<ItemVO> listItem = vo.getItem();
										NameValueView itemView = new NameValueView(
												this);
										try {
											processItemTypeB(itemView, listItem);
										} catch (Exception e) {
											e.printStackTrace();
										}
										groupView.addRow(itemView);
									}
								}
								detailView.addView(groupView);
							}
						}
					}
				}
			}
			/*
			 * 模板样式4
			 */
			else if (style != null) {

			}
			// A ScrollView accepts a single direct child, so updateUI can add its panel only once
			// per screen.
			detailContentscrollView.addView(detailView);

		}
	}

	/**
	 * 设置删除按钮
	 * 
	 */
	private void addDelButton(WAPanelView detailView) {
		// Tapping this button sends a delete for billid and pkdoc. The reply arrives as case 1 and
		// goes to backList.
		Button button = new Button(this);
		button.setBackgroundResource(wa.android.salesorder.R.drawable.button_delete_schedule_selector);
		button.setText(this.getResources().getString(
				wa.android.common.R.string.delete));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// These margins are raw pixels, not dp.
		params.setMargins(15, 4, 15, 4);
		button.setLayoutParams(params);
		button.setGravity(Gravity.CENTER);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				progressDlg.show();
				DelCFDataProvider delProvider = new DelCFDataProvider(
						CFDetailActivity.this, handler);
				delProvider.delCFData(billid, pkdoc);
			}
		});
		detailView.addView(button);
	}

	/**
	 * 两个字段的一行，需要有附表带的样式
	 * 
	 * @param groupview
	 * @param rowStyle
	 * @param rowvo
	 */
	private void process2RowStyle(WAGroupView groupview, String rowStyle,
			RowVO rowvo) {
		// rowStyle picks which of the four slots of the left WARow4Item each item fills. For
		// example, "5" puts item 0 in slot one, item 1 in slot three and item 2 in slot four. The
		// row needs as many items as its style reads.
		if (rowStyle != null) {
			WARow4ItemWithArrow childview = new WARow4ItemWithArrow(this);
			// 获取左侧子视图
			WARow4Item leftView = childview.getLeftView();

			if (rowStyle != null && "1".equals(rowStyle)) {
				leftView.setValue(rowvo.getItem().get(0).getValue().get(0),
						null, null, null);
			} else if (rowStyle != null && "2".equals(rowStyle)) {
				leftView.setValue(rowvo.getItem().get(0).getValue().get(0),
						rowvo.getItem().get(1).getValue().get(0), null, null);
			} else if (rowStyle != null && "3".equals(rowStyle)) {
				leftView.setValue(rowvo.getItem().get(0).getValue().get(0),
						null, rowvo.getItem().get(1).getValue().get(0), null);
			} else if (rowStyle != null && "4".equals(rowStyle)) {
				leftView.setValue(rowvo.getItem().get(0).getValue().get(0),
						rowvo.getItem().get(1).getValue().get(0), rowvo
								.getItem().get(2).getValue().get(0), null);
			} else if (rowStyle != null && "5".equals(rowStyle)) {
				leftView.setValue(rowvo.getItem().get(0).getValue().get(0),
						null, rowvo.getItem().get(1).getValue().get(0), rowvo
								.getItem().get(2).getValue().get(0));
			} else if (rowStyle != null && "6".equals(rowStyle)) {
				leftView.setValue(rowvo.getItem().get(0).getValue().get(0),
						rowvo.getItem().get(1).getValue().get(0), rowvo
								.getItem().get(2).getValue().get(0), rowvo
								.getItem().get(3).getValue().get(0));
			}
			// Even an unrecognised style adds the row with its slots blank, and it still opens the
			// child list when tapped.
			List<ChildRowVO> childlist = rowvo.getChild();
			childview.setOnClickListener(new ChildOnClickListener(childlist));
			groupview.addRow(childview);
		}
	}

	/**
	 * 2个字段一行的样式
	 * 
	 * @param groupview
	 * @param rowStyle
	 * @param rowvo
	 */
	private void processBodyStyle(WAGroupView groupview, String rowStyle,
			RowVO rowvo) {
		// 根据样式设置行中的名称和值
		if (rowStyle != null) {
			// Styles "3" to "6" add an extra line before this one, so such a row shows two
			// name/value lines. For example, "4" shows item 0 and item 1 on the first line and
			// item 2 with an empty value on the second.
			NameValueView childview = new NameValueView(this);

			if (rowStyle != null && "1".equals(rowStyle)) {
				childview.setValue(rowvo.getItem().get(0).getValue().get(0), "");
			} else if (rowStyle != null && "2".equals(rowStyle)) {
				childview.setValue(rowvo.getItem().get(0).getValue().get(0),
						rowvo.getItem().get(1).getValue().get(0));
			} else if (rowStyle != null && "3".equals(rowStyle)) {
				NameValueView childview1 = new NameValueView(this);
				childview1.setValue(rowvo.getItem().get(0).getValue().get(0),
						"");
				groupview.addRow(childview1);
				childview.setValue(rowvo.getItem().get(1).getValue().get(0), "");
			} else if (rowStyle != null && "4".equals(rowStyle)) {
				NameValueView childview1 = new NameValueView(this);
				childview1.setValue(rowvo.getItem().get(0).getValue().get(0),
						rowvo.getItem().get(1).getValue().get(0));
				groupview.addRow(childview1);
				childview.setValue(rowvo.getItem().get(2).getValue().get(0), "");
			} else if (rowStyle != null && "5".equals(rowStyle)) {
				NameValueView childview1 = new NameValueView(this);
				childview1.setValue(rowvo.getItem().get(0).getValue().get(0),
						"");
				groupview.addRow(childview1);
				childview.setValue(rowvo.getItem().get(1).getValue().get(0),
						rowvo.getItem().get(2).getValue().get(0));
			} else if (rowStyle != null && "6".equals(rowStyle)) {
				NameValueView childview1 = new NameValueView(this);
				childview1.setValue(rowvo.getItem().get(0).getValue().get(0),
						rowvo.getItem().get(1).getValue().get(0));
				groupview.addRow(childview1);
				childview.setValue(rowvo.getItem().get(2).getValue().get(0),
						rowvo.getItem().get(3).getValue().get(0));
			}
			groupview.addRow(childview);
		}
	}

	/**
	 * 针对面板头部的处理
	 * 
	 * @param view
	 * @param row
	 */
	private void processItemType(NameValueView view, RowVO row) {
		// Item 0 supplies the label and item 1 the value and mode. The mode must be non-null,
		// since equals is called on it.
		if (row.getItem() != null) {
			String type = row.getItem().get(1).getMode();
			String value = row.getItem().get(1).getValue().get(0);
			if (type.equals("email")) {
				TextView t = view.getSizeTextView();
				view.setOnClickListener(new ItemOnClickListener("MAIL", t));
			} else if (type.equals("phone")) {
				TextView t = view.getSizeTextView();
				view.setOnClickListener(new ItemOnClickListener("CELLPHONE", t));
			} else if (type.equals("link")) {
				TextView t = view.getSizeTextView();
				view.setOnClickListener(new ItemOnClickListener("WEBADDRESS", t));
			} else if (type.equals("file") || type.equals("filefield")) {
				view.setVisibility(View.VISIBLE);
				this.type = type;
				if (value != null) {
					// A file value has the form "flag+key". For "1+abc", the displayed value
					// becomes "1" and attachitemkey becomes "abc". Without a plus sign no listener
					// is attached and attachitemkey keeps its earlier value.
					String[] values = value.split("\\+");
					value = values[0];
					if (values.length > 1) {
						attachitemkey = values[1];
						// Both branches attach the same listener, and only when the part before
						// the plus is non-empty. "+abc" splits to "" and "abc", so it gets no
						// listener.
						if (value != null && value.equals("1")) {
							view.setOnClickListener(new AttachListOnClickListener(
									attachitemkey, type));
						} else if (value != null && !value.equals("")) {
							view.setOnClickListener(new AttachListOnClickListener(
									attachitemkey, type));
						}
					}
				}

			} else if (type.equals("pic")) {
				view.setVisibility(View.VISIBLE);
				this.type = type;
				if (value != null) {

					String fileid = null;
					String pictype = null;
					try {
						// A pic value has the form "fileid+name". For "f1+photo.jpg", fileid is
						// "f1", value is "photo.jpg" and pictype is "jpg". Without a plus sign,
						// values[1] throws and is caught, so "f1" serves as both fileid and file
						// name and pictype stays null. A name with no dot makes the whole name the
						// type.
						String[] values = value.split("\\+");
						fileid = values[0];
						value = values[1];
						if (value != null) {
							pictype = value.substring(value
									.lastIndexOf(".") + 1);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// A new AttachmentVO is made for each pic row, and the listener's constructor
					// captures it. Each listener therefore keeps its own name and type, while the
					// field holds only the latest.
					attachmentTemp = new AttachmentVO();
					attachmentTemp.setFilename(value);
					attachmentTemp.setFiletype(pictype);
					if (!(fileid == null || value == null || value.equals(""))) {
						view.setOnClickListener(new PicAttachOnClickListener(
								fileid));
					}

				}
			} else if (type.equals("email")) {
				TextView t = view.getSizeTextView();
				view.setOnClickListener(new ItemOnClickListener("MAIL", t));
			} else if (type.equals("percent")) {
				// Appends a sign: "12.5" is shown as "12.5%", and a null value is shown as
				// "null%".
				value += "%";
			}
			view.setValue(row.getItem().get(0).getValue().get(0), value);
		}
	}

	/**
	 * 针对各个面板的处理
	 * 
	 * @param view
	 * @param listItem
	 *            子项
	 */
	private void processItemTypeB(NameValueView view, List<ItemVO> listItem) {
		if (listItem != null) {
			// Falls back to item 0's mode when item 1's mode is null or empty. For example, item 1
			// with mode "" and item 0 with mode "phone" is handled as a phone row.
			String type0 = listItem.get(0).getMode();
			String type = listItem.get(1).getMode();
			if (type == null || type.equals("")) {
				type = type0;
			}
			String value = listItem.get(1).getValue().get(0);
			if (type.equals("email")) {
				TextView t = view.getSizeTextView();
				view.setOnClickListener(new ItemOnClickListener("MAIL", t));
			} else if (type.equals("phone")) {
				TextView t = view.getSizeTextView();
				view.setOnClickListener(new ItemOnClickListener("CELLPHONE", t));
			} else if (type.equals("link")) {
				TextView t = view.getSizeTextView();
				view.setOnClickListener(new ItemOnClickListener("WEBADDRESS", t));
			} else if (type.equals("file") || type.equals("filefield")) {
				view.setVisibility(View.VISIBLE);
				this.type = type;
				if (value != null) {
					String[] values = value.split("\\+");
					value = values[0];
					if (values.length > 1) {
						attachitemkey = values[1];
						// Unlike processItemType, this attaches the listener whenever a key
						// follows the plus sign, even if the part before it is empty.
						if (value != null && value.equals("1")) {
							view.setOnClickListener(new AttachListOnClickListener(
									attachitemkey, type));
						} else {
							view.setOnClickListener(new AttachListOnClickListener(
									attachitemkey, type));
						}
					}
				}

			} else if (type.equals("pic")) {
				view.setVisibility(View.VISIBLE);
				this.type = type;
				if (value != null) {

					String fileid = null;
					String pictype = null;
					try {
						String[] values = value.split("\\+");
						fileid = values[0];
						value = values[1];
						if (value != null) {
							pictype = value.substring(value
									.lastIndexOf(".") + 1);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					attachmentTemp = new AttachmentVO();
					attachmentTemp.setFilename(value);
					attachmentTemp.setFiletype(pictype);
					if (!(fileid == null || value == null || value.equals(""))) {
						view.setOnClickListener(new PicAttachOnClickListener(
								fileid));
					}

				}
			} else if (type.equals("email")) {
				TextView t = view.getSizeTextView();
				view.setOnClickListener(new ItemOnClickListener("MAIL", t));
			} else if (type.equals("percent")) {
				value += "%";
			}
			view.setValue(listItem.get(0).getValue().get(0), value);
		}
	}

	/**
	 * Opens CFDetailChildDetailActivity with the row's full child list.
	 */
	class ChildOnClickListener implements View.OnClickListener {
		private ArrayList<ChildRowVO> childlist;

		public ChildOnClickListener(List<ChildRowVO> childlist) {
			// The cast requires the provider to supply an ArrayList. The list travels as a
			// Serializable extra, so its elements must be serializable too.
			this.childlist = (ArrayList<ChildRowVO>) childlist;
		}

		@Override
		public void onClick(View v) {
			Intent i = new Intent();
			i.putExtra("childlist", childlist);
			i.setClass(CFDetailActivity.this, CFDetailChildDetailActivity.class);
			CFDetailActivity.this.startActivity(i);
		}
	};

	/*
	 * 设置附表列表监听
	 */
	class AttachListOnClickListener implements View.OnClickListener { // 设置附件监听
		/**
		 * The key and file type are fixed when the listener is built, but pkdoc and billid are
		 * read from the activity's fields at click time.
		 */
		String attachkey = "";
		String filetype = "";

		public AttachListOnClickListener(String attachitemkey, String filetype) {
			attachkey = attachitemkey;
			this.filetype = filetype;
		}

		@Override
		public void onClick(View v) {
			Intent i = new Intent();
			i.putExtra("pkdoc", pkdoc);
			i.putExtra("billid", billid);
			i.putExtra("attachitemkey", attachkey);
			i.putExtra("type", filetype);
			i.setClass(CFDetailActivity.this, AttachmentListActivity.class);
			startActivity(i);
		}
	}

	/*
	 * 设置附件监听
	 */
	class AttachOnClickListener implements View.OnClickListener { // 设置附件监听
		/**
		 * Builds the same AttachmentListActivity intent as AttachListOnClickListener.
		 */
		String attachkey = "";
		String filetype = "";

		public AttachOnClickListener(String attachitemkey, String filetype) {
			attachkey = attachitemkey;
			this.filetype = filetype;
		}

		@Override
		public void onClick(View v) {
			Intent i = new Intent();
			i.putExtra("pkdoc", pkdoc);
			i.putExtra("billid", billid);
			i.putExtra("attachitemkey", attachkey);
			i.putExtra("type", filetype);
			i.setClass(CFDetailActivity.this, AttachmentListActivity.class);
			startActivity(i);
		}
	}

	/*
	 * 获取附件监听
	 */
	class PicAttachOnClickListener implements View.OnClickListener { // 根据FileID获取附件
		String fileid = "";
		private AttachmentVO attachment;

		/**
		 * Captures the AttachmentVO set by the row that is being processed at construction.
		 */
		public PicAttachOnClickListener(String fileid) {
			this.fileid = fileid;
			this.attachment = attachmentTemp;
		}

		@Override
		public void onClick(View v) {
			// Puts this row's name and type back into the shared field before the request, so
			// getAttachmentActivity names the file after the tapped picture even when later rows
			// replaced it.
			attachmentTemp = attachment;
			progressDlg.show();
			CFAttachProvider msgDetailP = new CFAttachProvider(CFDetailActivity.this, handler);
			msgDetailP.getCFAttachment(fileid, "1", "pic");
		}
	}

	/**
	 * Reads the value's text at click time, not at bind time. Null or empty text does nothing.
	 */
	class ItemOnClickListener implements View.OnClickListener {
		private String type;
		private TextView t;

		public ItemOnClickListener(String type, TextView t) {
			this.type = type;
			this.t = t;
		}

		@Override
		public void onClick(View v) {
			start();
		}

		private void start() {
			Intent i = new Intent();
			i.putExtra("type", type);
			// The same text serves as URL, mail address or phone number, depending on the type.
			final String url = (String) t.getText();
			if (url != null && !url.equals("")) {
				if (type.equals("WEBADDRESS")) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							CFDetailActivity.this);
					builder.setTitle(url);
					builder.setPositiveButton("打开网址", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Intent it = new Intent(Intent.ACTION_VIEW,
									Uri.parse(url));
							// Tries the stock browser by explicit component first.
							// FLAG_ACTIVITY_NEW_TASK is needed because the launch uses the base
							// context rather than the activity.
							it.setClassName("com.android.browser",
									"com.android.browser.BrowserActivity");
							it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							try {
								getBaseContext().startActivity(it);
							} catch (ActivityNotFoundException e) {
								// Without the stock browser, any app that views the link opens it.
								it.setComponent(null);
								try {
									getBaseContext().startActivity(it);
								} catch (ActivityNotFoundException e2) {
									e2.printStackTrace();
								}
							}
						}

					});
					// Cancel only closes the dialog.
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}

					});
					builder.create().show();
				} else if (type.equals("MAIL")) {
					// Mail and phone actions go to OnIconClickedActions with the displayed text.
					OnIconClickedActions.onMailIconClicked(
							CFDetailActivity.this, url);
				} else if (type.equals("CELLPHONE")) {
					OnIconClickedActions.onMobileIconClicked(
							CFDetailActivity.this, url);
				}
			}

		}
	}

	/**
	 * 获取SD卡剩余容量（MB为单位）
	 * 
	 * @return 返回ＳＤ卡容量
	 */
	@SuppressWarnings("unused")
	private long getSDFreeSize() {
		// Uses the available blocks, not the free blocks, so space reserved for the system is
		// excluded.
		File path = Environment.getExternalStorageDirectory();
		StatFs sf = new StatFs(path.getPath());
		long blockSize = sf.getBlockSize();
		long freeBlocks = sf.getAvailableBlocks();
		// The block size is widened to long before multiplying, so large cards do not overflow
		// int. For example, 262144 blocks of 4096 bytes are 1073741824 bytes, which gives 1024 MB
		// after dividing twice; the integer division drops any fraction.
		return (freeBlocks * blockSize) / 1024 / 1024;
	}

	/**
	 * 显示无数据信息
	 */
	private void showNoDataView() {
		// Swaps the content area for the no-data panel. Nothing here switches it back.
		noDataView.setVisibility(View.VISIBLE);
		detailContentscrollView.setVisibility(View.GONE);
	}
}
