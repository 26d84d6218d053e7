package wa.android.nc631.query.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import wa.android.module.nc631.yh.R;
import wa.android.nc631.query.data.Model;

/**
 * The approval history of an application, one row per step: person, opinion and date.
 */
public class MyRequestAdapter extends BaseAdapter {

	private List<Model> list;
	private LayoutInflater inflater;

	public MyRequestAdapter(Context context, List<Model> list) {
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
			viewHolder.person = (TextView) convertView.findViewById(R.id.salesranking_item_title);
			viewHolder.opinion = (TextView) convertView.findViewById(R.id.salesranking_item_num);
			viewHolder.date = (TextView) convertView.findViewById(R.id.salesranking_item_monney);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Model model = list.get(position);
		viewHolder.person.setText(model.getF_CODE());
		viewHolder.opinion.setText(model.getF_NAME());
		viewHolder.date.setText(model.getF_NAME1());
		return convertView;
	}

	class ViewHolder {
		TextView person;
		TextView opinion;
		TextView date;
	}
}
