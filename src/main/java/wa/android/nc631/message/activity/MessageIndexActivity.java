/*
 * Shows the message centre: a row of category buttons (inbox, notifications, an optional alert
 * button and sent mail) above an expandable list of messages grouped by name, loaded 25 at a time.
 * Every request goes through a MessageListVOProvider, which answers by posting a Map to the shared
 * Handler; the Handler routes it to a full rebuild, a replace or an append. The current category,
 * page counter and append flag live in one MessageIndexActivityState object that every request
 * path sets before calling the provider. messageGroupList is the same list object the adapter
 * reads, so it is only ever changed in place.
 */
package wa.android.nc631.message.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import wa.android.constants.CommonServers;
import wa.android.libs.extlistview.WAEXLoadListView;
import wa.android.module.nc631.yh.R;
import wa.android.nc631.activity.V631BaseActivity;
import wa.android.nc631.message.activity.state.MessageIndexActivityState;
import wa.android.nc631.message.adapter.MessageListAdapter;
import wa.android.nc631.message.constants.Constants;
import wa.android.nc631.message.data.MessageGroupVO;
import wa.android.nc631.message.data.MessageListVO;
import wa.android.nc631.message.data.MessageNumberVO;
import wa.android.nc631.message.data.MessageVO;
import wa.android.nc631.message.data.MsgCountVO;
import wa.android.nc631.message.dataprovider.ExceptionEncapsulationVO;
import wa.android.nc631.message.dataprovider.MessageListVOProvider;
import wa.android.nc631.message.view.ButtonDrawablesNew;
import wa.android.nc631.message.view.MsgButtonGroupViewForNewUE;

public class MessageIndexActivity extends V631BaseActivity {

	/**
	 * Not cancelable, so each result path in the Handler and the list updaters dismisses it; a
	 * request whose reply never arrives leaves it on screen.
	 */
	private ProgressDialog progressDlg;
	private Handler handler;

