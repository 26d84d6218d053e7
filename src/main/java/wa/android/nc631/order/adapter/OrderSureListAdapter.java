/*
 * Lists WebSiteVO sites for goods-receipt confirmation. Each row shows name, address, a state
 * label, and a day header and time taken from either the last send date or the last receive date.
 * The public status field chooses which date is used and which label appears, the same for every
 * row. Holders read status each time they fill a row, so a change shows only on rows bound after
 * it. getView creates or recycles a ViewHold through the view tag, and addDatas and clear edit the
 * backing list and notify the view.
 */
package wa.android.nc631.order.adapter;

import android.content.Context;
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
import wa.android.nc631.order.data.WebSiteVO;

public class OrderSureListAdapter extends BaseAdapter {
	Context mContext;
	private LayoutInflater inflater;
	private List<WebSiteVO> orderVOs = new ArrayList<WebSiteVO>();

	DateFormat dateTimeFormat;
	DateFormat dateFormat;
	DateFormat timeFormat;
	/**
	 * Any value other than 0 is handled the same as 1 by the holder methods.
	 */
	public int status=0;//0:待收货，1：已收货

	public OrderSureListAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
		dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		timeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WebSiteVO info = orderVOs.get(position);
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
		private TextView sendState;
		private TextView time;
		private TextView orderDate;
		private TextView address;
		private WebSiteVO info;

		public ViewHold(WebSiteVO info) {
			this.info = info;
			initView();
			setDisplayContent();
		}

		private void initView() {
			mRootView = (LinearLayout) inflater.inflate(
					R.layout.item_recevicesurelist, null);
			name = (TextView) mRootView.findViewById(wa.android.common.R.id.name);
			sendState = (TextView) mRootView.findViewById(R.id.sendState);
			address = (TextView) mRootView.findViewById(R.id.address);
			orderDate = (TextView) mRootView.findViewById(R.id.orderDate);
			time = (TextView) mRootView.findViewById(R.id.time);
		}

		public void setData(WebSiteVO info) {
			this.info = info;
			setDisplayContent();
		}

		public WebSiteVO getData() {
			return info;
		}

		private void setDisplayContent() {
			setName();
			setOrderState();
			setAddress();
			setOrderDate();
			setOrderTime();
		}

		public void setOrderTime() {
			Date date;
			String orderTimeStr = "";
			try {
				// If the chosen date string fails to parse, the current clock time is shown
				// instead of a blank.
				date = new Date();
				if(status==0)
					date = dateTimeFormat.parse(this.info.getLastSendDate());
				else{
					date = dateTimeFormat.parse(this.info.getLastReceiveDate());
				}
				orderTimeStr = timeFormat.format(date);
			} catch (ParseException e) {
				orderTimeStr = timeFormat.format(new Date());
			}
			time.setText(orderTimeStr);
		}

		public void setOrderDate() {
			Date date;
			String orderDateStr = "";
			try {
				date = new Date();
				// When status is 0 the last send date is read, otherwise the last receive date. A
				// parse failure falls back to the current date.
				if(status==0)
					date = dateTimeFormat.parse(this.info.getLastSendDate());
				else{
					date = dateTimeFormat.parse(this.info.getLastReceiveDate());
				}
				orderDateStr = dateFormat.format(date);
			} catch (ParseException e) {
				orderDateStr = dateFormat.format(new Date());
			}
			// The first row's header is always visible, because the fallback keeps orderDateStr
			// non-empty.
			if (orderVOs.indexOf(this.info) == 0) {
				orderDate.setText(orderDateStr);
				orderDate.setVisibility(View.VISIBLE);
			} else {
				String lastCatalog = "";
				try {
					date = new Date();
					// The previous row's date is read under the same status rule, so both sides of
					// the comparison use the same kind of date.
					if(status==0){
						date = dateTimeFormat
								.parse(orderVOs.get(orderVOs.indexOf(this.info) - 1)
										.getLastSendDate());
					}else{
						date = dateTimeFormat
								.parse(orderVOs.get(orderVOs.indexOf(this.info) - 1)
										.getLastReceiveDate());
					}
					lastCatalog = dateFormat.format(date);
				} catch (ParseException e) {
					// If the previous row's date can't be parsed, lastCatalog stays empty and
					// the header is then shown with this row's date.
					lastCatalog = "";
				}
				// Because an unparsable row reports the current date, two adjacent unparsable rows
				// share one header, as does an unparsable row next to a row dated today.
				if (orderDateStr.equals(lastCatalog)) {
					orderDate.setVisibility(View.GONE);
				} else {
					orderDate.setVisibility(View.VISIBLE);
					orderDate.setText(orderDateStr);
				}
			}
		}

		public void setAddress() {
			address.setText(this.info.getAddress());
		}

		private void setName() {
			name.setText(this.info.getName());
		}

		public void setOrderState() {
			// The label depends only on the adapter-wide status, not on anything in the row's
			// WebSiteVO.
			if (status==0) {
				sendState.setText("待收货");
			} else {
				sendState.setText("已收货");
			}
		}

		public LinearLayout getRootView() {
			return mRootView;
		}
	}

	public void addDatas(List<WebSiteVO> datas, boolean isClear) {
		if (isClear) {
			orderVOs.clear();
		}
		orderVOs.addAll(datas);
		notifyDataSetChanged();
	}

	public void clear() {
		this.orderVOs.clear();
		notifyDataSetChanged();
	}

}
