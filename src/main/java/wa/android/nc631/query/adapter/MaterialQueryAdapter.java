/*
 * Binds a list of material records to list rows that show the material name, a labelled code and a
 * labelled balance followed by its unit. Each call inflates a fresh row from the layout, fills it
 * from the record at that position and returns it.
 */
package wa.android.nc631.query.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import wa.android.module.nc631.yh.R;
import wa.android.nc631.query.data.MaterialVO;

public class MaterialQueryAdapter extends BaseAdapter {

	private List<MaterialVO> materiallist;

	private LayoutInflater inflater;

	public MaterialQueryAdapter(Context context,
			List<MaterialVO> materiallist) {
		super();
		this.materiallist = materiallist;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {

		return materiallist.size();
	}

	@Override
	public Object getItem(int position) {

		return materiallist.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = new ViewHolder();
		convertView = inflater.inflate(
				R.layout.item_materialquery, null);
		// 物料名称
		viewHolder.nameTextView = (TextView) convertView
				.findViewById(R.id.item_nameTextView);
		// 物料编码
		viewHolder.meterialid = (TextView) convertView
				.findViewById(R.id.meterialid);
		// 物料数量
		viewHolder.mamount = (TextView) convertView
				.findViewById(R.id.mamount);
		viewHolder.nameTextView.setText(materiallist.get(position)
				.getMeterialname());
		viewHolder.meterialid.setText("\u7f16\u7801:"
				+ materiallist.get(position).getMeterialid());
		// An empty quantity string is shown as 0, so quantity "" with unit "pcs" gives the label
		// followed by "0pcs". Other values pass through as given.
		String mamount = materiallist.get(position).getMamount();
		if (mamount != null) {
			if (mamount.equals("")) {
				mamount = "0";
			}
		}
		viewHolder.mamount.setText("\u7ed3\u5b58:" + mamount
				+ materiallist.get(position).getMunit());
		convertView.setTag(viewHolder);
		return convertView;
	}

	/**
	 * Holds the three text views looked up after inflation.
	 */
	class ViewHolder {
		public TextView mamount;
		public TextView nameTextView;
		public TextView meterialid;
	}

}
