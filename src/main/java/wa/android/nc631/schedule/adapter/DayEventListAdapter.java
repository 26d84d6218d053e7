/*
 * Supplies the rows of a day's event list. Each row shows the event's start and end times as
 * "HH:mm-HH:mm", its theme, and one of two flag icons picked by the event's isnotempty value. The
 * adapter reads the caller's list by reference and shows at most 100 rows.
 */
package wa.android.nc631.schedule.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wa.android.module.nc631.yh.R;
import wa.android.nc631.schedule.data.DayEventVO;

/**
 * 日程列表适配器
 */
public class DayEventListAdapter extends BaseAdapter implements
		View.OnClickListener {
	private LayoutInflater inflater;
	private List<DayEventVO> dayEventList = new ArrayList<DayEventVO>();
	private Context context;

	class ViewHolder {
		RelativeLayout eventItemAreaLayout;// 日程项容器
		TextView timeRangeView;// 日程的时间范围
		TextView themeView;// 日程的主题
		ImageView completeFlag;// 完成标志
	}

	private Handler handler;

	public DayEventListAdapter(Context context,
			List<DayEventVO> dayEventList, Handler handler) {
		super();

		this.context = context;
		this.handler = handler;
		inflater = LayoutInflater.from(context);
		this.dayEventList = dayEventList;
	}

	/**
	 * Only swaps the list reference and does not call notifyDataSetChanged, so the caller must
	 * trigger the refresh.
	 */
	public void setDayEventList(List<DayEventVO> dayEventList) {
		this.dayEventList = dayEventList;
	}

	@Override
	public int getCount() {
		// Caps the row count at 100. With 150 events only indexes 0 to 99 are shown.
		return dayEventList.size() < 100 ? dayEventList.size() : 100;
	}

	@Override
	public Object getItem(int position) {
		return dayEventList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		// A new row is inflated on every call and convertView is never reused, so every scroll
		// step builds fresh views.
		convertView = inflater.inflate(
				R.layout.item_schedule_dayeventlist_listitem, null);
		DayEventVO tempVO = new DayEventVO();
		tempVO = dayEventList.get(position);
		holder.eventItemAreaLayout = (RelativeLayout) convertView.findViewById(R.id.dayEventList_item);
		holder.timeRangeView = (TextView) convertView.findViewById(R.id.dayEvent_time);
		holder.themeView = (TextView) convertView.findViewById(R.id.dayEvent_theme);
		holder.completeFlag = (ImageView) convertView.findViewById(R.id.dayEvent_completeFlag);

		if (tempVO.getIsnotempty()) {
			// 显示完成标志
			holder.completeFlag.setBackgroundResource(R.drawable.icon_schedule_completed_flag);
		}else {
			// 不显示完成标志
			holder.completeFlag.setBackgroundResource(R.drawable.icon_schedule_event_flag);
		}

		// 截取时间中的 HH:mm 部分
		String startDay = tempVO.getBegintime().substring(11, 16);
		// Characters 11 to 15 are taken, which fits a "yyyy-MM-dd HH:mm..." layout. Any time
		// string shorter than 16 characters throws StringIndexOutOfBoundsException here.
		String endDay = tempVO.getEndtime().substring(11, 16);
		holder.timeRangeView.setText(new StringBuilder(startDay).append("-").append(endDay).toString());
		holder.themeView.setText(tempVO.getTheme());
		return convertView;
	}
}
