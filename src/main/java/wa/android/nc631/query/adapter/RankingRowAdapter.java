package wa.android.nc631.query.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import wa.android.module.nc631.yh.R;

/**
 * A list shown one row per entry in the sales ranking row layout, whose three texts (title, num
 * and monney) the subclass fills from the entry; positions map one to one to the list.
 */
public abstract class RankingRowAdapter<T> extends BaseAdapter {

	private List<T> list;
	private LayoutInflater inflater;

	public RankingRowAdapter(Context context, List<T> list) {
		super();
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_salesranking_listview, null);
			viewHolder.title = (TextView) convertView.findViewById(R.id.salesranking_item_title);
			viewHolder.num = (TextView) convertView.findViewById(R.id.salesranking_item_num);
			viewHolder.monney = (TextView) convertView.findViewById(R.id.salesranking_item_monney);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		bindRow(list.get(position), viewHolder.title, viewHolder.num, viewHolder.monney);
		return convertView;
	}

	/** Fills the row's texts from one entry. */
	protected abstract void bindRow(T item, TextView title, TextView num, TextView monney);

	class ViewHolder {
		TextView title;
		TextView num;
		TextView monney;
	}
}
