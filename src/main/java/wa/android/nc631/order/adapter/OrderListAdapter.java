/*
 * Binds a list of OrderVO records to order rows in an Android list, showing site name, state
 * label, a day header, time and site address. getView inflates a ViewHold the first time a row
 * view is needed and stores it as the view's tag. On reuse it hands that holder the new record, so
 * every field is rewritten. The day and the time both come from parsing the same order-time string
 * in yyyy-MM-dd HH:mm form. A day header appears only where a row's day differs from the row just
 * above it, so same-day rows share one header only when they sit next to each other in the list.
 */
package wa.android.nc631.order.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import wa.android.module.nc631.yh.R;
import wa.android.nc631.order.data.OrderVO;

public class OrderListAdapter extends BaseAdapter{
	Context mContext;
	private LayoutInflater inflater; 
	private List<OrderVO> orderVOs=new ArrayList<OrderVO>();

	/**
	 * Shared by all holders: dateTimeFormat parses the stored order time, and dateFormat and
	 * timeFormat render its day part and its clock part.
	 */
	DateFormat dateTimeFormat;
	DateFormat dateFormat;
	DateFormat timeFormat;

	public OrderListAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
		dateFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA);
		timeFormat = new SimpleDateFormat("HH:mm",Locale.CHINA);
	}

	@Override
	public int getCount() {
		return orderVOs.size();
	}

	@Override
	public Object getItem(int position) {
		return orderVOs.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row index, so it changes whenever rows are cleared or the list is
		// replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderVO info = orderVOs.get(position);
		// For a new row the holder inflates its own layout and fills it. For a recycled row the
		// holder kept in the tag is refilled with this position's record.
		if (convertView == null) {
			ViewHold holder = new ViewHold(info);
			convertView = holder.getRootView();
			convertView.setTag(holder);
		} else {
			ViewHold holder = (ViewHold) convertView.getTag();
			holder.setData(info);
		}
		return convertView;
	}

	public class ViewHold {
		private LinearLayout mRootView;
		private TextView name;
		private TextView orderState;
		private TextView orderTime;
		private TextView orderDate;
		private TextView address;
		private OrderVO info;
		public ViewHold(OrderVO info) {
			this.info = info;
			initView();
			setDisplayContent();
		}

		private void initView() {
			mRootView = (LinearLayout) inflater.inflate(R.layout.item_orderlist, null);
			name = (TextView) mRootView.findViewById(wa.android.common.R.id.name);
			orderState = (TextView) mRootView.findViewById(R.id.orderState);
			orderDate = (TextView) mRootView.findViewById(R.id.orderDate);
			orderTime = (TextView) mRootView.findViewById(R.id.orderTime);
			address = (TextView) mRootView.findViewById(R.id.address);
		}

		public void setData(OrderVO info) {
			this.info = info;
			setDisplayContent();
		}

		public OrderVO getData() {
			return info;
		}

		private void setDisplayContent() {
			setName();
			setOrderState();
			setOrderDate();
			setOrderTime();
			setAddress();
		}
		
		public void setAddress(){
			address.setText(this.info.getWebSiteVO().getAddress());
		}
		public void setOrderTime(){
			Date date;
			String orderTimeStr="";
			try {
				// A value that fails to parse leaves the time text blank instead of failing the
				// row.
				date = dateTimeFormat.parse(this.info.getOrderTime());
				orderTimeStr = timeFormat.format(date);
			} catch (ParseException e1) {
			}
			orderTime.setText(orderTimeStr);
		}
		public void setOrderDate(){
			Date date;
			String orderDateStr="";
			try {
				date = dateTimeFormat.parse(this.info.getOrderTime());
				orderDateStr = dateFormat.format(date);
			} catch (ParseException e1) {
			}
			// The first row shows its day unless that day is blank, in which case the header is
			// hidden. Later rows hide the header when their day equals the previous record's day,
			// which includes the case where both fail to parse and are blank.
			if(orderVOs.indexOf(this.info) == 0) {
				orderDate.setText(orderDateStr);
				if(TextUtils.isEmpty(orderDateStr)){
					orderDate.setVisibility(View.GONE);
				}else{
					orderDate.setVisibility(View.VISIBLE);
				}
			}else{
				String lastCatalog = "";
				try {
					// The previous record is found from this record's current index in the list,
					// so the result depends on the list content at bind time.
					date = dateTimeFormat.parse(orderVOs.get(orderVOs.indexOf(this.info)-1).getOrderTime());
					lastCatalog = dateFormat.format(date);
				} catch (ParseException e) {
				}
				if(orderDateStr.equals(lastCatalog)){
					orderDate.setVisibility(View.GONE);
				}else {
					orderDate.setVisibility(View.VISIBLE);
					orderDate.setText(orderDateStr);
				}
			}
		}
		
		private void setName(){
			name.setText(this.info.getWebSiteVO().getName());
		}
		
		public void setOrderState() {
			// Codes 1, 3 and 5 each have their own label; any other code falls through to the
			// freedom string.
			if (this.info.getOrderState() == 1) {
				orderState.setText(R.string.submited);
			} else if (this.info.getOrderState() == 3) {
				orderState.setText(R.string.checked);
			} else if (this.info.getOrderState() == 5) {
				orderState.setText(R.string.closed);
			} else{
				orderState.setText(R.string.freedom);
			}
		}
		public LinearLayout getRootView() {
			return mRootView;
		}
	}

	public void addDatas(List<OrderVO> datas, boolean isClear) {
		// With isClear false the new records are appended after the existing ones, so day headers
		// continue from the last old row.
		if (isClear) {
			orderVOs.clear();
		}
		orderVOs.addAll(datas);
		notifyDataSetChanged();
	}
	public void clear(){
		this.orderVOs.clear();
		notifyDataSetChanged();
	}
	
}
