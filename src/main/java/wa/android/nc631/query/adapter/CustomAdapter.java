package wa.android.nc631.query.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import wa.android.module.nc631.yh.R;
import wa.android.nc631.activity.data.CustomVO;

/**
 * The customers of a registration, one row each with the customer code and name; positions map
 * one to one to the list.
 */
public class CustomAdapter extends BaseAdapter {

	private List<CustomVO> customlist;
	private LayoutInflater inflater;

	public CustomAdapter(Context context, List<CustomVO> customlist) {
		super();
		this.customlist = customlist;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return customlist == null ? 0 : customlist.size();
	}

	@Override
	public Object getItem(int position) {
		return customlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_salesranking_listview, null);
			viewHolder.title = (TextView) convertView.findViewById(R.id.salesranking_item_title);
			viewHolder.num = (TextView) convertView.findViewById(R.id.salesranking_item_num);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		CustomVO custom = customlist.get(position);
		viewHolder.title.setText(custom.getCustomname());
		viewHolder.num.setText(custom.getCustomcode() == null ? "" : custom.getCustomcode());
		return convertView;
	}

	class ViewHolder {
		TextView title;
		TextView num;
	}
}
