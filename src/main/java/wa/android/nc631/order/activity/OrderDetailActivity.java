/*
 * Shows one sales order and lets the user edit and submit it, or fill in and submit a new one. An
 * order passed in with an id has its details fetched from the server and opens read-only. One
 * without an id opens in edit mode. The provider results arrive on mHandler: 0 submit success, 1
 * update success, 2 detail loaded, and 4 or 5 for errors. Saving validates the form, copies it
 * into orderVO, then calls the submit or the update provider depending on whether the order has an
 * id. Adding products either returns the order to the caller or opens OrderWriteActivity.
 */
package wa.android.nc631.order.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.utils.PreferencesUtil;
import wa.android.constants.CommonServers;
import wa.android.module.nc631.yh.R;
import wa.android.nc631.message.constants.Constants;
import wa.android.nc631.message.dataprovider.ExceptionEncapsulationVO;
import wa.android.nc631.order.adapter.ProductEditAdapter;
import wa.android.nc631.order.data.OrderListVO;
import wa.android.nc631.order.data.OrderVO;
import wa.android.nc631.order.data.ProductListVO;
import wa.android.nc631.order.data.ProductVO;
import wa.android.nc631.order.dataprovider.OrderDetailProvider;
import wa.android.nc631.order.dataprovider.OrderSubmitProvider;
import wa.android.nc631.order.dataprovider.OrderUpdateProvider;
import wa.android.nc631.order.dialog.MyDialogFragment;

