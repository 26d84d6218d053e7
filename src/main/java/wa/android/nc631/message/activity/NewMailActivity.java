/*
 * Lets the user compose and send an internal message by choosing recipients, send methods and
 * attachments and typing the content, then hands the message to the server through data providers
 * whose replies all come back to one Handler. Recipients are kept in persons and attachments in
 * attachmentlist. Both are redrawn from scratch whenever they change, while sendMiniMail gathers
 * the outgoing message in stages. Sending runs on a worker thread that checks recipients and
 * content, reads and Base64-encodes local files, then posts the provider call back to the main
 * thread. A reply or forward arrives as a SendMiniMailVO extra that pre-fills the title, content,
 * recipients and, for forwards, the server attachments. When the handler gets code 6, the
 * recipient history is merged and saved per server and user in SharedPreferences, and the message
 * list is shown.
 */
package wa.android.nc631.message.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StatFs;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import wa.android.common.utils.Base64;
import wa.android.common.utils.PreferencesUtil;
import wa.android.constants.CommonServers;
import wa.android.module.nc631.yh.R;
import wa.android.nc631.activity.V631BaseActivity;
import wa.android.nc631.cache.CacheUti;
import wa.android.nc631.message.constants.Constants;
import wa.android.nc631.message.data.Attachment;
import wa.android.nc631.message.data.AttachmentVO;
import wa.android.nc631.message.data.PersonVO;
import wa.android.nc631.message.data.SendMiniMailVO;
import wa.android.nc631.message.data.SendTypeVO;
import wa.android.nc631.message.dataprovider.ExceptionEncapsulationVO;
import wa.android.nc631.message.dataprovider.ReadUtil;
import wa.android.nc631.message.dataprovider.ReceiveMessageDetailVOProvider;
import wa.android.nc631.message.dataprovider.SendMailProvider;
import wa.android.nc631.message.dataprovider.SendTypeProvider;
import wa.android.nc631.message.view.CustomMultipleChoiceView;
import wa.android.nc631.message.view.MsgBtnFieldView;
import wa.android.nc631.message.view.MsgBtnFieldViewAdapter;
import wa.android.nc631.message.view.OnAttachmentOpenedActions;
import wa.android.nc631.schedule.view.AttachmentListView;
import wa.android.nc631.schedule.view.AttachmentView;
import wa.android.uploadattachment.activity.WAFileSelectActivity;
import wa.android.uploadattachment.data.AttachmentShowVO;

/**
 * 新建邮件activity
 * 
 */
public class NewMailActivity extends V631BaseActivity {

    /**
     * Plus icon that opens the person picker; it is also handed to the recipient adapter and moved
     * back to the end of the field by addPlusIconAndDelId.
     */
    private ImageView addRecevers;
    private MsgBtnFieldView recversView;
    private ImageView addAttchment;
    private LinearLayout attlayout;
    private LinearLayout newAttahment;
    /**
     * Created in onCreate on the main thread, so provider replies and the runnables posted by the
     * send worker all run on the UI thread.
     */
    private Handler handler;
    /**
     * Shared busy indicator: shown before each server request or send, and hidden by the handler
     * branches, the send worker's error paths, showMyDialog or getAttachmentActivity.
     */
    private ProgressDialog progressDlg;
    /**
     * Attachments shown on screen and converted at send time; an entry with an empty ID is a local
     * file read from its path, while any other ID names a file already on the server.
     */
    private List<AttachmentShowVO> attachmentlist = new ArrayList<AttachmentShowVO>();
    private PopupWindow stationSelectDialog;
    private EditText content;
    /**
     * Servlet address built once in initViews and passed to every provider call.
     */
    private String url;
    /**
     * Outgoing message, filled in stages: the message type and reply fields in initViews,
     * recipients in addPerson, send types in the choice popup, and content and attachments in the
     * send worker.
     */
    private SendMiniMailVO sendMiniMail = new SendMiniMailVO();
    private List<PersonVO> persons = new ArrayList<PersonVO>();
    private TextView sendmethod;
    /**
     * Server attachment whose download is in flight; it is set before the request so that
     * getAttachmentActivity knows which file name and type to use when the reply arrives.
     */
    private AttachmentShowVO attachmentTemp;
    private Button cancelButton;
    private Button sendButton;
    private TextView title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dispatches on msg.what. Codes 0, 4 and 5 carry a map with a "sendtype" entry, and 4 and
        // 5 first toast the first message of the exception they carry. Code 2 carries a downloaded
        // attachment, code 6 leaves for the message list, and -10 only hides the spinner.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case -10:
                        progressDlg.dismiss();
                        break;