	private MsgButtonGroupViewForNewUE msgBtnGroupView;
	private WAEXLoadListView messageListView;
	private MessageListAdapter adapter;
	private View backButton;
	private View writemail;
	private View noDataView;
	private String url;
	// state: -2 initial, 0 inbox, 1 notify, 2 alert, 3 sent
	private MessageIndexActivityState state;
	/**
	 * Handed to MessageListAdapter in initViews, so it must be cleared and refilled rather than
	 * reassigned, or the adapter would keep showing the old list.
	 */
	List<MessageGroupVO> messageGroupList = new ArrayList<MessageGroupVO>();
	// 是否更新“我的告警”按钮
	private boolean shouldUpdateButton = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_messageindex);
		APPLogFunTitle = "消息列表";
		APPLogFunName = "消息中心";
		handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				// -10 means no data; 0 is a normal result; 4 and 5 carry an
				// ExceptionEncapsulationVO under "exception" or "flagexception", whose first
				// message is shown as a toast before any list in the same map is displayed.
				switch (msg.what) {
				case -10:
					progressDlg.dismiss();
					showNoDataView();
					break;
				case 0:
					Map map = (Map) msg.obj;
					// isUp marks a load-more reply, whose page is appended instead of replacing
					// the list; the flag is cleared right away so the next plain reply replaces
					// again.
					if (state.isUp()) {
						updateHeadUIAdd((Map) msg.obj);
						state.setUp(false);
					} else {
						// State -2 exists only until the first reply, so this branch builds the
						// button row with setData once; later replies go through updateData, which
						// also receives the selected category.
						if (state.getState() == -2) {
							initUI(map);
						} else {
							updateUI(map);
						}
					}
					progressDlg.dismiss();
					messageListView.onRefreshComplete();
					break;
				case 4:
					Map mapforerror = (Map) msg.obj;
					ExceptionEncapsulationVO ex = (ExceptionEncapsulationVO) mapforerror
							.get("exception");
					toastMsg(ex.getMessageList().get(0));
					if (state.getState() == -2) {
						initUI(mapforerror);
					} else {
						updateUI(mapforerror);
					}
					progressDlg.dismiss();
					messageListView.onRefreshComplete();
					break;
				case 5:
					Map mapforflag = (Map) msg.obj;
					ExceptionEncapsulationVO exflge = (ExceptionEncapsulationVO) mapforflag
							.get("flagexception");
					toastMsg(exflge.getFlagmessageList().get(0));
					if (state.getState() == -2) {
						initUI(mapforflag);
					} else {
						updateUI(mapforflag);
					}
					progressDlg.dismiss();
					messageListView.onRefreshComplete();
					break;
				}
			}

		};
		initViews();
		Intent intent = getIntent();
		// Returning from a detail screen with this action opens straight on the sent list (state
		// 3) instead of the inbox load done by initData.
		if (intent != null
				&& "frommesgdetail".equals(intent
						.getAction())) {
			MessageListVOProvider mp = new MessageListVOProvider(this, handler,
					2);
			progressDlg.show();
			messageGroupList.clear();
			state.setPageCount(1);
			state.setUp(false);
			state.setState(3);
			mp.requestSendMessageList(url, "1");
		} else {
			initData();
		}
	}

	private void initViews() {
		// Server address from Constants plus the servlet path; every request of this screen posts
		// to this one url.
		url = Constants.getServerAddress(this)
				+ CommonServers.SERVER_SERVLET_WA;
		state = new MessageIndexActivityState(this);
		progressDlg = new ProgressDialog(this);
		progressDlg.setMessage(getResources().getString(R.string.dataLoading));
		progressDlg.setIndeterminate(true);
		progressDlg.setCancelable(false);
		backButton = findViewById(R.id.tasktitlepanel_leftBtn);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		noDataView = findViewById(wa.android.salesorder.R.id.messagemain_nodataPanel);
		writemail = findViewById(R.id.tasktitlepanel_rightBtn);
		writemail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MessageIndexActivity.this,
						NewMailActivity.class);
				startActivityForResult(intent, 10);
			}
		});
		messageListView = (WAEXLoadListView) findViewById(R.id.messagemain_messageListView);
		messageListView
				.setOnRefreshListener(new WAEXLoadListView.OnRefreshListener() {

					@Override
					public void onUpRefresh() {
						MessageListVOProvider mp = new MessageListVOProvider(
								MessageIndexActivity.this, handler);
						progressDlg.show();
						state.setPageCount(1);
						state.setUp(false);
						switch (state.getState()) {
						case -2:
							state.setState(0);
							mp.requestIndex(url, "1");
							break;
						case 0:
							mp.requestIndex(url, "1");
							break;
						case 2:
							mp.requestNCMessageList(url, "1");
							break;
						case 3:
							mp.requestSendMessageList(url, "1");
							break;
						case 1:
							mp.requestNotify(url, "1");
							break;
						default:
							break;
						}
					}

					@Override
					public void onDownRefresh() {

						MessageListVOProvider mp = new MessageListVOProvider(
								MessageIndexActivity.this, handler);
						progressDlg.show();
						// Set before the request so the Handler appends the reply through
						// updateHeadUIAdd.
						state.setUp(true);
						int startline;
						switch (state.getState()) {
						case -2:
							startline = state.getPageCount() * 25 + 1;
							state.setState(0);
							mp.requestIndex(url, String.valueOf(startline));
							state.setPageCount(state.getPageCount() + 1);
							break;
						case 0:
							startline = state.getPageCount() * 25 + 1;
							mp.requestIndex(url, String.valueOf(startline));
							state.setPageCount(state.getPageCount() + 1);
							break;
						case 2:
							startline = state.getPageCount() * 25 + 1;
							mp.requestNCMessageList(url, String.valueOf(startline));
							state.setPageCount(state.getPageCount() + 1);
							break;
						case 3:
							startline = state.getPageCount() * 25 + 1;
							mp.requestSendMessageList(url, String.valueOf(startline));
							state.setPageCount(state.getPageCount() + 1);
							break;
						case 1:
							startline = state.getPageCount() * 25 + 1;
							mp.requestNotify(url, String.valueOf(startline));
							state.setPageCount(state.getPageCount() + 1);
							break;
						default:
							break;
						}
					}

				});

		messageListView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						// Group and child positions index directly into messageGroupList, which is
						// why the list shown by the adapter and this list must stay the same
						// object.
						String msgid = messageGroupList.get(groupPosition)
								.getMessage().get(childPosition).getId();
						String typename = messageGroupList.get(groupPosition)
								.getMessage().get(childPosition).getTypename();
						Intent intent = new Intent();
						intent.putExtra("msgid", msgid);
						// The category decides the detail screen and the typeid extra: inbox and
						// the initial state go to MsgDetailActivity, notifications ("2") and
						// alerts ("3") to AlertNotifyMsgDetailActivity, and sent mail to
						// SendMsgDetailActivity without typeid or typename.
						switch (state.getState()) {
						case -2:
							intent.setClass(MessageIndexActivity.this,
									MsgDetailActivity.class);
							intent.putExtra("typeid", "1");
							intent.putExtra("typename", typename);
							break;
						case 0:
							intent.putExtra("typename", typename);
							intent.setClass(MessageIndexActivity.this,
									MsgDetailActivity.class);
							break;
						case 1:
							intent.putExtra("typeid", "2");
							intent.putExtra("typename", typename);
							intent.setClass(MessageIndexActivity.this,
									AlertNotifyMsgDetailActivity.class);
							break;
						case 2:
							intent.putExtra("typeid", "3");
							intent.putExtra("typename", typename);
							intent.setClass(MessageIndexActivity.this,
									AlertNotifyMsgDetailActivity.class);
							break;
						case 3:
							intent.setClass(MessageIndexActivity.this,
									SendMsgDetailActivity.class);
							break;
						default:
							break;
						}

						intent.putExtra("msgid", msgid);
						startActivityForResult(intent, 10);
						// Returning false leaves the click unconsumed for the ExpandableListView.
						return false;
					}

				});
		msgBtnGroupView = (MsgButtonGroupViewForNewUE) findViewById(R.id.messagemain_buttonGroupView);

		adapter = new MessageListAdapter(this, messageGroupList);
		messageListView.setAdapter(adapter);
	}

	private void initData() {
		MessageListVOProvider mp = new MessageListVOProvider(this, handler);
		progressDlg.show();
		// -2 marks the first load, so the Handler builds the button row with initUI instead of
		// updating it.
		state.setState(-2);
		mp.requestIndex(url, "1");
	}

	/**
	 * Used only for the first reply; an empty or missing message list shows the no-data panel
	 * while the button row is still built.
	 */
	private void initUI(Map map) {
		MessageNumberVO listMsgNum = (MessageNumberVO) map.get("listMessageNumberVO");
		if (listMsgNum != null) {
			initButtonGroupUI(listMsgNum);
		}
		MessageListVO mlbv = (MessageListVO) map.get("messageList");
		if (mlbv != null && mlbv.getGroup() != null
				&& mlbv.getGroup().size() != 0) {
			updateListUI(mlbv.getGroup());
		} else {
			showNoDataView();
		}

	}

	private void updateUI(Map map) {
		MessageNumberVO listMsgNum = (MessageNumberVO) map.get("listMessageNumberVO");
		if (listMsgNum != null) {
			updateButtonGroupUI(listMsgNum);
		}
		// Set back to true after the buttons are built, so the false set in onActivityResult for
		// the alert category shapes only one rebuild.
		shouldUpdateButton = true;
		MessageListVO mlbv = (MessageListVO) map.get("messageList");
		if (mlbv != null && mlbv.getGroup() != null
				&& mlbv.getGroup().size() != 0) {
			updateListUI(mlbv.getGroup());
		} else {
			showNoDataView();
		}
	}

	/**
	 * Handles a load-more reply: the buttons are refreshed and the page is appended; an empty page
	 * shows a no-more-data toast and stops further paging.
	 */
	private void updateHeadUIAdd(Map map) {
		MessageNumberVO listMsgNum = (MessageNumberVO) map.get("listMessageNumberVO");
		if (listMsgNum != null) {
			updateButtonGroupUI(listMsgNum);
		}
		MessageListVO mlbv = (MessageListVO) map.get("messageList");
		if (mlbv != null && mlbv.getGroup() != null
				&& mlbv.getGroup().size() != 0) {
			updateListUIAdd(mlbv.getGroup());
		} else {
			toastMsg(R.string.nomoreData);
			// 能否下拉加载
			messageListView.setCanLoad(false);
		}

	}
	/**
	 * Labels may carry a count such as "(5)", so the clicked label is matched with contains
	 * against each base name; each choice resets to page 1 and loads that category.
	 */
	class ButtonClickListener implements MsgButtonGroupViewForNewUE.OnActionListener {
		@Override
		public boolean doAction(String btnName, int index) {
			MessageListVOProvider mp = new MessageListVOProvider(
					MessageIndexActivity.this, handler, 2);
			progressDlg.show();
			state.setPageCount(1);
			state.setUp(false);
			if (btnName.contains(state.getMinEmail())) {
				state.setState(0);
				mp.requestIndex(url, "1");
			} else if (btnName.contains(state.getNoTify())) {
				state.setState(1);
				mp.requestNotify(url, "1");
			} else if (btnName.contains(state.getSended())) {
				state.setState(3);
				mp.requestSendMessageList(url, "1");
			} else if (btnName.contains(state.getAlert())) {
				state.setState(2);
				mp.requestNCMessageList(url, "1");
			}
			return true;
		}
	}
	// 给按钮添加标题并添加监听器
	private void initButtonGroupUI(MessageNumberVO listMessageNumber) {
		List<String> btnsName = getButtonNames(listMessageNumber);
		msgBtnGroupView.setVisibility(View.VISIBLE);
		msgBtnGroupView.removeAllViews();
		msgBtnGroupView.setData(btnsName,
				ButtonDrawablesNew.getBtnDrawablesPressed(btnsName.size()),
				ButtonDrawablesNew.getBtnDrawablesUnPress(btnsName.size()),
				new ButtonClickListener());
	}
	/**
	 * Builds three or four labels in a fixed order: inbox, notifications, the alert button when
	 * present, then sent. A count of null or "0" leaves the plain name; typeid "1" with count "5"
	 * gives the inbox name plus "(5)".
	 */
	private List<String> getButtonNames(MessageNumberVO listMessageNumber){
		List<String> btnsName = new ArrayList<String>();
		String firbtnName = state.getMinEmail();
		String sedbtnName = state.getNoTify();
		String thrbtnName = "";
		if (listMessageNumber != null && listMessageNumber.getList() != null) {
			Iterator iter = listMessageNumber.getList().iterator();
			while (iter.hasNext()) {
				MsgCountVO msgnum = (MsgCountVO) iter.next();
				if ("1".equals(msgnum.getTypeid())) {
					String count = msgnum.getCount();
					if(count == null || count.equals("0")){
						firbtnName = state.getMinEmail();
					} else {
						firbtnName = (state.getMinEmail() + "(" + count + ")");
					}
				} else if ("2".equals(msgnum.getTypeid())) {
					String count = msgnum.getCount();
					if(count == null || count.equals("0")){
						sedbtnName = state.getNoTify();
					} else {
						sedbtnName = state.getNoTify() + "(" + count + ")";
					}
					// 获取到我的告警的数量，如果不为空则添加按钮
				} else if ("3".equals(msgnum.getTypeid())) {
					String count = msgnum.getCount();
					if(count == null || count.equals("0")){
						// With a zero count the alert button is added only when shouldUpdateButton
						// is false, which onActivityResult sets when returning to the alert
						// category so the button being viewed does not vanish.
						if (!shouldUpdateButton) {
							thrbtnName = state.getAlert();
						} 
					} else {
						thrbtnName = state.getAlert() + "(" + msgnum.getCount() + ")";
					}
				}
			}
		}
		btnsName.add(firbtnName);
		btnsName.add(sedbtnName);
		// An empty thrbtnName means no alert button, so the drawables are requested for the real
		// number of labels.
		if (!"".equals(thrbtnName)) {
			btnsName.add(thrbtnName);
		}
		btnsName.add(state.getSended());
		return btnsName;
	}
	private void updateButtonGroupUI(MessageNumberVO listMessageNumber) {
		List<String> btnsName = getButtonNames(listMessageNumber);
		msgBtnGroupView.setVisibility(View.VISIBLE);
		msgBtnGroupView.removeAllViews();
		msgBtnGroupView.updateData(btnsName,
				ButtonDrawablesNew.getBtnDrawablesPressed(btnsName.size()),
				ButtonDrawablesNew.getBtnDrawablesUnPress(btnsName.size()),
				new ButtonClickListener(), state.getState());
	}
	/**
	 * Replaces the whole list in place, then counts children through the adapter: fewer than 25 in
	 * total means the reply was the last page and load-more is turned off. Every group is expanded
	 * after the refresh.
	 */
	private void updateListUI(List<MessageGroupVO> messageGroupList) {
		List<MessageGroupVO> list = processDate(messageGroupList);
		this.messageGroupList.clear();
		this.messageGroupList.addAll(list);
		noDataView.setVisibility(View.GONE);
		messageListView.setVisibility(View.VISIBLE);
		adapter.notifyDataSetChanged();
		int msgCount = 0;
		for (int i = 0; i < list.size(); i++) {
			msgCount += adapter.getChildrenCount(i);
		}
		if (msgCount < 25) {
			messageListView.setCanLoad(false);
		} else {
			// 能否下拉加载
			messageListView.setCanLoad(true);
		}
		messageListView.onRefreshComplete();
		for (int i = 0; i < list.size(); i++) {
			messageListView.expandGroup(i);
		}
		progressDlg.dismiss();
	}

	/**
	 * Shortens each date in place on the same MessageVO objects and returns the list it was given.
	 * Groups named like the msg_today string keep characters 11 to 15, other groups keep
	 * characters 5 to 9; a null date or a string too short throws, the trace is printed and that
	 * date stays as it was.
	 */
	private List<MessageGroupVO> processDate(List<MessageGroupVO> messageGroupList) {
		if (messageGroupList != null) {
			for (MessageGroupVO mg : messageGroupList) {
				if (mg.getName() != null && mg.getMessage() != null) {
					if (getResources().getString(R.string.msg_today).equals(
							mg.getName())) {
						for (MessageVO mv : mg.getMessage()) {
							String date = mv.getDate();
							try {
								mv.setDate((String) date.subSequence(11, 16));
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					} else {
						for (MessageVO mv : mg.getMessage()) {
							String date = mv.getDate();
							try {
								mv.setDate((String) date.subSequence(5, 10));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}

			}
		}
		return messageGroupList;
	}

	/**
	 * getNewList merges the page into messageGroupList before the counting loop, so a group with a
	 * null message list stops paging after the merge has already happened.
	 */
	private void updateListUIAdd(List<MessageGroupVO> messageList) {
		List<MessageGroupVO> list = processDate(messageList);
		if(list!= null){
			getNewList(list);
			int msgCount = 0;
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getMessage() == null) {
					messageListView.setCanLoad(false);
					messageListView.onRefreshComplete();
					progressDlg.dismiss();
					return;
				} else
					msgCount += list.get(i).getMessage().size();
			}
			noDataView.setVisibility(View.GONE);
			messageListView.setVisibility(View.VISIBLE);
			adapter.notifyDataSetChanged();
			// Only the new page is counted here; a full page of 25 or more means more may follow.
			if (list != null && msgCount >= 25) {
				messageListView.setCanLoad(true);
			} else {
				messageListView.setCanLoad(false);
			}
			messageListView.onRefreshComplete();
			// Expands over the merged list, not just the new page, so earlier groups stay open.
			for (int i = 0; i < messageGroupList.size(); i++) {
				messageListView.expandGroup(i);
			}
			progressDlg.dismiss();
		}
	}

	/**
	 * Expects both lists to be non-empty. When a page begins in the same group the previous page
	 * ended in (equal names), its messages are added to that existing group and the other new
	 * groups are appended; otherwise all new groups are appended.
	 */
	private void getNewList(List<MessageGroupVO> list) {
		int oSize = messageGroupList.size();
		int nSize = list.size();
		if (messageGroupList.get(oSize - 1).getName()
				.equals(list.get(0).getName())) {
			List<MessageVO> items = list.get(0).getMessage();
			if (items != null) {
				messageGroupList.get(oSize - 1).getMessage().addAll(items);
			}
			if (nSize > 1) {
				for (int i = 1; i < nSize; i++) {
					messageGroupList.add(list.get(i));
				}
			}
		} else {
			messageGroupList.addAll(list);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any return from a started screen resets to page 1; the result code picks the category to
		// reload, mapping 2 to the sent state 3 and 3 to the alert state 2.
		MessageListVOProvider mp = new MessageListVOProvider(
				MessageIndexActivity.this, handler, 2);
		progressDlg.show();
		state.setPageCount(1);
		state.setUp(false);
		switch (resultCode) {
		case 0:
			//收件箱邮件
			state.setState(0);
			mp.requestIndex(url, "1");
			break;
		case 1:
			//普通通知
			state.setState(1);
			mp.requestNotify(url, "1");
			break;
		case 2:
			//已发送邮件
			state.setState(3);
			mp.requestSendMessageList(url, "1");
			break;
		case 3:
			//我的告警
			state.setState(2);
			shouldUpdateButton = false;
			mp.requestNCMessageList(url, "1");
			break;
		default:
			break;
		}

	}

	/**
	 * Also completes the pull refresh, so the list's loading indicator stops even though the list
	 * itself is hidden.
	 */
	private void showNoDataView() {
		messageListView.onRefreshComplete();
		noDataView.setVisibility(View.VISIBLE);
		messageListView.setVisibility(View.GONE);
	}

}
