package wa.android.nc631.query.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import wa.android.module.nc631.yh.R;
import wa.android.nc631.activity.data.ImageAddressVO;

/**
 * The photos of a registration line, one row each: date, taken by, and address.
 */
public class ImageAdapter extends BaseAdapter {

	private List<ImageAddressVO> imagelist;
	private LayoutInflater inflater;

	public ImageAdapter(Context context, List<ImageAddressVO> imagelist) {
		super();
		this.imagelist = imagelist;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return imagelist == null ? 0 : imagelist.size();
	}

	@Override
	public Object getItem(int position) {
		return imagelist.get(position);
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
			viewHolder.date = (TextView) convertView.findViewById(R.id.salesranking_item_title);
			viewHolder.person = (TextView) convertView.findViewById(R.id.salesranking_item_num);
			viewHolder.address = (TextView) convertView.findViewById(R.id.salesranking_item_monney);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ImageAddressVO image = imagelist.get(position);
		viewHolder.date.setText(image.getImagedate());
		viewHolder.person.setText(image.getImageperson());
		viewHolder.address.setText(image.getImageaddress());
		return convertView;
	}

	class ViewHolder {
		TextView date;
		TextView person;
		TextView address;
	}
}
