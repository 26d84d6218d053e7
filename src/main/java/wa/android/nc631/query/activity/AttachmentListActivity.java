/*
 * Lists the attachments passed in the intent's list extra and lets the user open one by
 * downloading it. Each row's click handler checks the file extension, the stated size against a
 * limit in KB, the SD card state and its free space. It then stores the attachment and its
 * extension in fields and asks ReceiveMessageDetailVOProvider for the content. The reply comes
 * back through the handler as what 2, where getAttachmentActivity decodes the Base64 content,
 * writes it under com/yonyou on external storage and starts a viewer. Those two fields are shared
 * between the click and the reply, so a second click before the reply changes the name and type
 * the first download is saved with.
 */
package wa.android.nc631.query.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

import wa.android.common.utils.PreferencesUtil;
import wa.android.constants.CommonServers;
import wa.android.libs.groupview.WAGroupView;
import wa.android.libs.groupview.WAPanelView;
import wa.android.module.nc631.yh.R;
import wa.android.nc631.activity.V631BaseActivity;
import wa.android.nc631.message.constants.Constants;
import wa.android.nc631.message.dataprovider.ExceptionEncapsulationVO;
import wa.android.nc631.message.dataprovider.ReceiveMessageDetailVOProvider;
import wa.android.nc631.message.view.AttachmentListView;
import wa.android.nc631.message.view.OnAttachmentOpenedActions;
import wa.android.nc631.query.data.Attachment;
import wa.android.nc631.query.data.QueryAttachmentListVO;

/**
 * 附件列表
 */
public class AttachmentListActivity extends V631BaseActivity {

    private Handler handler;

    private String url;

    private ProgressDialog processDialog;
    private Button backBtn;

    private ScrollView detailContentscrollView;
    private View noDataView;