                    case 0:
                        Map map = (Map) msg.obj;
                        updateSendTypeView(map);
                        progressDlg.dismiss();
                        break;
                    case 2:
                        Map attachmentMap = (Map) msg.obj;
                        // No dismiss here; getAttachmentActivity hides the spinner itself, but
                        // only when the map holds an attachment.
                        getAttachmentActivity(attachmentMap);

                        break;
                    case 4:
                        Map mapforerror = (Map) msg.obj;
                        ExceptionEncapsulationVO ex = (ExceptionEncapsulationVO) mapforerror.get("exception");
                        toastMsg(ex.getMessageList().get(0));
                        updateSendTypeView(mapforerror);
                        progressDlg.dismiss();
                        break;
                    case 5:
                        // 如果是flagexcption的异常,则显示错误的提示信息
                        Map mapforflag = (Map) msg.obj;
                        ExceptionEncapsulationVO exflge = (ExceptionEncapsulationVO) mapforflag.get("flagexception");
                        toastMsg(exflge.getFlagmessageList().get(0));
                        updateSendTypeView(mapforflag);
                        progressDlg.dismiss();
                        break;

                    case 6:
                        updateListView(null);
                        progressDlg.dismiss();
                        break;

                    default:
                        break;
                }
            }
        };

        initViews();

    }

    /**
     * Turns the server's send-type ids into two parallel arrays, ids and localized labels at the
     * same index, and opens the choice popup with them. A missing SendTypeVO does nothing, and an
     * empty list toasts "no data". An id outside the five known ones leaves a null label at its
     * index, e.g. ["msg","fax"] gives [msg label, null].
     */
    private void updateSendTypeView(Map map) {

        SendTypeVO object = (SendTypeVO) map.get("sendtype");
        if (object != null) {
            List<String> list = object.getSendtype();
            if (list == null || list.size() == 0) {
                toastMsg(wa.android.salesorder.R.string.noData);
            } else {
                // 取出发送方式的id数组和name数组
                int size = list.size();
                String[] mItems = new String[size];
                String[] mItemsName = new String[size];

                for (int i = 0; i < list.size(); i++) {
                    mItems[i] = list.get(i);
                    // msg邮件im cssms
                    if (mItems[i].equals("msg")) {
                        mItemsName[i] = getResources().getString(R.string.msg_sendtype_msg);
                    } else if (mItems[i].equals("email")) {

                        mItemsName[i] = getResources().getString(R.string.msg_sendtype_email);
                    } else if (mItems[i].equals("cssms")) {

                        mItemsName[i] = getResources().getString(R.string.msg_sendtype_cssms);
                    } else if (mItems[i].equals("im")) {

                        mItemsName[i] = getResources().getString(R.string.msg_sendtype_im);
                    } else if (mItems[i].equals("push")) {

                        mItemsName[i] = getResources().getString(R.string.msg_sendtype_push);
                    }
                }
                showMutiChoiceDialog(mItemsName, mItems);
            }
        }

    }

    /**
     * Saves the merged recipient history, then opens MessageIndexActivity with CLEAR_TOP, so
     * activities stacked above an existing instance are dropped, and finishes this screen.
     */
    private void updateListView(Map map) {

        saveReciversHistry();
        Intent intent = new Intent(this, MessageIndexActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction("frommesgdetail");
        startActivity(intent);
        this.finish();
    }

    /**
     * Preference file name that joins server IP, port and user name, so each user on each server
     * keeps a separate history; e.g. IP a, port 80 and user b give "a80bhistryreciviers".
     */
    private String getKey() {

        String key =
            PreferencesUtil.readPreference(this, "SERVER_IP")
                + PreferencesUtil.readPreference(this, "SERVER_PORT")
                + PreferencesUtil.readPreference(this, "USER_NAME") + "histryreciviers";
        return key;
    }

    /**
     * Writes the list from getSavedReciversHistry back under "persons" as Java-serialized bytes in
     * Base64, replacing the old entry. A null result, as when the stored data fails to decode,
     * leaves the stored history as it was.
     */
    private void saveReciversHistry() {

        try {
            List<PersonVO> list = getSavedReciversHistry();
            if (list != null) {
                SharedPreferences mSharedPreferences = getSharedPreferences(getKey(), Activity.MODE_PRIVATE);

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                ObjectOutputStream oos = new ObjectOutputStream(baos);
                // If PersonVO is not Serializable, writeObject throws NotSerializableException, an
                // IOException that the catch below only logs.
                oos.writeObject(list);

                // 第二步：实现数据的持久化，保存序列化对象至SharedPreferences
                String personBase64 = new String(Base64.encodeBase64(baos.toByteArray()));
                SharedPreferences.Editor editor = mSharedPreferences.edit();
                editor.putString("persons", personBase64);// key-value
                // commit writes synchronously on this thread, so the data is stored before
                // updateListView finishes the activity.
                editor.commit();// 提交
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Merges the current recipients with the stored history. Current persons come first, stored
     * ones are appended unless an equal one is already present, and the whole list is then sorted
     * by PersonVO's natural order. With nothing stored it returns only the sorted current
     * recipients. A decode or class error before the list is built returns null, and a failure
     * while sorting returns the merged list unsorted.
     */
    private List<PersonVO> getSavedReciversHistry() {
        List<PersonVO> personForSave = null;
        try {
            SharedPreferences mSharedPreferences = getSharedPreferences(getKey(), Activity.MODE_PRIVATE);
            String personBase64 = mSharedPreferences.getString("persons", "");
            List<PersonVO> person = null;
            if (personBase64 != null && !"".equals(personBase64)) {
                byte[] data = Base64.decodeBase64(personBase64.getBytes());

                ByteArrayInputStream bais = new ByteArrayInputStream(data);
                ObjectInputStream ois = new ObjectInputStream(bais);
                // 第三步：将序列化的数据转为Person对象，完成读取
                person = (List<PersonVO>) ois.readObject();
            }
            personForSave = new ArrayList<PersonVO>();
            personForSave.addAll(persons);
            if (person != null) {
                for (PersonVO p : person) {
                    // contains relies on PersonVO.equals, so that method decides what counts as a
                    // duplicate.
                    if (personForSave.contains(p)) {
                    } else {
                        personForSave.add(p);
                    }
                }
            }
            Collections.sort(personForSave);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return personForSave;

    }

    /**
     * Binds the views and wires the buttons: the left title button asks before leaving, the right
     * one sends, the plus icon opens the person picker, the attachment header opens the file
     * picker, and tapping the send-method field fetches the send types from the server. If a
     * "sendminimail" extra is present, it then pre-fills the screen for a reply or forward.
     */
    private void initViews() {
        setContentView(R.layout.activity_newmail);
        url = Constants.getServerAddress(this) + CommonServers.SERVER_SERVLET_WA;
        progressDlg = new ProgressDialog(this);
        progressDlg.setMessage(getResources().getString(wa.android.libs.poll.R.string.loading));
        progressDlg.setIndeterminate(true);
        // The spinner cannot be dismissed by the user, so every request path has to dismiss it
        // itself.
        progressDlg.setCancelable(false);
        title = (TextView) findViewById(R.id.tasktitlepanel_titleTextView);
        content = (EditText) findViewById(R.id.mailcontents);
        cancelButton = (Button) findViewById(R.id.tasktitlepanel_leftBtn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alert(NewMailActivity.this);
            }
        });

        sendButton = (Button) findViewById(R.id.tasktitlepanel_rightBtn);
        sendButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sendMail();
            }
        });
        recversView = (MsgBtnFieldView) findViewById(R.id.iv_groupview);
        addRecevers = (ImageView) findViewById(R.id.addrecvers);
        addRecevers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(NewMailActivity.this, PersonListActivity.class);
                // Request code 20; onActivityResult does not look at it and recognizes the picked
                // people by result code 1.
                startActivityForResult(intent, 20);
            }
        });

        attlayout = (LinearLayout) findViewById(R.id.attchmentview);
        newAttahment = (LinearLayout) findViewById(R.id.newattchmentview);
        newAttahment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(NewMailActivity.this, WAFileSelectActivity.class);

                // Request code 10; the picked file comes back with RESULT_OK and an "attachment"
                // extra.
                startActivityForResult(intent, 10);
            }
        });
        sendmethod = (TextView) findViewById(R.id.sendmethod);
        // Grey marks the field as unset; it turns blue once a send type has been chosen.
        sendmethod.setTextColor(Color.rgb(176, 176, 176));
        sendmethod.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SendTypeProvider sendType = new SendTypeProvider(NewMailActivity.this, handler);
                progressDlg.show();
                sendType.getSendType(url);
            }
        });
        // Default message type, replaced below by the type of the message being answered, if any.
        sendMiniMail.setMessagetype("1");
        SendMiniMailVO sendminimail = (SendMiniMailVO) getIntent().getSerializableExtra("sendminimail");

        if (sendminimail != null) {
            // 回复相关设置 参数赋值
            title.setText(sendminimail.getType());
            content.setText(sendminimail.getContent());
            // Only a forward, recognized by its title matching the forward string, takes over the
            // original's attachments. They keep their server file IDs, so the send worker does not
            // read them from disk.
            if (sendminimail.getType() != null && sendminimail.getType().equals(getResources().getString(R.string.msg_forward))
                && sendminimail.getAttachmentlist() != null) {
                for (AttachmentVO att : sendminimail.getAttachmentlist()) {
                    AttachmentShowVO attshow = new AttachmentShowVO();
                    attshow.setAttachmentID(att.getFileid());
                    attshow.setAttachmentName(att.getFilename());
                    attshow.setAttachmentSize(att.getFilesize());
                    attshow.setAttachmentType(att.getFiletype());
                    attachmentlist.add(attshow);
                }
            }
            // Called even when there are no attachments, so that the trailing add-attachment row
            // is still drawn.
            updateAttachmentListView();// 填充attachmentlist

            sendMiniMail.setMessageid(sendminimail.getMessageid());
            sendMiniMail.setMessagetype(sendminimail.getMessagetype());
            if (sendminimail.getPersonlist() != null) {
                persons = sendminimail.getPersonlist();
                updateRecipientsView();
                sendMiniMail.setPersonlist(persons);
            }

        }

    }

    /**
     * Builds a fresh adapter over persons each time, hands it the plus icon and attaches it, so
     * the field redraws every recipient.
     */
    private void updateRecipientsView() {

        MsgBtnFieldViewAdapter addPersonAdapter =
            new MsgBtnFieldViewAdapter<PersonVO>(this, persons, this.addRecevers);

        recversView.setBtnFieldViewAdapter(addPersonAdapter);
        addPersonAdapter.notifyDataSetChanged();
    }

    /**
     * Removes a recipient by equality and moves the plus icon back to the end of the field without
     * rebuilding the adapter.
     */
    public void addPlusIconAndDelId(PersonVO p) {
        this.persons.remove(p);
        recversView.setEnd(addRecevers);
    }

    /**
     * Picks the branch by resultCode, not requestCode. RESULT_OK is taken as a file-picker result
     * with an "attachment" extra, and result code 1 as a person-picker result with a "personlist"
     * extra. Any other code, including a cancelled pick, changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (resultCode) {
            case RESULT_OK:
                AttachmentShowVO attachment = (AttachmentShowVO) data.getSerializableExtra("attachment");
                // 界面现实最多有十个,并且大小不能超过2M;
                int totalsize = 0;
                // Sizes are treated as whole KB once "KB" or "kb" is removed. The new file may be
                // at most 2048 KB, and the list must hold fewer than 10 entries.
                if (attachmentlist.size() < 10 && Integer.parseInt(attachment.getAttachmentSize().replace("KB", "").replace("kb", "")) <= 2048) {
                    // 总附件大小的计算
                    for (AttachmentShowVO attachmenttemp : attachmentlist) {

                        // Sums the sizes already listed. Plain numbers are bytes rounded up to KB,
                        // e.g. "3073" becomes (3073+1023)/1024 = 4, while "100KB" counts as 100.
                        // Sizes that are not whole numbers, such as "1.5KB", are skipped.
                        String filesize = attachmenttemp.getAttachmentSize().trim();
                        String filesizeKB = filesize.replace("KB", "").replace("kb", "").trim();
                        if (!filesizeKB.matches("\\d+")) {
                            continue;
                        }
                        // 无单位时按字节计算,换算为KB
                        if (filesizeKB.equals(filesize)) {
                            totalsize += (Integer.parseInt(filesizeKB) + 1023) / 1024;
                        } else {
                            totalsize += Integer.parseInt(filesizeKB);
                        }

                    }
                    // Rejects the file if it would push the total past 2048 KB; e.g. 1800 KB
                    // already listed plus a "300KB" file makes 2100 and shows the total-size
                    // toast.
                    if (Integer.parseInt(attachment.getAttachmentSize().replace("KB", "").replace("kb", "")) + totalsize <= 2048) {
                        attachmentlist.add(attachment);
                    } else {
                        toastMsg(wa.android.salesorder.R.string.atttopc);
                    }
                    // Redraws even when the file was refused, so the list always matches
                    // attachmentlist.
                    updateAttachmentListView();
                } else {
                    // When both limits are hit, only the single-file size message is shown.
                    if (Integer.parseInt(attachment.getAttachmentSize().replace("KB", "").replace("kb", "")) > 2048) {
                        toastMsg(wa.android.salesorder.R.string.fileSignalSizePre);
                    } else if (attachmentlist.size() == 10) {
                        toastMsg(wa.android.salesorder.R.string.attuploadmoretopc);
                    }
                }
                break;
            case 1:
                List<PersonVO> personList = (ArrayList<PersonVO>) data.getSerializableExtra("personlist");
                addPerson(personList);
                break;
        }
    }

    /**
     * Appends picked people not already present (by equals), in the order picked, then redraws and
     * stores persons as the message's recipients. A null list does nothing, while an empty list
     * only redraws.
     */
    private void addPerson(List<PersonVO> personList) {
        if (personList != null) {
            if (personList != null && personList.size() > 0) {
                for (PersonVO p : personList) {
                    if (persons.contains(p)) {
                    } else {
                        persons.add(p);
                    }
                }
            }
            updateRecipientsView();
            sendMiniMail.setPersonlist(persons);
        }
    }

    /**
     * 
     * 根据附件更新附件显示列表
     */
    private void updateAttachmentListView() {
        // Rebuilds every row from attachmentlist, so any change to that list has to be followed by
        // this call.
        attlayout.removeAllViews();
        for (int i = 0; i < attachmentlist.size(); i++) {
            final AttachmentShowVO att = attachmentlist.get(i);

            AttachmentListView attview = new AttachmentListView(this);
            attview.getTitleTextView().setText(att.getAttachmentName());

            // 格式化文件的size
            String filesize = att.getAttachmentSize();
            if (filesize != null) {
                filesize = filesize.trim();
                if (filesize.matches("\\d+")) {
                    // A whole number without a unit is taken as bytes and shown in KB with two
                    // decimals. For example, "3072" shows as "3.00KB". Any other size is shown as is.
                    double dsize = Integer.valueOf(filesize) / 1024.0;

                    // format 为保留几位小数点
                    DecimalFormat df = new DecimalFormat("0.00");

                    attview.getSizeTextView().setText(df.format(dsize) + "KB");
                } else {
                    attview.getSizeTextView().setText(filesize);
                }
            }
            final String filesize1 = att.getAttachmentSize();
            final String filetype = att.getAttachmentType();
            attview.setFocusable(true);
            // A non-empty ID means a server file: after type, size and storage checks it is
            // downloaded and then opened via handler code 2. An empty ID means a local file,
            // opened straight from its path.
            attview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!att.getAttachmentID().equals("")) {
                        boolean hasSD = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
                        if (OnAttachmentOpenedActions.ishavethisfile(filetype)) {
                            if (filesize1 != null && !"".equals(filesize1)) {
                                String filesizeTemp = filesize1.replace("KB", "").replace("kb", "").trim();
                                if (!filesizeTemp.matches("\\d+")) {
                                    toastMsg(wa.android.salesorder.R.string.att_load_error);
                                    return;
                                }
                                // The limit is 2 MB in the unit of the size string: 2*1024*1024
                                // for plain bytes and 2048 for KB; e.g. "3000000" exceeds 2097152
                                // and is refused.
                                int fileMaxSize = 0;
                                // 无单位时按字节计算,带KB单位时按KB计算
                                if (filesizeTemp.equals(filesize1)) {
                                    fileMaxSize = 2 * 1024 * 1024;
                                } else {
                                    fileMaxSize = 2 * 1024;
                                }
                                if (Integer.parseInt(filesizeTemp) <= fileMaxSize) {
                                    if (hasSD) {
                                        // getSDFreeSize rounds down to whole MB, so at least 2 MB
                                        // must be free.
                                        if (getSDFreeSize() > 1) {
                                            progressDlg.show();
                                            // Set before the request so that the reply handler can
                                            // name and type the saved file.
                                            attachmentTemp = att;
                                            ReceiveMessageDetailVOProvider msgDetailP =
                                                new ReceiveMessageDetailVOProvider(NewMailActivity.this, handler);
                                            msgDetailP.getAttachment(url, att.getAttachmentID());
                                        } else {
                                            toastMsg(wa.android.salesorder.R.string.sdlesstopc);
                                        }
                                    } else {
                                        toastMsg(wa.android.salesorder.R.string.nosdtopc);
                                    }

                                } else {
                                    toastMsg(wa.android.salesorder.R.string.atttopc);
                                }
                            } else {
                                toastMsg(wa.android.salesorder.R.string.att_error_zero);
                            }
                        } else {
                            toastMsg(wa.android.salesorder.R.string.typetopc);
                        }
                    } else {

                        String path = att.getAttachmentPath();
                        // Strips the dots from the type, so ".pdf" becomes "pdf" before the viewer
                        // intent is built.
                        String filetype = att.getAttachmentType().replace(".", "");
                        File file = new File(path);
                        try {
                            startActivity(OnAttachmentOpenedActions.getAttachmentIntent(file, filetype));
                        } catch (Exception e) {
                            toastMsg(getString(wa.android.salesorder.R.string.noapptoopen));
                        }
                    }
                }
            });
            AttachmentView filledAttachment = new AttachmentView(this, attview);
            // The left icon deletes this row's attachment and rebuilds the whole list.
            filledAttachment.getLeftIconImageView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    attachmentlist.remove(att);
                    updateAttachmentListView();
                }
            });
            attlayout.addView(filledAttachment);
            // 设置分割条
            if (i != 0) {
                // Rows after the first get a top margin of minus one density-independent pixel so
                // that neighbouring borders overlap; at density 2.0 that is -2 px.
                float scale = getResources().getDisplayMetrics().density;
                int top = (int) (-1f * scale);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) filledAttachment.getLayoutParams();
                layoutParams.topMargin = top;
            }
        }
        // The last row is always the add-attachment entry, with an empty size and a plus icon; it
        // opens the same file picker as the header row.
        AttachmentListView attview = new AttachmentListView(this);
        attview.getTitleTextView().setText(getResources().getString(R.string.msg_add_attachment));
        attview.getTitleTextView().setTextColor(getResources().getColor(wa.android.common.R.color.list_text_black));
        attview.getSizeTextView().setText("");
        attview.remove();
        AttachmentView attviews = new AttachmentView(this, attview);
        attviews.getLeftIconImageView().setBackgroundResource(R.drawable.addicon);
        attviews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(NewMailActivity.this, WAFileSelectActivity.class);

                startActivityForResult(intent, 10);
            }
        });
        if (attachmentlist.size() != 0) {// 设置分割条
            float scale = getResources().getDisplayMetrics().density;
            int top = (int) (-1f * scale);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) attviews.getLayoutParams();
            layoutParams.topMargin = top;
        }

        attlayout.addView(attviews);
    }

    /**
     * 发送邮件 点击发送按钮,然后将当前的界面内容转换成邮件对象
     */

    private void sendMail() {
        // Reading and encoding attachment files happens on a new thread for each tap; results and
        // dialogs return to the main thread through handler.post.
        progressDlg.show();
        new Thread(new MyTheard()).start();
    }

    /**
     * Background send step: checks recipients and content, copies them and the attachments into
     * sendMiniMail, encodes local files, and posts the actual request to the main thread.
     */
    class MyTheard implements Runnable {
        @Override
        public void run() {
            // Recipients come from sendMiniMail's person list, which is set in addPerson or from a
            // reply's list in initViews.
            if (sendMiniMail.getPersonlist() != null && sendMiniMail.getPersonlist().size() != 0) {
                // 将人员对象转化为id的字串
                List<String> list = new ArrayList<String>();
                for (PersonVO p : sendMiniMail.getPersonlist()) {

                    list.add(p.getId());
                }
                sendMiniMail.setRecipients(list);
                String mailcontent = content.getText().toString();
                // 对邮件的参数赋值 ,校验邮件的相关信息
                if (!"".equals(mailcontent)) {
                    // A new message goes out with an empty message ID; a reply keeps the ID copied
                    // in initViews.
                    if (sendMiniMail.getMessageid() == null) {
                        sendMiniMail.setMessageid("");

                    }
                    sendMiniMail.setMaclientid("");
                    sendMiniMail.setContent(mailcontent);
                    // convert attachment
                    sendMiniMail.getAttachmentlist().clear();

                    // The attachment list is cleared and refilled, so a repeated send does not
                    // duplicate entries. Only content, name, path and file ID are copied over.
                    for (AttachmentShowVO attshow : attachmentlist) {
                        AttachmentVO attachment = new AttachmentVO();
                        attachment.setAttachmentcontent(attshow.getAttachmentContent());
                        attachment.setName(attshow.getAttachmentName());
                        attachment.setPath(attshow.getAttachmentPath());
                        attachment.setFileid(attshow.getAttachmentID());
                        sendMiniMail.getAttachmentlist().add(attachment);
                    }
                    try {
                        for (AttachmentVO attachment : sendMiniMail.getAttachmentlist()) {
                            // Only local files, those with an empty file ID, are read and
                            // Base64-encoded, while server files go by ID alone. Any failure posts
                            // a dismiss and a failure toast to the main thread and ends the send.
                            if (attachment.getFileid().equals("")) {
                                try {
                                    byte[] writeToXml = ReadUtil.writeToXml(attachment.getPath());
                                    String filestr = Base64.encodeBase64(writeToXml);
                                    attachment.setAttachmentcontent(filestr);
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressDlg.dismiss();
                                            toastMsg(R.string.msg_send_fail);
                                        }
                                    });
                                    return;
                                }

                            }
                        }
                    } catch (OutOfMemoryError e) {
                        progressDlg.dismiss();
                        Looper.prepare();
                        toastMsg(R.string.msg_send_fail);
                        Looper.loop();
                        e.printStackTrace();
                    }

                    // The provider is created and called on the main thread. It receives the
                    // spinner, the current time and the content, and its replies arrive at
                    // handler.
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            SendMailProvider sendMailProvider = new SendMailProvider(NewMailActivity.this, handler);
                            sendMailProvider.setSaveData(progressDlg, CacheUti.getCurTime(), sendMiniMail.getContent());
                            sendMailProvider.sendMiniMail(url, sendMiniMail);
                        }
                    });

                } else {
                    showMyDialog(getResources().getString(R.string.msg_empty_content));
                }
            } else {
                showMyDialog(getResources().getString(R.string.msg_empty_receiver));
            }
        }

        /**
         * Builds the alert on the worker thread, but dismisses the spinner and shows the alert on
         * the main thread through handler.
         */
        private void showMyDialog(String messg) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(NewMailActivity.this);
            builder.setMessage(messg);
            builder.setPositiveButton(getResources().getString(R.string.confirm), null);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    progressDlg.dismiss();
                    builder.create().show();
                }
            });
        }

    }

    /**
     * 该工具方法主要是用于显示多选对话框,从而选择发邮件的方式
     * 
     * @param stationsMean :显示的对话框的文字内容
     * @param idforsend ：每个选项所代表的值
     */
    private void showMutiChoiceDialog(final String[] stationsMean, final String[] idforsend) {
        // Shows a centered popup of send methods whose labels and ids share indexes. The popup and
        // its listeners are built on the first call only, so later calls reuse the labels, ids and
        // list captured then.
        final List<String> list = new ArrayList<String>();
        if (stationSelectDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_multiplechoice, null);
            final CustomMultipleChoiceView mutipleChoiceView =
                (CustomMultipleChoiceView) view.findViewById(R.id.CustomMultipleChoiceView);
            mutipleChoiceView.setData(stationsMean, null);
            mutipleChoiceView.setTitle(getResources().getString(R.string.msg_send_hint));

            stationSelectDialog = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

            mutipleChoiceView.setOnSelectedListener(new CustomMultipleChoiceView.onSelectedListener() {
                @Override
                public void onSelected(SparseBooleanArray sparseBooleanArray) {
                    // Joins the labels of checked indexes with commas and collects their ids; e.g.
                    // with labels [A, B, C] and indexes 0 and 2 checked, the field shows "A,C" and
                    // the ids at 0 and 2 become the send types. The trailing comma is dropped.
                    stationSelectDialog.dismiss();
                    list.clear();
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < sparseBooleanArray.size(); i++) {
                        if (sparseBooleanArray.get(i)) {
                            sb.append(stationsMean[i] + ",");
                            list.add(idforsend[i]);
                        }
                    }
                    if (sb.length() > 0) {
                        sb.deleteCharAt(sb.length() - 1);
                    }

                    sendmethod.setText(sb.toString());
                    sendmethod.setTextColor(getResources().getColor(wa.android.common.R.color.list_text_blue));
                    if (sendMiniMail.getSendtype() != null) {
                        sendMiniMail.getSendtype().clear();
                    }
                    // Stores a copy, so clearing the shared list on the next selection does not
                    // change the message.
                    sendMiniMail.setSendtype(new ArrayList<String>(list));
                }
            });
            mutipleChoiceView.setOnCancelListener(new CustomMultipleChoiceView.onCancelListener() {
                @Override
                public void OnCancel() {
                    stationSelectDialog.dismiss();
                }
            });
        }

        // The popup is anchored to the view that currently has focus and centered in the window.
        stationSelectDialog.showAtLocation(this.getCurrentFocus(), Gravity.CENTER, 0, 0);

    }

    /**
     * Asks before leaving: the neutral button sends instead, the positive one finishes without
     * sending or saving history, and the negative one only closes the dialog.
     */
    private void alert(Activity c) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.msg_alert_content));
        builder.setNeutralButton(getResources().getString(R.string.msg_send), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                sendMail();
            }
        });
        builder.setPositiveButton(getResources().getString(R.string.msg_confirm_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                NewMailActivity.this.finish();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.msg_confirm_notcancel), null);
        builder.create().show();
    }

    /**
     * 取得sd卡的空闲空间
     * 
     * @return 空闲空间,单位MB
     */
    private long getSDFreeSize() {
        // 取得sdcard文件路径
        File path = Environment.getExternalStorageDirectory();
        // Free space is available blocks times block size, cut down to whole MB; e.g. 1000 blocks
        // of 4096 bytes is 4,096,000 bytes, which gives 3.
        StatFs sf = new StatFs(path.getPath());
        // 获取单个数据块的大小(Byte)
        long blockSize = sf.getBlockSize();
        // 空闲的数据块的数量
        long freeBlocks = sf.getAvailableBlocks();
        // 返回SD卡空闲大小
        return (freeBlocks * blockSize) / 1024 / 1024; // 单位MB
    }

    /**
     * Decodes the downloaded Base64 content, saves it in a fixed folder on external storage under
     * attachmentTemp's name, and opens it with a viewer intent for attachmentTemp's type. Load and
     * viewer errors are toasted, and the spinner is hidden afterwards.
     */
    private void getAttachmentActivity(Map map) {
        Attachment attachment = (Attachment) map.get("attachmentdetail");
        if (attachment != null) {
            String attachmentDetail = attachment.getAttachmentcontent();
            // android.util.Base64解析
            byte[] data = android.util.Base64.decode(attachmentDetail, android.util.Base64.DEFAULT);

            String sdPath = Environment.getExternalStorageDirectory().getPath();
            File dirFile = new File(sdPath + File.separator + "com" + File.separator + "yonyou");
            if (!dirFile.exists()) {
                // Creates any missing parent folders as well; if that fails, opening the stream
                // below throws FileNotFoundException and the load-error toast is shown.
                dirFile.mkdirs();
            }
            File file = new File(dirFile, attachmentTemp.getAttachmentName());

            FileOutputStream fos;
            try {
                // The file name comes from the attachment record, so the file is written only when
                // its canonical path lies inside the folder; otherwise the spinner is hidden and
                // nothing is written or opened.
                if (!isInsideDir(dirFile, file)) {
                    progressDlg.dismiss();
                    return;
                }
                fos = new FileOutputStream(file);
                try {
                    fos.write(data, 0, data.length);
                    fos.flush();
                } finally {
                    fos.close();
                }
                // ActivityNotFoundException means no installed app handles this type, which is
                // reported with the file-type toast.
                startActivity(OnAttachmentOpenedActions.getAttachmentIntent(file, attachmentTemp.getAttachmentType()));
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
            progressDlg.dismiss();
        }
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links; e.g. folder /s/c/y with
     * name "../x" resolves to /s/c/x and fails, while "a.pdf" gives /s/c/y/a.pdf and passes. The
     * added separator keeps a sibling such as /s/c/yz from matching.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String target = file.getCanonicalPath();
        return target.startsWith(base + File.separator);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is consumed and opens the same leave dialog as the cancel button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            alert(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * 输入法工具类
     */
    static class ImeUtil {
        /**
         * 隐藏键盘
         * 
         * @param context
         */
        public static void hideIme(Activity context) {
            // Does nothing for a null activity, or when the window has no decor view or window
            // token yet.
            if (context != null) {
                View v = context.getWindow().peekDecorView();
                if (null != v && null != v.getWindowToken()) {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }

        }

        /**
         * 判断输入法是否处于激活状态
         */
        public static boolean isImeShow(Context context) {
            // isActive tells whether some view is active in the input method, not whether the
            // keyboard is actually on screen.
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            return imm.isActive();
        }
    }

}
