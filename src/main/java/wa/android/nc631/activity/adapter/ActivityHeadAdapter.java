/*
 * Binds a list of ActivityRegisVO records to rows of the item_salesranking_listview layout.
 * getCount and getItem read the list passed to the constructor directly, so that list is the live
 * data and must not be null. getView reuses recycled rows through a ViewHolder kept in the view
 * tag, picks a background from the row's place in the list, and writes the record's bill number
 * and name into two text views.
 */
package wa.android.nc631.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import wa.android.module.nc631.yh.R;
import wa.android.nc631.activity.data.ActivityRegisVO;

public class ActivityHeadAdapter extends BaseAdapter {
	
	private List<ActivityRegisVO> salranklist;
	private LayoutInflater inflater;
	private Context context;
	public ActivityHeadAdapter(Context context,List<ActivityRegisVO> salranklist) {
		super();
		this.salranklist = salranklist;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		return salranklist.size();
	}

	@Override
	public Object getItem(int position) {
		return salranklist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A recycled row already carries its ViewHolder in the tag, so findViewById runs only when
		// a row is first inflated.
		if (convertView == null) {
			// 加载列布局
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_salesranking_listview,
					null);
			// 初始化
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.salesranking_item_title);
			viewHolder.num = (TextView) convertView
					.findViewById(R.id.salesranking_item_num);
			viewHolder.monney = (TextView) convertView
					.findViewById(R.id.salesranking_item_monney);
			viewHolder.show = (ImageView) convertView
					.findViewById(R.id.salesranking_item_show);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 设置背景
		int count = this.getCount();
		// A list of one gets the single background. With count 3, position 0 gets top, position 1
		// gets mid (1+1<3) and position 2 gets bottom.
		if (count == 1)
			convertView.setBackgroundResource(wa.android.common.R.drawable.common_row_single_bg);
		else if (position == 0)
			convertView.setBackgroundResource(wa.android.common.R.drawable.common_row_top_bg);
		else if (position + 1 < count)
			convertView.setBackgroundResource(wa.android.common.R.drawable.common_row_mid_bg);
		else
			convertView.setBackgroundResource(wa.android.common.R.drawable.common_row_bottom_bg);
		// 设置值
		String title = salranklist.get(position).getId();
		viewHolder.title.setText(title);
		viewHolder.title.setTextSize(16);
		// Concatenating with an empty string shows a null name as the text "null" instead of
		// failing.
		viewHolder.num.setText("" + salranklist.get(position).getName());
		return convertView;
	}

	class ViewHolder {
		RelativeLayout relativeLayout;
		TextView title;
		TextView num;
		TextView monney;
		ImageView show;
	}
}
