/*
 * Binds sales-by-category records to rows of a shared sales layout: a category name, up to four
 * quantity values, a labelled code, a labelled money amount with its currency operator, the
 * product line and the brand. Rows are recycled through the holder stored in the view tag, so
 * every bind resets visibility before showing only what the current record needs. An indicator
 * view appears when a record has more than four quantity values.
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
import wa.android.nc631.query.data.SalesByCategoryVO;

public class SalesByCatAdapter extends BaseAdapter {

	private List<SalesByCategoryVO> salesMaterialist;

	private LayoutInflater inflater;

	public SalesByCatAdapter(Context context,
			List<SalesByCategoryVO> salesMaterialist) {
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
		// A new row is inflated and its views looked up only when the list view has no row to
		// recycle. Otherwise the holder saved in the tag supplies the same views without repeating
		// the lookups.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.item_salesby_meterial, null);
			// 物料分类名称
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
			// 物料分类编码
			viewHolder.num5 = (TextView) convertView
					.findViewById(R.id.salesmeterial_item_num5);
			// 金额
			viewHolder.num6 = (TextView) convertView
					.findViewById(R.id.salesmeterial_item_num6);
			// 产品大类
			viewHolder.num7 = (TextView) convertView
					.findViewById(R.id.salesmeterial_item_num7);
			// 产品品牌
			viewHolder.num8 = (TextView) convertView
					.findViewById(R.id.salesmeterial_item_num8);
			// 多于4项时显示
			viewHolder.num9 = (TextView) convertView
					.findViewById(R.id.salesmeterial_item_num9);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.title.setText(salesMaterialist.get(position)
				.getMeterialclname());
		// All quantity slots and the overflow indicator are hidden first, because a recycled row
		// may still show values from a record with more entries than this one.
		viewHolder.num1.setVisibility(View.GONE);
		viewHolder.num2.setVisibility(View.GONE);
		viewHolder.num3.setVisibility(View.GONE);
		viewHolder.num4.setVisibility(View.GONE);
		viewHolder.num9.setVisibility(View.GONE);
		// The nested checks reveal slots in order. A record with two quantity values shows num1
		// and num2 and leaves num3, num4 and num9 hidden. A record with six fills num1 through
		// num4 from entries 0 to 3 and also shows num9, while entries 4 and 5 are not displayed.
		// Each entry is cast to CharSequence before it is set.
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

		viewHolder.num5.setText("\u7f16\u7801\uff1a"
				+ salesMaterialist.get(position).getMeterialclid());

		// The money text is the label, then the currency operator, then the amount, joined with no
		// separator.
		viewHolder.num6.setText("\u91d1\u989d:"
				+ salesMaterialist.get(position).getCoinsoperator()
				+ salesMaterialist.get(position).getSalesmoney());

		viewHolder.num7.setText(salesMaterialist.get(position).getProdlinename());

		viewHolder.num8.setText(salesMaterialist.get(position).getBrandname());
		// Product line and brand are made visible on every bind, whatever state the recycled row
		// was in.
		viewHolder.num7.setVisibility(View.VISIBLE);
		viewHolder.num8.setVisibility(View.VISIBLE);

		return convertView;
	}

	class ViewHolder {
		public TextView title;
		public TextView num1;
		public TextView num2;
		public TextView num3;
		public TextView num4;
		public TextView num5;
		public TextView num6;
		public TextView num7;
		public TextView num8;
		public TextView num9;
	}
}
