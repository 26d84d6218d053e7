/*
 * Shows one agent order through the detail base class. beforeInitView reads the extras and sets up
 * the title and buttons, getdetailData and deleteDetal send the provider's requests, and
 * handleMessage reacts to the answers after the base class has handled them. The delete button's
 * visibility follows the order's action list.
 */
package wa.android.crm.agentorder.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import java.util.Map;

import wa.android.crm.agentorder.data.ActionListVO;
import wa.android.crm.agentorder.dataprovider.OrderDetailProvider;
import wa.android.libs.commonform.activity.CommitBaseActivity;
import wa.android.libs.commonform.data.ExceptionEncapsulationVO;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.viewcf.activity.CFDetailActivity;

/**
 * One agent order (WA00043 getOrderDetail with its action list); the delete button shows when
 * the order offers a "delete" action. Extras: funInfo, id, canCopy, workitemid, ordertype.
 */
public class OrderDetailActivity extends CFDetailActivity {
	private OrderDetailProvider orderProvider;
	private String id;

	@Override
	protected void beforeInitView() {
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		funInfo = (FunInfoVO) intent.getSerializableExtra("funInfo");
		componentid = "WA00043";
		// The provider posts to the base class's handler, so its answers come back through
		// handleMessage.
		orderProvider = new OrderDetailProvider(this, handler, 100);
		// Without a function name the title falls back to "订单详情".
		setTitleStr(funInfo == null || funInfo.getName() == null ? "订单详情" : funInfo.getName());
		setIsNeedLbtn(true);
		setIsNeedRbtn(false);
		setIsNeedDbtn(false);
		setIsNeedRefresh(false);
		setDeleteprompt("确定删除此订单吗？");
	}

	private String orgid() {
		return funInfo == null || funInfo.getOrgid() == null ? "" : funInfo.getOrgid();
	}

	@Override
	protected void getdetailData() {
		orderProvider.getOrderDetail(id, orgid(), "50");
	}

	@Override
	protected void deleteDetal() {
		// The current time in milliseconds is sent as text together with the order id and the GPS
		// position.
		orderProvider.DelOrder(orgid(), String.valueOf(System.currentTimeMillis()), id, CommitBaseActivity.getGpsInfo());
	}

	@SuppressWarnings("rawtypes")
	@Override
	public boolean handleMessage(Message msg) {
		// The base class handles each message first; this method only adds the order-specific
		// reactions.
		super.handleMessage(msg);
		Map map = msg.obj instanceof Map ? (Map) msg.obj : null;
		switch (msg.what) {
		case OrderDetailProvider.ACTION_OK:
			ActionListVO avo = map == null ? null : (ActionListVO) map.get("avo");
			if (avo != null) {
				// The button changes only when an action list arrives; otherwise it keeps its
				// state.
				deleteBtn.setVisibility(avo.hasType("delete") ? View.VISIBLE : View.GONE);
			}
			break;
		case OrderDetailProvider.DEL_OK:
			progressDlg.dismiss();
			toastMsg("订单已删除");
			setResult(RESULT_OK);
			finish();
			break;
		case OrderDetailProvider.FLAG_PART_ACTION_FAILED:
			progressDlg.dismiss();
			// A failure shows only the first message of the server's list.
			toastMsg(((ExceptionEncapsulationVO) map.get("flagexception")).getFlagmessageList().get(0));
			break;
		case OrderDetailProvider.PART_ACTION_FAILED:
			progressDlg.dismiss();
			toastMsg(((ExceptionEncapsulationVO) map.get("exception")).getMessageList().get(0));
			break;
		default:
			break;
		}
		return false;
	}
}