    /**
     * This is the largest size in KB a user may download, read from the ATTSIZE preference in
     * initView.
     */
    private int attSize;
    /**
     * Set on click and read when the download reply arrives, to name the saved file.
     */
    private Attachment attachmentTemp;
    private String filetype;//filetpye是文件的后缀名，例如test.txt,filetype就是txt。

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // what 2 carries the downloaded attachment. Codes 4 and 5 toast the first entry of the
        // exception or flag exception list, so those lists must not be empty, and -10 toasts a
        // network error and swaps in the no-data view.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Map map;
                switch (msg.what) {
                    case 0:
                        map = (Map) msg.obj;
                        updateUI(map);
                        break;
                    case 4:
                        Map mapforerror = (Map) msg.obj;
                        ExceptionEncapsulationVO ex = (ExceptionEncapsulationVO) mapforerror
                                .get("exception");
                        toastMsg(ex.getMessageList().get(0));
                        updateUI(mapforerror);
                        processDialog.dismiss();
                        break;
                    case 5:
                        Map mapforflag = (Map) msg.obj;
                        ExceptionEncapsulationVO exflge = (ExceptionEncapsulationVO) mapforflag
                                .get("flagexception");
                        toastMsg(exflge.getFlagmessageList().get(0));
                        updateUI(mapforflag);
                        processDialog.dismiss();
                        break;

                    case -10:
                        toastMsg(getResources().getString(
                                R.string.network_error));
                        processDialog.dismiss();
                        showNoDataView();
                        break;
                    case 2:
                        Map attachmentMap = (Map) msg.obj;
                        getAttachmentActivity(attachmentMap);
                        break;
                    default:
                        break;
                }
            }
        };
        // The server address plus the WA servlet path, used for every attachment fetch.
        url = Constants.getServerAddress(this)
                + CommonServers.SERVER_SERVLET_WA;

        initView();
        initData();

    }

    private void initView() {
        setContentView(wa.android.salesorder.R.layout.activity_attachmentlist_main);

        String PROGRESSDLG_MESSAGE = this.getResources().getString(
                wa.android.libs.poll.R.string.loading);
        processDialog = new ProgressDialog(this);
        processDialog.setMessage(PROGRESSDLG_MESSAGE);
        processDialog.setIndeterminate(true);
        // Not cancelable, so it stays up until a handler branch or a download step dismisses it.
        processDialog.setCancelable(false);

        String attsize = PreferencesUtil
                .readPreference(this, "ATTSIZE");
        // Any text Integer.valueOf rejects, including a null read, falls back to 2048 KB.
        try {
            attSize = Integer.valueOf(attsize);
        } catch (Exception e) {
            attSize = 2048;
            e.printStackTrace();
        }

        noDataView = findViewById(wa.android.salesorder.R.id.messagemain_nodataPanel);

        backBtn = (Button) findViewById(R.id.tasktitlepanel_leftBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
        detailContentscrollView = (ScrollView) findViewById(wa.android.salesorder.R.id.messagedetail_detailContentScrollView);

    }

    private void initData() {
        // The list arrives as a Serializable extra; a null list still produces an empty panel.
        QueryAttachmentListVO qal = (QueryAttachmentListVO) getIntent()
                .getSerializableExtra("list");
        updateUI(qal);
    }

    /******************
     * 界面显示数据 ****************
     */
    private void showNoDataView() {
        noDataView.setVisibility(View.VISIBLE);
        detailContentscrollView.setVisibility(View.GONE);
    }

    private void getAttachmentActivity(Map map) {
        // This Attachment is the message package's type, not the query one used for the rows. When
        // the map has no attachmentdetail entry, nothing is written and the dialog is left
        // showing.
        wa.android.nc631.message.data.Attachment attachment = (wa.android.nc631.message.data.Attachment) map.get("attachmentdetail");
        if (attachment != null) {
            String attachmentDetail = attachment.getAttachmentcontent();
            byte[] data = new byte[0];
            data = Base64.decode(attachmentDetail, Base64.DEFAULT);
            String sdPath = Environment.getExternalStorageDirectory().getPath();
            // Files go to <external storage>/com/yonyou, which is created with its parents on
            // first use.
            File dirFile = new File(sdPath + File.separator + "com"
                    + File.separator + "yonyou");
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            // The file is named after the clicked attachment remembered in attachmentTemp, not
            // after anything in the reply.
            File file = new File(dirFile, attachmentTemp.getFilename());
            FileOutputStream fos = null;
            try {
                // A name that resolves outside the folder is refused: the dialog closes and
                // nothing is written or opened.
                if (!isInsideFolder(dirFile, file)) {
                    processDialog.dismiss();
                    return;
                }
                fos = new FileOutputStream(file);
                fos.write(data, 0, data.length);
                fos.flush();
                fos.close();
                // The viewer is chosen by the extension stored at click time; if no app matches,
                // ActivityNotFoundException is reported with the typetopc message.
                startActivity(OnAttachmentOpenedActions.getAttachmentIntent(file,
                        filetype));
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
            // Reached after success or any of the three caught errors, so the dialog is dismissed
            // in each of those cases; the refused path dismisses earlier.
            processDialog.dismiss();
        }

    }

    /**
     * Compares canonical paths, so .. segments and symlinks are resolved first. With base
     * /x/com/yonyou, a file named ../a.txt resolves to /x/com/a.txt and fails. The trailing
     * separator stops a sibling such as /x/com/yonyou2/a.txt from passing the prefix test.
     */
    private boolean isInsideFolder(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Builds a fresh panel, adds the attachment group only when there are rows, and appends the
     * panel to the scroll view. It then closes the dialog, even if the dialog was never shown.
     */
    private void updateUI(QueryAttachmentListVO qal) {
        WAPanelView detailView = new WAPanelView(this);
        WAGroupView groupViewAttList = updateAttachListUI(qal);// 附件
        if (groupViewAttList != null) {
            detailView.addGroup(groupViewAttList);
        }
        detailContentscrollView.addView(detailView);
        processDialog.dismiss();
    }

    private void updateUI(Map qal) {
        WAPanelView detailView = new WAPanelView(this);
    }

    /**
     * Returns null for a null or empty list; otherwise it builds one row per attachment, and each
     * row's click handler captures that attachment's name, id and size.
     */
    private WAGroupView updateAttachListUI(
            QueryAttachmentListVO attachmentList) {
        WAGroupView groupViewAttList = null;
        if (attachmentList != null && attachmentList.getAttachmentlist() != null
                && attachmentList.getAttachmentlist().size() != 0) {
            groupViewAttList = new WAGroupView(this);

            for (final Attachment attachment : attachmentList
                    .getAttachmentlist()) {
                final String filename = attachment.getFilename();
                final String fileId = attachment.getFileid();
                final String filesize = attachment.getFilesize();

                AttachmentListView attachmentRow = new AttachmentListView(this);
                attachmentRow.setTitle(filename);
                // Any KB or kb suffix is stripped and KB appended once, so 12kb shows as 12KB.
                attachmentRow.setSize(filesize.replace("KB", "").replace("kb",
                        "")
                        + "KB");

                attachmentRow.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Read on each click. The extension is the text after the last dot, so
                        // report.final.pdf gives pdf, a name with no dot gives the whole name, and
                        // a null name leaves the previous click's value in filetype.
                        boolean hasSD = Environment.getExternalStorageState()
                                .equals(Environment.MEDIA_MOUNTED);

                        // 获取文件后缀名
                        if (filename != null)
                            filetype = filename.substring(filename
                                    .lastIndexOf(".") + 1);
                        // 判断手机是否已经安装了相应后缀名的应用程序
                        if (OnAttachmentOpenedActions.ishavethisfile(filetype)) {
                            if (filesize != null && !"".equals(filesize)) {
                                String filesizeTemp = filesize.replace("KB", "")
                                        .replace("kb", "");
                                // Parses the size after stripping "KB" and trimming: "1536.5 KB"
                                // gives 1536.5, which passes the default 2048 limit. Text that is
                                // not a number is refused with the load error.
                                if (!filesizeTemp.trim().matches("\\d+(\\.\\d+)?")) {
                                    toastMsg(wa.android.salesorder.R.string.att_load_error);
                                    return;
                                }
                                // The size is compared in KB against attSize: 3000 with the
                                // default 2048 shows the limit message built from the two atttopc
                                // strings.
                                if ((Double.parseDouble(filesizeTemp.trim()) > attSize)) {
                                    toastMsg((getResources().getString(wa.android.salesorder.R.string.atttopc_before))
                                            + attSize
                                            + (getResources().getString(wa.android.salesorder.R.string.atttopc_last)));
                                } else {
                                    if (hasSD) {
                                        // getSDFreeSize returns whole MB rounded down, so this
                                        // needs at least 2 MB free.
                                        if (getSDFreeSize() > 1) {
                                            processDialog.show();
                                            // Stored before the request so the reply handler can
                                            // name the file after this attachment.
                                            attachmentTemp = attachment;
                                            // A new provider is made for each click and reports to
                                            // this activity's handler.
                                            ReceiveMessageDetailVOProvider msgDetailP = new ReceiveMessageDetailVOProvider(
                                                    AttachmentListActivity.this, handler);
                                            msgDetailP.getAttachment(url,
                                                    fileId);
                                            // 下载
                                        } else {
                                            toastMsg(wa.android.salesorder.R.string.sdlesstopc);
                                        }
                                    } else {
                                        toastMsg(wa.android.salesorder.R.string.nosdtopc);
                                    }

                                }

                            } else {
                                // An empty size is blocked with the zero-size message.
                                toastMsg(getResources().getString(
                                        wa.android.salesorder.R.string.att_error_zero));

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
        return groupViewAttList;
    }

    // 获取sd卡剩余容量
    private long getSDFreeSize() {
        // 取得sdcard文件路径
        File path = Environment.getExternalStorageDirectory();
        // Block size times free blocks gives bytes, which are then integer-divided down to MB: 300
        // free 4096-byte blocks are 1,228,800 bytes, which gives 1 and fails the check in the
        // click handler.
        StatFs sf = new StatFs(path.getPath());
        // 获取单个数据块的大小(Byte)
        long blockSize = sf.getBlockSize();
        // 空闲的数据块的数量
        long freeBlocks = sf.getAvailableBlocks();

        // 返回SD卡空闲大小
        return (freeBlocks * blockSize) / 1024 / 1024; // 单位MB
    }

}
