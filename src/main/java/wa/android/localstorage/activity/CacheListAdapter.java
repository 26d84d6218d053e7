/*
 * Shows one stored request per row, in the order of the given list. It holds the caller's list, so
 * changes to that list show after the adapter is refreshed. Rows are recycled through a ViewHolder
 * kept in the view's tag.
 */
package wa.android.localstorage.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import wa.android.localstorage.DataItem;
import wa.android.localstorage.R;

/**
 * 暂存列表的一行：左边是暂存时间（描述的第一项），中间是其余描述，右边是提交状态。
 */
public class CacheListAdapter extends BaseAdapter {

	private Context context;
	private List<DataItem> list;

	public CacheListAdapter(Context context, List<DataItem> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a newly inflated row looks up its text views; a recycled row reuses the holder in
		// its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.cachelist_item, parent, false);
			holder = new ViewHolder();
			holder.time = (TextView) convertView.findViewById(R.id.cachelist_time);
			holder.desc = (TextView) convertView.findViewById(R.id.cachelist_desc);
			holder.state = (TextView) convertView.findViewById(R.id.cachelist_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DataItem item = list.get(position);
		List<String> descData = item.getDescData();
		String time = "";
		StringBuilder desc = new StringBuilder();
		// With labels ["t", "A", "B"], the time shows "t" and the description shows "A" and "B" on
		// two lines. Null or empty labels leave both blank.
		if (descData != null && descData.size() > 0) {
			time = descData.get(0);
			for (int i = 1; i < descData.size(); i++) {
				if (desc.length() > 0)
					desc.append('\n');
				desc.append(descData.get(i));
			}
		}
		holder.time.setText(time);
		holder.desc.setText(desc.toString());
		holder.state.setText(item.isIsfinish() ? R.string.cache_finished : R.string.cache_unfinished);
		// The selected state follows the submitted flag, so the layout can style finished rows
		// differently.
		holder.state.setSelected(item.isIsfinish());
		return convertView;
	}

	static class ViewHolder {
		TextView time;
		TextView desc;
		TextView state;
	}
}
