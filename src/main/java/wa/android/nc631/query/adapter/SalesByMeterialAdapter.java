/*
 * Binds sales-by-material records to rows of the same sales layout the category adapter uses,
 * showing the material name, up to four quantity values, a labelled material number and a labelled
 * money amount. Rows are recycled through a holder kept in the view tag. This adapter looks up no
 * views for product line or brand.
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
import wa.android.nc631.query.data.SalesByMaterialVO;

public class SalesByMeterialAdapter extends BaseAdapter {

	private List<SalesByMaterialVO> salesMaterialist;

	private LayoutInflater inflater;

	public SalesByMeterialAdapter(Context context,
			List<SalesByMaterialVO> salesMaterialist) {
		super();
		this.salesMaterialist = salesMaterialist;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {

		return salesMaterialist.size();
	}

	@Override
	public Object getItem(int position) {

		return salesMaterialist.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		// Inflation and view lookups happen only for a fresh row. A recycled row brings its holder
		// back through getTag, so the tag must be set whenever a row is created.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.item_salesby_meterial, null);
			
			// 物料名称
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.salesmeterial_item_title);
			// 数量列1-4，依次显示 salesquantity 中的值
			viewHolder.num1 = (TextView) convertView
					.findViewById(R.id.salesmeterial_item_num1);
			viewHolder.num2 = (TextView) convertView
					.findViewById(R.id.salesmeterial_item_num2);
			viewHolder.num3 = (TextView) convertView
					.findViewById(R.id.salesmeterial_item_num3);
			viewHolder.num4 = (TextView) convertView
					.findViewById(R.id.salesmeterial_item_num4);
			// 物料编号
			viewHolder.num5 = (TextView) convertView
					.findViewById(R.id.salesmeterial_item_num5);
			// 金额
			viewHolder.num6 = (TextView) convertView
					.findViewById(R.id.salesmeterial_item_num6);
			// 多于4项时显示
			viewHolder.num9 = (TextView) convertView
					.findViewById(R.id.salesmeterial_item_num9);
			
			
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.title.setText(salesMaterialist.get(position)
				.getMeterialname());
		// Every slot and the overflow indicator start hidden so that a reused row does not keep
		// quantity values from its previous record.
		viewHolder.num1.setVisibility(View.GONE);
		viewHolder.num2.setVisibility(View.GONE);
		viewHolder.num3.setVisibility(View.GONE);
		viewHolder.num4.setVisibility(View.GONE);
		viewHolder.num9.setVisibility(View.GONE);
		// Slots open one by one as the list grows. With three quantity values, num1 to num3 show
		// entries 0 to 2 and num4 stays hidden. With five, num1 to num4 show entries 0 to 3 and
		// num9 becomes visible to mark the extra value.
		if (salesMaterialist.get(position).getSalesquantity().size() > 0) {
			viewHolder.num1.setText((CharSequence) salesMaterialist.get(position)
					.getSalesquantity().get(0));
			viewHolder.num1.setVisibility(View.VISIBLE);
			if (salesMaterialist.get(position).getSalesquantity().size() > 1) {
				viewHolder.num2.setText((CharSequence) salesMaterialist.get(position)
						.getSalesquantity().get(1));
				viewHolder.num2.setVisibility(View.VISIBLE);

				if (salesMaterialist.get(position).getSalesquantity().size() > 2) {

					viewHolder.num3.setText((CharSequence) salesMaterialist.get(position)
							.getSalesquantity().get(2));
					viewHolder.num3.setVisibility(View.VISIBLE);
					if (salesMaterialist.get(position).getSalesquantity()
							.size() > 3) {

						viewHolder.num4.setText((CharSequence) salesMaterialist.get(position)
								.getSalesquantity().get(3));
						viewHolder.num4.setVisibility(View.VISIBLE);
						
						if (salesMaterialist.get(position).getSalesquantity()
								.size() > 4) {
							viewHolder.num9.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		}

		// Material number and money text are set on every bind. The money text is the label, the
		// currency operator and the amount concatenated.
		viewHolder.num5.setText("\u7f16\u53f7:"
				+ salesMaterialist.get(position).getMeterialid());

		viewHolder.num6.setText("\u91d1\u989d:"
				+ salesMaterialist.get(position).getCoinsoperator()
				+ salesMaterialist.get(position).getSalesmoney());

		return convertView;
	}

	/**
	 * Cached views for one row, created once per inflated row and read back from the tag on reuse.
	 */
	class ViewHolder {
		public TextView title;
		public TextView num1;
		public TextView num2;
		public TextView num3;
		public TextView num4;
		public TextView num5;
		public TextView num6;
		public TextView num9;
	}
}