@SuppressLint("SimpleDateFormat")
public class OrderDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private Button backButton;
	private TextView titleTV;
	private Button tasktitlepanel_rightBtn;
	private ListView mListView;
	private ProductEditAdapter adapter;
	private Handler mHandler;
	private ProgressDialog progressDlg;
	private LinearLayout nodataLayout;
	private TextView selectBtn;

	private EditText contactName;
	private EditText contact_phone;
	private Button sendDate;

	public static final String INTENT_ORDERVO = "ordervo";
	public static final int REQUESTCODE_SAVE = 4;
	public static final int RESULTCODE_NEWPRODUCT = 4;

	/**
	 * The working order. getOrderVo copies the form into it before any save or navigation, and
	 * refreshView copies it back into the form.
	 */
	OrderVO orderVO;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderdetail);
		initViews();
		// initViews must run first, because initDatas uses the adapter and the buttons it creates.
		initDatas();
	}

	/**
	 * Besides enabling the fields, this sets the right button's text, and onClick reads that text
	 * to tell edit mode from view mode.
	 */
	private void setEditState(boolean isedit) {

		if (isedit) {
			contactName.setEnabled(true);
			contact_phone.setEnabled(true);
			tasktitlepanel_rightBtn.setText(wa.android.libs.commonform.R.string.submittijiao);
			adapter.setEditState(true);
			findViewById(wa.android.common.R.id.bottom).setVisibility(View.VISIBLE);
			sendDate.setEnabled(true);
		} else {
			contactName.setEnabled(false);
			contact_phone.setEnabled(false);
			tasktitlepanel_rightBtn.setText(wa.android.common.R.string.edit);
			adapter.setEditState(false);
			findViewById(wa.android.common.R.id.bottom).setVisibility(View.GONE);
			sendDate.setEnabled(false);
		}

	}

	private void initDatas() {
		Intent mIntent = getIntent();
		orderVO = (OrderVO) mIntent.getSerializableExtra(INTENT_ORDERVO);

		if (orderVO == null)
			orderVO = new OrderVO();

		if (!TextUtils.isEmpty(orderVO.getId())) {
			// 获取详细信息
			loadOrderDetail(orderVO);
			setEditState(false);

			// The edit button is shown only for orderState 1. Any other state hides it, so the
			// order stays read-only.
			if (orderVO.getOrderState() == 1) {
				tasktitlepanel_rightBtn.setVisibility(View.VISIBLE);
			} else {
				tasktitlepanel_rightBtn.setVisibility(View.INVISIBLE);
			}
		} else {
			setEditState(true);
			tasktitlepanel_rightBtn.setText(wa.android.libs.commonform.R.string.submittijiao);
			tasktitlepanel_rightBtn.setVisibility(View.VISIBLE);
		}

		// Fills the form at once from the intent data. parseOrderDetal refreshes it again when the
		// detail reply arrives.
		refreshView();
	}

	private void refreshView() {

		contactName.setText(orderVO.getContact_name());
		contact_phone.setText(orderVO.getContact_phone());

		if (!TextUtils.isEmpty(orderVO.getSendDate()))
			sendDate.setText(orderVO.getSendDate());
		else
			sendDate.setText(R.string.select_date);

		// Assumes orderVO always carries a non-null ProductListVO.
		adapter.addDatas(orderVO.getProductListVO().getMeteriallist(), true);

		// An empty product list swaps the list view for the no-data panel.
		if (adapter.getCount() == 0) {
			nodataLayout.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		} else {
			nodataLayout.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}

	}

	private void initViews() {
		progressDlg = new ProgressDialog(this);
		progressDlg.setMessage(getResources().getString(wa.android.libs.poll.R.string.loading));
		progressDlg.setIndeterminate(true);

		backButton = (Button) this.findViewById(R.id.tasktitlepanel_leftBtn);
		backButton.setOnClickListener(this);

		titleTV = (TextView) findViewById(R.id.tasktitlepanel_titleTextView);
		titleTV.setText(wa.android.salesorder.R.string.order_detail);

		tasktitlepanel_rightBtn = (Button) findViewById(R.id.tasktitlepanel_rightBtn);
		tasktitlepanel_rightBtn.setVisibility(View.VISIBLE);
		tasktitlepanel_rightBtn.setBackgroundResource(R.drawable.btn_filter_selector);
		tasktitlepanel_rightBtn.setText(wa.android.libs.commonform.R.string.submittijiao);
		tasktitlepanel_rightBtn.setOnClickListener(this);

		mListView = (ListView) findViewById(wa.android.salesorder.R.id.listView);
		adapter = new ProductEditAdapter(this);
		// Keeps the select button's text in one of three states: select_all when every item is
		// checked, unselect_all when none is, and select_part otherwise. selectAll reads this text
		// to decide what a click does.
		adapter.setChangeListener(new ProductEditAdapter.CheckChangeListener() {

			@Override
			public void onCheckedChanged(boolean isCheck) {
				if (adapter.isSelectAll()) {
					selectBtn.setText(R.string.select_all);
					selectBtn.setSelected(true);
				} else if (adapter.isNoSelect()) {
					selectBtn.setText(R.string.unselect_all);
					selectBtn.setSelected(false);
				} else {
					selectBtn.setText(R.string.select_part);
					selectBtn.setSelected(false);
				}
			}
		});
		mListView.setAdapter(adapter);
		nodataLayout = (LinearLayout) findViewById(wa.android.salesorder.R.id.nodataPanel);

		contactName = (EditText) findViewById(R.id.contactName);
		contact_phone = (EditText) findViewById(R.id.contact_phone);
		sendDate = (Button) findViewById(R.id.sendDate);
		sendDate.setOnClickListener(this);

		findViewById(R.id.newProduct).setOnClickListener(this);

		selectBtn = (TextView) findViewById(R.id.selectBtn);
		selectBtn.setOnClickListener(this);

		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					toastMsg("订单提交成功");
					finishSumit();
					if (progressDlg.isShowing()) {
						progressDlg.dismiss();
					}
					break;
				case 1:
					toastMsg("订单更新成功");
					finishSumit();
					if (progressDlg.isShowing()) {
						progressDlg.dismiss();
					}
					break;
				case 2:

					Map map = (Map) msg.obj;
					parseOrderDetal(map);

					if (progressDlg.isShowing()) {
						progressDlg.dismiss();
					}
					break;
				// Case 5 has no break. After showing the first flag message it runs on into case
				// 4, whose null check lets a map without an "exception" entry pass, and then into
				// default.
				case 5:
					ExceptionEncapsulationVO flagpartExceptionvo = (ExceptionEncapsulationVO) ((Map) msg.obj)
							.get("flagexception");
					// Expects at least one message in the flag list.
					toastMsg(flagpartExceptionvo.getFlagmessageList().get(0));
				case 4:

					ExceptionEncapsulationVO partExceptionvo = (ExceptionEncapsulationVO) ((Map) msg.obj)
							.get("exception");
					if (partExceptionvo != null
							&& partExceptionvo.getMessageList() != null
							&& partExceptionvo.getMessageList().size() > 0) {
						toastMsg(partExceptionvo.getMessageList().get(0));
					}

				// Reached by codes 4 and 5 and by any unknown code, so the progress dialog is
				// dismissed in every error case.
				default:
					progressDlg.dismiss();
					break;
				}
			}
		};
	}

	/**
	 * Uses only the first order of the "data" list, and copies only its contact, date and products
	 * into orderVO, so the id and state from the intent are kept.
	 */
	private void parseOrderDetal(Map map) {
		OrderListVO nodesDataVO = (OrderListVO) map.get("data");

		OrderVO vo = nodesDataVO.getMeteriallist().get(0);
		if (vo != null) {
			orderVO.setContact_name(vo.getContact_name());
			orderVO.setContact_phone(vo.getContact_phone());
			orderVO.setSendDate(vo.getSendDate());
			orderVO.setProductListVO(vo.getProductListVO());

			refreshView();
		}
	}

	/**
	 * RESULT_OK tells the calling screen that a submit or update succeeded.
	 */
	private void finishSumit() {

		setResult(RESULT_OK);
		finish();
	}

	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.tasktitlepanel_leftBtn:
			finish();
			break;

		case R.id.tasktitlepanel_rightBtn:
			// A button reading "edit" means view mode: the click switches to edit mode. In edit
			// mode the same button submits.
			if (tasktitlepanel_rightBtn.getText().equals(
					getString(wa.android.common.R.string.edit))) {
				tasktitlepanel_rightBtn.setText(wa.android.libs.commonform.R.string.submittijiao);
				setEditState(true);
			} else {
				saveOrder();
			}
			break;

		case R.id.sendDate:
			showDateDialog();
			break;

		case R.id.selectBtn:
			selectAll();
			break;

		case R.id.newProduct:
			newProduct();
			break;
		}
	}

	private void selectAll() {
		// The text shows the current selection. For example, select_all (all checked) makes a
		// click clear everything. select_part or unselect_all makes a click check every item.
		if (selectBtn.getText().equals(getString(R.string.select_all))) {// 全选
			adapter.setSelectAll(false);
			selectBtn.setText(R.string.unselect_all);
			selectBtn.setSelected(false);
		} else if (selectBtn.getText().equals(getString(R.string.select_part))) {// 多选
			selectBtn.setText(R.string.select_all);
			adapter.setSelectAll(true);
			selectBtn.setSelected(true);
		} else {// 反选
			selectBtn.setText(R.string.select_all);
			adapter.setSelectAll(true);
			selectBtn.setSelected(true);
		}
	}

	/**
	 * 继续添加产品
	 */
	private void newProduct() {

		// Copies the form first, so both branches carry the current entries. Only the checked
		// products are kept.
		getOrderVo();

		// A new order goes back to the caller with result code 4 (RESULTCODE_NEWPRODUCT) and the
		// order as an extra. An existing order opens OrderWriteActivity with request code 1.
		if (TextUtils.isEmpty(orderVO.getId())) {

			Intent mIntent = new Intent();
			mIntent.putExtra(INTENT_ORDERVO, orderVO);
			setResult(RESULTCODE_NEWPRODUCT, mIntent);
			finish();
		} else {
			Intent mIntent = new Intent(this, OrderWriteActivity.class);
			mIntent.putExtra(INTENT_ORDERVO, orderVO);
			startActivityForResult(mIntent, 1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only result code 1 for request code 1 replaces the order. A reply without the extra
		// resets it to an empty OrderVO.
		if (requestCode == 1 && resultCode == 1 && data != null) {
			orderVO = (OrderVO) data.getSerializableExtra(INTENT_ORDERVO);

			if (orderVO == null)
				orderVO = new OrderVO();
			refreshView();
		}
	}

	/**
	 * 获取订单详情
	 */
	private void loadOrderDetail(OrderVO orderVO) {
		// The dialog is dismissed by the handler, on case 2 or on an error code.
		progressDlg.show();

		OrderDetailProvider orderDetailProvider = new OrderDetailProvider(this,
				mHandler);
		orderDetailProvider.requestOrderDetail(
				Constants.getServerAddress(this) + CommonServers.SERVER_SERVLET_WA,
				PreferencesUtil.readPreference(this, "USER_ID"),
				orderVO);
	}

	/**
	 * 保存订单
	 */
	private void saveOrder() {
		// Nothing is sent and no dialog is shown unless validation passes.
		if (checkInput()) {
			progressDlg.show();
			getOrderVo();
			// A new order is submitted with the group and user ids. An existing one is updated
			// with the user id only.
			if (TextUtils.isEmpty(orderVO.getId())) {

				OrderSubmitProvider orderSubmitProvider = new OrderSubmitProvider(
						this, mHandler);
				orderSubmitProvider.saveOrders(
						Constants.getServerAddress(this)
								+ CommonServers.SERVER_SERVLET_WA,
						PreferencesUtil.readPreference(this,
								"GROUP_ID"),
						PreferencesUtil.readPreference(this,
								"USER_ID"),
						contactName.getText().toString(), contact_phone
								.getText().toString(), orderVO);
			} else {

				OrderUpdateProvider orderUpdateProvider = new OrderUpdateProvider(
						this, mHandler);
				orderUpdateProvider
						.updateOrders(
								Constants.getServerAddress(this)
										+ CommonServers.SERVER_SERVLET_WA,
								PreferencesUtil.readPreference(this,
										"USER_ID"), contactName
										.getText().toString(), contact_phone
										.getText().toString(), orderVO);
			}
		}
	}

	private void getOrderVo() {
		orderVO.setContact_name(contactName.getText().toString());
		orderVO.setContact_phone(contact_phone.getText().toString());
		// Stores the button text as shown, which may still be the select_date prompt. checkInput
		// rejects that because it does not parse as a date.
		orderVO.setSendDate(sendDate.getText().toString());

		ProductListVO productListVO = new ProductListVO();
		// Replaces the order's products with the checked items only, so unchecked products are
		// dropped from the order.
		productListVO.setMeteriallist(adapter.getSelectDatas());

		orderVO.setProductListVO(productListVO);
	}

	private boolean checkInput() {

		// The picker writes month and day without zero padding, for example year-3-5. This still
		// parses, because SimpleDateFormat ignores pattern letter counts for numbers when parsing.
		DateFormat f = new SimpleDateFormat("yyyy-MM-dd");

		try {
			f.parse(sendDate.getText().toString());
		} catch (ParseException e) {
			toastMsg(R.string.select_date);
			return false;
		}

		// Checks run in order, and only the first failure is reported. The branches that show a
		// toast return false through the final return.
		if (TextUtils.isEmpty(contactName.getText().toString())) {
			toastMsg(R.string.contact_name_empty);
		} else if (!isPhoneNumber(contact_phone.getText().toString())) {
			toastMsg(R.string.contact_phone_error);
		} else if (adapter.getSelectDatas().size() == 0) {
			toastMsg(R.string.select_product);
		} else {

			// Every checked product needs a quantity of at least 1.
			for (ProductVO vo : adapter.getSelectDatas()) {
				if (vo.getNum() < 1) {
					toastMsg("商品数量不能小于1");
					return false;
				}
			}

			return true;
		}

		return false;
	}

	/**
	 * Any non-empty text is accepted as a phone number.
	 */
	private boolean isPhoneNumber(String phone) {
		boolean flag = false;

		if (!TextUtils.isEmpty(phone)) {
			flag = true;
		}
		return flag;
	}

	/**
	 * 选择交货日期
	 */
	void showDateDialog() {
		// Removes a date dialog that is already showing before adding a new one. addToBackStack
		// lets the back key pop the new dialog.
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		Fragment prev = getFragmentManager().findFragmentByTag("datedialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);
		MyDialogFragment newFragment = MyDialogFragment.newInstance();
		newFragment
				.setDateSetListener(new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// DatePicker months are zero-based, hence the +1. March 5 becomes
						// "<year>-3-5".
						sendDate.setText(year + "-" + (monthOfYear + 1) + "-"
								+ dayOfMonth);
						System.out.println();
					}
				});
		newFragment.show(ft, "datedialog");
	}
}
